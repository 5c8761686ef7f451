/*
 * Shows H5 pages through AXXBaseWebActivity and reacts when the storage permission request with
 * code 12 is denied. On denial it clears STBaseConstants.isResourceUpdate, logs a warning and
 * shows an alert whose only button closes it.
 */
package com.soldador.hybridcontainer.activity

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.soldador.hybridcontainer.R
import com.soldador.hybridcontainer.base.AXXBaseWebActivity
import com.solvadex.base.log.LogUtil
import com.brararel.base.STBaseConstants

/**
 * 展示Native H5资源界面
 */
class AXXWebActivity : AXXBaseWebActivity() {


    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Denials for other request codes are ignored.
        if (requestCode == PERMISSION_REQUEST) {
            STBaseConstants.isResourceUpdate = false
            LogUtil.w("下载资源权限申请异常")
            var dialog = AlertDialog.Builder(this).create()
            dialog.setTitle("温馨提示")
            dialog.setMessage("爱学习精准学缺少存储权限将无法更新新版应用!\n请在手机设置--权限管理中开启权限!")
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定") { dialog1, which ->
                dialog.dismiss()
            }
            dialog.show()
            // The button exists only after show(), so its color is set after the dialog is
            // displayed.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.colorAccent))
        }
    }



    fun requestPermissionsDownLoadH5Resource(isShowMessage:Boolean) {
    }

    companion object {
        private const val PERMISSION_REQUEST = 12
    }
}
