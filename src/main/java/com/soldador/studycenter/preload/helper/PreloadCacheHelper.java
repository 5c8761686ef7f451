/*
 * Central store for preload state: three preference files (resource-unzipped flags, base-unzipped
 * flags, and the date of the last expired-file sweep), the directory layout under the preload
 * cache root, and an ordered list of game ids. Static methods clear those preferences and remove
 * downloads whose tag contains "preloadGameDownload". They also detach listeners after a finish
 * and start the expired-resource deletion at most once per calendar day. The singleton owns the
 * game-id list and answers which ids, starting at a given one, to preload next; creating it sets
 * the OkDownload pool's core size to 3.
 */
package com.soldador.studycenter.preload.helper;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.soldador.axxolcomm.utils.NGLog;
import com.soldador.download.tools.FileManagerUtils;
import com.soldador.studycenter.data.GamePredEntity;
import com.soldador.studycenter.preload.task.ResPackageDeleteTask;
import com.soldador.studycenter.utils.SCReportLog;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @desc 游戏资源文件以及基础文件本地SP 记录存储
 */
public class PreloadCacheHelper {
    private static final String PRELOAD_GAME_RES_FILENAME = "preloadGameRes";
    private static final String PRELOAD_GAME_BASE_FILENAME = "preloadGameBase";
    public static final String PRELOAD_FILE_EXPIRED_FILENAME = "preloadLocal";
    /**
     * Game ids in list order, which getCurrentList walks from the requested id. convertList
     * appends to it and updateGamListCache swaps it out.
     */
    private List<Long> gameCacheList = Collections.synchronizedList(new ArrayList<>());

    /**
     * 资源包文件 和 基础包文件 下载路径 root==>gamePreload
     */
    public static final String PRELOAD_ROOT_PATH = FileManagerUtils.getH5PreloadCacheDir() + "gamePreload" + File.separator;
    /**
     * 游戏资源包 存储路径
     */
    public static String RES_PACKAGER_PATH = PRELOAD_ROOT_PATH + "resZip"  + File.separator;
    /**
     * 基础包 存储路径
     */
    public static String BASE_PACKAGER_PATH = PRELOAD_ROOT_PATH + "baseZip" + File.separator;

    private static class SingletonHolder {
        private static PreloadCacheHelper instance = new PreloadCacheHelper();
    }

    private PreloadCacheHelper() {
        //并行下载任务数 3
        OkDownload.getInstance().getThreadPool().setCorePoolSize(3);
    }

    public static PreloadCacheHelper getInstance() {
        return PreloadCacheHelper.SingletonHolder.instance;
    }

    /**
     * 资源包解压 key 是 saveFolder    isUnZip 是否已经解压 防止重复解压
     * @param isRes  true 是资源包，false 基础包
     */
    public synchronized static void setUnZipInfo(boolean isRes, String saveFolder, boolean isUnZip) {
        // Flags live in separate files for resources and base packages, so one folder can carry an
        // independent flag for each.
        if (isRes) {
            //保存本次 游戏资源包 是否存在
            SPUtils.getInstance(PRELOAD_GAME_RES_FILENAME).put(saveFolder, isUnZip);
        } else {
            //保存本次 基础包是否存在
            SPUtils.getInstance(PRELOAD_GAME_BASE_FILENAME).put(saveFolder, isUnZip);
        }
    }

    /**
     * 这里需要加锁 避免 取的 的信息不对.
     */
    synchronized static boolean getUnZipInfo(boolean isRes, String saveFolder) {
        // A folder with no entry reads as false, meaning not yet unzipped. Both accessors lock on
        // the class, so a read never interleaves with setUnZipInfo.
        if (isRes) {
            return SPUtils.getInstance(PRELOAD_GAME_RES_FILENAME).getBoolean(saveFolder);
        }
        return SPUtils.getInstance(PRELOAD_GAME_BASE_FILENAME).getBoolean(saveFolder);
    }

    /**
     * 清除基础包SP 清除资源包SP，清除资源包解压任务缓存
     */
    public static void clearAllSpCache() {
        NGLog.i("删除 UnZip 资源包 clearAllSpCache ");
        // The sweep-date file is left alone here; clearExpiredFileSp clears it.
        clearBasePkgSp();
        clearResPkgSp();
        ResUnZipHelper.getInstance().clearUnZipTaskMap();
    }

    /**
     * 清除基础包 SP
     */
    public static void clearBasePkgSp() {
        SPUtils.getInstance(PRELOAD_GAME_BASE_FILENAME).clear();
    }

    /**
     * 清除资源包 SP
     */
    public static void clearResPkgSp() {
        SPUtils.getInstance(PRELOAD_GAME_RES_FILENAME).clear();
    }

    public static void clearExpiredFileSp() {
        SPUtils.getInstance(PRELOAD_FILE_EXPIRED_FILENAME).clear();
    }

    /**
     * 清除备用基础包缓存，并移除全部预加载下载任务
     */
    public static void cancelAllDownloadTask() {
        // The spare map is cleared first, so after this call unZip can only find paths still held
        // in the primary map.
        BasePkgUnZipHelper.getInstance().clearSpareCache();
        List<Progress> downloading = DownloadManager.getInstance().getDownloading();
        if (downloading != null && downloading.size() > 0) {
            // The try wraps the whole loop, so the first throwable ends the pass and the remaining
            // tasks are left as they are.
            try {
                for (Progress progress : downloading) {
                    // Only tagged preload tasks are removed; remove(true) also deletes the partly
                    // downloaded file.
                    if (progress != null && !TextUtils.isEmpty(progress.tag)
                            && progress.tag.contains("preloadGameDownload")) {
                        NGLog.e("资源包文件/基础包文件 tag = " + progress.tag + " 下载任务全部暂停");
                        DownloadTask downloadTask = OkDownload.getInstance().getTask(progress.tag);
                        if (downloadTask != null) {
                            downloadTask.remove(true);
                        }
                    }
                }
            } catch (Throwable e) {
                SCReportLog.log("preload_game", "cancelAllDownloadTask" + e);
            }
        }
    }

    /**
     * 清除 base res 公用 下载 回调
     */
    public static void clearDownloadListener(Progress progress,DownloadListener listener) {
        if (listener == null) {
            NGLog.w("基础包、资源包 listener == null");
            return;
        }
        if (progress != null) {
            NGLog.d("基础包、资源包 progress " + progress.toString());
            // 结束回调移除
            DownloadTask task = OkDownload.getInstance().getTask(progress.tag);
            if (task != null)
                task.unRegister(listener);
        } else {
            NGLog.w("基础包、资源包 progress == null");
        }
    }

    /**
     * 资源包文件 超时 删除---每天执行一次
     */
    public static void clearFileExpiredCache(ResPackageDeleteTask.FileExpiredDeleteListener listener) {
        // A missing date reads as -1, which is never today, so the first call always sweeps.
        // Example: last sweep yesterday means the sweep runs and now is stored, and a second call
        // today skips.
        boolean isToDay = TimeUtils.isToday(SPUtils.getInstance(PRELOAD_FILE_EXPIRED_FILENAME).getLong("date", -1));
        if (!isToDay) {
            ResPackageDeleteTask resPackageDeleteTask = new ResPackageDeleteTask();
            resPackageDeleteTask.addFileExpiredDeleteListener(listener);
            ThreadUtils.executeByIo(resPackageDeleteTask);
        } else {
            NGLog.i("资源包文件 当天文件，不执行任何删除操作");
        }
        // Written on every call, whether or not a sweep ran.
        SPUtils.getInstance(PRELOAD_FILE_EXPIRED_FILENAME).put("date", System.currentTimeMillis());
    }

    /**
     * 游戏列表转换为 gameId list缓存
     */
    public void convertList(List<GamePredEntity.GameListBean> list) {
        // Appends rather than replaces, so converting the same list twice duplicates every id.
        // Null entries are skipped.
        if (list != null && list.size() > 0) {
            for (GamePredEntity.GameListBean gameListEntity : list) {
                if (gameListEntity != null)
                    gameCacheList.add((long) gameListEntity.getGameId());
            }
        }
    }

    /**
     * 更新缓存
     */
    public void updateGamListCache(List<Long> list) {
        // After this the cache is the caller's own list object, so later changes the caller makes
        // show up here.
        gameCacheList.clear();
        gameCacheList = list;
    }

    /**
     * 查询当前游戏ID及其后一个游戏ID
     */
    public List<Long> getCurrentList(long gameId) {
        // Returns at most two ids: the requested one and the next. Example: cache [5, 8, 9] with
        // gameId 8 finds index 1 and yields [8, 9]; gameId 9 yields [9]; an unknown id yields an
        // empty list. Entries equal to -1 are skipped but still use up one of the two slots.
        List<Long> newGameList = new ArrayList<>();
        if (gameCacheList.isEmpty()) {
            NGLog.d("资源包文件-> 查询 gameCacheList.isEmpty()");
            return newGameList;
        }
        int indexCount = queryGameIdIndex(gameId);
        if (indexCount == -1) {
            return newGameList;
        }
        if (indexCount > gameCacheList.size()) {
            NGLog.d("资源包文件-> 查询 下标大于数组长度");
            return newGameList;
        } else if (indexCount == gameCacheList.size()) {
            //下标等于数组长度，最后检查一次
            long gameIdIndex = gameCacheList.get(newGameList.size() - 1);
            if (gameIdIndex != -1) {
                newGameList.add(gameIdIndex);
                NGLog.d("资源包文件->查询 下标等于数组长度，数组容器数据；" + newGameList);
            }
            return newGameList;
        } else if (indexCount < gameCacheList.size()) {
            int i = 0;
            while (indexCount < gameCacheList.size()) {
                if (i == 2)
                    break;
                i++;
                long value = gameCacheList.get(indexCount);
                if (value != -1)
                    newGameList.add(value);
                indexCount++;
            }
            NGLog.d("资源包文件->查询 结果 newGameList 数组容器数据；" + newGameList);
        }
        return newGameList;
    }

    /**
     * 查询当前gameid 下标  -1位置 不存在 ， 大于等于0有效
     */
    private int queryGameIdIndex(long gameId) {
        if (gameCacheList.isEmpty())
            return -1;
        int indexCount = -1;
        for (int i = 0; i < gameCacheList.size(); i++) {
            if (gameId == gameCacheList.get(i)) {
                indexCount = i;
                NGLog.d("资源包文件->查询 下标值：" + indexCount);
                break;
            }
        }
        return indexCount;
    }
}
