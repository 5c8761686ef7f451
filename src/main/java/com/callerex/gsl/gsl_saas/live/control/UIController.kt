/*
 * Singleton that shows and hides the live screen's pop-ups: an eye-shield overlay, a hot-word
 * dialog, a soft-keyboard input window and a full-screen image preview. The overlay and the
 * preview are plain views added to the Activity's android.R.id.content FrameLayout, so callers
 * must pass an Activity context. The two dialogs are kept in fields so the hide methods and
 * release can dismiss them later, and each show call builds a fresh instance. The eye-shield state
 * is one id shared by all callers.
 */
package com.callerex.gsl.gsl_saas.live.control

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.im.view.GSLHotWordDialog
import com.callerex.gsl.gsl_saas.view.GSLInputSoftWindow
import com.github.chrisbanes.photoview.PhotoView

/**
 * 各种弹窗
 */
object UIController {

    // 输入框对话框（主要显示软键盘）
    private var mInputSoftWindow: GSLInputSoftWindow? = null

    // 聊天热词对话框
    private var  mHotWordDialog: GSLHotWordDialog? = null

    // 护眼显示遮罩
    private var isEyeShieldMode = -1

    /**
     * 护眼模式
     * @param context Context
     * @return Int
     */
    fun eyeShield(context: Context): Int{
        // A context that is not an Activity returns -1 without touching the state.
        if (context !is Activity){
            return -1
        }
        val allView = (context as Activity).findViewById<FrameLayout>(android.R.id.content)
        // isEyeShieldMode holds the overlay's view id while it is shown and -1 otherwise;
        // generateViewId never returns 0 or less, so this test means no overlay is shown. For
        // example, the first call stores and returns an id such as 7, and the next call removes
        // view 7 and returns -1.
        if (isEyeShieldMode <= 0){
            val eyeShieldView = View(context)
            eyeShieldView.background = ContextCompat.getDrawable(context,R.drawable.gsl_saas_bg_half_eyeshield)
            isEyeShieldMode = View.generateViewId()
            eyeShieldView.id = isEyeShieldMode
            // Index childCount puts the overlay above all existing children, and MATCH_PARENT
            // makes it cover the whole content area.
            allView.addView(eyeShieldView,allView.childCount , FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT))
        }else{
            allView.removeView(allView.findViewById(isEyeShieldMode))
            isEyeShieldMode = -1
        }
        return isEyeShieldMode
    }

    /**
     * 显示热词
     * @param context Context
     */
    fun showHotWorldDialog(context: Context,action:(content:String)->Unit) {
        // Any exception from building or showing the dialog is swallowed by runCatching.
        runCatching {
            mHotWordDialog = GSLHotWordDialog(context)
            mHotWordDialog?.setOnClickListener(object : GSLHotWordDialog.OnClickListener{
                override fun onClickBtnClose() {
                        mHotWordDialog?.dismiss()
                        // Clearing the field after dismissing makes a later hideHotDialog a no-op.
                        mHotWordDialog = null
                }
                override fun onClickEmoji(emoji: String) {
                    // The chosen text reaches the caller before the dialog closes and the
                    // hotwordAction event is posted.
                    action(emoji)
                    mHotWordDialog?.dismiss()
                    mHotWordDialog = null
                    GslBuriedPointExpress.post("ui","hotwordAction")
                }

            })
            mHotWordDialog?.show()
        }
    }

    /**
     * 显示输入框
     * @param view View?
     * @param context Context?
     * @param listener onClickSendListener
     */
    fun showInputWindow(view: View?,
                            context: Context?,
                            listener: GSLInputSoftWindow.onClickSendListener){
        // Does nothing if either argument is null, and a TextView source prefills the window with
        // its current text.
        if (view != null && context!=null){
            mInputSoftWindow = GSLInputSoftWindow(context)
            mInputSoftWindow?.setOnClickSendListener(listener)
            if (view is TextView) {
                mInputSoftWindow?.showSelf(context,(view as TextView).text.toString())
            }else{
                mInputSoftWindow?.showSelf(context)
            }
        }
    }

    /**
     * 图片预览
     * @param context Context
     * @param url String
     */
    fun previewImage(context: Context,url:String){
        // Only an Activity has the content FrameLayout that the preview is added to, so other
        // contexts are ignored.
        if (context !is Activity){
            return
        }
        val allView = (context as Activity).findViewById<FrameLayout>(android.R.id.content)
        val flexView = FrameLayout(context)
        val flexLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT)
        flexLayoutParams.gravity = Gravity.CENTER
        flexView.layoutParams = flexLayoutParams
        flexView.background = ContextCompat.getDrawable(context,R.color.gsl_saas_000000)
        val photoView = PhotoView(context)
        // Tapping the image removes the whole black frame, which is the only way this method
        // offers to close the preview.
        photoView.setOnClickListener {
            allView.removeView(flexView)
        }
        Glide.with(context).load(url).into(photoView)
        flexView.addView(photoView)
        // Added last, the frame sits above the content and above any eye-shield overlay already
        // present.
        allView.addView(flexView)
    }

    /**
     * 关闭输入框对话框
     */
    fun hideInputWindow(){
        mInputSoftWindow?.apply {
            // dismiss runs only while the window is showing, and the field is cleared in every
            // case so the old window is no longer referenced.
            if (isShowing){
                dismiss()
            }
        }
        mInputSoftWindow = null
    }

    /**
     * 关闭热词对话框
     */
    fun hideHotDialog(){
        mHotWordDialog?.apply {
            if (isShowing){
                dismiss()
            }
        }
        mHotWordDialog = null
    }


    /**
     * 重置护眼模式状态
     */
    fun release() {
        // Resets the flag (an overlay that is still attached is not removed) and drops the dialogs
        // so the singleton does not keep the finished Activity.
        isEyeShieldMode = -1
        hideInputWindow()
        hideHotDialog()
    }
}
