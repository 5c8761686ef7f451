/*
 * Drives a screen that links a student account to WeChat, unlinks it, and opens a WeChat mini
 * program. Binding takes one of two paths. With WeChat installed, an SDK auth request is sent and
 * its code comes back through onEvent. Without it, a server ticket is signed and exchanged for a
 * QR code to be scanned, and the code arrives in the OAuth listener. Both paths then swap the code
 * for an openid and call the backend bind endpoint, which sets isAlreadyBind and redraws the
 * button. Every asynchronous callback returns early once the activity is finishing or destroyed.
 */
package com.soldador.app.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.soldador.app.AppApi
import com.soldador.app.R
import com.soldador.app.event.AppEventType
import com.soldador.app.utils.WXUtil
import com.solvadex.base.event.EventBean
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.net.callback.GSStringCallback
import com.solvadex.utils.DrawableUtil
import com.solvadex.utils.StatusBarUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.TypeValue
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.brararel.base.BaseActivity
import com.brararel.base.STBaseConstants
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import com.tencent.mm.opensdk.diffdev.OAuthListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.app_activity_wxbinding.*

import org.apache.commons.lang3.RandomStringUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Screen for linking and unlinking WeChat and for opening the mini program; the base class routes
 * taps to onClick.
 */
class WXBindingActivity : BaseActivity() {
    // APP_ID 替换为你的应用从官方网站申请到的合法appId
    private val APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * Handle used for the SDK auth request, the mini program launch and the installed check; it is
     * created in regToWx.
     */
    private var api: IWXAPI? = null
    /**
     * Handle for the QR-code authorization; onDestroy stops and detaches it.
     */
    private var iDiffDevOAuth: IDiffDevOAuth? = null

    /**
     * Bind state as read by updateBindStatus: 0 is drawn as bound, and any other value is drawn as
     * unbound with the "去绑定" action. requestBindWX sets it to 0 and requestUnBindWX sets it to 1.
     */
    private var isAlreadyBind = 0
    /**
     * Guard that keeps a second ticket/QR request from starting while one is in flight or its QR
     * dialog is still open.
     */
    private var isRequestGetQRCoding = false

    /**
     * Caller tag copied from the intent and attached to every analytics event. The value "3" also
     * fixes the mini program type to "A".
     */
    private var source = "0"

    /**
     * The layout is set before anything else, and the EventBus registration lets onEvent receive
     * the SDK auth result.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_activity_wxbinding)

        EventBus.getDefault().register(this)
    }

    /**
     * Reads the intent extras before building the UI, so the first updateBindStatus call reflects
     * the passed status.
     */
    override fun initView() {
        super.initView()

        getIntentData()

        // Must run before any tap, because onClick reads api to choose between the app and QR
        // paths.
        regToWx()

        tvToBinding.setOnClickListener(this)
        ivLeft.setOnClickListener(this)
        tvToFollow.setOnClickListener(this)

        val string = SpannableString("绑定“爱学习平台”公众号")
        // Colours indices 3 to 7, which are the characters between the curly quotes; the end index
        // 8 is exclusive.
        string.setSpan(ForegroundColorSpan(Color.parseColor("#1ED278")), 3, 8, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvBindingAXX.text = string

        val toBindingTips = SpannableString("点击右侧“去绑定”，立即绑定账号")
        // Indices 5 to 7 cover the quoted "去绑定" that matches the button label.
        toBindingTips.setSpan(ForegroundColorSpan(Color.parseColor("#1ED278")), 5, 8, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvToBindingTips.text = toBindingTips

        updateBindStatus()
    }

    /**
     * Restyles the single action button from isAlreadyBind; it is called at start-up and after
     * each successful bind or unbind.
     */
    private fun updateBindStatus() {
        if (isAlreadyBind == 0) {
            tvToBinding.setBackgroundResource(R.drawable.app_bg_wx_binded)
            tvToBinding.setTextColor(Color.parseColor("#A3B3C2"))
            tvToBinding.text = "已绑定"
        } else {
            tvToBinding.setBackgroundResource(R.drawable.app_bg_wx_binding)
            tvToBinding.setTextColor(Color.parseColor("#ffffff"))
            tvToBinding.text = "去绑定"
        }
    }

    private fun getIntentData() {
        intent?.let {
            // The extra is a string, so it is parsed to an int. When it is missing the state falls
            // back to 0, so the screen opens in the bound style.
            isAlreadyBind = it.getStringExtra("bindStatus")?.toInt() ?: 0
            // Without the extra, source keeps its default "0".
            if (it.hasExtra("source")) {
                source = it.getStringExtra("source")
            }
        }
    }

    /**
     * Cached mini program type. After the first launch it is set, so later taps skip the
     * courseType request.
     */
    private var mCourseType: String? = null

    /**
     * When bound (0), a tap on the action button offers unbinding. Otherwise it logs XSD_699 and
     * binds through the WeChat app if installed, else through the QR code.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tvToBinding ->
                if (isAlreadyBind == 0) {
                    showUnBind()
                } else {
                    val jsonObject = JSONObject()
                    jsonObject.put("source",source)
                    collectClickEvent("XSD_699", jsonObject.toString())
                    if (api?.isWXAppInstalled == true) {
                        sendOauthRequest()
                    } else {
                        sendOauthRequestGetQRcode()
                    }
                }

            R.id.ivLeft -> finish()

            // The follow button needs WeChat for the mini program. Without it, a static follow
            // dialog is shown instead.
            R.id.tvToFollow -> {
                val jsonObject = JSONObject()
                jsonObject.put("source",source)
                collectClickEvent("XSD_701", jsonObject.toString())
                    if(api?.isWXAppInstalled ==true){
                            // Source "3" always opens type "A" with no server call. Other sources
                            // use the cached type or fetch it once.
                            if (source == "3") {
                        openWXMiniProgram("A")
                    } else {
                        mCourseType?.let { openWXMiniProgram(it) } ?: requestCourseType()
                    }
                }else{
                    showWXBindingFollowDialog()
                }
            }
        }
    }

    /**
     * Creates the WeChat API and the QR OAuth handle and registers the app id; onDestroy undoes
     * the receiver registration made here.
     */
    private fun regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true)
        iDiffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth()

        // 将该app注册到微信
        api?.registerApp(APP_ID)

        // Re-registration on this broadcast is handled by mBroadcastReceiver, which stays
        // registered until onDestroy.
        registerReceiver(mBroadcastReceiver, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    /**
     * Declared as a property, so it already exists when initView calls regToWx.
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // 将该app注册到微信
            api?.registerApp(APP_ID)
        }
    }

    /**
     * Sends the auth request to the WeChat app. No result returns here; the code arrives later in
     * onEvent as a WX_LOGIN_CALLBACK event.
     */
    private fun sendOauthRequest() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_binding"
        api?.sendReq(req)
    }

    /**
     * First step of the QR path: fetches an SDK ticket from the backend, then hands it to
     * requestWXGetQRCode.
     */
    private fun sendOauthRequestGetQRcode() {
        if (isRequestGetQRCoding) {
            LogUtil.e("当前二维码正在获取中。。。。。。。")
            return
        }

        showLoadingProgressDialog()

        // Set before the request starts. It is cleared on any failure branch, in onAuthFinish, or
        // when the QR dialog is dismissed.
        isRequestGetQRCoding = true

        GSRequest.startRequest("weixin/getTicket", 0, emptyMap<String, Any>(), object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>, code: Int, result: String) {
                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()

                // An empty body clears the guard without showing any message.
                if (!TextUtils.isEmpty(result)) {
                    val resultObj = JSONObject(result)
                    //0-失败
                    val status = resultObj.getInt("status")
                    // Status 0 means failure and shows the server message. Any other status treats
                    // "data" as the ticket and keeps the guard set for the next step.
                    if (status == 0) {
                        isRequestGetQRCoding = false
                        ToastUtil.showToast(resultObj.getString("message"))
                    } else {
                        val data = resultObj.getString("data")
                        requestWXGetQRCode(data)
                    }
                } else {
                    isRequestGetQRCoding = false
                }
            }

            // Network failure clears the guard so the user can tap again.
            override fun onResponseError(response: Response<*>, code: Int, message: String?) {
                if (isFinishing || isDestroyed) return

                isRequestGetQRCoding = false

                dismissLoadingProgressDialog()

                message?.let {
                    ToastUtil.showToast(message)
                }
            }
        })
    }

    /**
     * Signs the ticket and starts the QR authorization. The same nonce and timestamp must go both
     * into the signed string and into auth, or the signature will not match.
     */
    private fun requestWXGetQRCode(ticket: String) {
        showLoadingProgressDialog()
        //生成一个尽可能随机的字符串
        val noceStr = RandomStringUtils.randomAlphanumeric(10)
        LogUtil.e("随机字符串: " + noceStr)

        // Milliseconds since the epoch, passed as a decimal string both to the signature and to
        // auth.
        val timestamp = System.currentTimeMillis()

        // The order of the array must match the placeholders below: app id, nonce, ticket,
        // timestamp.
        val array = arrayOf(APP_ID, noceStr, ticket, timestamp.toString())
        //ASCII码从小到大排序
        val sortStr = String.format("appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s", *array)
        LogUtil.e(" ASCII 码从小到大排序: " + sortStr)
        // The SHA-1 of the key=value string, e.g. appid=…&noncestr=…&sdk_ticket=…&timestamp=…,
        // becomes the signature argument.
        val sha1Str = WXUtil.SHA1(sortStr)
        LogUtil.e(" sha1: " + sha1Str)

        iDiffDevOAuth?.auth(APP_ID, "snsapi_userinfo", noceStr, timestamp.toString(), sha1Str, object : OAuthListener {
            // Ends the QR session. It clears the guard, closes the QR dialog through the shared
            // DialogUtil instance, and on code 0 passes the auth code to the same exchange the app
            // path uses.
            override fun onAuthFinish(errCode: OAuthErrCode?, authCode: String?) {
                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()

                isRequestGetQRCoding = false

                LogUtil.i("errCode: $errCode")
                when (errCode?.code) {
                    0 -> {
                        DialogUtil.getInstance().dismiss()
                        requestAccess_tokenGetOpenId(authCode ?: "")
                    }
                    -5 -> {
                        // 表示用户取消了授权 直接取消操作掉
                        DialogUtil.getInstance().dismiss()
                    }
                    else -> {
                        DialogUtil.getInstance().dismiss()
                        showToast("绑定失败！")
                    }
                }
            }

            override fun onQrcodeScanned() {
                //当二维码被扫描到时回调该方法
                LogUtil.e("被扫描到")
            }

            // Receives the image bytes and shows them in the QR dialog. The loading dialog is
            // dismissed here rather than in onAuthFinish because the user still has to scan.
            override fun onAuthGotQrcode(qrcodeImgPath: String?, imgBuf: ByteArray?) {
                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()

                LogUtil.i("qrcodeImgPath: $qrcodeImgPath")
                showQRCode(imgBuf)
            }
        })
    }

    /**
     * Shows the QR dialog. Dismissing it clears the guard, so closing it by hand allows a fresh
     * request.
     */
    private fun showQRCode(imgBuf: ByteArray?) {
        DialogUtil.getInstance().create(this, R.layout.app_ui_wxbinding_qrcode_dialog, true, true).show(object : AbsAdapter() {
            override fun onClick(v: View?, dialog: DialogUtil?) {
                super.onClick(v, dialog)
            }

            override fun bindListener(onClickListener: View.OnClickListener?) {
                // Decodes the whole buffer; the length argument is 0 when no bytes were passed.
                val bitmap = BitmapFactory.decodeByteArray(imgBuf, 0, if (imgBuf == null) 0 else imgBuf.size)
                findViewById<ImageView>(R.id.ivQRCode).setImageBitmap(bitmap)
            }

            override fun onDismiss() {
                super.onDismiss()
                isRequestGetQRCoding = false
            }
        })
    }

    /**
     * Confirmation dialog for unbinding: Cancel only closes it, and confirm starts
     * requestUnBindWX.
     */
    private fun showUnBind() {
        DialogUtil.getInstance().create(this, R.layout.app_ui_wxbinding_unbind_dialog).show(object : AbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener?) {
                val tvCancel = findViewById<TextView>(R.id.tvCancel)
                val tvToUnBind = findViewById<TextView>(R.id.tvToUnBind)
                // Both buttons get generated shape backgrounds from a colour and a 36dp value
                // converted to pixels.
                tvCancel.background = DrawableUtil.createShape(Color.parseColor("#F1F5F9"), TypeValue.dp2px(36f).toFloat())
                tvToUnBind.background = DrawableUtil.createShape(Color.parseColor("#1ED278"), TypeValue.dp2px(36f).toFloat())

                tvCancel.setOnClickListener(onClickListener)
                tvToUnBind.setOnClickListener(onClickListener)
            }

            override fun onClick(v: View?, dialog: DialogUtil?) {
                super.onClick(v, dialog)
                when (v?.id) {
                    R.id.tvCancel -> dialog?.dismiss()
                    // The dialog is not dismissed here; the unbind callbacks then show their own
                    // toast dialog.
                    R.id.tvToUnBind -> requestUnBindWX()
                }
            }
        })
    }

    /**
     * Runs on the main thread. It handles only WX_LOGIN_CALLBACK events, the result of
     * sendOauthRequest.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: EventBean) {
        // 微信授权获取 code 的回调
        if (bean.what == AppEventType.WX_LOGIN_CALLBACK) {

            // arg2 0 means success. Then obj must be a JSONObject holding "code" and "state", and
            // only the code is used.
            if (bean.arg2 == 0) {
                val jsonObject = bean.obj as JSONObject
                val code = jsonObject.getString("code")
                val state = jsonObject.getString("state")

                requestAccess_tokenGetOpenId(code)
                LogUtil.e("微信onEvent回调errCode： " + bean.arg2 + " type：" + bean.arg1 + "  state：" + state)
            } else {
                showToast("绑定失败！")
            }
        }
    }

    /**
     * Exchanges an auth code for an openid and unionid at the WeChat OAuth access_token endpoint.
     * Both binding paths meet here.
     */
    private fun requestAccess_tokenGetOpenId(code: String) {
        //https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code
        showLoadingProgressDialog()

        GSRequest.startRequest("https://api.weixin.qq.com/sns/oauth2/access_token",
                mapOf("appid" to "YOUR_WECHAT_APP_ID",
                        "secret" to "YOUR_WECHAT_APP_SECRET",
                        "code" to code, "grant_type" to "authorization_code"), object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>, code: Int, result: String) {
                if (isFinishing || isDestroyed) return

                // optString returns "" for missing keys, so a reply without "openid" fails the
                // check below instead of throwing.
                val jsonObj = JSONObject(result)
                val openId = jsonObj.optString("openid")
                val unionid = jsonObj.optString("unionid")
                if (openId.isEmpty()) {
                    dismissLoadingProgressDialog()
                    showToast("绑定失败！")
                    return
                }
                // The unionid may be "" and is sent as-is.
                requestBindWX(openId, unionid)
            }

            override fun onResponseError(response: Response<*>, code: Int, message: String?) {
                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()

                message?.let {
                    ToastUtil.showToast(message)
                }
            }
        })
    }

    /**
     * Static dialog with no bound actions, shown when WeChat is not installed.
     */
    private fun showWXBindingFollowDialog(){
        DialogUtil.getInstance().create(this, R.layout.app_ui_wxbinding_follow_dialog, true, true).show(object :AbsAdapter(){
            override fun bindListener(onClickListener: View.OnClickListener?) {
            }

            override fun onClick(v: View?, dialog: DialogUtil?) {
                super.onClick(v, dialog)
            }
        })
    }
    /**
     * Fetches the course type for the current student, then launches the mini program with it.
     */
    private fun requestCourseType() {
        showLoadingProgressDialog()
        val requestMap = mapOf("studentId" to STBaseConstants.userId)
        GSRequest.startRequest(AppApi.courseType, requestMap, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>, code: Int, result: String) {
                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()
                val jsonObject = JSONObject(result)
                // A missing "data" yields "", which is still passed on and cached in mCourseType.
                val courseType = jsonObject.optString("data")
                openWXMiniProgram(courseType)
            }

            override fun onResponseError(response: Response<*>, code: Int, message: String?) {
                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()

                message?.let {
                    ToastUtil.showToast(message)
                }
            }
        })
    }

    /**
     * Caches the type before launching, so later follow taps reuse it.
     */
    private fun openWXMiniProgram(type: String) {
        mCourseType = type
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID" // 填小程序原始id
        // For example, type "A" opens pages/index?type=A.
        req.path = "pages/index?type=$type" // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0 // 正式版
        api?.sendReq(req)
    }

    /**
     * Final bind step. It sends the student id with the openid and unionid to the backend, then
     * marks the screen bound.
     */
    private fun requestBindWX(openId: String, unionid: String) {
        GSRequest.startRequest("student/info/bindWx", mapOf("studentId" to STBaseConstants.userId, "openId" to openId, "unionid" to unionid), object : GSJsonCallback<String>() {
            override fun onResponseSuccess(response: Response<*>, code: Int, result: GSHttpResponse<String>) {
                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()

                // Only a result of 1 counts as success. It then logs XSD_700, sets the bound state
                // 0 and prefers the server's message over the default text.
                if (showResponseErrorMessage(result) == 1) {
                    val jsonObject = JSONObject()
                    jsonObject.put("source",source)
                    collectClickEvent("XSD_700", jsonObject.toString())
                    isAlreadyBind = 0
                    updateBindStatus()

                    showToast(result.message ?: "绑定成功！")
                }
            }

            override fun onResponseError(response: Response<*>, code: Int, message: String?) {
                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()

                message?.let {
                    ToastUtil.showToast(message)
                }
            }
        })
    }

    /**
     * Removes the WeChat link for the current student. On success it sets the unbound state 1, so
     * the button offers binding again.
     */
    private fun requestUnBindWX() {
        GSRequest.startRequest("student/info/unBindWx", mapOf("studentId" to STBaseConstants.userId), object : GSJsonCallback<String>() {
            override fun onResponseSuccess(response: Response<*>, code: Int, result: GSHttpResponse<String>) {
                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()

                if (showResponseErrorMessage(result) == 1) {
                    showToast(result.message ?: "取消绑定成功！")
                    isAlreadyBind = 1
                    updateBindStatus()
                }
            }

            override fun onResponseError(response: Response<*>, code: Int, message: String?) {
                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()

                message?.let {
                    ToastUtil.showToast(message)
                }
            }
        })
    }

    /**
     * Shows the message in a dialog-style toast instead of a system toast.
     */
    private fun showToast(message: String) {
        // The toast opens 300 ms later on mHandler, so the activity state is checked again before
        // the dialog is built.
        mHandler.postDelayed({
            if (isFinishing || isDestroyed) return@postDelayed
            DialogUtil.getInstance().create(this, R.layout.app_ui_wx_toast, true, true, 0.8f, true).show(object : AbsAdapter() {
                override fun bindListener(onClickListener: View.OnClickListener?) {
                    bindText(R.id.tvMessage, message)
                }

                override fun onClick(v: View?, dialog: DialogUtil?) {
                    super.onClick(v, dialog)
                }
            })
        }, 300)
    }

    /**
     * Status bar uses the default background colour with light-mode icons.
     */
    override fun setStatusBar() {
        setStatusBar(ContextCompat.getColor(mContext, R.color.app_default_bg), 0)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Page id used by collectPageLog in onResume.
     */
    override fun getPageId(): String = "XSD_698"

    override fun onResume() {
        super.onResume()
        val jsonObject = JSONObject()
        jsonObject.put("source",source)
        // The source is logged as a JSON string under "pp1", e.g. {"source":"3"}.
        collectPageLog(pageId,mapOf("pp1" to jsonObject.toString()))
    }

    /**
     * Releases what onCreate and regToWx set up: the broadcast receiver, the EventBus subscription
     * and any running QR authorization.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mBroadcastReceiver)
        EventBus.getDefault().unregister(this)
        iDiffDevOAuth?.stopAuth()
        iDiffDevOAuth?.detach()
    }
}
