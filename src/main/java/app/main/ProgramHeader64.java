/*
 * Reads one ELF64 program header entry into the shared ProgramHeader fields. It uses the file
 * header's byte order and reuses one eight-byte buffer for each read.
 */
package app.main;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** ELF64 program header entry at phoff + index * phentsize; p_type is a Word, the rest Xwords. */
public class ProgramHeader64 extends Elf.ProgramHeader {
    public ProgramHeader64(ElfReader reader, ElfHeader64 header, long index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8).order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // For example, a phoff of 64, an entry size of 56 and index 1 give base 120.
        long base = header.programHeaderOffset + index * header.programHeaderEntrySize;
        type = reader.readWord(buffer, base);
        // The p_flags field at +0x4 sits between the type and the offset and is not read.
        offset = reader.readXword(buffer, base + 0x8);
        virtualAddress = reader.readXword(buffer, base + 0x10);
        // The p_paddr field at +0x18 is skipped.
        fileSize = reader.readXword(buffer, base + 0x20);
        memorySize = reader.readXword(buffer, base + 0x28);
    }
}
