/*
 * Reads one ELF32 program header entry into the shared ProgramHeader fields. It uses the file
 * header's byte order and reuses one four-byte buffer for each read.
 */
package app.main;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** ELF32 program header entry at phoff + index * phentsize; every field read is a Word. */
public class ProgramHeader32 extends Elf.ProgramHeader {
    public ProgramHeader32(ElfReader reader, ElfHeader32 header, long index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4).order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // For example, a phoff of 52, an entry size of 32 and index 2 give base 116.
        long base = header.programHeaderOffset + index * header.programHeaderEntrySize;
        type = reader.readWord(buffer, base);
        offset = reader.readWord(buffer, base + 0x4);
        virtualAddress = reader.readWord(buffer, base + 0x8);
        // The p_paddr field at +0xc is skipped.
        fileSize = reader.readWord(buffer, base + 0x10);
        memorySize = reader.readWord(buffer, base + 0x14);
    }
}
