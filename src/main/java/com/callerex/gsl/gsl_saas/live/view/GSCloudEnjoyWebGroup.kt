/*
 * Hosts a course-ware web page, an optional video player, a layer of on-stage student tiles and a
 * custom UI overlay, stacked in that order so later layers draw on top. Construction reads plugin
 * parameters, starts the whiteboard manager and wires the page bridge; when the manager reports it
 * is initialized, a URL built from global, room and plugin data is loaded into the page. Assigning
 * classType while the group is empty creates the child views. Whiteboard invite and stop messages
 * and page bridge events are relayed between native listeners, the signal manager and script
 * calls. A ratio given to setWbRatio letterboxes the student layer and rescales each tile from its
 * stored SizeInfo.
 */
package com.callerex.gsl.gsl_saas.live.view

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.callerex.gsl.common.GslException
import com.callerex.gsl.common.config.GslGlobalConfigurator
import com.callerex.gsl.common.express.GslBuriedPointExpress
import com.callerex.gsl.common.utils.parse
import com.callerex.gsl.gsl_saas.R
import com.callerex.gsl.gsl_saas.databinding.GslSaasLayoutStuLiveviewNewBinding
import com.callerex.gsl.gsl_saas.live.control.ILiveToolBarNewListener
import com.callerex.gsl.gsl_saas.live.listener.IWhiteBoardViewCallBack
import com.callerex.gsl.gsl_saas.plugin.PluginManager
import com.callerex.gsl.gsl_saas.plugin.webview.WebviewPlugin
import com.callerex.gsl.gsl_saas.utils.GslSaasLog
import com.callerex.gsl.gsl_saas.utils.ToastUtil
import com.callerex.gsl.manager.room.GslRoomManager
import com.callerex.gsl.manager.signal.GslSignalMessage
import com.callerex.gsl.manager.signal.GslSignalMessageScope
import com.callerex.gsl.manager.signal.IGslSignalManager
import com.callerex.gsl.whiteboard.api.apiBean.WbChannelDto
import com.callerex.gsl.whiteboard.manager.IWhiteboardEventHandler
import com.callerex.gsl.whiteboard.manager.IWhiteboardManager
import com.callerex.gsl.whiteboard.manager.IWhiteboardMessageHandler
import com.callerex.gsl.whiteboard.manager.impl.WhiteBoardManager
import com.callerex.gsl.whiteboard.view.CourseWareSubView
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

class GSCloudEnjoyWebGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {
    /**
     * Created on first use; its load-finished event reads mWebFinishedCallBack at the moment it
     * fires, so the callback can be set or replaced later.
     */
    private val webView by lazy {
        CourseWareSubView(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            setOnWebLoadFinishedCallBack {
                mWebFinishedCallBack?.invoke()
            }
        }
    }

    /**
     * The progress-correction tap notifies the toolbar listener first and then the player; with
     * classType 0 there is no player, so only the listener runs.
     */
    private val mUiViewGroup: GSLCwCustomUiViewGroup by lazy {
        GSLCwCustomUiViewGroup(context).apply {
            setOnCourseWareUiEventCallBack(object :
                GSLCwCustomUiViewGroup.ICourseWareUiEventCallBack {
                override fun onCorrentProgress() {
                    mToolBarListener?.onClickAlignProgress()
                    mDtVideoView?.correntProgress()
                }
            })
        }
    }
    /**
     * Obtained from WhiteBoardManager.getInstance(); initWbm registers its handlers on this
     * instance and release() releases it.
     */
    private val whiteBoardManager: IWhiteboardManager = WhiteBoardManager.getInstance()

    /**台上学生视图容器*/
    private val mStageStuGroup = FrameLayout(context)

    /**
     * Maps each on-stage tile root to the ratios it was last laid out with; sizeChanged reads it
     * to rescale tiles, and removeStuView and release drop entries.
     */
    private val mSizeInfoMap = mutableMapOf<View, SizeInfo>()

    /**
     * Width divided by height, parsed in setWbRatio; while it stays 1f, onSizeChanged does not
     * refit the student layer.
     */
    private var wbRatioValue = 1f // 课件宽高比
    /**
     * Raw ratio text such as "16:9" as last passed to setWbRatio, returned by getWbRatio.
     */
    private var wbRatioStr = ""
    /**
     * Read only when buildWbUrl runs in onInitialized, so later changes do not reach a page that
     * is already loaded.
     */
    var playType: Int = 1
    /**
     * Lets the invite and stop handlers toast only when the permission actually changes.
     */
    private var canWrite = false // 是否有涂写权限
    /**
     * Copy of the pluginIQ plugin's local params, sent as plugins.params in the page URL; stays
     * null if that plugin or its params are absent.
     */
    private var mAdditionalParams: JSONObject? = null

    /** 0：仅白板；1、2：播放器加白板 */
    var classType = 0
        set(value) {
            // Acts only while the group has no children; once views exist, a new value is dropped
            // and the field keeps its old one. Example: setting 1 on an empty group stores 1 and
            // adds player, page, stage and overlay; a later assignment of 0 does nothing.
            if (childCount <= 0) {
                field = value
                when (field) {
                    0 -> {
                        addWebView()
                    }
                    1, 2 -> {
                        addDTVideoView(value)
                    }
                    else -> {
                        // An unknown value is still stored but adds no views.
                        GslSaasLog.e("classType异常，请检查")
                    }
                }
            }
        }

    /**
     * Exists only for class types 1 and 2; null otherwise and after release.
     */
    private var mDtVideoView: GSDTVideoView? = null

    fun getPlayerView(): GSDTVideoView? {
        return mDtVideoView
    }

    private var mWebFinishedCallBack: (() -> Unit)? = null
    private var mToolBarListener: ILiveToolBarNewListener? = null

    /**
     * The player is added first so the page and both upper layers draw above it; it also receives
     * the overlay and this group as its web container.
     */
    private fun addDTVideoView(classType: Int) {
        mDtVideoView = GSDTVideoView(context)
        mDtVideoView?.classType = classType
        mDtVideoView?.initUiViewGroup(mUiViewGroup)
        mDtVideoView?.setWebContainer(this@GSCloudEnjoyWebGroup)
        addView(mDtVideoView, childCount)

        addWebView()

    }

    private fun addWebView() {
        addView(webView, childCount)

        addUpView()
    }

    /**
     * Stage LayoutParams take this group's current size, which is 0 before the first layout, until
     * sizeChanged assigns a fitted size. The indexOfChild checks keep either layer from being
     * added twice.
     */
    private fun addUpView() {
        val stageParam: LayoutParams = LayoutParams(width, height).apply {
            gravity = Gravity.CENTER
        }

        if (indexOfChild(mStageStuGroup) < 0) {
            addView(
                mStageStuGroup, childCount, stageParam
            )
        }

        if (indexOfChild(mUiViewGroup) < 0) {
            addView(mUiViewGroup, childCount)
        }
    }

    /**
     * Hides or shows both upper layers together, leaving the page and player untouched.
     */
    fun setWebUpViewGone(gone: Boolean) {
        mStageStuGroup.isGone = gone
        mUiViewGroup.isGone = gone
    }

    /** 重试*/
    fun retry() {
        // With views present, only a player layout retries, through the player. With no views, a
        // whiteboard-only layout re-registers handlers and re-initializes the manager first; then
        // reassigning classType to itself runs the setter to rebuild the children.
        if (childCount > 0) {
            if (classType != 0) {
                mDtVideoView?.retry()
            }
        } else {
            if (classType == 0) {
                initWbm()
                initWebEvent()
            }
            classType = this.classType
        }
    }

    /**
     * initPlugin must run before initWbm, because the initialization callback may build the URL at
     * once and that reads mAdditionalParams.
     */
    init {
        initPlugin()
        initWbm()
        initWebEvent()
    }

    private fun initPlugin() {
        // The cast requires the plugin registered as "pluginIQ" to be a WebviewPlugin, otherwise
        // it throws; each local param entry is copied into a fresh JSONObject.
        val iqPlugin = PluginManager.getInstance().getPlugin("pluginIQ")
        iqPlugin?.let {
            val additionalParams = (iqPlugin as WebviewPlugin).localParams
            if (additionalParams != null) {
                mAdditionalParams = JSONObject()
                for (entry in additionalParams) {
                    mAdditionalParams?.put(entry.key, entry.value)
                }
            }
        }
    }

    private fun initWbm() {
        // Registered before initialize() so the callback that loads the built URL into the page is
        // in place when initialization is reported.
        whiteBoardManager.registerEventHandler(object : IWhiteboardEventHandler {
            override fun onInitialized(joinParam: WbChannelDto) {
                webView.loadUrl(buildWbUrl(joinParam))
            }

            override fun onError(e: GslException?) {
                GslSaasLog.e(e?.message)
            }
        })
        whiteBoardManager.initialize()

        whiteBoardManager.registerMessageHandler(object : IWhiteboardMessageHandler {
            // Stop tells the page to stop drawing and leave full screen if isFullScreen is set;
            // the toast and buried point fire only if drawing had been granted, so repeated stops
            // stay silent.
            override fun onStopMessage() {
                nativeCallJs("WHITEBOARD_INVITED", "action", "stop")
                if (isFullScreen) {
                    nativeCallJs("FULL_SCREEN", "isFull", false)
                }
                if (canWrite) {
                    //撤回文档涂写权限提示
                    ToastUtil.toastCenter(
                        context, context.getString(R.string.gsl_saas_paint_auth_close)
                    )
                    GslBuriedPointExpress.post(
                        "ui", "cancelPaintingAuthorityAction"
                    )
                }
                canWrite = false
            }

            // Mirrors stop: start drawing, enter full screen if not already in it, and notify only
            // on the change from no permission.
            override fun onInviteMessage() {
                nativeCallJs("WHITEBOARD_INVITED", "action", "start")
                if (!isFullScreen) {
                    nativeCallJs("FULL_SCREEN", "isFull", true)
                }
                if (!canWrite) {
                    //获得文档涂写权限提示
                    ToastUtil.toastCenter(
                        context, context.getString(R.string.gsl_saas_paint_auth_open)
                    )
                    GslBuriedPointExpress.post(
                        "ui", "paintingAuthorityAction"
                    )
                }
                canWrite = true
            }

        })
    }

    private fun initWebEvent() {
        webView.setOnWebBridgeEvent(object : CourseWareSubView.OnWebBridgeCallBack {

            // Unrecognised event types and actions are ignored without error.
            override fun onMessage(type: String, content: JSONObject) {
                when (type) {
                    WEB_ACTION -> {
                        when (content.optString("action")) {
                            "tap" -> {
                                whiteBoardViewCallBack?.onClick()
                            }

                            "doubleTap" -> {
                                whiteBoardViewCallBack?.onDoubleClick()
                            }
                        }
                    }

                    CONTROL_ACTION -> {
                        when (content.optString("action")) {
                            "full" -> {
                                whiteBoardViewCallBack?.onFullScreenStatusChange(true)
                            }

                            "notFull" -> {
                                whiteBoardViewCallBack?.onFullScreenStatusChange(false)
                            }
                        }
                    }
                    TO_NATIVE_ACTION_PASS_SIGNAL -> {
                        // A passed-signal event without a signal key is dropped.
                        if (content.has("signal")) {
                            forwardMessage(content.optString("signal"))
                        }
                    }
                    RESPONSE -> {
                        mWebViewPluginCallBack?.responseEvent(content)
                    }
                    CLOSE -> {
                        if (content.has("action")) {
                            mWebViewPluginCallBack?.closeEvent(content.optString("action"))
                        }
                    }
                    initEvent -> {
                        // The action is compared as the string "true"; the page then receives
                        // ENTER_ROOM carrying the room's additionalLiveContentType.
                        if (content.optString("action") == "true") {
                            val roomManager = GslRoomManager.getInstance()
                            val obj = JSONObject().put(
                                "additionalLiveContentType",
                                roomManager.getRoomConfigInfo().additionalLiveContentType
                            )
                            nativeCallJs(ENTER_ROOM, obj)
                        }
                    }
                }
            }
        })

        // Keeps the group from splitting one multi-touch gesture across its stacked children.
        setMotionEventSplittingEnabled(false)
    }

    /**
     * Expects "type|json": "12|{"body":{"a":1}}" gives type 12, with body rewritten to the text
     * {"a":1} before parsing; a missing body becomes the text null. Input without a pipe is
     * dropped; a non-numeric type, bad JSON or a parse failure is logged and dropped. Scope is
     * always set to ROOM.
     */
    private fun forwardMessage(signal: String) {
        try {
            val separatorIndex = signal.indexOf("|")
            if (separatorIndex == -1) return
            val type = signal.substring(0, separatorIndex).toInt()
            val body = signal.substring(separatorIndex + 1)
            val signalJSONObject = JSONObject(body)
            signalJSONObject.put("body", signalJSONObject.opt("body").toString())
            val jsonString = signalJSONObject.toString()
            val gslSignalMessage =
                jsonString.parse(GslSignalMessage::class)
            gslSignalMessage.type = type
            gslSignalMessage.scope = GslSignalMessageScope.ROOM
            IGslSignalManager.sendMessage(gslSignalMessage)
        } catch (e: Exception) {
            GslSaasLog.e(e)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        GslSaasLog.e("onSizeChanged|w:$w|h:$h|oldw:$oldw|oldh:$oldh")
        // Once a ratio other than 1f is set, every size change refits the student layer; at 1f it
        // keeps its current size.
        if (wbRatioValue != 1f) {
            sizeChanged(w, h)
        }
    }

    /**
     * Only userName, token, the passport token and the plugins JSON are URL-encoded; the other
     * values are appended as they are.
     */
    private fun buildWbUrl(joinParam: WbChannelDto): String {
        val globalInfo = GslGlobalConfigurator.getInstance().getGlobalInfo()
        val url = StringBuilder(joinParam.wbChannelEntryUrl)
        url.append("?appId=").append(globalInfo.appId)
        url.append("&roomId=").append(globalInfo.roomId)
        url.append("&userId=").append(globalInfo.userId)
        url.append("&userName=").append(URLEncoder.encode("${globalInfo.userName}", "utf-8"))
        url.append("&token=").append(URLEncoder.encode("${globalInfo.token}", "utf-8"))
        url.append("&role=").append(joinParam.role)
        url.append("&saasType=12")
        url.append("&saasVersion=5.8.7.4")
        url.append("&osType=Android")
        url.append("&pp_h_ptaxxssmainpc=").append(URLEncoder.encode("${globalInfo.passportToken}", "utf-8"))
        url.append("&pp_h_ptaxxssmainpcUserId=").append(globalInfo.passportUserId)
        url.append("&osVersion=").append(Build.VERSION.SDK_INT)
        // Spaces are stripped because this value is appended without URL encoding.
        url.append("&deviceModel=").append(Build.MODEL.replace(" ", ""))
        // Sends the MD5 hex string of the MAC address, not the address itself.
        url.append("&deviceId=").append(EncryptUtils.encryptMD5ToString(DeviceUtils.getMacAddress()))

        val roomManager = GslRoomManager.getInstance()
        url.append("&additionalLiveContentType=")
            .append(roomManager.getRoomConfigInfo().additionalLiveContentType)

        url.append("&playType=")
            .append(playType)


        // Builds {"names":["pluginRE", then every registered plugin name],"params":{...}}, with
        // params only when pluginIQ supplied local params, and URL-encodes it into the plugins
        // parameter.
        val `object` = JSONObject()
        val names = JSONArray()
        names.put("pluginRE")
        PluginManager.getInstance().getAllPluginName().forEach { pluginName ->
            names.put(pluginName)
        }
        `object`.put("names", names)
        mAdditionalParams?.let {
            `object`.put("params", it)
        }
        url.append("&plugins=").append(URLEncoder.encode(`object`.toString(), "utf-8"))

        // 日志中不输出带令牌的完整地址
        GslSaasLog.d("web白板地址：${joinParam.wbChannelEntryUrl}")
        // The buried point likewise carries only the entry URL.
        GslBuriedPointExpress.post("GSCloudEnjoyWebGroup", "init", "webViewUrl" to "${joinParam.wbChannelEntryUrl}")
        return url.toString()
    }

    fun reload() {
        webView.reload()
    }

    fun getWbRatio() = wbRatioStr

    fun setWbRatio(ratio: String) {
        // Empty input is ignored. Text must be two numbers around a colon: "4:3" gives 1.3333. A
        // missing colon throws IndexOutOfBoundsException and non-numbers throw
        // NumberFormatException; wbRatioStr is already updated by then, while wbRatioValue keeps
        // its old value.
        if (TextUtils.isEmpty(ratio)) return
        wbRatioStr = ratio

        val split = ratio.split(":")
        wbRatioValue = split[0].toFloat() / split[1].toFloat()
        sizeChanged(width, height)
    }

    /**
     * Fits the largest box of ratio wbRatioValue inside w×h, centred by the stage's gravity.
     * Example: 1920×1080 at 4:3 is wider than 1.333, so width becomes 1080×1.333=1440; 1000×1000
     * keeps its width and height becomes 750. A zero size skips the refit.
     */
    private fun sizeChanged(w: Int, h: Int) {
        var w = w
        var h = h
        if (w == 0 || h == 0) return
        if (w.toFloat() / h > wbRatioValue) {
            w = (h * wbRatioValue).toInt()
        } else {
            h = (w / wbRatioValue).toInt()
        }
        val finalW = w
        val finalH = h
        // Posted, so the new layout params are applied on the UI thread after this call returns
        // rather than during onSizeChanged.
        mStageStuGroup.post {
            mStageStuGroup.layoutParams.let {
                it.width = finalW
                it.height = finalH
                mStageStuGroup.layoutParams = it
            }

            val childCount = mStageStuGroup.childCount

            for (i in 0 until childCount) {
                val child = mStageStuGroup.getChildAt(i)

                // Each tile with a stored SizeInfo scales against the fitted box, e.g. widthRatio
                // 0.25 of 1440 gives 360 px; tiles with no entry keep their params.
                val sizeInfo = mSizeInfoMap[child]
                sizeInfo?.let {
                    val layoutParams = child.layoutParams as FrameLayout.LayoutParams
                    layoutParams.width = (finalW * sizeInfo.widthRatio).toInt()
                    layoutParams.height = (finalH * sizeInfo.heightRatio).toInt()
                    layoutParams.topMargin = (finalH * sizeInfo.topRatio).toInt()
                    layoutParams.leftMargin = (finalW * sizeInfo.leftRatio).toInt()
                    child.layoutParams = layoutParams
                }
            }
        }
    }

    /**添加台上学生视图*/
    fun addStuView(view: GslSaasLayoutStuLiveviewNewBinding) {
        // Sizes are set before the view is added, so the root must already carry FrameLayout
        // LayoutParams and a SizeInfo tag.
        updateSizeInfo(view)
        mStageStuGroup.addView(
            view.root
        )
    }

    private fun updateSizeInfo(view: GslSaasLayoutStuLiveviewNewBinding) {
        // Casts throw unless root.tag is a SizeInfo and root.layoutParams is
        // FrameLayout.LayoutParams. Sizes use the stage's current size, so a stage still at 0
        // gives 0-size tiles until sizeChanged rescales them from the map.
        val sizeInfo = view.root.tag as SizeInfo

        val layoutParams = view.root.layoutParams as LayoutParams
        layoutParams.width = (mStageStuGroup.width * sizeInfo.widthRatio).toInt()
        layoutParams.height = (mStageStuGroup.height * sizeInfo.heightRatio).toInt()
        layoutParams.topMargin = (mStageStuGroup.height * sizeInfo.topRatio).toInt()
        layoutParams.leftMargin = (mStageStuGroup.width * sizeInfo.leftRatio).toInt()
        view.root.layoutParams = layoutParams

        //showType为1时显示缩略图
        val model = view.model
        if (model != null && model.showType ==1) {
            view.stuRootCardView.isVisible = false
            view.thumbLayout.root.isVisible = true
        } else {
            view.stuRootCardView.isVisible = true
            view.thumbLayout.root.isVisible = false
        }
        // Stored so later sizeChanged calls rescale this tile too.
        mSizeInfoMap[view.root] = sizeInfo
    }

    /**更新台上学生视图并置顶*/
    fun updateStuView(view: GslSaasLayoutStuLiveviewNewBinding) {
        updateSizeInfo(view)
        // Raises the tile above its siblings within the stage layer only.
        view.root.bringToFront()
    }

    /**移除台上学生视图*/
    fun removeStuView(view: View) {
        mStageStuGroup.removeView(view)
        // Dropping the entry stops the map from holding removed views.
        mSizeInfoMap.remove(view)
    }

    /**大小信息*/
    class SizeInfo {
        var weight = 0
        /**
         * Fractions of the stage box: left and top set margins, width and height set size. Each
         * ratio defaults to 1f, which gives a full-size tile offset by the whole stage.
         */
        var leftRatio = 1f
        var topRatio = 1f
        var widthRatio = 1f
        var heightRatio = 1f
    }

    /**
     * Both overloads pass straight to the page view, creating it first if it does not exist yet.
     */
    fun nativeCallJs(type: String, actionKey: String, actionValue: Any) {
        webView.nativeCallJs(type, actionKey, actionValue)
    }

    fun nativeCallJs(type: String, obj: JSONObject) {
        webView.nativeCallJs(type, obj)
    }

    private var whiteBoardViewCallBack: IWhiteBoardViewCallBack? = null
    fun setWhiteBoardCallBack(callBack: IWhiteBoardViewCallBack) {
        this.whiteBoardViewCallBack = callBack
    }

    fun setOnWebLoadFinishedCallBack(callBack: (() -> Unit)?) {
        mWebFinishedCallBack = callBack
    }

    fun setLiveToolBarListener(listener: ILiveToolBarNewListener) {
        mToolBarListener = listener
    }


    companion object {
        /**
         * Event type names used by the page bridge; onMessage matches six of them, and ENTER_ROOM
         * is sent back.
         */
        const val SCREEN_SHARE_STATUS = "SCREEN_SHARE_STATUS"
        const val BEGIN_CLASS = "BEGIN_CLASS"
        const val initEvent = "initEvent"
        const val CONTROL_ACTION = "CONTROL_ACTION"
        const val PLAYER_STATUS = "PLAYER_STATUS"
        const val WEB_ACTION = "WEB_ACTION"
        const val TO_NATIVE_ACTION_PASS_SIGNAL = "TO_NATIVE_ACTION_PASS_SIGNAL"
        const val TO_WEB_ACTION_PASS_SIGNAL = "TO_WEB_ACTION_PASS_SIGNAL"

        const val TO_WEB_PARAMS = "TO_WEB_PARAMS"
        const val RESPONSE = "RESPONSE"
        const val CLOSE = "CLOSE"
        const val TO_WEB_EVENT_LAYOUT_MODE = "TO_WEB_EVENT_LAYOUT_MODE"
        const val ENTER_ROOM = "ENTER_ROOM"

        const val SCALE_RATIO = 10000f
    }

    /**
     * Set by callers; the invite and stop handlers read it to decide whether to send FULL_SCREEN.
     */
    var isFullScreen = false

    private var mWebViewPluginCallBack: IWebViewPluginBridgeListener? = null
    fun setWebViewPluginBridgeListener(callBack: IWebViewPluginBridgeListener) {
        mWebViewPluginCallBack = callBack
    }

    /**
     * Receives CLOSE actions and RESPONSE payloads from the page.
     */
    interface IWebViewPluginBridgeListener {
        fun closeEvent(action: String)
        fun responseEvent(jsonObj: JSONObject)
    }
    fun release() {
        // Children are removed first; once the group is empty, retry can rebuild it through the
        // classType setter.
        removeAllViews()
        webView.release()
        mSizeInfoMap.clear()
        mDtVideoView?.destory()
        mDtVideoView = null
        mUiViewGroup.destory()
        whiteBoardManager.release()
    }
}
