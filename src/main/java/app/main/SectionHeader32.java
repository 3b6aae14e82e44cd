/*
 * Reads only sh_addr from one ELF32 section header entry, using the file header's byte order and a
 * four-byte buffer.
 */
package app.main;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** ELF32 section header entry at shoff + index * shentsize; sh_addr at +0x0c. */
public class SectionHeader32 extends Elf.SectionHeader {
    public SectionHeader32(ElfReader reader, ElfHeader32 header, int index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4).order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // The long cast keeps index times entry size in long arithmetic, so a large product does
        // not wrap as an int.
        long base = header.sectionHeaderOffset + (long) index * header.sectionHeaderEntrySize;
        address = reader.readWord(buffer, base + 0x0c);
    }
}
