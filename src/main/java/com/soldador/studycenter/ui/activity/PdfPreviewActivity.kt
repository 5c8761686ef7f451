/*
 * Shows a local document inside an embedded TbsReaderView. onCreate reads the "path" extra, adds
 * the reader to the container layout and hands the path to openFile. openFile derives the file
 * extension through parseName and parseFormat, and opens the file only when the reader's preOpen
 * accepts that format. The reader is held in tbsReaderView from onCreate until onDestroy stops it,
 * detaches it and drops the reference.
 */
package com.soldador.studycenter.ui.activity

import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.soldador.studycenter.R
import com.solvadex.utils.ToastUtil
import com.brararel.base.BaseActivity
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File

class PdfPreviewActivity : BaseActivity() {

    private var tbsReaderView: TbsReaderView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.studycenter_acyivity_pdf_preview)
        // A missing intent, a missing extra and a null value all collapse to an empty string, so
        // the single isEmpty check below covers each case.
        val path =
            if (intent != null && intent.hasExtra("path")) intent?.getStringExtra("path") ?: "" else ""
        if (path.isEmpty()) {
            ToastUtil.showToast("文件不存在!")
            finish()
            return
        }

        // The reader callback only logs its three arguments.
        tbsReaderView = TbsReaderView(this) { p0, p1, p2 ->
            Log.d("PdfPreviewActivity", "p0 = ${p0},, p1 = ${p1},, p2 = ${p2}")
        }
        findViewById<FrameLayout>(R.id.fl_pdf_preview_container)?.addView(tbsReaderView as View)
        openFile(path)
    }

    private fun openFile(path: String) {
        // Unlike the empty-path case in onCreate, a path that does not exist only shows the toast;
        // the activity stays open with an empty reader.
        if (!File(path).exists()) {
            ToastUtil.showToast("文件不存在!")
            return
        }
        val bundle = Bundle()
        bundle.putString("filePath", path)
        val environment = Environment.getExternalStorageDirectory()
        bundle.putString("tempPath", environment.path)
        // Example: "/a/b/notes.pdf" gives the name "notes.pdf" and the format "pdf". openFile runs
        // only if preOpen returns true; a null reader yields null, which also skips it.
        val exist = tbsReaderView?.preOpen(parseFormat(parseName(path)), false)
        if (exist == true) {
            tbsReaderView?.openFile(bundle)
        }
    }

    private fun parseFormat(fileName: String): String {
        // With no dot, lastIndexOf returns -1, so the whole name is returned as the format.
        return fileName.substring(fileName.lastIndexOf(".") + 1)
    }

    private fun parseName(url: String): String {
        var fileName: String? = null
        try {
            // Without a slash the whole string is kept. A path ending in a slash gives an empty
            // name, which the finally block replaces with the current time in milliseconds.
            fileName = url.substring(url.lastIndexOf("/") + 1)
        } finally {
            if (TextUtils.isEmpty(fileName)) {
                fileName = System.currentTimeMillis().toString()
            }
        }
        return fileName!!
    }

    override fun onDestroy() {
        if (tbsReaderView != null) {
            tbsReaderView?.onStop()
            findViewById<FrameLayout>(R.id.fl_pdf_preview_container)?.removeView(tbsReaderView as View)
        }
        tbsReaderView = null
        super.onDestroy()
    }
}
