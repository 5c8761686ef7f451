/*
 * Singleton that keeps downloaded base-package zip paths by packageId and starts their extraction
 * on IO threads. pushTask stores each id and path in a primary and a spare map, and rebuilds a
 * deduplicated id list from the full push history. unZip looks up the path, primary map first and
 * spare map as fallback. Only for ids in the deduplicated list does it submit a
 * BasePackagerUnZipTask, and only when the preference flag says the target folder has no unzipped
 * base yet. clearAllTask empties the primary map and both lists, but the spare map is emptied only
 * by clearSpareCache.
 */
package com.soldador.studycenter.preload.helper;

import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.soldador.axxolcomm.utils.NGLog;
import com.soldador.studycenter.preload.task.BasePackagerUnZipTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基础包 解压压缓存
 */
public class BasePkgUnZipHelper {
    /**
     * 默认的基础zip的缓存
     */
    private ConcurrentHashMap<String,String> baseZipCachePath = new ConcurrentHashMap<>();
    /**
     * 备用的基础zip
     */
    private ConcurrentHashMap<String,String> spareBaseZipCache = new ConcurrentHashMap<>();
    /**
     * 去重后的待解压基础包 packageId
     */
    private List<String> unZipList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds every pushed packageId, duplicates included, until clearAllTask empties it.
     */
    private List<String> repeatList = Collections.synchronizedList(new ArrayList<>());

    private BasePkgUnZipHelper() {
        //不可实例化
    }

    /**
     * 静态内部类单例
     */
    private static class SingletonHolder {
        private static BasePkgUnZipHelper instance = new BasePkgUnZipHelper();
    }

    public static BasePkgUnZipHelper getInstance() {
        return BasePkgUnZipHelper.SingletonHolder.instance;
    }

    /**
     * Only the first path pushed for an id is kept; later pushes of that id still extend the
     * history. For example, pushing A, B, A gives repeatList [A, B, A] and unZipList [A, B]. Both
     * arguments must be non-null, since ConcurrentHashMap rejects null keys and values.
     */
    public void pushTask(String packageId, String unZipPath) {
        // 解压包id 作为判断 缓存
        repeatList.add(packageId);
        // A new list replaces unZipList on each push instead of being edited in place.
        unZipList = delRepeat(repeatList);
        if (!baseZipCachePath.containsKey(packageId)) {
            baseZipCachePath.put(packageId, unZipPath);
            spareBaseZipCache.put(packageId, unZipPath);
        }
    }

    /**
     * 去除集合 重复数据
     */
    private static List<String> delRepeat(List<String> lists) {
        List<String> list = Collections.synchronizedList(new ArrayList<>());
        for (String l : lists) {
            if (!list.contains(l))
                list.add(l);
        }
        return list;
    }

    /**
     * 释放 当前基础包 List 集合 引用
     */
    public void clearAllTask() {
        if (unZipList != null && unZipList.size() > 0) {
            unZipList.clear();
        }
        NGLog.d("unZip 解压基础包 -> 压缩缓存清理");
        repeatList.clear();
        baseZipCachePath.clear();
    }

    public void clearSpareCache() {
        try {
            //执行清除 spare
            spareBaseZipCache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解压 基础
     */
    public void unZip(String packageId, String unZipPath) {
        String path;
        // The spare map covers paths pushed before clearAllTask emptied the primary map.
        if (baseZipCachePath == null || baseZipCachePath.isEmpty()) {
            path = spareBaseZipCache.get(packageId);
            NGLog.d("unZip 解压基础包  -> 一级 缓存为 null 启动备用（二级）缓存 " + spareBaseZipCache);
        } else {
            path = baseZipCachePath.get(packageId);
            if (TextUtils.isEmpty(path)) {
                NGLog.d("unZip 解压基础包  -> 一级 缓存集合不为 null. 元素为空从二级缓存在取一次");
                //备用 缓存 获取zip包地址
                path = spareBaseZipCache.get(packageId);
            }
        }
        if (TextUtils.isEmpty(packageId) || TextUtils.isEmpty(unZipPath)) {
            NGLog.w("unZip 解压基础包  -> packageId =" + packageId + "unZipPath =" + unZipPath);
            return;
        }

        // An id never pushed, or pushed before the last clearAllTask, is missing from unZipList,
        // so no extraction starts even if the spare map still has its path.
        if (this.unZipList.isEmpty()) {
            NGLog.w("unZip 解压基础包 -> unZipList.isEmpty");
            return;
        }
        NGLog.i("unZip 解压基础包 -> unZipList.size() " + unZipList.size() + " unZipListData = " + unZipList);
        // Because unZipList holds no duplicates, at most one task is submitted per call.
        for (String itemPackagerId : unZipList) {
            if (TextUtils.isEmpty(itemPackagerId)) {
                continue;
            }
            if (!packageId.equals(itemPackagerId)) {
                continue;
            }
            // The flag is keyed by destination folder in the base-package preferences. A missing
            // key reads as false, so a folder never marked is extracted.
            if (!PreloadCacheHelper.getUnZipInfo(false, unZipPath)) {
                ThreadUtils.executeByIo(new BasePackagerUnZipTask(path, unZipPath));
                NGLog.d("unZip 解压基础包  开始执行解压任务 ");
            } else {
                NGLog.d("unZip 解压基础包  unZipPath " + unZipPath + " 目录下 基础包已经解压不再解压");
            }
        }
    }
}
