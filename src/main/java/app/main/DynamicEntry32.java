/*
 * Reads one ELF32 dynamic entry: entry i lies at baseOffset + i * 8, tag in its first four bytes,
 * value in the next four, both unsigned in the header's byte order. For example, index 3 at base
 * 0x100 reads 0x118 and 0x11c.
 */
package app.main;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** ELF32 dynamic entry at base + index * 8: d_tag and d_val are Words. */
public class DynamicEntry32 extends Elf.DynamicEntry {
    public DynamicEntry32(ElfReader reader, ElfHeader32 header, long baseOffset, int index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4).order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        long base = baseOffset + index * 8L;
        tag = reader.readWord(buffer, base);
        value = reader.readWord(buffer, base + 4);
    }
}
