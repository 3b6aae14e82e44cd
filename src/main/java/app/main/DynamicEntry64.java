/*
 * Reads one ELF64 dynamic entry: entry i lies at baseOffset + i * 16, tag in its first eight
 * bytes, value in the next eight, in the header's byte order. For example, index 3 at base 0x100
 * reads 0x130 and 0x138.
 */
package app.main;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** ELF64 dynamic entry at base + index * 16: d_tag and d_val are Xwords. */
public class DynamicEntry64 extends Elf.DynamicEntry {
    public DynamicEntry64(ElfReader reader, ElfHeader64 header, long baseOffset, int index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8).order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        long base = baseOffset + index * 16L;
        tag = reader.readXword(buffer, base);
        value = reader.readXword(buffer, base + 8);
    }
}
