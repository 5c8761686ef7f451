/*
 * Keeps one unzip task per key in a shared concurrent map and starts unpacking downloaded resource
 * packages on the IO pool. Each push stores the task if its key is new, then walks the whole map
 * and submits every entry whose cached unzip flag is still false. popTask cancels and drops one
 * entry, while clearUnZipTaskMap forgets all entries without cancelling them.
 */
package com.soldador.studycenter.preload.helper;

import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.soldador.axxolcomm.utils.NGLog;
import com.soldador.studycenter.preload.task.ResPackageUnZipTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * unZip 解压资源包 压栈
 */
public class ResUnZipHelper {


    /**
     * Keyed by the key passed to pushTask and shared by every caller through the singleton.
     */
    private ConcurrentHashMap<String, ResPackageUnZipTask> unZipTaskMap = new ConcurrentHashMap<>();

    public static ResUnZipHelper getInstance() {
        return ResUnZipHelper.SingletonHolder.instance;
    }

    /**
     * 资源包下载完成压栈
     */
    public void pushTask(String key, String zipPath) {
        unZip(delDuplica(key, new ResPackageUnZipTask(key, zipPath)));
    }

    /**
     * 对参数zipPath 进行去重，未存在时把解压任务放入容器
     */
    private ConcurrentHashMap<String, ResPackageUnZipTask> delDuplica(String zipPath, ResPackageUnZipTask task) {
        // An empty key is not stored, and a repeated key keeps its first task, so a second zipPath
        // for the same key is ignored.
        if (!TextUtils.isEmpty(zipPath) && !unZipTaskMap.containsKey(zipPath)) {
            unZipTaskMap.put(zipPath, task);
        }
        NGLog.d("资源包文件  要解压的数量 unZipTaskMap = " + unZipTaskMap.size() + unZipTaskMap);
        return unZipTaskMap;
    }


    /**
     * 根据key 取消并移除unZip解压中的task
     */
    public void popTask(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (unZipTaskMap.isEmpty()) {
            return;
        }
        NGLog.d("unZip 解压资源包从容器移除 key所对应的任务： " + key);
        ThreadUtils.cancel(unZipTaskMap.get(key));
        unZipTaskMap.remove(key);
    }

    /**
     * 清理unZip 解压任务器
     */
    public void clearUnZipTaskMap() {
        // Tasks already submitted keep running; only the map is emptied.
        unZipTaskMap.clear();
    }


    /**
     * 对容器中尚未解压的资源包执行解压任务
     */
    private void unZip(ConcurrentHashMap<String, ResPackageUnZipTask> unZipTaskMap) {
        // Runs after every push, so an entry whose flag is still false is submitted again on each
        // later push.
        for (Map.Entry<String, ResPackageUnZipTask> entry : unZipTaskMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            // The flag comes from PreloadCacheHelper with true as the first argument; only a false
            // result submits the task.
            boolean unZipStatus = PreloadCacheHelper.getUnZipInfo(true, entry.getKey());
            if (!unZipStatus) {
                NGLog.d("unZip 解压资源包 -> 开始执行解压任务 unZipStatus = " + unZipStatus);
                ThreadUtils.executeByIo(entry.getValue());
            } else {
                NGLog.i("unZip 解压资源包 -> zipPath " + entry.getKey() + "已经解压,不在执行资源包解压");
            }

        }
    }

    private static class SingletonHolder {
        private static ResUnZipHelper instance = new ResUnZipHelper();
    }
}
