/*
 * Reports device storage and memory figures for logging and display. queryWithStorageManager sums
 * storage volumes found through reflective calls on StorageManager, with one branch before Android
 * M and another from M on. When reflection or permissions fail, it falls back to queryWithStatFs
 * on the external storage directory, and every path returns the total formatted by getUnit.
 * getTotalSize asks StorageStatsManager for a volume's byte count. The memory helpers read
 * system-wide MemoryInfo or this process's total PSS, and getCpuAbi reads the preferred ABI.
 */
package com.soldador.axxolcomm.utils;

import android.app.ActivityManager;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class StorageQueryUtil {
    private static final String TAG = "Sampler";

    /**
     * Returns the total capacity as a string stepped in powers of 1000, and the used, free and
     * system figures go only to the log.
     */
    public static String queryWithStorageManager(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                // Before M, the volume list comes from the reflected getVolumeList method. Each
                // volume's File comes from getPathFile, which is looked up once on the first
                // volume and reused for the rest. The totals add usable space rather than free
                // space.
                Method getVolumeList = StorageManager.class.getDeclaredMethod("getVolumeList");
                StorageVolume[] volumes = (StorageVolume[]) getVolumeList.invoke(storageManager);
                long totalSize = 0;
                long availableSize = 0;
                if (volumes != null) {
                    Method getPath = null;
                    for (StorageVolume volume : volumes) {
                        if (getPath == null) {
                            getPath = volume.getClass().getDeclaredMethod("getPathFile");
                        }
                        File path = (File) getPath.invoke(volume);
                        totalSize = totalSize + path.getTotalSpace();
                        availableSize = availableSize + path.getUsableSpace();
                    }
                }
                Log.d(TAG, "totalSize = " + getUnit(totalSize, 1000) + " ,availableSize = " + getUnit(availableSize, 1000));
                return getUnit(totalSize, 1000);
            } catch (Exception e) {
                e.printStackTrace();
                return queryWithStatFs();
            }
        }

        try {
            // From M on, getVolumes returns volume info objects, and their public int field type
            // is read through reflection. Type 1 volumes get the capacity handling below, type 0
            // volumes add only their filesystem space, and any other type is skipped.
            Method getVolumes = StorageManager.class.getDeclaredMethod("getVolumes");
            List<Object> volumeInfos = (List<Object>) getVolumes.invoke(storageManager);
            long total = 0;
            long used = 0;
            long system = 0;
            for (Object volumeInfo : volumeInfos) {
                Field typeField = volumeInfo.getClass().getField("type");
                int type = typeField.getInt(volumeInfo);
                Log.d(TAG, "type: " + type);
                if (type == 1) {
                    long totalSize = 0;
                    // From O, the volume's filesystem UUID is passed to getTotalSize, and on N_MR1
                    // getPrimaryStorageSize is used. On M and N, totalSize stays 0 and is then
                    // replaced by the filesystem total.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Method getFsUuid = volumeInfo.getClass().getDeclaredMethod("getFsUuid");
                        String id = (String) getFsUuid.invoke(volumeInfo);
                        totalSize = getTotalSize(context, id);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        Method getPrimaryStorageSize = StorageManager.class.getMethod("getPrimaryStorageSize");
                        totalSize = (Long) getPrimaryStorageSize.invoke(storageManager);
                    }

                    if ((Boolean) volumeInfo.getClass().getDeclaredMethod("isMountedReadable").invoke(volumeInfo)) {
                        Method getPath = volumeInfo.getClass().getDeclaredMethod("getPath");
                        File path = (File) getPath.invoke(volumeInfo);
                        if (totalSize == 0) {
                            totalSize = path.getTotalSpace();
                        }
                        // system is the reported capacity minus what the filesystem exposes; for
                        // example, 128000000000 bytes reported against a mount of 110000000000
                        // bytes gives 18000000000. It is overwritten for each type 1 volume rather
                        // than summed. Used counts that system part, because free space is
                        // subtracted from the full capacity.
                        system = totalSize - path.getTotalSpace();
                        long usedSize = totalSize - path.getFreeSpace();
                        total += totalSize;
                        used += usedSize;
                    }
                    Log.d(TAG, "type = " + type
                            + "totalSize = " + getUnit(totalSize, 1024)
                            + " ,used(with system) = " + getUnit(used, 1024)
                            + " ,free = " + getUnit(totalSize - used, 1024)
                    );
                } else if (type == 0) {
                    //other
                    if ((Boolean) volumeInfo.getClass().getDeclaredMethod("isMountedReadable").invoke(volumeInfo)) {
                        Method getPath = volumeInfo.getClass().getDeclaredMethod("getPath");
                        File path = (File) getPath.invoke(volumeInfo);
                        used += (path.getTotalSpace() - path.getFreeSpace());
                        total += path.getTotalSpace();
                    }
                }
            }
            Log.d(TAG, "总内存 total = " + getUnit(total, 1024)
                    + "\n已用 used(with system) = " + getUnit(used, 1024)
                    + "可用 available = " + getUnit(total - used, 1024)
                    + "系统大小：" + getUnit(system, 1024));

            Log.d(TAG, "总内存 total = " + getUnit(total, 1000)
                    + "\n已用 used(with system) = " + getUnit(used, 1000)
                    + "可用 available = " + getUnit(total - used, 1000)
                    + "系统大小：" + getUnit(system, 1000));
            return getUnit(total, 1000);
        } catch (SecurityException e) {
            Log.e(TAG, "缺少权限：permission.PACKAGE_USAGE_STATS");
            return queryWithStatFs();
        } catch (Exception e) {
            e.printStackTrace();
            return queryWithStatFs();
        }
    }

    public static String queryWithStatFs() {
        File path = Environment.getExternalStorageDirectory();
        // Block count times block size gives bytes. This result is stepped in 1024, unlike the
        // 1000 of the StorageManager path, so the two strings can differ for the same device.
        StatFs stat = new StatFs(path.getPath());
        // 获取SDCard上BLOCK总数
        long totalBlocks = stat.getBlockCount();
        // 获取SDCard上每个block的SIZE
        long blockSize = stat.getBlockSize();
        // 获取可供程序使用的Block的数量
        long availableBlocks = stat.getAvailableBlocks();
        // 获取剩下的所有Block的数量(包括预留的一般程序无法使用的块)
        long freeBlocks = stat.getFreeBlocks();
        Log.d(TAG, "=========");
        Log.d(TAG, "total = " + getUnit(totalBlocks * blockSize, 1024));
        Log.d(TAG, "available = " + getUnit(availableBlocks * blockSize, 1024));
        Log.d(TAG, "free = " + getUnit(freeBlocks * blockSize, 1024));
        return getUnit(totalBlocks * blockSize, 1024);
    }

    private static String[] units = {"B", "KB", "MB", "GB", "TB"};

    public static String getUnit(float size, float r) {
        int index = 0;
        // Divides by r while the value exceeds r, stopping at TB. For example, 1536 with r 1024
        // gives 1.50 KB, while exactly 1024 stays 1024.00 B because the test is strict. The output
        // has a space on each side and uses the default locale's decimal separator.
        while (size > r && index < 4) {
            size /= r;
            index++;
        }
        return String.format(Locale.getDefault(), " %.2f %s ", size, units[index]);
    }

    public static long getTotalSize(Context context, String id) {
        try {
            // A null id selects the default internal volume. Missing API classes or fields, a null
            // service and I/O failures all yield -1. A malformed UUID string throws
            // IllegalArgumentException, which the caller's generic catch turns into the StatFs
            // fallback.
            UUID uuid = id == null ? StorageManager.UUID_DEFAULT : UUID.fromString(id);
            StorageStatsManager stats = context.getSystemService(StorageStatsManager.class);
            return stats.getTotalBytes(uuid);
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static ActivityManager.MemoryInfo getSystemAvaialbeMemorySize(Context context) {
        //获得MemoryInfo对象
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        //获得系统可用内存，保存在MemoryInfo对象上
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryInfo fills the passed object in place, and its figures describe the whole
        // system, not this process.
        mActivityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static int sampleMemory(Context context, int lastMemUsageSampling) {
        int currentMemUsage = 0;
        try {
            Debug.MemoryInfo memInfo = null;
            // Above P, this process is read directly through Debug, and earlier versions ask
            // ActivityManager for this pid. If no info is obtained, the NullPointerException is
            // caught and 0 is returned. The result is total PSS in kilobytes, and the argument is
            // only overwritten locally, so callers must use the return value.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                memInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(memInfo);
            } else {
                android.app.ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                Debug.MemoryInfo[] memInfoArr = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                if (memInfoArr != null && memInfoArr.length > 0) {
                    memInfo = memInfoArr[0];
                }
            }
            currentMemUsage = memInfo.getTotalPss();
        } catch (Exception e) {
            Log.d(TAG, "e=" + e.toString());
            e.printStackTrace();
        }

        lastMemUsageSampling = currentMemUsage;
        return lastMemUsageSampling;
    }


    public static boolean isLowMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getSystemAvaialbeMemorySize(context);
        // True when the system reports that it is in a low-memory state.
        return memoryInfo.lowMemory;
    }


    /**
     * The device's preferred ABI (first of Build.SUPPORTED_ABIS).
     */
    public static String getCpuAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        // An empty string is returned when no ABI is listed.
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

}
