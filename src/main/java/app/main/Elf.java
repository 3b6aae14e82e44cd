package app.main;

import java.io.IOException;

/**
 * Minimal ELF model. The 32- and 64-bit headers fill the same fields from different file offsets.
 */
public interface Elf {
    abstract class ElfHeader {
        // elf 文件类型
        public int type;
        // 是否为大端字节序
        public boolean bigEndian;
        // Program Headers 在文件中的偏移量
        public long programHeaderOffset;
        // Section Headers 在文件中的偏移量
        public long sectionHeaderOffset;
        // Program Headers 单个条目的大小
        public int programHeaderEntrySize;
        // Section Headers 单个条目的大小
        public int sectionHeaderEntrySize;
        // Program Headers 的条目数量
        public int programHeaderCount;
        // Section Headers 的条目数量
        public int sectionHeaderCount;
        // 保存条目名字的字符串表在 Section Headers 的索引
        public int sectionNameIndex;

        public static final int ELF_VERSION_CURRENT = 2;

        // File Class ELFCLASS32
        public static final int ELF_CLASS_32 = 1;
        // File Class ELFCLASS64
        public static final int ELF_CLASS_64 = 2;

        /**
         * 获取某一条 Section Header
         */
        public abstract SectionHeader getSection(int index) throws IOException;

        /**
         * 获取某一条 Program Header
         */
        public abstract ProgramHeader getProgramHeader(long index) throws IOException;

        /**
         * 获取某一条 Dynamic Segment Entry
         */
        public abstract DynamicEntry getDynamicEntry(long offset, int index) throws IOException;
    }

    abstract class SectionHeader {
        public long address;
    }

    /**
     * Only the loadable and dynamic segment types are named here.
     */
    abstract class ProgramHeader {
        // Program Header type / p_type 加载
        public static final int PT_LOAD = 1;
        // Program Header type / p_type 动态加载
        public static final int PT_DYNAMIC = 2;

        // p_type 段类型
        public long type;

        // 段在内存中的偏移量
        public long virtualAddress;
        // 段在文件中的偏移量
        public long offset;
        // 段在内存中的字节长度
        public long memorySize;
        // 段在文件中的字节长度
        public long fileSize;
    }

    /**
     * A DT_NULL entry ends the dynamic table. DT_NEEDED values are offsets into the string table
     * that DT_STRTAB locates.
     */
    abstract class DynamicEntry {
        public static final int DT_NULL = 0;
        public static final int DT_NEEDED = 1;
        public static final int DT_STRTAB = 5;

        // d_tag / 类型
        public long tag;
        // d_val_ptr / ._union.d_val<->._union.d_ptr / 偏移量
        public long value;
    }
}
