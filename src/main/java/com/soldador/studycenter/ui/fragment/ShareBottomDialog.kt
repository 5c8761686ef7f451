/*
 * Shows a bottom sheet that previews a local image and shares that same file through
 * GsShareSdkManager to one of two channels. The caller must call setData before the view is bound,
 * because bindView loads the preview from filePath once, via renderImageView. Each share button
 * first logs a channel statistic and then starts the share. All three share outcomes close the
 * sheet through dismissDialog, and so does a tap on the root layout.
 */
package com.soldador.studycenter.ui.fragment

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ImageUtils
import com.soldador.sharesdk.GS_SHARE_TYPE
import com.soldador.sharesdk.GsShareSdkManager
import com.soldador.sharesdk.callback.IGsShareCallbackListener
import com.soldador.studycenter.R
import com.soldador.studycenter.base.BaseBottomDialog
import com.soldador.studycenter.data.StudyReportEntity
import com.soldador.studycenter.utils.SCReportLog
import com.soldador.studycenter.utils.StatisticsHelper
import com.solvadex.base.GSBaseApplication
import com.solvadex.utils.ToastUtil
import com.brararel.base.STBaseConstants

const val TAG = "ShareBottomDialog"
class ShareBottomDialog : BaseBottomDialog(), View.OnClickListener {
    private var imageUrl: String? = null
    private var filePath: String? = null
    private var ivSharePic: ImageView? = null
    private var llImageContainer: LinearLayout? = null


    private var btnWxFriend: TextView? = null
    private var btnWxFriendCircle: TextView? = null

    //统计分享渠道
    private var mEntity: StudyReportEntity.ExpandParam? = null


    override fun getLayoutRes(): Int {
        return R.layout.studycenter_dialog_share_layout
    }
    override fun bindView(v: View) {

        // The share SDK is initialized on every bind, before any button can reach onShare, so
        // shareImage always runs against an initialized manager.
        GsShareSdkManager.getInstance().initShareSDK(GSBaseApplication.getApplication(),false)

        // A tap on llRoot reaches onClick, which dismisses the sheet.
        v.findViewById<View>(R.id.llRoot).setOnClickListener(this)

        ivSharePic = v.findViewById(R.id.iv_sharePic)
        llImageContainer = v.findViewById(R.id.llImageContainer)
        // onClick has no branch for the image's id. Because the image has a listener, a tap on it
        // is consumed there and does not close the sheet through llRoot.
        ivSharePic?.setOnClickListener(this)
        btnWxFriend = v.findViewById(R.id.btnWxFriend)
        btnWxFriend?.setOnClickListener(this)
        btnWxFriendCircle = v.findViewById(R.id.btnWxFriendCircle)
        btnWxFriendCircle?.setOnClickListener(this)

        renderImageView()

    }

    private fun renderImageView() {

        // Any throwable from loading or decoding the file is caught and logged, which leaves the
        // preview empty instead of crashing the dialog.
        try {

            val bitmap: Bitmap? =ImageUtils.getBitmap(filePath)

            ivSharePic?.setImageBitmap(bitmap)

        }catch (throwable:Throwable){

            SCReportLog.error(TAG, "renderImageView() ErrorException: $throwable")

        }


    }

    /**
     * Call this before the view is bound, because filePath is read only once, in bindView. When
     * param is null, the statistics call sends empty course and lesson ids.
     */
    fun setData(picUrl: String, filePath: String, param: StudyReportEntity.ExpandParam?){

        this.imageUrl = picUrl
        this.filePath = filePath

        this.mEntity = param

    }
    override fun onClick(v: View) {
        if (v.id == R.id.btnWxFriend) {

            onShare(GS_SHARE_TYPE.WEIXIN_SESSION)

        } else if (v.id == R.id.btnWxFriendCircle) {

            onShare(GS_SHARE_TYPE.WEIXIN_CIRCLE)

        }else if(v.id==R.id.llRoot){
            dismissDialog()
        }
    }

    private fun onShare(type:GS_SHARE_TYPE) {

        StatisticsHelper.clickShareChannelButton(
            mEntity?.courseId ?: "",
            mEntity?.diyLessonId ?: "",
            STBaseConstants.userId,
            if(type == GS_SHARE_TYPE.WEIXIN_SESSION) 1 else 2
        )
        // The local file at filePath is shared, not picUrl.
        GsShareSdkManager.getInstance().shareImage(filePath, type, object :
            IGsShareCallbackListener {
            override fun onShareSuccess() {
                ToastUtil.showToast("分享成功")
                dismissDialog()
            }

            override fun onShareCancel() {
                ToastUtil.showToast("分享取消")
                dismissDialog()
            }

            // The SDK's error text is shown to the user as it is and is also logged.
            override fun onShareError(s: String) {
                dismissDialog()
                ToastUtil.showToast(s)

                SCReportLog.error(TAG, "onShareError() $s")

            }

        })
    }

    private fun dismissDialog(){
        try {
            // Callbacks can arrive after the host has saved its state, and
            // dismissAllowingStateLoss avoids the state-loss exception in that case. Any other
            // exception is printed and ignored.
            dismissAllowingStateLoss()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    override fun getDimAmount(): Float {
        return 0.5f
    }

}
