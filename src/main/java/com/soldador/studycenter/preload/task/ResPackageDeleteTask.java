/*
 * Empties the preload root folder on a background thread, then clears the stored preload entries
 * through the cache helper and reports the outcome to one optional listener. An exception during
 * deletion is reported and becomes a false result, so the listener hears about it through
 * onDeleteSuccess. onDeleteFail is reached only through the task's own failure path.
 */
package com.soldador.studycenter.preload.task;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.soldador.axxolcomm.utils.NGLog;
import com.soldador.studycenter.preload.helper.PreloadCacheHelper;
import com.soldador.studycenter.utils.SCReportLog;

public class ResPackageDeleteTask extends ThreadUtils.SimpleTask<Boolean> {

    private FileExpiredDeleteListener listener;

    /**
     * Only one listener is kept, so a second call replaces the first.
     */
    public void addFileExpiredDeleteListener(FileExpiredDeleteListener listener){
        this.listener = listener;
    }
    @Override
    public Boolean doInBackground() throws Throwable {
        boolean deleteStatus = false;
        try {
            deleteStatus = FileUtils.deleteAllInDir(PreloadCacheHelper.PRELOAD_ROOT_PATH);
            NGLog.d("资源包文件 非当天文件删除 deleteStatus endTime " + (deleteStatus ? "成功" : "失败"));
            // Stored entries are cleared whenever the delete call returns, whether it reported
            // success or not, but not when it threw.
            clearCache();
        } catch (Exception e) {
            SCReportLog.log("preload_game","基础包/资源包文件 非当天文件删除 "+e);
        }
        return deleteStatus;
    }

    @Override
    public void onSuccess(Boolean result) {
        if (listener != null){
            // The outcome is logged only when a listener is attached.
            SCReportLog.log("preload_game",result ? "删除过期文件成功":"删除过期文件失败");
            listener.onDeleteSuccess(result);
        }
        ThreadUtils.cancel(this);

    }

    @Override
    public void onFail(Throwable throwable) {
        super.onFail(throwable);
        if (listener != null){
            listener.onDeleteFail(throwable);
        }
        ThreadUtils.cancel(this);
        NGLog.a("资源包文件 删除 onFail "+throwable.getMessage());
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // Cancelling the task drops the listener, so no later result reaches it.
        removeFileExpiredDeleteListener();
    }

    /**
     * 清除本地缓存数据
     */
    private void clearCache() {
        PreloadCacheHelper.clearAllSpCache();
    }

    /**
     * 移除 FileExpiredDeleteListener
     */
    private void removeFileExpiredDeleteListener() {
        if (listener != null) {
            listener = null;
        }
    }

    public interface FileExpiredDeleteListener {
        void onDeleteSuccess(boolean result);

        void onDeleteFail(Throwable throwable);
    }
}
