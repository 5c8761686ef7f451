/*
 * Unzips the base package on a background thread and records the result in the preload cache
 * helper under the unzip target path, with a false flag where the resource unzip task passes true.
 */
package com.soldador.studycenter.preload.task;

import com.blankj.utilcode.util.ThreadUtils;
import com.soldador.axxolcomm.utils.NGLog;
import com.soldador.studycenter.preload.helper.PreloadCacheHelper;
import com.soldador.studycenter.utils.SCReportLog;
import com.solvadex.utils.ZipUtil;

public class BasePackagerUnZipTask extends ThreadUtils.SimpleTask<Boolean> {

    private String zipPath;
    private String unZipPath;

    public BasePackagerUnZipTask(String zipPath, String unZipPath) {
        this.zipPath = zipPath;
        this.unZipPath = unZipPath;

    }

    @Override
    public Boolean doInBackground() {
        NGLog.d("unZip 解压基础包 -> doInBackground " + "从 " + zipPath + "解压至 " + unZipPath + " 基础包解压中...");
        // Any throwable from unzipping is caught and reported, so doInBackground yields false
        // instead of reaching onFail. A false result is reported as a broken base package.
        boolean unZipStatus = false;
        try {
            unZipStatus = ZipUtil.upZipFile(zipPath, unZipPath);
        } catch (Throwable throwable) {
            SCReportLog.log("preload_game",throwable);
        }
        if (!unZipStatus){
            SCReportLog.log("preload_game","BasePackagerUnZipTask.class doInBackground baseZip 基础包文件有问题 unZipStatus = false");
        }
        return unZipStatus;

    }

    @Override
    public void onSuccess(Boolean result) {
        // The boolean result, true or false, is stored together with the destination folder, and
        // the task is then cancelled through ThreadUtils.
        PreloadCacheHelper.setUnZipInfo(false, unZipPath, result);
        NGLog.i("unZip 解压基础包 -> 解压基础包成功 " + "从 " + zipPath + " , 解压至 " + unZipPath);
        ThreadUtils.cancel(this);
    }

    @Override
    public void onFail(Throwable t) {
        super.onFail(t);
        NGLog.e("unZip 解压基础包 -> 解压基础包失败" + t.getMessage());
        SCReportLog.log("preload_game","BasePackagerUnZipTask.class onFail  baseZip 基础包文件有问题 unZipStatus = false");
        ThreadUtils.cancel(this);
    }

    @Override
    public void onCancel() {
        super.onCancel();
    }
}
