/*
 * Checks that ElfReader lists the DT_NEEDED names of shared objects built in memory for both
 * classes and both byte orders, of a zlib found on the host, and rejects a file that is not ELF.
 * buildElf lays out the ELF header, two program headers, the dynamic table and the string table in
 * that order, so every offset follows from the three entry sizes.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ElfReaderTest {

    /** Builds a shared object with one PT_LOAD (vaddr 0x1000), a PT_DYNAMIC and two DT_NEEDED names. */
    private static File buildElf(boolean is64, boolean bigEndian) throws Exception {
        int ehSize = is64 ? 64 : 52, phSize = is64 ? 56 : 32, dynSize = is64 ? 16 : 8;
        // The dynamic table follows the two program headers, and the strings follow its four
        // entries: 64 + 2*56 = 176 and 176 + 4*16 = 240 for 64-bit, 116 and 148 for 32-bit.
        int dynOff = ehSize + 2 * phSize, strOff = dynOff + 4 * dynSize;
        // The leading NUL leaves index 0 as the empty name, so libfoo.so starts at 1 and libbar.so
        // at 11, the values the DT_NEEDED entries carry.
        byte[] strings = "\0libfoo.so\0libbar.so\0".getBytes("US-ASCII");
        ByteBuffer b = ByteBuffer.allocate(strOff + strings.length)
                .order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // e_ident: the magic, then class 2 for 64-bit or 1 for 32-bit, data encoding 2 for
        // big-endian or 1 for little-endian, and version 1.
        b.put(new byte[]{0x7f, 'E', 'L', 'F', (byte) (is64 ? 2 : 1), (byte) (bigEndian ? 2 : 1), 1});
        // e_type 3 is ET_DYN; the header test checks it.
        b.putShort(0x10, (short) 3);
        if (is64) {
            // e_phoff, e_phentsize and e_phnum sit at different offsets in the two classes; the
            // program headers start right after the ELF header.
            b.putLong(0x20, ehSize).putShort(0x36, (short) phSize).putShort(0x38, (short) 2);
        } else {
            b.putInt(0x1c, ehSize).putShort(0x2a, (short) phSize).putShort(0x2c, (short) 2);
        }
        // Each row is p_type, p_offset, p_vaddr and size: a PT_LOAD mapping the whole file at
        // 0x1000, and a PT_DYNAMIC over the four dynamic entries at 0x1000 + dynOff.
        long[][] ph = {{1, 0, 0x1000, b.capacity()}, {2, dynOff, 0x1000 + dynOff, 4 * dynSize}};
        for (int i = 0; i < 2; i++) {
            int p = ehSize + i * phSize;
            b.putInt(p, (int) ph[i][0]);
            if (is64) {
                // p_flags and p_paddr stay zero; file and memory sizes are equal.
                b.putLong(p + 8, ph[i][1]).putLong(p + 0x10, ph[i][2]).putLong(p + 0x20, ph[i][3]).putLong(p + 0x28, ph[i][3]);
            } else {
                b.putInt(p + 4, (int) ph[i][1]).putInt(p + 8, (int) ph[i][2]).putInt(p + 0x10, (int) ph[i][3]).putInt(p + 0x14, (int) ph[i][3]);
            }
        }
        // DT_STRTAB (5) is a virtual address, so the names are found only once it is mapped back
        // through the PT_LOAD: 0x1000 + strOff - 0x1000 = strOff. DT_NULL (0) ends the table.
        long[][] dyn = {{1, 1}, {5, 0x1000 + strOff}, {1, 11}, {0, 0}};
        for (int i = 0; i < 4; i++) {
            int p = dynOff + i * dynSize;
            if (is64) b.putLong(p, dyn[i][0]).putLong(p + 8, dyn[i][1]);
            else b.putInt(p, (int) dyn[i][0]).putInt(p + 4, (int) dyn[i][1]);
        }
        // The absolute puts never moved the position, which the relative put of e_ident left at 7.
        b.position(strOff);
        b.put(strings);
        File f = File.createTempFile("elf", ".so");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }

    private static List<String> needed(File f) throws Exception {
        try (ElfReader reader = new ElfReader(f)) {
            return reader.parseNeededDependencies();
        }
    }

    @Test
    public void listsNeededLibrariesOf32And64BitObjectsInBothByteOrders() throws Exception {
        List<String> expected = Arrays.asList("libfoo.so", "libbar.so");
        assertEquals(expected, needed(buildElf(false, false)));
        assertEquals(expected, needed(buildElf(false, true)));
        assertEquals(expected, needed(buildElf(true, false)));
        assertEquals(expected, needed(buildElf(true, true)));
        try (ElfReader reader = new ElfReader(buildElf(false, true))) {
            Elf.ElfHeader header = reader.parseHeader();
            assertTrue(header instanceof ElfHeader32 && header.bigEndian && header.type == 3);
        }
    }

    @Test
    public void readsAMachineLibrary() throws Exception {
        // Whatever the architecture: the zlib of /usr/lib/<triplet>/ needs the C library.
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(Paths.get("/usr/lib"), "*-linux-gnu*")) {
            // The first libz.so.1 in any matching directory decides the test; the fail below runs
            // only when none is found.
            for (Path dir : dirs) {
                try (DirectoryStream<Path> libs = Files.newDirectoryStream(dir, "libz.so.1")) {
                    for (Path lib : libs) {
                        assertTrue(needed(lib.toFile()).contains("libc.so.6"));
                        return;
                    }
                }
            }
        }
        fail("no libz.so.1 under /usr/lib/*-linux-gnu*");
    }

    /**
     * Eleven bytes of text lack the ELF magic.
     */
    @Test(expected = java.io.IOException.class)
    public void rejectsANonElfFile() throws Exception {
        File f = File.createTempFile("not", ".so");
        f.deleteOnExit();
        Files.write(f.toPath(), "hello world".getBytes());
        needed(f);
    }
}
