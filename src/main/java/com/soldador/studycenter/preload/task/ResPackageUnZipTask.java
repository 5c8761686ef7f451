/*
 * Unzips one resource package on a background thread and stores the result in the preload cache
 * helper, keyed by the zip path with a true flag. It then tells the resource unzip helper to pop
 * the task for that zip path.
 */
package com.soldador.studycenter.preload.task;

import com.blankj.utilcode.util.ThreadUtils;
import com.soldador.axxolcomm.utils.NGLog;
import com.soldador.studycenter.preload.helper.PreloadCacheHelper;
import com.soldador.studycenter.preload.helper.ResUnZipHelper;
import com.soldador.studycenter.utils.SCReportLog;
import com.solvadex.utils.ZipUtil;

public class ResPackageUnZipTask extends ThreadUtils.SimpleTask<Boolean> {

    private String zipPath;
    private String unZipPath;

    public ResPackageUnZipTask( String zipPath, String unZipPath) {
        this.zipPath = zipPath;
        this.unZipPath = unZipPath;

    }

    @Override
    public Boolean doInBackground() {
        NGLog.d("unZip 解压资源包 -> doInBackground " + "从 " + zipPath + "解压至 " + unZipPath + " 资源包解压中...");
        try {
            // Any throwable is reported and mapped to false, so a broken archive reaches onSuccess
            // with false rather than onFail.
            return ZipUtil.upZipFile(zipPath, unZipPath);
        } catch (Throwable throwable) {
            SCReportLog.log("preload_game","ResPackageUnZipTask.class doInBackground resZip 资源包文件有问题  "+throwable);
            return false;
        }

    }

    @Override
    public void onSuccess(Boolean result) {
        NGLog.i("unZip 解压资源包 -> 解压资源包成功 " + "从 " + zipPath + " , 解压至 " + unZipPath);
        PreloadCacheHelper.setUnZipInfo(true, zipPath, result);
        // popTask runs only in onSuccess; onFail records nothing and pops nothing.
        ResUnZipHelper.getInstance().popTask(zipPath);
        ThreadUtils.cancel(this);
    }

    @Override
    public void onFail(Throwable t) {
        super.onFail(t);
        NGLog.e("unZip 解压资源包 -> onFail: " + t.getMessage());
        SCReportLog.log("preload_game","ResPackageUnZipTask.class onFail resZip 资源包文件有问题  "+t);
        ThreadUtils.cancel(this);
    }

    @Override
    public void onCancel() {
        super.onCancel();
    }
}
