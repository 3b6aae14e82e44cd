/*
 * Opens the file read-only and reads fixed-size fields through a FileChannel at absolute offsets,
 * so no read depends on a shared file position. parseNeededDependencies checks the magic and
 * builds the 32- or 64-bit header. It collects the PT_LOAD segments and the PT_DYNAMIC segment,
 * then walks dynamic entries up to DT_NULL, gathering DT_NEEDED name offsets and the DT_STRTAB
 * address. Finally it maps that address to a file offset through the load segment containing it
 * and reads each name. The caller must close the reader.
 */
package app.main;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an ELF shared object and lists the libraries it needs (its DT_NEEDED entries).
 */
public class ElfReader implements Closeable {
    /**
     * Compared against a little-endian read of the first four bytes, which is why parseHeader
     * reads with little-endian order whatever the file's own order is.
     */
    private static final int ELF_MAGIC = 0x464c457f; // 0x7F 'E' 'L' 'F', read little-endian
    private final RandomAccessFile file;
    private final FileChannel channel;

    public ElfReader(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        this.channel = this.file.getChannel();
    }

    public Elf.ElfHeader parseHeader() throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        if (readWord(buffer, 0) != ELF_MAGIC) {
            throw new IOException("not an ELF file");
        }
        // Identifier byte 4 holds the class and byte 5 the data encoding; only 2 counts as
        // big-endian, and any other value is read as little-endian.
        int elfClass = readByte(buffer, 4);
        boolean bigEndian = readByte(buffer, 5) == 2;
        if (elfClass == Elf.ElfHeader.ELF_CLASS_32) {
            return new ElfHeader32(bigEndian, this);
        } else if (elfClass == Elf.ElfHeader.ELF_CLASS_64) {
            return new ElfHeader64(bigEndian, this);
        }
        throw new IOException("unknown ELF class " + elfClass);
    }

    public List<String> parseNeededDependencies() throws IOException {
        Elf.ElfHeader header = parseHeader();
        List<Elf.ProgramHeader> loads = new ArrayList<>();
        Elf.ProgramHeader dynamic = null;
        for (int i = 0; i < header.programHeaderCount; i++) {
            Elf.ProgramHeader ph = header.getProgramHeader(i);
            if (ph.type == Elf.ProgramHeader.PT_LOAD) {
                loads.add(ph);
            } else if (ph.type == Elf.ProgramHeader.PT_DYNAMIC) {
                dynamic = ph;
            }
        }
        List<String> needed = new ArrayList<>();
        // A file with no dynamic segment gives an empty list.
        if (dynamic == null) {
            return needed;
        }
        List<Long> nameOffsets = new ArrayList<>();
        long stringTableAddress = -1;
        // No upper bound: the loop ends only at a DT_NULL entry, and without one it runs until
        // read throws EOFException.
        for (int i = 0; ; i++) {
            Elf.DynamicEntry entry = header.getDynamicEntry(dynamic.offset, i);
            if (entry.tag == Elf.DynamicEntry.DT_NULL) {
                break;
            } else if (entry.tag == Elf.DynamicEntry.DT_NEEDED) {
                nameOffsets.add(entry.value);
            } else if (entry.tag == Elf.DynamicEntry.DT_STRTAB) {
                stringTableAddress = entry.value;
            }
        }
        long stringTableOffset = -1;
        for (Elf.ProgramHeader load : loads) {
            // Example: STRTAB address 0x2000 in a segment with virtual address 0x1000, memory size
            // 0x3000 and offset 0x800 gives 0x2000 - 0x1000 + 0x800 = 0x1800. When several
            // segments contain the address, the last one wins.
            if (stringTableAddress >= load.virtualAddress && stringTableAddress < load.virtualAddress + load.memorySize) {
                stringTableOffset = stringTableAddress - load.virtualAddress + load.offset;
            }
        }
        // This throws even when the file lists no DT_NEEDED names.
        if (stringTableOffset < 0) {
            throw new IOException("string table not in a loadable segment");
        }
        for (long nameOffset : nameOffsets) {
            needed.add(readString(stringTableOffset + nameOffset));
        }
        return needed;
    }

    public int readHalf(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 2);
        // The mask turns the signed short into an unsigned 0..65535.
        return buffer.getShort() & 0xFFFF;
    }

    public long readWord(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 4);
        // The mask keeps the 32 bits unsigned in a long; 0xFFFFFFFF reads as 4294967295, not -1.
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    public long readXword(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 8);
        // No mask is possible here, so values at or above 2^63 come back negative.
        return buffer.getLong();
    }

    public int readByte(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 1);
        return buffer.get() & 0xFF;
    }

    /** Reads a NUL-terminated string starting at the given file offset. */
    public String readString(long offset) throws IOException {
        ByteBuffer one = ByteBuffer.allocate(1);
        StringBuilder sb = new StringBuilder();
        int c;
        // Each byte becomes one char, so only single-byte text decodes as written; a string with
        // no NUL before the end of the file ends in EOFException.
        while ((c = readByte(one, offset++)) != 0) {
            sb.append((char) c);
        }
        return sb.toString();
    }

    private void read(ByteBuffer buffer, long offset, int length) throws IOException {
        buffer.clear();
        // The limit lets a buffer larger than the field read only that field; clear keeps the byte
        // order the caller set.
        buffer.limit(length);
        long position = offset;
        while (buffer.hasRemaining()) {
            // A positional read may return fewer bytes than asked, so the loop keeps reading from
            // the advanced position.
            int n = channel.read(buffer, position);
            if (n < 0) {
                throw new EOFException("offset " + offset + " past end of file");
            }
            position += n;
        }
        // Flip so the following get reads the field from its first byte.
        buffer.flip();
    }

    @Override
    public void close() throws IOException {
        // Closing the RandomAccessFile also closes the channel taken from it.
        file.close();
    }
}
