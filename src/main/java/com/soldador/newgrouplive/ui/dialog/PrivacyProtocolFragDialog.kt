/*
 * Shows a modal consent dialog whose text contains two tappable protocol terms, and reports the
 * user's choice through PrivacyProtocolCallBack. initView inflates the layout and keeps the two
 * buttons and the text view. initListener sends the buttons to onClick by action string and blocks
 * the back key. loadDatas writes into the text view that initView found, so it has an effect only
 * after initView. It splits Constants.protocalContent around the two keys and builds the spanned
 * text. Both buttons log a click, call the callback and dismiss, while tapping a term dismisses,
 * opens a web page through SchemeDispatcher and reports onRefuse.
 */
package com.soldador.newgrouplive.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.SpanUtils
import com.soldador.newgrouplive.R
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.service.constant.Constants
import com.soldador.newgrouplive.ui.event.ServerErrorEvent
import com.soldador.newgrouplive.utils.ScreenDisplayUtil
import com.soldador.newgrouplive.utils.StatisticsParamsUtil
import com.dalnora.log.GSLogUtil
import com.brararel.base.STBaseConstants
import com.brararel.util.SchemeDispatcher

@SuppressLint("ValidFragment")
class PrivacyProtocolFragDialog : BaseDialogFragment() {
    /**
     * Set only through setPrivacyProtocolCallBack; while it is null, the buttons and term links
     * still dismiss the dialog but report nothing.
     */
    private var callBack: PrivacyProtocolCallBack? = null
    private var mBtnCancel: Button? = null
    private var mBtnConfirm: Button? = null
    private var tvContent: TextView? = null

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A window feature must be requested before content is attached, so this runs first;
        // ColorDrawable(0) is fully transparent and removes the default dialog background.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog?.window?.setWindowAnimations(R.style.newlive_enterFromCenterAnim)
        // Outside taps cannot close the dialog, so only the two buttons and the two term links
        // dismiss it.
        dialog?.setCanceledOnTouchOutside(false)
        val rootView = inflater?.inflate(R.layout.newlive_dialog_privacy_protocol, container, false) as ViewGroup
        mBtnCancel = rootView.findViewById(R.id.bt_refuse)
        mBtnConfirm = rootView.findViewById(R.id.bt_agree)
        tvContent = rootView.findViewById(R.id.tv_content)
        return rootView
    }

    override fun initArgs() {
    }

    override fun initListener() {
        // The action strings are the companion constants that onClick matches on.
        addOnClickListener(mBtnCancel, ACTION_CLICK_CANCEL)
        addOnClickListener(mBtnConfirm, ACTION_CLICK_CONFIRM)
        // Swallow the back key so the dialog can only be closed through its buttons
        dialog?.setOnKeyListener(object :DialogInterface.OnKeyListener{
            @SuppressLint("NewApi")
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Returning true for BACK consumes it; any other key returns false and gets
                // default handling.
                return keyCode == KeyEvent.KEYCODE_BACK
            }
        })
    }

    override fun loadDatas() {
        val protocol = Constants.protocalContent
        val userProtocal = Constants.userProtocal_key
        val privacyProtocal = Constants.privacyProtocal_key

        // These are the offsets of the user key and the privacy key inside protocol. The segment
        // strings start empty, so if a substring call throws, any segment not yet assigned is
        // appended as empty text.
        var start1 = 0
        var end1 = 0
        var start2 = 0
        var privacyKeyEnd = 0
        var end2 = 0
        var textBeforeUserKey = ""
        var textBetweenKeys = ""
        var textAfterPrivacyKey = ""

        // For protocol "Read A and B now" with keys "A" and "B": start1 5, end1 6, start2 11,
        // privacyKeyEnd 12, which gives "Read ", " and " and " now". indexOf returns -1 for a
        // missing key, and substring then throws; it also throws when the privacy key comes before
        // the user key.
        try {
            start1 = protocol.indexOf(userProtocal)
            end1 = start1 + userProtocal.length
            start2 = protocol.indexOf(privacyProtocal)
            privacyKeyEnd = start2 + privacyProtocal.length
            textBeforeUserKey = protocol.substring(0, start1)
            textBetweenKeys = protocol.substring(end1, start2)
            textAfterPrivacyKey = protocol.substring(privacyKeyEnd)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // SpanUtils applies each setter to the piece appended most recently. The first click span
        // and the blue color therefore attach only to the user key, and the second click span only
        // to the privacy key.
        val spanBuilder = SpanUtils()
            .append(textBeforeUserKey)
            .append(userProtocal)
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The current time is appended as a query parameter to the agreement address,
                    // and the result is inserted as the url argument of the commonWeb scheme.
                    val args = arrayOf(Constants.agreement_userService + "?timestamp=" + System.currentTimeMillis())
                    val url = String.format("axx://commonWeb?url=%s", *args)
                    // The dialog is dismissed before navigation, and opening a term counts as a
                    // refusal: the callback gets onRefuse, not onConfirm.
                    dismissAllowingStateLoss()
                    SchemeDispatcher.jumpPage(mContext as? Activity, url)
                    callBack?.onRefuse()
                }
            })
            .setForegroundColor(resources.getColor(R.color.newlive_color_text_blue))
            .append(textBetweenKeys)
            .append(privacyProtocal)
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val args = arrayOf(Constants.agreement_privacy + "?timestamp=" + System.currentTimeMillis())
                    val url = String.format("axx://commonWeb?url=%s", *args)
                    dismissAllowingStateLoss()
                    SchemeDispatcher.jumpPage(mContext as? Activity, url)
                    callBack?.onRefuse()
                }
            })
            .append(textAfterPrivacyKey)
            .create()
        // Without LinkMovementMethod the ClickableSpans receive no taps; the transparent highlight
        // hides the color that would show while a link is pressed.
        tvContent?.movementMethod = LinkMovementMethod.getInstance()
        tvContent?.highlightColor = resources.getColor(android.R.color.transparent)
        tvContent?.text = spanBuilder
    }

    override fun onResume() {
        super.onResume()
        val window: Window? = dialog?.window
        val lp: WindowManager.LayoutParams? = window?.attributes
        // The width is given in dp, larger when ScreenDisplayUtil.isPad is true, and converted to
        // pixels; the height wraps the content. Because this runs in onResume, it is applied again
        // each time the dialog resumes.
        var width = 258f
        if (ScreenDisplayUtil.isPad(mContext)) {
            width = 387f
        }
        lp?.width = ScreenDisplayUtil.dip2px(mContext, width)
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.CENTER
        lp?.dimAmount = 0.6f //还可以设置透明度
        window?.attributes = lp
    }

    @SuppressLint("NewApi")
    override fun onClick(v: View?, action: String?) {
        // The user, room, course and lesson ids become extra parameters of the click log; both
        // actions use page code XSD_573 and differ only in the click code.
        val userId = STBaseConstants.userId
        val soldadorId = RoomModel.getInstance().soldaDorId
        val courseId = RoomModel.getInstance().courseId
        val lessionId = RoomModel.getInstance().diyLessonId
        when (action) {
            ACTION_CLICK_CANCEL -> {
                GSLogUtil.collectClickLog(
                    "XSD_573",
                    "XSD_574", StatisticsParamsUtil.getExtParams(userId, soldadorId, courseId, lessionId)
                )
                // The callback runs before the dismiss call, while the dialog is still showing.
                callBack?.onRefuse()
                dismissAllowingStateLoss()
            }

            ACTION_CLICK_CONFIRM -> {
                GSLogUtil.collectClickLog(
                    "XSD_573",
                    "XSD_575", StatisticsParamsUtil.getExtParams(userId, soldadorId, courseId, lessionId)
                )
                callBack?.onConfirm()
                dismissAllowingStateLoss()
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The page event is logged right after super.show, with 0 passed as the time argument.
        super.show(manager, tag)
        val extParams = StatisticsParamsUtil.getExtParamsMap(
            STBaseConstants.userId,
            RoomModel.getInstance().soldaDorId,
            RoomModel.getInstance().courseId,
            RoomModel.getInstance().diyLessonId
        )
        GSLogUtil.collectPageRemainTime(
            "XSD_573", 0, extParams
        )
    }

    fun setPrivacyProtocolCallBack(callBack: PrivacyProtocolCallBack) {
        this.callBack = callBack
    }

    override fun handleServerErrorEvent(errorEvent: ServerErrorEvent?) {
    }

    /**
     * onRefuse is raised by the refuse button and by either term link; onConfirm is raised only by
     * the agree button.
     */
    interface PrivacyProtocolCallBack {
        fun onRefuse()
        fun onConfirm()
    }

    companion object {
        const val ACTION_CLICK_CANCEL = "action_click_cancel"
        const val ACTION_CLICK_CONFIRM = "action_click_confirm"
    }

}
