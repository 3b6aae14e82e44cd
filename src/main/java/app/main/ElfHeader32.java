/*
 * Parses the 32-bit ELF file header fields the rest of the reader uses. It then hands out
 * per-index section header, program header and dynamic entry objects built over the same
 * ElfReader.
 */
package app.main;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfHeader32 extends Elf.ElfHeader {
    private final ElfReader reader;

    public ElfHeader32(boolean bigEndian, ElfReader reader) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = reader;
        // Four bytes hold the widest ELF32 header field; the buffer carries the file's byte order
        // into every read.
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Offsets follow the standard ELF32 header, for example e_phoff at 0x1c and e_shstrndx at
        // 0x32.
        this.type = reader.readHalf(buffer, 0x0010L);
        this.programHeaderOffset = reader.readWord(buffer, 0x001cL);
        this.sectionHeaderOffset = reader.readWord(buffer, 0x0020L);
        this.programHeaderEntrySize = reader.readHalf(buffer, 0x002aL);
        this.programHeaderCount = reader.readHalf(buffer, 0x002cL);
        this.sectionHeaderEntrySize = reader.readHalf(buffer, 0x002eL);
        this.sectionHeaderCount = reader.readHalf(buffer, 0x0030L);
        this.sectionNameIndex = reader.readHalf(buffer, 0x0032L);
    }

    /**
     * A new object is built on each call; nothing is cached here.
     */
    @Override
    public Elf.SectionHeader getSection(int sectionIndex) throws IOException {
        return new SectionHeader32(reader, this, sectionIndex);
    }

    @Override
    public Elf.ProgramHeader getProgramHeader(long index) throws IOException {
        return new ProgramHeader32(reader, this, index);
    }

    @Override
    public Elf.DynamicEntry getDynamicEntry(long offset, int index) throws IOException {
        return new DynamicEntry32(reader, this, offset, index);
    }
}
