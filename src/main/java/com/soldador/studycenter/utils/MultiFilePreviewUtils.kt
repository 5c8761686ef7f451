/*
 * Opens downloaded course files for preview. Media and PDF paths first try an external app through
 * an ACTION_VIEW intent, and fall back to the in-app TbsVideo player or PdfPreviewActivity only
 * when that returns false. Images go straight to ZoomImgImlActivity. Every launch uses the
 * application context, so each intent carries FLAG_ACTIVITY_NEW_TASK, and a path that is null,
 * blank or points at no file counts as missing and shows a toast.
 */
package com.soldador.studycenter.utils

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider

import com.soldador.studycenter.ui.activity.PdfPreviewActivity
import com.soldador.studycenter.ui.activity.ZoomImgImlActivity
import com.solvadex.utils.ToastUtil
import com.brararel.base.STBaseApplication
import com.tencent.smtt.sdk.TbsVideo

import java.io.File

/**
 * 直播课课件资料文件预览工具类
 */
object MultiFilePreviewUtils {

    /**
     * 音频和视频播放
     * @param path 音频/视频文件路径
     */
    fun previewMedia(path: String?) {

        //如果成功跳转 就不需要再打开后置流程
        if (thirdAppOpen(path)) return

        // Reached when the path is empty, the file is missing or no app took the intent; the
        // player gets the same path in every case.
        useTbsOpenMedia(path)
    }

    /**
     * 当前调用X5内核播放视频
     */
    private fun useTbsOpenMedia(path: String?) {
        // If the TbsVideo player is unavailable, nothing opens and no message is shown.
        if (TbsVideo.canUseTbsPlayer(STBaseApplication.getApplication())) {
            val bundle = Bundle()
            bundle.putInt("screenMode", 102)
            TbsVideo.openVideo(STBaseApplication.getApplication(), path, bundle)
        }
    }

    /**
     * pdf文件
     * @param path pdf文件路径
     */
    fun previewPdf(path: String?) {
        //如果成功跳转 就不需要再打开后置流程
        if (thirdAppOpen(path)) return

        useTbsOpenPdf(path)
    }

    /**
     * 当前调用X5内核播放PDF
     */
    private fun useTbsOpenPdf(path: String?) {
        val context = STBaseApplication.getApplication()
        val intent = Intent(context, PdfPreviewActivity::class.java)
        intent.putExtra("path", path)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * 预览图片
     */
    fun previewImage(path: String?) {
        // A null or empty path returns silently with no toast, unlike thirdAppOpen.
        if (path.isNullOrEmpty()){
            return
        }
        //先判断当前是否存在文件
        if (!isFileExists(path)) {
            ToastUtil.showToast("文件不存在!")
            return
        }

        if (isFileExists(path)) {

            val context = STBaseApplication.getApplication()
            val intent = Intent(context, ZoomImgImlActivity::class.java)
            intent.putExtra("data", path)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } else {
            ToastUtil.showToast("文件不存在!")
        }
    }

    /**
     * 判断文件是否存在
     */
    fun isFileExists(filePath: String?): Boolean {
        return isFileExists(getFileByPath(filePath))
    }

    fun isFileExists(file: File?): Boolean {
        return file != null && file.exists()
    }

    /**
     * 获取文件
     */
    fun getFileByPath(filePath: String?): File? {
        // Blank input maps to null: both "" and "  " give null, so isFileExists reports false
        // without building a File.
        return if (isSpace(filePath)) null else File(filePath)
    }

    private fun isSpace(s: String?): Boolean {
        if (s == null) return true
        var i = 0
        val len = s.length
        while (i < len) {
            if (!Character.isWhitespace(s[i])) {
                return false
            }
            ++i
        }
        return true
    }

    /**
     * 当前调用第三方app 打开
     * @params path 打开的文件路径
     */
    fun thirdAppOpen(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            ToastUtil.showToast("文件不存在!")
            return false
        }

        return thirdAppOpen(File(path))
    }

    /**
     * 当前调用第三方app 打开
     * @params file 打开的文件
     * @ open 打开成功/失败
     */
    fun thirdAppOpen(file: File): Boolean {
        if (!isFileExists(file)) {
            ToastUtil.showToast("文件不存在!")
            return false
        }

        var open: Boolean
        try {
            val intent = Intent(Intent.ACTION_VIEW)

            val context = STBaseApplication.getApplication()
            val doc: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                doc = FileProvider.getUriForFile(
                    context,
                    "soldador.com.learn.fileProvider",
                    file
                )

            } else {
                doc = Uri.fromFile(file)
            }

            val filePath = file.absolutePath
            intent.setDataAndType(doc, getMimeType(filePath))
            // addFlags keeps the read grant set above, whereas assigning flags here would drop it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)

            open = true
        } catch (e: Exception) {
            e.printStackTrace()
            // Failures land here, such as ActivityNotFoundException when no app handles the type,
            // and the false result lets previewMedia and previewPdf fall back.
            open = false
        }

        return open
    }

    private fun getMimeType(filePath: String): String? {
        // For "/data/x/notes.pdf" the extension is "pdf", giving "application/pdf"; an unknown
        // extension gives null, and the intent then carries no type.
        val ext = MimeTypeMap.getFileExtensionFromUrl(filePath)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
    }
}
