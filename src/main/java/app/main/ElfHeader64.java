/*
 * Parses the 64-bit ELF file header fields needed elsewhere. It creates section, program-header
 * and dynamic-entry objects that read from the same ElfReader.
 */
package app.main;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfHeader64 extends Elf.ElfHeader {
    private final ElfReader reader;

    public ElfHeader64(boolean bigEndian, ElfReader reader) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = reader;
        // Eight bytes fit the Xword offsets; the byte order passed in travels with the buffer into
        // each read.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        this.type = reader.readHalf(buffer, 0x0010L);
        // The entry point and both header offsets are 8 bytes here instead of 4, so later fields
        // sit 12 bytes further on than in ELF32: e_phentsize is at 0x36 rather than 0x2a.
        this.programHeaderOffset = reader.readXword(buffer, 0x0020L);
        this.sectionHeaderOffset = reader.readXword(buffer, 0x0028L);
        this.programHeaderEntrySize = reader.readHalf(buffer, 0x0036L);
        this.programHeaderCount = reader.readHalf(buffer, 0x0038L);
        this.sectionHeaderEntrySize = reader.readHalf(buffer, 0x003aL);
        this.sectionHeaderCount = reader.readHalf(buffer, 0x003cL);
        this.sectionNameIndex = reader.readHalf(buffer, 0x003eL);
    }

    /**
     * Each call builds a fresh object; nothing is cached.
     */
    @Override
    public Elf.SectionHeader getSection(int sectionIndex) throws IOException {
        return new SectionHeader64(reader, this, sectionIndex);
    }

    @Override
    public Elf.ProgramHeader getProgramHeader(long index) throws IOException {
        return new ProgramHeader64(reader, this, index);
    }

    @Override
    public Elf.DynamicEntry getDynamicEntry(long offset, int index) throws IOException {
        return new DynamicEntry64(reader, this, offset, index);
    }
}
