package com.soldador.app.activity.pdf

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.brararel.base.BaseActivity
import com.lzy.okgo.model.Response
import com.soldador.app.R
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.FileDownloadCallback
import com.solvadex.utils.ToastUtil
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File

/**
 * axx://PDFViewer?url=…&title=…: downloads the PDF of the link and shows it in the X5 document reader, as the
 * study centre's PdfPreviewActivity shows a local one.
 */
class PDFActivity : BaseActivity() {

    private var tbsReaderView: TbsReaderView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_pdf)
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        if (url.isNullOrEmpty()) {
            ToastUtil.showToast("文件不存在!")
            finish()
            return
        }
        tbsReaderView = TbsReaderView(this) { _, _, _ -> }
        findViewById<FrameLayout>(R.id.flPdf).addView(tbsReaderView as View)
        GSRequest.download(url, url.substringAfterLast("/"), object : FileDownloadCallback() {
            override fun onDownloadProcess(process: Float) {}

            override fun onResponseSuccess(response: Response<File>?, code: Int, file: File?) {
                if (isFinishing || file == null) return
                val bundle = Bundle()
                bundle.putString("filePath", file.path)
                bundle.putString("tempPath", cacheDir.path)
                if (tbsReaderView?.preOpen(file.name.substringAfterLast("."), false) == true) {
                    tbsReaderView?.openFile(bundle)
                }
            }

            override fun onResponseError(response: Response<File>?, code: Int, message: String?) {
                if (isFinishing) return
                ToastUtil.show(this@PDFActivity, message)
            }
        })
    }

    override fun onDestroy() {
        tbsReaderView?.onStop()
        tbsReaderView = null
        super.onDestroy()
    }
}
