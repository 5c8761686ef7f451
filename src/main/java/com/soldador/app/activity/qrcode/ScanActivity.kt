package com.soldador.app.activity.qrcode

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.widget.TextView
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder
import com.brararel.base.BaseActivity
import com.brararel.util.SchemeDispatcher
import com.soldador.app.R
import com.solvadex.utils.LOGGER
import com.solvadex.utils.ToastUtil

/**
 * axx://qrCode: reads a QR code from the camera's picture (ZXing, QRCodeDecoder); a code holding an app link
 * (axx://) opens its page, a web address its web page. tvScan takes another picture.
 */
class ScanActivity : BaseActivity() {

    private val REQUEST_SCAN = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_scan)
        findViewById<TextView>(R.id.tvScan).setOnClickListener { takePicture() }
        if (savedInstanceState == null) takePicture()
    }

    private fun takePicture() {
        try {
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_SCAN)
        } catch (e: Exception) {
            LOGGER.log(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_SCAN || resultCode != RESULT_OK) return
        val code = QRCodeDecoder.syncDecodeQRCode(data?.extras?.get("data") as? Bitmap)
        when {
            code == null -> ToastUtil.show(this, getString(R.string.app_scan_none))
            code.startsWith("axx://") -> {
                SchemeDispatcher.jumpPage(this, code)
                finish()
            }
            code.startsWith("http://") || code.startsWith("https://") -> {
                SchemeDispatcher.gotoHttpWebPage(this, code, "", null)
                finish()
            }
            else -> ToastUtil.show(this, getString(R.string.app_scan_none))
        }
    }
}
