/*
 * Gathers device and process facts: CPU core count, maximum frequency, ABI and hardware name; RAM,
 * disk and app-data sizes; screen, network, battery, locale and root signs. Most values come from
 * Android system services, with fallbacks that parse text under /proc and /sys. Those fallbacks
 * share readProcValue and parseFirstNumber to pull the first number after a key. Most failures
 * become sentinel values such as -1, unknown, 2G, eMMC or null rather than exceptions. getCpuInfo,
 * getStorageInfo, getMemInfo and getDisplayInfo bundle the single readers into holder objects, and
 * the only state kept between calls is the ABI provider AbiHolder picks once when it loads.
 */
package app.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 设备信息
 */
public class DeviceInfo {

    /**
     * Labels returned by getNetworkType; UNKNOWN is used only when there is no active, available
     * network.
     */
    private static final String NETWORK_WIFI = "wifi";
    private static final String NETWORK_2G = "2G";
    private static final String NETWORK_3G = "3G";
    private static final String NETWORK_4G = "4G";
    private static final String UNKNOWN = "unknown";
    private static final String MOBILE_LABEL = "Mobile";
    private static final String UNICOM_LABEL = "Unicom";
    private static final String TELECOM_LABEL = "Telecom";
    private DeviceInfo() {

    }

    /**
     * 根据 /proc/fs/ext4/ 下的设备名判断存储类型
     *
     * @return UFS 或 eMMC
     */
    public static String getStorageType() {
        try {
            File ext4Dir = new File("/proc/fs/ext4/");
            // Any ext4 entry whose name contains sda counts as UFS, so a listing with sda31 gives
            // UFS. A listing with no such entry, a missing directory or a SecurityException all
            // give eMMC.
            if (ext4Dir.exists() && ext4Dir.isDirectory() && null != ext4Dir.list()) {
                String[] names = ext4Dir.list();
                for (String name : names) {
                    if (name.contains("sda")) {
                        return "UFS";
                    }
                }
                return "eMMC";
            }
            return "eMMC";
        } catch (SecurityException e) {
            return "eMMC";
        }
    }

    /**
     * 读取 /sys/devices/system/cpu，根据映射关系计算处理器核心数
     *
     * @return CPU cores number
     */
    public static int getCpuCoreCount() {
        // API 10 and below are reported as single-core without reading sysfs.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        // Three sources are tried in order, stopping at the first that yields a count: the
        // possible range, then the present range, then a count of cpuN directories. A null listing
        // surfaces as a NullPointerException, which is caught, so the method then returns
        // INVALID_VALUE.
        int cpuCount = INVALID_VALUE;
        try {
            cpuCount = readCpuIndexFile("/sys/devices/system/cpu/possible");
            if (cpuCount == INVALID_VALUE) {
                cpuCount = readCpuIndexFile("/sys/devices/system/cpu/present");
            }
            if (cpuCount == INVALID_VALUE) {
                cpuCount = countCpuDirs();
            }
        } catch (SecurityException | NullPointerException ignored) {
        }
        return cpuCount;
    }

    /**
     * Shared -1 sentinel for a core count that could not be determined; it is public so callers
     * can compare against it.
     */
    public static final int INVALID_VALUE = -1;

    /**
     * Reads only the first line of a sysfs CPU index file and parses it as a 0-x range. IO
     * failures give INVALID_VALUE, and the finally block closes the stream whenever it was opened.
     */
    private static int readCpuIndexFile(String path) {
        InputStream indexFileInputStream = null;
        try {
            indexFileInputStream = new FileInputStream(path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(indexFileInputStream));
            String range = reader.readLine();
            return parseCpuRange(range);
        } catch (IOException e) {
            return INVALID_VALUE;
        } finally {
            if (null != indexFileInputStream) {
                try {
                    indexFileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 解析以 0-x 为格式的 CPU 范围字符串，返回总核心数
     *
     * @param range 0-x
     * @return CPU核心数
     */
    static int parseCpuRange(String range) {
        // matches requires the whole line to fit the pattern, so only a single range starting at 0
        // is accepted. Lists such as 0-3,6 or a lone 0 return INVALID_VALUE.
        if (range == null || !range.matches("0-[\\d]+$")) {
            return INVALID_VALUE;
        }
        // The text after 0- is the highest core index, so 0-7 gives max 7 and a count of 8.
        int max = Integer.valueOf(range.substring(2));
        return max + 1;
    }

    /**
     * Fallback count: the number of entries under /sys/devices/system/cpu that pass
     * CPU_DIR_FILTER.
     */
    private static int countCpuDirs() {
        File cpuDir = new File("/sys/devices/system/cpu/");
        File[] cpuFiles = cpuDir.listFiles(CPU_DIR_FILTER);
        return cpuFiles.length;
    }

    /**
     * 匹配以 cpu 加数字命名的目录
     */
    private static final FileFilter CPU_DIR_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            // Accepts cpu followed only by digits, so cpu0 and cpu12 pass while cpufreq and
            // cpuidle fail. A bare cpu also passes, because the digit loop runs zero times.
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (!Character.isDigit(path.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Sentinel for a frequency that could not be read; the /proc/cpuinfo fallback runs only while
     * maxFreq still holds it.
     */
    private static final int UNSET = -1;
    /**
     * Number of bytes read from each cpuinfo_max_freq file before the digit-trimming loop below.
     */
    private static final int BUFFER_SIZE = 128;

    /**
     * 读取CPU最大频率
     *
     * @return 最大频率 MHZ
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static int getMaxCpuFreqMhz() {
        int maxFreq = UNSET;
        try {
            // Keeps the highest cpuinfo_max_freq across all cores, since cores can report
            // different limits. A core whose file does not exist is skipped.
            for (int i = 0; i < getCpuCoreCount(); i++) {
                String filename =
                        "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists()) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        stream.read(buffer);
                        int endIndex = 0;
                        //Trim the first number out of the byte buffer.
                        while (Character.isDigit(buffer[endIndex]) && endIndex < buffer.length) {
                            endIndex++;
                        }
                        String str = new String(buffer, 0, endIndex);
                        int freqBound = Integer.parseInt(str);
                        if (freqBound > maxFreq) {
                            maxFreq = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        //Fall through and use /proc/cpuinfo.
                    } finally {
                        stream.close();
                    }
                }
            }
            // Used only when no core file gave a number. The cpu MHz value from /proc/cpuinfo is
            // scaled by 1000 so it follows the same kHz path as the sysfs values.
            if (maxFreq == UNSET) {
                FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                try {
                    // readProcValue gives -1 when the key is absent. Since -1 * 1000 = -1000 is
                    // not greater than UNSET, maxFreq stays -1.
                    int freqBound = readProcValue("cpu MHz", stream) * 1000;
                    if (freqBound > maxFreq) {
                        maxFreq = freqBound;
                    }
                } finally {
                    stream.close();
                }
            }
        } catch (IOException e) {
            maxFreq = UNSET; //Fall through and return unset value.
        }
        // Values with six or more characters are treated as kHz and divided by 1000: 2841600
        // becomes 2841 MHz, and a cpu MHz of 1800 (1800000 after scaling) comes back as 1800.
        // Shorter values, including -1, are returned unchanged.
        if (String.valueOf(maxFreq).length() >= 6) {
            maxFreq = maxFreq / 1000;
        }
        return maxFreq;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long getTotalMemory(Context context) {
        // Result is in bytes; -1 means the ActivityManager path was not taken or had no service.
        long memorySize = -1;
        // JellyBean      以后的版本才有这个api
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                am.getMemoryInfo(info);
                memorySize = info.totalMem;
            }

        }

        // 取不到时读取 /proc/meminfo
        if (memorySize == -1) {
            FileInputStream stream = null;

            try {
                stream = new FileInputStream("/proc/meminfo");
                // /proc/meminfo reports kB, so MemTotal: 3809036 kB becomes 3809036 * 1024 =
                // 3900452864 bytes. kibibytes is a long, so the product is computed in long. A
                // missing key gives -1 from readProcValue and a result of -1024.
                long kibibytes = readProcValue("MemTotal", stream);
                memorySize = kibibytes * 1024;
            } catch (Exception ignored) {

            } finally {
                // closeQuietly tolerates the null stream left when the file could not be opened.
                closeQuietly(stream);
            }
        }
        return memorySize;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long getAvailableMemory(Context context) {
        // Same two-step lookup as getTotalMemory, but using availMem and the MemAvailable key.
        long availableMemorySize = -1;
        // JellyBean      以后的版本才有这个api
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                am.getMemoryInfo(info);
                availableMemorySize = info.availMem;
            }

        }
        // 取不到时读取 /proc/meminfo
        if (availableMemorySize == -1) {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream("/proc/meminfo");
                long kibibytes = readProcValue("MemAvailable", stream);
                availableMemorySize = kibibytes * 1024;
            } catch (Exception ignored) {

            } finally {
                closeQuietly(stream);
            }
        }
        return availableMemorySize;
    }

    /**
     * Scans only what a single read returns, at most 1024 bytes, for a line that starts with
     * valueName, and returns the first number after it. It returns -1 if no line matches or the
     * read fails.
     */
    public static int readProcValue(String valueName, FileInputStream stream) {

        // Assume the value is in the first 1024 bytes of the file and that
        // it's formatted as "ValueName<spaces>[digits]+<spaces>kB".
        // We find valueName, trim whitespace, and parse up to the next space.
        byte[] buffer = new byte[1024];
        try {
            int len = stream.read(buffer);
            for (int i = 0; i < len; ++i) {
                // A candidate line starts at offset 0 or right after a newline. For a newline, the
                // index is stepped past it so that matching begins at the line's first character.
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') i++;
                    for (int j = i; j < len; j++) {
                        // k is the position within valueName, and any mismatched byte abandons the
                        // line. Matching is by prefix, so Threads matches Threads:\t24, and the
                        // index of the name's last character goes to parseFirstNumber, which
                        // returns 24.
                        int k = j - i;
                        if (buffer[j] != valueName.charAt(k)) {
                            break;
                        }
                        if (k == valueName.length() - 1) {
                            return parseFirstNumber(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {

        }
        return -1;
    }

    /**
     * Returns the first run of ASCII digits between index and the end of the line, so VmPeak:
     * 123456 kB gives 123456. It returns -1 if the line has no digit. Integer.parseInt throws
     * NumberFormatException for runs beyond int range, and readProcValue catches it.
     */
    private static int parseFirstNumber(byte[] buffer, int index) {
        // 前跳过非数字字符
        while (index < buffer.length && buffer[index] != '\n') {
            if (Character.isDigit(buffer[index])) {
                int start = index;
                index++;
                while (index < buffer.length && Character.isDigit(buffer[index])) {
                    index++;
                }
                // The String(byte[], hibyte, offset, count) constructor with hibyte 0 turns each
                // byte into the char of the same value.
                return Integer.parseInt(new String(buffer, 0, start, index - start));
            }
            index++;
        }
        return -1;
    }

    /**
     * 获取手机内部空间free大小
     * @return 不可用返回-1L
     */
	public static long getRootFreeSpace() {
		// Free bytes on the partition holding the system root directory; -1 if the directory is
		// missing or StatFs rejects the path.
		return Environment.getRootDirectory() != null
				? getFreeBytes(Environment.getRootDirectory().getPath())
				: -1;
	}
    /**
     * 获取手机内部总空间大小
     */
	public static long getRootTotalSpace() {
		return Environment.getRootDirectory() != null
				? getTotalBytes(Environment.getRootDirectory().getPath())
				: -1;
	}

    /**
     * 获取手机外部SD卡空闲大小
     */
	public static long getExternalFreeSpace() {
		// External figures are read only when the state is MEDIA_MOUNTED; otherwise the result is
		// -1.
		return 	isExternalStorageMounted() && Environment.getExternalStorageDirectory() != null
				? getFreeBytes(Environment.getExternalStorageDirectory().getPath())
				: -1;
	}

    /**
     * 获取手机sd卡总大小
     */
	public static long getExternalTotalSpace() {
		return  isExternalStorageMounted() && Environment.getExternalStorageDirectory() != null
				? getTotalBytes(Environment.getExternalStorageDirectory().getPath())
				: -1;
	}

	/**
	 * 获取app data 大小
	 */
	@SuppressLint("SdCardPath")
	public static long getAppDataSize(Context cxt) {

		// Returns -1 for a null context, an empty package name, a missing internal data directory,
		// or any Throwable during the walk.
		if (cxt == null) {
			return -1;
		}

		try {
			String packageName = cxt.getPackageName();

			if (TextUtils.isEmpty(packageName)) {
				return -1;
			}

			// 手机上app data路径
			String appDataPath = "/data/data/" + packageName;
			File appDataDir = new File(appDataPath);

			if (!appDataDir.exists()) {
				return -1;
			}

			// The result is the sum of file lengths under /data/data/<package>, plus the external
			// Android/data/<package> directory when it exists.
			long appDataSize = getDirSize(appDataDir);

			// sdcard上app数据路径
			String sdCardDataPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/Android/data/" + packageName;
			File sdCardDataDir = new File(sdCardDataPath);
			// An absent external directory contributes 0 rather than turning the whole result into
			// -1.
			long sdCardDataSize = 0;

			if (sdCardDataDir.exists()) {
				sdCardDataSize = getDirSize(sdCardDataDir);
			}

			return appDataSize + sdCardDataSize;
		} catch (Throwable e) {
			e.printStackTrace();

			return -1;
		}

	}

    /**
     * 递归获取目录大小
     */
	private static long getDirSize(File dir) {

		// Recurses into subdirectories and adds up file lengths. A directory that cannot be listed
		// (listFiles returns null) counts as 0.
		long size = 0;
		File[] files = dir.listFiles();

		// 无法列出目录内容
		if (files == null) {
			return 0;
		}

		for (File file : files) {

			if (file.isDirectory()) {
				size += getDirSize(file);
			} else {
				size += file.length();
			}

		}
		return size;
	}

    /**
     * 得到剩余空间字节数
     * @param path 磁盘路径
     * @return
     *      在假设你的应用程序至少有一个区块写权限的条件下，返回剩余空间大小的字节数。<br/>
     *      其它情况返回-1
     */
    private static long getFreeBytes(String path) {
        // Free space is available blocks times block size, in bytes. On API 18+ the long getters
        // are used; below that, the count is cast to long before multiplying so the int product
        // cannot overflow. An IllegalArgumentException from StatFs for a bad path gives -1.
        try {
            StatFs fs = new StatFs(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return fs.getBlockSizeLong() * fs.getAvailableBlocksLong();
            } else {
                return fs.getBlockSize() * (long) fs.getAvailableBlocks();
            }
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    /**
     * 获取总大小
     */
    private static long getTotalBytes(String path) {
        // Same calculation as getFreeBytes, but with the total block count instead of available
        // blocks.
        try {
            StatFs fs = new StatFs(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return fs.getBlockSizeLong() * fs.getBlockCountLong();
            } else {
                return fs.getBlockSize() * (long) fs.getBlockCount();
            }
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

	/**
	 * 检查是否安装SD卡
	 */
	private static boolean isExternalStorageMounted() {
		// Only MEDIA_MOUNTED counts; a read-only mount reports a different state and is treated as
		// absent.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取CPU硬件名, 即 /proc/cpuinfo 中 Hardware 一行的值
	 */
	private static String getHardwareName() {
		// Returns the trimmed text after the first colon of the first /proc/cpuinfo line whose key
		// contains Hardware. Returns null if there is no such line or reading fails.
		final String keyword = "Hardware";
		final String separator = ":";
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String contentLine;
			while ((contentLine = bufferedReader.readLine()) != null) {
				if (contentLine.contains(separator)) {
					// The limit of 2 keeps any further colons inside the value.
					String[] arr =contentLine.split(separator, 2);
					if (arr[0].contains(keyword)) {
						return arr[1].trim();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			closeQuietly(bufferedReader);
		}
		
		return null;
	}
	/**
	 * Null-tolerant close; a failure to close is printed, not thrown.
	 */
	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
                closeable.close();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * 获取屏幕参数
     */
    public static DisplayInfo getDisplayInfo(Context context) {
        // Without a WindowManager, the returned DisplayInfo keeps its int defaults of 0.
        DisplayInfo displayInfo = new DisplayInfo();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(metrics);
            displayInfo.densityDpi = metrics.densityDpi;
            displayInfo.width = metrics.widthPixels;
            displayInfo.height = metrics.heightPixels;
        }
        return displayInfo;
    }
    /**
     * 获取CPU信息
     */
    public static CpuInfo getCpuInfo(Context context) {
        // model may be null when cpuinfo has no Hardware line. cpuMaxFreq is MHz * 1000, so 2841
        // MHz is stored as 2841000 and an unreadable -1 becomes -1000. cpuCount may be
        // INVALID_VALUE.
        CpuInfo info = new CpuInfo();
        info.model = DeviceInfo.getHardwareName();
        info.cpuMaxFreq = DeviceInfo.getMaxCpuFreqMhz() * 1000;
        info.cpuCount = DeviceInfo.getCpuCoreCount();
        return info;
    }

    /**
     *  获取sd卡信息
     */
    public static StorageInfo getStorageInfo(Context context) {
        // Every field is in bytes and is -1 when its own lookup fails. The lookups are
        // independent, so one failure leaves the others intact.
        StorageInfo info = new StorageInfo();
        //获取app大小
        info.appSize = DeviceInfo.getAppDataSize(context);
        //获取内部剩余空间
        info.rootFree = DeviceInfo.getRootFreeSpace();
        //获取内部总空间
        info.rootTotal = DeviceInfo.getRootTotalSpace();
        //获取sd卡剩余空间
        info.externalFree = DeviceInfo.getExternalFreeSpace();
        //获取sd卡总空间
        info.externalTotal = DeviceInfo.getExternalTotalSpace();
        return info;
    }

    /**
     * 获取内存信息
     */
    public static MemInfo getMemInfo(Context context) {
        // Both values are in bytes, each taken from ActivityManager or /proc/meminfo as the single
        // readers decide.
        MemInfo info = new MemInfo();
        info.totalMemory = DeviceInfo.getTotalMemory(context);
        info.availableMemory = DeviceInfo.getAvailableMemory(context);
        return info;
    }

    /**
     * Holds the default display's density and pixel size; within this class, only getDisplayInfo
     * writes the private fields.
     */
    public static class DisplayInfo {
        private int densityDpi;
        private int width;
        private int height;

        public int getDensityDpi() {
            return densityDpi;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class TextInfo {
        private String primaryText;
        private String secondaryText;
        private String tertiaryText;
        private String quaternaryText;

        public String getPrimaryText() {
            return primaryText;
        }

        public String getSecondaryText() {
            return secondaryText;
        }

        public String getTertiaryText() {
            return tertiaryText;
        }

        public String getQuaternaryText() {
            return quaternaryText;
        }
    }


    /**
     * Filled by getCpuInfo; cpuMaxFreq is in kHz (MHz * 1000).
     */
    public static class CpuInfo {
        private String model;
        private int cpuMaxFreq;
        private int cpuCount;

        public String getModel() {
            return model;
        }

        public int getCpuMaxFreq() {
            return cpuMaxFreq;
        }

        public int getCpuCount() {
            return cpuCount;
        }
    }

    /**
     * Filled by getStorageInfo; all sizes are in bytes, with -1 meaning unknown.
     */
    public static class StorageInfo {
        private long externalFree;
        private long externalTotal;
        private long rootFree;
        private long rootTotal;
        private long appSize;

        public long getExternalFree() {
            return externalFree;
        }

        public long getExternalTotal() {
            return externalTotal;
        }

        public long getRootFree() {
            return rootFree;
        }

        public long getRootTotal() {
            return rootTotal;
        }

        public long getAppSize() {
            return appSize;
        }
    }

    /**
     * Filled by getMemInfo; values are in bytes and negative when no source gave a value.
     */
    public static class MemInfo {
        private long totalMemory;
        private long availableMemory;

        public long getTotalMemory() {
            return totalMemory;
        }

        public long getAvailableMemory() {
            return availableMemory;
        }
    }

    /**
     * Delegates to the provider AbiHolder selected once when it was loaded.
     */
    public static String getCpuAbi() {
        return AbiHolder.getAbi();
    }

    // 按系统版本选择 ABI 的获取方式
    static class AbiHolder {

        /**
         * Assigned once in the static block below, based on SDK_INT, and reused by every getAbi
         * call.
         */
        static DefaultAbiProvider provider;

        static {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                provider = new ModernAbiProvider();
            } else {
                provider = new DefaultAbiProvider();
            }
        }

        public static String getAbi() {
            return provider.getAbi();
        }



        static class DefaultAbiProvider {

            private DefaultAbiProvider() {
            }

            /**
             * Pre-Lollipop form: the primary and secondary ABI joined by an underscore, for
             * example armeabi-v7a_armeabi.
             */
            public String getAbi() {
                return Build.CPU_ABI + "_" + Build.CPU_ABI2;
            }
        }

        static class ModernAbiProvider extends DefaultAbiProvider {
            private ModernAbiProvider() {
                super();
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public String getAbi() {
                // A null SUPPORTED_ABIS gives an empty string. Otherwise each ABI is followed by
                // an underscore, so [arm64-v8a, armeabi-v7a] gives arm64-v8a_armeabi-v7a_ with a
                // trailing underscore.
                if (null == Build.SUPPORTED_ABIS) {
                    return "";
                }
                String result = "";
                for (String abi : Build.SUPPORTED_ABIS) {
                    result = result + abi + "_";
                }
                return result;
            }
        }
    }


    /**
     * Fields start at -1, the same value the readers return on failure. VmPeak and VmSize are in
     * kB, as /proc/<pid>/status reports them.
     */
    public static class ProcessStatus {
        private long vmPeak = -1;
        private long vmSize = -1;
        private long maxOpenFiles = -1;
        private long openFdCount = -1;
        private int threadCount = -1;

        public long getVmPeak() {
            return vmPeak;
        }

        public long getVmSize() {
            return vmSize;
        }

        public long getMaxOpenFiles() {
            return maxOpenFiles;
        }

        public long getOpenFdCount() {
            return openFdCount;
        }

        public int getThreadCount() {
            return threadCount;
        }
    }

    //获取进程状态
    public static ProcessStatus getProcessStatus() {
        // The /proc status and limits readers catch their own errors and return -1. null is
        // returned only when an exception escapes one of the readers, and then no partial status
        // is kept.
        ProcessStatus status = new ProcessStatus();
        try {
            status.vmPeak = readVmPeak();
            status.vmSize = readVmSize();
            status.openFdCount = countOpenFds();
            status.threadCount = readThreadCount();
            status.maxOpenFiles = readMaxOpenFiles();
        } catch (Exception e) {
            return null;
        }
        return status;
    }
    /**
     * VmPeak: 虚拟内存的峰值，以KB为单位。
     */
    private static int readVmPeak() {
        FileInputStream stream = null;
        int value = -1;
        try {
            // Each reader opens its own stream because readProcValue consumes what it reads, so
            // one stream cannot serve several keys.
            stream = new FileInputStream("/proc/" + android.os.Process.myPid() + "/status");
            value = readProcValue("VmPeak", stream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(stream);
        }
        return value;
    }

    /**
     * VmSize: 虚拟内存的大小，以KB为单位。
     */
    private static int readVmSize() {
        FileInputStream stream = null;
        int value = -1;
        try {
            stream = new FileInputStream("/proc/" + android.os.Process.myPid() + "/status");
            value = readProcValue("VmSize", stream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(stream);
        }
        return value;
    }

    /**
     * 当前进程打开的文件描述符个数(/proc/pid/fd 下的条目数)。
     */
    private static int countOpenFds() {
        // Counts entries in /proc/<pid>/fd, one per open descriptor; -1 if the path is not a
        // directory or cannot be listed.
        File processFdFile = new File("/proc/" + android.os.Process.myPid() + "/fd");
        if (!processFdFile.isDirectory()) {
            return -1;
        }
        File[] files = processFdFile.listFiles();
        return files != null ? files.length : -1;
    }

    /**
     * Threads: 线程的个数
     */
    private static int readThreadCount() {
        FileInputStream stream = null;
        int value = -1;
        try {
            stream = new FileInputStream("/proc/" + android.os.Process.myPid() + "/status");
            value = readProcValue("Threads", stream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(stream);
        }
        return value;
    }

    /**
     * Max open files: 可以打开的最大文件数
     */
    private static int readMaxOpenFiles() {
        FileInputStream stream = null;
        int value = -1;
        try {
            // /proc/<pid>/limits has lines like Max open files 32768 32768 files, and
            // readProcValue returns the first number, 32768.
            stream = new FileInputStream("/proc/" + android.os.Process.myPid() + "/limits");
            value = readProcValue("Max open files", stream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(stream);
        }
        return value;
    }

    /**
     * Check if the device is rooted.
     *
     * @return <code>true</code> if the device is rooted, <code>false</code> otherwise.
     */
    public static boolean isRooted() {

        // get from build info
        String buildTags = android.os.Build.TAGS;
        // Checks run in order and stop at the first positive: build tags, then the Superuser.apk
        // path, then which su in four command forms.
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }

        // check if /system/app/Superuser.apk is present
        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
        } catch (Exception e1) {
            // ignore
        }

        // try executing commands
        return execSucceeds("/system/xbin/which su") ||
                execSucceeds("/system/bin/which su") ||
                execSucceeds("which su") ||
                execSucceeds("busybox which su");
    }

    /**
     * Execute the specified console command and check if it succeed or fail.
     */
    private static boolean execSucceeds(String command) {
        // A command counts as successful when it prints at least one line to stdout, such as a
        // path for which su. An exec failure or empty output gives false, and the process is
        // destroyed in finally either way.
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = in.readLine();
            return line != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * 获取手机总存储空间(含单位)：XXX GB
     */
    public static String getTotalStorageText(Context context) {
        // Total size of the data partition as localized text from Formatter.formatFileSize. The
        // int getters are stored in long locals, so the product is computed in long.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();
        long total = blockCount * blockSize;
        return Formatter.formatFileSize(context, total);
    }

    /**
     * 获取手机可用存储空间(含单位)：XXX GB
     */
    public static String getAvailableStorageText(Context context) {
        // Same as getTotalStorageText, but with available blocks.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getAvailableBlocks();
        long available = blockCount * blockSize;
        return Formatter.formatFileSize(context, available);
    }


    /**
     * 获取运营商名称
     */
    public static String getCarrierName (Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return  telephonyManager.getNetworkOperatorName();
    }


    public static String getNetworkType(Context context){
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one not currently available, gives unknown.
            if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
                return UNKNOWN;
            }
            int networkType = activeNetInfo.getType();
            if (ConnectivityManager.TYPE_WIFI == networkType) {
                return NETWORK_WIFI;
            }else if (ConnectivityManager.TYPE_MOBILE == networkType) {
                final TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Mobile subtype mapping: LTE is 4G, the listed UMTS, HSPA, EVDO and eHRPD types
                // are 3G, and every other subtype is 2G.
                switch (telMgr.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NETWORK_4G;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return NETWORK_3G;
                    default:
                        return NETWORK_2G;
                }
            }else {
                // Any non-wifi, non-mobile transport, and any Throwable above, is reported as 2G
                // rather than unknown.
                return NETWORK_2G;
            }
        } catch (Throwable e) {
            return NETWORK_2G;
        }
    }
    public static int getBatteryLevel(Context context) {
        // Registering a null receiver only returns the current sticky ACTION_BATTERY_CHANGED
        // intent without subscribing. EXTRA_LEVEL is returned raw, not divided by EXTRA_SCALE, and
        // is -1 if the extra is absent.
        Intent batteryInfoIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        return batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }

    public static String getSystemLocale() {
        // Resources.getSystem() gives the device setting, not a locale the app applied to its own
        // resources as LocaleHelper does. On API 24+ the first entry of the locale list is used,
        // yielding strings such as en_US.
        Configuration config = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0).toString();
        } else {
            return config.locale.toString();
        }
    }

    public static boolean isScopedStorageEnabled() {
        // True only on API 29+ when the app is not running with legacy external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Environment.isExternalStorageLegacy()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * What the SDK appends to the User-Agent after the system http.agent: device model and system locale.
     */
    public static String getUserAgentSuffix() {
        // Produces the model, then a semicolon and space, then the system locale, for example
        // <model>; zh_CN.
        return Build.MODEL + "; " + getSystemLocale();
    }


}
