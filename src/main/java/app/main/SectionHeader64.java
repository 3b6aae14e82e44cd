/*
 * Reads only sh_addr from one ELF64 section header entry, using the file header's byte order and
 * an eight-byte buffer.
 */
package app.main;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** ELF64 section header entry at shoff + index * shentsize; sh_addr at +0x10. */
public class SectionHeader64 extends Elf.SectionHeader {
    public SectionHeader64(ElfReader reader, ElfHeader64 header, int index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8).order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // The long cast keeps index times entry size in long arithmetic, so a large product does
        // not wrap as an int.
        long base = header.sectionHeaderOffset + (long) index * header.sectionHeaderEntrySize;
        address = reader.readXword(buffer, base + 0x10);
    }
}
