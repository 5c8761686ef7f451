/*
 * Turns course or room identifiers into a joined live classroom or a playback session, and reports
 * the outcome to a single RoomListener. Callers run init once per Application, get the shared
 * object from newInstance, and then call one of the enterRoom overloads, enterBxRoom or go. The
 * server-backed entry points post a request first. If the answer's livePlatform matches
 * VIDEOTYPE_RTC_TENCENT, a LiveParams goes to GsLiveManager. Otherwise the chain continues through
 * startGsRequest and checkGSPlatfrom, then either getGSLive and go, or getGSPlayBackId,
 * getGSPlayBack and goPlayBack, which hand off to RoomClient. Values needed across these
 * asynchronous hops sit in the instance fields and in the companion statics (loading dialog, toast
 * switch, gsBaseUrl), so a new entry call overwrites what the previous one left. Failures go
 * through showError, and RoomClient reports back through Notify and JoinCallback.
 */
package com.velnevio.room

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.classroomsdk.tools.ScreenScale
import com.eduhdsdk.interfaces.JoinmeetingCallBack
import com.eduhdsdk.interfaces.MeetingNotify
import com.eduhdsdk.room.RoomClient
import com.eduhdsdk.room.RoomControler
import com.eduhdsdk.room.RoomInfo
import com.eduhdsdk.tools.Tools
import com.eduhdsdk.ui.OneToManyActivity
import com.eduhdsdk.ui.OneToOneActivity
import com.callerex.gsl.gsl_saas.plugin.PluginManager
import com.callerex.gsl.gsl_saas.plugin.diagnose.DiagnosePlugin
import com.callerex.gsl.gsl_saas.plugin.gold.GoldPlugin
import com.callerex.gsl.gsl_saas.plugin.vote.VotePlugin
import com.callerex.gsl.gsl_saas.plugin.webview.WebviewPlugin
import com.callerex.gsl.gslsaascore.GsLiveManager
import com.callerex.gsl.gslsaascore.router.LiveParams
import com.callerex.live.sdk.android.base.ResponseResult
import com.solvadex.routers.AxxRouter
import com.solvadex.routers.login.ILoginService
import com.velnevio.a91edu.R
import com.velnevio.a91edu.entities.GSVideoResourceResponse
import com.velnevio.a91edu.net.Api
import com.velnevio.a91edu.net.ResponseCallback
import com.velnevio.a91edu.presenter.player.PlayerPresenter
import com.velnevio.a91edu.ui.liveroom.TkActivity
import com.velnevio.a91edu.utils.LoadedApkHuawei
import com.velnevio.baselibrary.model.VideoUrl
import com.velnevio.baselibrary.views.TipDialog
import com.velnevio.entities.DataBean
import com.velnevio.entities.InitCkResponse
import com.velnevio.im.mqtt.entities.Prop
import com.velnevio.im.mqtt.entities.User
import com.velnevio.room.interfaces.Error
import com.velnevio.room.interfaces.RoomListener
import com.velnevio.videolibrary.VideoApp
import com.velnevio.isFail
import com.velnevio.logD
import com.velnevio.logE
import com.lzy.okgo.model.Response
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.UUID
import kotlin.jvm.JvmStatic
import skin.support.SkinCompatManager

/**
 * Keeps the state of one room entry at a time; the private constructor means the only instance is
 * the one handed out by newInstance.
 */
class LiveManager private constructor() {
    /**
     * These platform strings are compared with livePlatform or live.platform from server replies;
     * VIDEOTYPE_RTC_TALK is the only live platform getGSLive can join, through go.
     */
    val VIDEOTYPE_RTC_TALK = "rtc_talk"//小班课
    /**
     * Compared only in getGSPlayBack, to pick the branch that reads every playback resource's
     * definition and url.
     */
    val VIDEOTYPE_RTMP_ALIYUN = "rtmp_aliyun"//集团直播 阿里云小班课
    /**
     * When knowlageBaseBean.livePlatform equals this value, enterRoom and enterBxRoom hand the
     * session to GsLiveManager instead of continuing the request chain.
     */
    val VIDEOTYPE_RTC_TENCENT = "rtc_tencent"//腾讯新直播
    private var mRoomListener: RoomListener? = null
    /**
     * Held weakly so the manager does not keep an Activity alive; every later use goes through
     * get(), which returns null once the Activity is collected or clear() has run.
     */
    private var mContext: WeakReference<Context>? = null
    private var nickName: String? = null
    private var isDebug: Boolean = false
    private var APPVERSION = "1.0.0"
    /**
     * Set by startGsRequest from the knowledge name and passed to TkActivity.start when the join
     * succeeds.
     */
    private var roomName = ""
    private var userId: String? = null
    private var lessonId: String = ""
    private var classId: String = ""
    private var liveBaseUrl: String = ""
    /**
     * Reset to 0 by the two shorter enterRoom overloads and set from the caller by the long
     * overload and by enterBxRoom; read only when building LiveParams.
     */
    private var playbackProgressType: Int = 0
    /**
     * A value of 0 means no start time was given; in enterRoom(context, params) the Tencent branch
     * copies both timing fields only when this is nonzero.
     */
    private var courseStartTime: Long = 0


    companion object {
        var loginService: ILoginService? = null
        private var instance: LiveManager? = null
        /**
         * Only one loading dialog exists at a time: loading replaces it, and dismissLoading closes
         * it and sets the field to null.
         */
        private var mLoadingDialog: AlertDialog? = null
        /**
         * Gates the toasts shown by showError and by Notify.onWarning; it is changed through the
         * instance method enableToast.
         */
        private var isShowToast: Boolean = true
        /**
         * Written by checkGSPlatfrom, always with a trailing slash, and read later by
         * getGSPlayBackId to build the playback/getResources URL.
         */
        private var gsBaseUrl: String? = ""

        /**
         * Compares without regard to case and returns false for null; for example "success" and
         * "SUCCESS" give true, and null gives false.
         */
        fun isSuccess(code: String?): Boolean {
            return code != null && code.equals("SUCCESS", true)
        }

        /**
         * Must run once with the Application before any entry point is used. It registers the
         * webview, vote, gold and diagnose plugins with PluginManager and resolves loginService,
         * which the long enterRoom overload relies on for its token-expiry logout.
         */
        @JvmStatic
        fun init(application: Application) {
            LogUtils.getConfig().setGlobalTag("livemanager==")
            VideoApp.setApp(application) //初始化video sdk
            // The Huawei verifier hook is installed only when the manufacturer check below
            // matches.
            if (isHuawei()) {
                LoadedApkHuawei.hookHuaWeiVerifier(application)
            }
            ScreenScale.init(application)
            // The skin is loaded first; the next line then turns off applying skins to all
            // activities.
            SkinCompatManager.withoutActivity(application).loadSkin()
            SkinCompatManager.getInstance().setSkinAllActivityEnable(false)
            var webviewPlugin = WebviewPlugin.getInstance()
            var votePlugin = VotePlugin.getInstance()
            var goldPlugin = GoldPlugin.getInstance()
            PluginManager.getInstance().registerPlugin(webviewPlugin)
            PluginManager.getInstance().registerPlugin(votePlugin)
            PluginManager.getInstance().registerPlugin(goldPlugin)
            var diagnosePlugin = DiagnosePlugin.getInstance()
            PluginManager.getInstance().registerPlugin(diagnosePlugin)
            loginService = AxxRouter.getService(ILoginService::class.java)
        }

        /**
         * Creates the instance on the first call and returns that same object on every later call.
         */
        @JvmStatic
        fun newInstance(): LiveManager {
            if (instance == null) {
                instance = LiveManager()
            }
            return instance!!
        }

        /**
         * Shows the loading dialog, but only for an Activity that is neither finishing nor
         * destroyed; any other context makes this a no-op. Exceptions are caught and ignored, so a
         * failure here never stops the entry flow.
         */
        @JvmStatic
        fun loading(context: Context?) {
            try {
                if (context !is Activity) {
                    return
                }
                if (context.isFinishing || context.isDestroyed) {
                    return
                }
                // A dialog that is still showing is dismissed before a fresh one is built, so two
                // spinners never stack up.
                if (null != mLoadingDialog && mLoadingDialog?.isShowing == true) {
                    mLoadingDialog?.dismiss()
                }
                var builder = AlertDialog.Builder(context, R.style.WrapDialog)
                mLoadingDialog = builder.create()
                // The layout is inflated with the application context, while the dialog itself is
                // bound to the Activity through the builder.
                var view = LayoutInflater.from(context.applicationContext).inflate(R.layout.layout_loading, null)
                mLoadingDialog?.setView(view)
                mLoadingDialog?.setCanceledOnTouchOutside(false)
                if (mLoadingDialog!!.isShowing || context.isDestroyed) {
                    return
                }
                // The Lottie view exists only after show() has attached the content, which is why
                // the animation starts right after this call.
                mLoadingDialog?.show()
                (mLoadingDialog?.findViewById<View>(R.id.lottieView) as LottieAnimationView).playAnimation()
            } catch (e: Exception) {
            }
        }

        /**
         * Stops the animation and dismisses the dialog only if it is showing; any exception is
         * ignored.
         */
        @JvmStatic
        fun dismissLoading() {
            try {
                if (null != mLoadingDialog && mLoadingDialog?.isShowing == true) {
                    (mLoadingDialog?.findViewById<View>(R.id.lottieView) as LottieAnimationView).cancelAnimation()
                    mLoadingDialog?.dismiss()
                }
            } catch (e: Exception) {
            }
            // This line sits outside the try, so the reference is cleared even when dismiss
            // throws, and the next loading call builds a new dialog.
            mLoadingDialog = null
        }


        /**
         * Lowercases Build.MANUFACTURER with Locale.ROOT before comparing; for example "HUAWEI"
         * gives true, while null, empty or any other brand gives false.
         */
        @JvmStatic
        fun isHuawei(): Boolean {
            val BRAND = Build.MANUFACTURER
            return !BRAND.isNullOrEmpty() && BRAND.toLowerCase(Locale.ROOT) == "huawei"
        }
    }


    /**
     * @param context
     * @param serial   直播间serial
     * @param password 第三方方课堂密码
     * @param userid   进入直播间的userId
     * @param nickname 进入直播间的昵称
     */
    fun go(context: Context, serial: String, password: String, userid: String, nickname: String) {
        // Stores the context and user for JoinCallback, then opens the loading dialog unless one
        // is already showing.
        mContext = WeakReference<Context>(context)
        userId = userid
        nickName = nickname
        // A non-null dialog that is showing is left alone; a null dialog or one that is not
        // showing leads to a call to loading.
        mLoadingDialog?.let {
            if (!it.isShowing) {
                loading(context)
            }
        } ?: loading(context)

        // A non-Activity context is reported to the listener as ERROR_WRONGDATA without a toast;
        // loading has already returned early for such a context.
        if (mContext?.get() !is Activity) {
            logE("传入的context 不是activity ")
            mRoomListener?.onError(Error.ERROR_WRONGDATA, "传入的context 不是activity")
            return
        }
        // checkPermissions starts a permission request and returns false while any permission is
        // missing, so after the user grants access the caller has to call go again.
        if (!checkPermissions(mContext?.get() as Activity)) {
            showError("请检查摄像头、麦克风权限是否开启！")
            dismissLoading()
            return
        }


        // enterTalkRoom writes host, port, clientType and userrole again with the same values
        // before joining.
        val params = HashMap<String, Any>()
        params["host"] = RoomClient.webServer
        params["port"] = 80

        params["serial"] = serial
        params["nickname"] = nickName ?: ""
        params["password"] = password
        params["userid"] = userid
        params["clientType"] = "2"
        params["userrole"] = 2


        enterTalkRoom(context, params)
    }

    /**
     * 进入回放
     * 根据serial进入直播
     *                    @property{String} path:录制路径
     * @param context
     * @param serial   直播间serial
     * @param path   回放路径
     */
    fun goPlayBack(context: Context?, serial: String, path: String) {
        // Sets the shared playback flag to true; enterTalkRoom sets it back to false for live
        // joins.
        OneToManyActivity.isPlayBack = true
        // New Notify and JoinCallback objects are registered before each join, so RoomClient
        // reports to this manager.
        RoomClient.getInstance().regiestInterface(Notify(), JoinCallback())

        //回放初始化参数,进入初始化需要设置role值，默认学生--->(String=>“2”/“3”)
        var params = "host=${"global.talk-cloud.net"}&domain=${"icoachu"}&role=${"2"}&serial=${serial}&type=${"3"}&path=${RoomClient.webServer}:8081${path}"
        //进入回放房间
        RoomClient.getInstance().joinPlayBackRoom(context, params)
    }

    /**
     * @param context
     * @param classTypeId 产品类型id
     * @param classId     课程id
     * @param lessonId    课时id
     * @param userId      用户id
     * @param name        用户名
     */
    fun enterRoom(context: Context, classTypeId: String, classId: String, lessonId: String, userId: String, name: String, baseUrl: String) {
        // Stores what recordLive and JoinCallback read later, and zeroes the playback timing so
        // values from an earlier enterBxRoom or long-overload call do not carry over.
        this.userId = userId
        nickName = name
        liveBaseUrl = baseUrl
        this.classId = classId
        this.lessonId = lessonId
        this.playbackProgressType = 0
        this.courseStartTime = 0

        // These five keys form the body of the live/initCk request.
        var params = HashMap<String, Any>()
        params["classTypeId"] = classTypeId
        params["classId"] = classId
        params["lessonId"] = lessonId
        params["studentId"] = userId
        params["studentName"] = name
        enterRoom(context, params)
    }

    /**
     * 带有拉起web页面需要参数的 直播入口方法
     *
     * @param context
     * @param classId           班级ID
     * @param lessonId          课节ID
     * @param userId            当前用户ID
     * @param name              当前用户姓名
     * @param baseUrl           直播接口的baseurl
     * @param lessonName        课程名称
     * @param institutionId     机构id
     * @param className         课程名称
     * @param initGoldCount      初始金币数量
     */
    fun enterRoom(context: Context, classTypeId: String, classId: String, lessonId: String, userId: String, name: String, baseUrl: String, lessonName: String, institutionId: Int, className: String, initGoldCount: Int) {
        // The web page parameters are set before any network call, so WebviewPlugin already has
        // them by the time the room opens; axgStudentId carries userId.
        var webParams = HashMap<String, Any>()
        webParams["axgStudentId"] = userId
        webParams["classId"] = classId
        webParams["lessonId"] = lessonId
        webParams["institutionId"] = institutionId
        webParams["lessonName"] = lessonName
        webParams["className"] = className

        WebviewPlugin.getInstance().localParams = webParams

        // The gold plugin's starting coin count is set here, alongside the page parameters.
        GoldPlugin.getInstance().setInitialGoldCoinCount(initGoldCount);

        this.userId = userId
        nickName = name
        liveBaseUrl = baseUrl
        this.classId = classId
        this.lessonId = lessonId
        this.playbackProgressType = 0
        this.courseStartTime = 0

        var params = HashMap<String, Any>()
        params["classTypeId"] = classTypeId
        params["classId"] = classId
        params["lessonId"] = lessonId
        params["studentId"] = userId
        params["studentName"] = name
        enterRoom(context, params)


    }

    /**
     * 带有拉起web页面需要参数的 直播入口方法
     *
     * @param context
     * @param classId           班级ID
     * @param lessonId          课节ID
     * @param userId            当前用户ID
     * @param name              当前用户姓名
     * @param baseUrl           直播接口的baseurl
     * @param lessonName        课程名称
     * @param institutionId     机构id
     * @param className         课程名称
     * @param initGoldCount      初始金币数量
     */
    fun enterRoom(context: Context, classTypeId: String, classId: String, lessonId: String, userId: String, name: String, baseUrl: String,
                  lessonName: String, institutionId: Int, className: String, initGoldCount: Int, token: String, apiUrl: String, isDiagnose: Boolean,
                  lessonNum: String, classCode: String, playbackProgressType: Int, courseStartTime: Long) {

        // Same web page parameters as the shorter overload, plus a separate parameter map for
        // DiagnosePlugin.
        var webParams = HashMap<String, Any>()
        webParams["axgStudentId"] = userId
        webParams["classId"] = classId
        webParams["lessonId"] = lessonId
        webParams["institutionId"] = institutionId
        webParams["lessonName"] = lessonName
        webParams["className"] = className

        WebviewPlugin.getInstance().localParams = webParams
        GoldPlugin.getInstance().setInitialGoldCoinCount(initGoldCount);


        // The diagnose parameters carry the caller's API URL, token, class code, lesson number and
        // diagnose switch to DiagnosePlugin.
        var diagnoseParams = HashMap<String, Any>()
        diagnoseParams["apiUrl"] = apiUrl
        diagnoseParams["partner"] = "YOUR_PARTNER_ID"
        diagnoseParams["token"] = token
        diagnoseParams["classCode"] = classCode
        diagnoseParams["lessonNum"] = lessonNum
        diagnoseParams["isDiagnose"] = isDiagnose
        DiagnosePlugin.getInstance().localParams = diagnoseParams
        // On token expiry, loginOut runs with the entry context cast to Activity; if init did not
        // resolve a loginService, the ?. call skips it.
        DiagnosePlugin.getInstance().registTokenExpiryListener { loginService?.loginOut(context as Activity) }

        this.userId = userId
        nickName = name
        liveBaseUrl = baseUrl
        this.classId = classId
        this.lessonId = lessonId
        // Unlike the shorter overloads, this one keeps the caller's playback timing instead of
        // zeroing it.
        this.playbackProgressType = playbackProgressType
        this.courseStartTime = courseStartTime

        var params = HashMap<String, Any>()
        params["classTypeId"] = classTypeId
        params["classId"] = classId
        params["lessonId"] = lessonId
        params["studentId"] = userId
        params["studentName"] = name
        enterRoom(context, params)
    }


    /**
     * 根据classTypeId 、classId、lessonId、userId 、name 请求网络
     *
     * @param context
     * @param params 参数 classTypeId 、classId、lessonId、userId 、name
     */
    fun enterRoom(context: Context, params: HashMap<String, Any>) {
        // The context is stored again, because the response callbacks and checkPermissions read it
        // from mContext.
        mContext = WeakReference<Context>(context)
        //含 gsRoomType 时直接进入教室
        if (params.containsKey("gsRoomType")) {
            // Map entries that already name a room type skip the initCk request and the loading
            // dialog, and the map goes straight to enterTalkRoom.
            var roomContext = mContext?.get() ?: context
            enterTalkRoom(roomContext, params)
            return
        }
        loading(mContext?.get())
        // Makes sure the base ends with a slash so "live/initCk" is appended cleanly; for example
        // "base" becomes "base/", and "base/" is left as it is.
        liveBaseUrl = if (liveBaseUrl.endsWith("/")) liveBaseUrl else liveBaseUrl + "/"
        Api.getInstance().post(liveBaseUrl + "live/initCk", params, InitCkResponse::class.java, object : ResponseCallback<InitCkResponse?>() {
            override fun onResponse(data: InitCkResponse?, isFromCache: Boolean) {
                // A failed code is logged and shown with ERROR_WRONGDATA; showError closes the
                // loading dialog too.
                if (data?.code.isFail()) {
                    logE(data?.msg ?: "")
                    dismissLoading()
                    showError(data?.msg ?: "", Error.ERROR_WRONGDATA)
                    return
                }
                // Any of these four parts can be null; each use below falls back to an empty
                // string, 0 or a skipped step.
                var gslLiveBean = data?.data?.gslLiveRoomBean
                var userBaseBean = data?.data?.ttoMvpLiveUserBaseBean
                var knowledgeBean = data?.data?.knowlageBaseBean
                var imServerBean = data?.data?.imServerBean
                //集团平台 新腾讯直播

                if (knowledgeBean?.livePlatform == VIDEOTYPE_RTC_TENCENT) {
                    // Systems below API 21 are refused with ERROR_UNSUPPORT_SYSTEM before the
                    // permission check runs.
                    if (Build.VERSION.SDK_INT < 21) {
                        var value = context.getString(R.string.unsupport_system_version)
                        showError(value, Error.ERROR_UNSUPPORT_SYSTEM)
                        dismissLoading()
                        return
                    }
                    if (!checkPermissions(mContext?.get() as Activity)) {
                        showError("请检查摄像头、麦克风权限是否开启！")
                        dismissLoading()
                        return
                    }
                    // Every field comes from gslPublicLiveRoomBean, with "" or 0 when missing;
                    // note that userId is filled from userFlag.
                    var livePublishParam = LiveParams()
                    livePublishParam.appId = gslLiveBean?.gslPublicLiveRoomBean?.appId ?: ""
                    livePublishParam.expire = gslLiveBean?.gslPublicLiveRoomBean?.expire ?: 0
                    livePublishParam.roomId = gslLiveBean?.gslPublicLiveRoomBean?.roomId ?: ""
                    livePublishParam.requestId = gslLiveBean?.gslPublicLiveRoomBean?.requestId ?: ""
                    livePublishParam.role = gslLiveBean?.gslPublicLiveRoomBean?.role ?: ""
                    livePublishParam.userGroup = gslLiveBean?.gslPublicLiveRoomBean?.userGroup ?: ""
                    livePublishParam.userId = gslLiveBean?.gslPublicLiveRoomBean?.userFlag ?: ""
                    livePublishParam.tokenExpire = gslLiveBean?.gslPublicLiveRoomBean?.tokenExpire ?: ""
                    livePublishParam.liveId = gslLiveBean?.gslPublicLiveRoomBean?.liveId ?: ""
                    livePublishParam.userName = gslLiveBean?.gslPublicLiveRoomBean?.userName ?: ""
                    livePublishParam.random = gslLiveBean?.gslPublicLiveRoomBean?.random ?: ""
                    livePublishParam.sign = gslLiveBean?.gslPublicLiveRoomBean?.sign ?: ""
                    // Bitrate, frame rate and resolution are fixed values here and are not read
                    // from the server.
                    livePublishParam.videoBitrate = 150
                    livePublishParam.videoFps = 15
                    livePublishParam.videoResolution = 50

                    //处理根据不同进入类型传入不同的数据，默认为实时，0
                    if (courseStartTime != 0L) {
                        livePublishParam.playbackProgressType = playbackProgressType
                        livePublishParam.courseStartTime = courseStartTime
                    }
                    //处理baseurl
                    var baseUrl = gslLiveBean?.gslBaseUrl
                    // Removes one trailing slash, for example "host/" becomes "host". The length
                    // check keeps a lone "/" unchanged, and null becomes "" in initConfig.
                    if (baseUrl != null && baseUrl!!.length > 1 && baseUrl.endsWith("/")) {
                        baseUrl = baseUrl.subSequence(0, baseUrl!!.length - 1).toString()
                    }

                    // The base URL is configured before start is called.
                    GsLiveManager.getInstance().initConfig(baseUrl ?: "")

                    GsLiveManager.getInstance().start(context, livePublishParam)
                    dismissLoading()
                    return
                }


                // The IM user is built only when the response names an IM server; subgroupIds
                // always holds exactly one entry, "" when the subgroup is missing.
                if (imServerBean != null) {
                    var imUser = User()
                    imUser._id = imServerBean.id
                    imUser.userId = userBaseBean?.userId?.toString() ?: ""
                    imUser.role = userBaseBean?.userRole ?: ""
                    imUser.subgroupIds = listOf(userBaseBean?.subGroupId ?: "")
                    var prop = Prop()
                    prop.name = userBaseBean?.userName ?: ""
                    imUser.prop = prop
                    PlayerPresenter.init(imServerBean, imUser, knowledgeBean?.teacherId, knowledgeBean?.knowlageId)
                }
                // The display name comes from the request's studentName, or "*" if it is absent.
                // This local variable shadows the nickName field, which startGsRequest then
                // overwrites.
                var ckid = userBaseBean?.userId
                var nickName = params["studentName"] as String? ?: "*"
                var knowledgeName = knowledgeBean?.knowlageName ?: ""
                // The loading dialog stays open; a later step in the chain or showError closes it.
                startGsRequest(gslLiveBean, ckid, nickName, knowledgeName)
            }

            // The HTTP status is logged and a generic network message is shown with the default
            // ERROR_NET code.
            override fun onError(response: Response<InitCkResponse?>?) {
                logD("${response?.code()}  网络异常")
                showError("网络异常")
                dismissLoading()
            }
        }, "")

    }


    /**
     * 通过 ckId 等参数进入直播间
     */
    fun enterBxRoom(context: Context
                    , userId: String?         //必填
                    , nickName: String?      //选填
                    , ckId: String?           //必填
                    , appId: String?          //必填
                    , random: String?      //选填
                    , expire: String?         //选填
                    , appSign: String?    //选填
                    , playbackProgressType: Int
                    , courseStartTime: Long
    ) {

        // userId, ckId and appId are required; if any is null or empty, ERROR_WRONGDATA is
        // reported before the loading dialog opens.
        mContext = WeakReference<Context>(context)
        if (userId.isNullOrEmpty() || ckId.isNullOrEmpty() || appId.isNullOrEmpty()) {
            showError("请求参数不能为空", Error.ERROR_WRONGDATA)
            return
        }
        loading(mContext?.get())
        this.playbackProgressType = playbackProgressType
        this.courseStartTime = courseStartTime
        // isDebug picks the test or production host for the same path.
        var postUrl = if (isDebug) "https://api-test.example${"/sccApi/bxCourse/live/get"}" else "https://api.example${"/sccApi/bxCourse/live/get"}"
        var params = HashMap<String, Any>()
        params["userId"] = userId
        params["ckId"] = ckId
        params["appId"] = appId
        params["random"] = random ?: ""
        params["expire"] = expire ?: ""
        params["appSign"] = appSign ?: ""
        params["nickname"] = nickName ?: ""
        Api.getInstance().post(postUrl, params, InitCkResponse::class.java, object : ResponseCallback<InitCkResponse?>() {
            override fun onResponse(data: InitCkResponse?, isFromCache: Boolean) {
                // showError also closes the loading dialog that was opened above.
                if (data?.code.isFail()) {
                    showError(data?.msg ?: "", Error.ERROR_WRONGDATA)
                    return
                }
                var gslLiveBean = data?.data?.gslLiveRoomBean
                // This reply is read from userBaseBean, while enterRoom reads
                // ttoMvpLiveUserBaseBean.
                var userBaseBean = data?.data?.userBaseBean
                var knowledgeBean = data?.data?.knowlageBaseBean
                var imServerBean = data?.data?.imServerBean
                //集团平台 新腾讯直播
                if (knowledgeBean?.livePlatform == VIDEOTYPE_RTC_TENCENT) {
                    if (Build.VERSION.SDK_INT < 21) {
                        var value = context.getString(R.string.unsupport_system_version)
                        showError(value, Error.ERROR_UNSUPPORT_SYSTEM)
                        dismissLoading()
                        return
                    }
                    if (!checkPermissions(mContext?.get() as Activity)) {
                        showError("请检查摄像头、麦克风权限是否开启！")
                        dismissLoading()
                        return
                    }
                    var livePublishParam = LiveParams()
                    livePublishParam.appId = gslLiveBean?.gslPublicLiveRoomBean?.appId ?: ""
                    livePublishParam.expire = gslLiveBean?.gslPublicLiveRoomBean?.expire ?: 0
                    livePublishParam.roomId = gslLiveBean?.gslPublicLiveRoomBean?.roomId ?: ""
                    livePublishParam.requestId = gslLiveBean?.gslPublicLiveRoomBean?.requestId ?: ""
                    livePublishParam.role = gslLiveBean?.gslPublicLiveRoomBean?.role ?: ""
                    livePublishParam.userGroup = gslLiveBean?.gslPublicLiveRoomBean?.userGroup ?: ""
                    livePublishParam.userId = gslLiveBean?.gslPublicLiveRoomBean?.userFlag ?: ""
                    livePublishParam.tokenExpire = gslLiveBean?.gslPublicLiveRoomBean?.tokenExpire ?: ""
                    livePublishParam.liveId = gslLiveBean?.gslPublicLiveRoomBean?.liveId ?: ""
                    livePublishParam.userName = gslLiveBean?.gslPublicLiveRoomBean?.userName ?: ""
                    livePublishParam.random = gslLiveBean?.gslPublicLiveRoomBean?.random ?: ""
                    livePublishParam.sign = gslLiveBean?.gslPublicLiveRoomBean?.sign ?: ""
                    livePublishParam.videoBitrate = 150
                    livePublishParam.videoFps = 15
                    livePublishParam.videoResolution = 50

                    //时间处理
                    livePublishParam.playbackProgressType = playbackProgressType
                    // Unlike enterRoom, both timing values are copied without checking them.
                    livePublishParam.courseStartTime = courseStartTime

                    //处理baseurl
                    var baseUrl = gslLiveBean?.gslBaseUrl
                    if (baseUrl != null && baseUrl!!.length > 1 && baseUrl.endsWith("/")) {
                        baseUrl = baseUrl.subSequence(0, baseUrl!!.length - 1).toString()
                    }

                    GsLiveManager.getInstance().initConfig(baseUrl ?: "")

                    GsLiveManager.getInstance().start(context, livePublishParam)
                    dismissLoading()
                    return
                }


                if (imServerBean != null) {
                    var imUser = User()
                    imUser._id = imServerBean.id
                    imUser.userId = userBaseBean?.userId?.toString() ?: ""
                    imUser.role = userBaseBean?.userRole ?: ""
                    imUser.subgroupIds = listOf(userBaseBean?.subGroupId ?: "")
                    var prop = Prop()
                    prop.name = userBaseBean?.userName ?: ""
                    imUser.prop = prop
                    PlayerPresenter.init(imServerBean, imUser, knowledgeBean?.teacherId, knowledgeBean?.knowlageId)
                }
                // Here the nickname is the caller's argument; the loading dialog closes right
                // after the chain starts, so the later requests run without it.
                startGsRequest(gslLiveBean, userBaseBean?.userId, nickName, knowledgeBean?.knowlageName)
                dismissLoading()
            }

            override fun onError(response: Response<InitCkResponse?>?) {
                showError("网络异常", Error.ERROR_NET)
                dismissLoading()
            }
        }, "bxRoom")
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    fun setListener(roomListener: RoomListener) {
        this.mRoomListener = roomListener
    }

    /**
     * This is an instance method, but it writes the companion flag, so the setting applies to
     * every caller.
     */
    fun enableToast(enable: Boolean) {
        isShowToast = enable
    }

    fun setAppVersion(version: String?) {
        APPVERSION = version ?: ""
    }

    fun isDebug(debug: Boolean) {
        isDebug = debug
    }

    /**
     * After this, mContext?.get() yields null, so callbacks skip starting activities and
     * checkPermissions casts fail; call it only once no entry is pending.
     */
    fun clear() {
        mContext?.clear()
        mContext = null
    }


    /**
     * 集团平台请求
     * appId：集团直播申请的
     * liveId：集团直播ID
     * requestId：请求ID
     * roomId：集团直播房间ID
     * token：集团直播token
     * nickname：名称
     * gsBaseUrl：集团请求的baseUrl
     * @param gslLiveBean
     */
    private fun startGsRequest(gslLiveBean: DataBean.GslLiveRoomBeanBean?, userId: String?, nickname: String?, roomName: String?) {
        nickName = nickname
        this.userId = userId
        // A missing live-room bean ends the chain with "视频资源为空" and the default ERROR_NET code.
        if (gslLiveBean == null) {
            showError("视频资源为空")
            return
        }
        var gsParams = HashMap<String, String>()
        gsParams["appId"] = gslLiveBean.gslAppId
        gsParams["liveId"] = gslLiveBean.gslLiveId
        // A fresh UUID for each call gives each entry attempt its own requestId.
        gsParams["requestId"] = UUID.randomUUID().toString()
        gsParams["roomId"] = gslLiveBean.gslRoomId
        // Surrounding whitespace is trimmed from the token before it is sent.
        gsParams["token"] = gslLiveBean.gslToken.trim()
        gsParams["nickname"] = nickname ?: "*"
        // gsBaseUrl stays in the map, so it is sent along with the other values; checkGSPlatfrom
        // also reads it to pick the host.
        gsParams["gsBaseUrl"] = gslLiveBean.gslBaseUrl
        this.roomName = roomName ?: ""
        // If clear() has run, the context passed on is null, and getGSLive then never calls go.
        checkGSPlatfrom(mContext?.get(), gsParams)
    }


    /**
     * 根据gslLive判断集团类型并请求新的接口
     */
    fun checkGSPlatfrom(context: Context?, params: HashMap<String, String>) {
        // Reads the base from the map and makes sure it ends with a slash, for example "gs"
        // becomes "gs/", then saves it in the companion for the playback requests.
        gsBaseUrl = params["gsBaseUrl"]
        gsBaseUrl = if (gsBaseUrl!!.endsWith("/")) gsBaseUrl else gsBaseUrl + "/"
        Api.getInstance().get(gsBaseUrl + "live/get", params, GSVideoResourceResponse::class.java, object : ResponseCallback<GSVideoResourceResponse>() {
            override fun onResponse(data: GSVideoResourceResponse, isFromCache: Boolean) {
                if (data.isSuccess) {
                    if (data.data?.live == null) {
                        showError("获取集团直播失败！")
                        return
                    }
                    //status  1 2 3 进入直播间  其他 进入回放项
                    val status = data.data?.live?.status
                    // Status 1, 2 or 3 loads live resources; any other value, including null, goes
                    // to the playback list. For example, status 4 requests playback/list.
                    if (status == 1 || status == 2 || status == 3) {
                        getGSLive(context, gsBaseUrl + "live/getResources", params)
                    } else {
                        getGSPlayBackId(context, gsBaseUrl + "playback/list", data.data?.live?.platform, params)
                    }

                } else showError(data.message)
            }

            override fun onError(response: Response<GSVideoResourceResponse>?) {
                showError("进入直播间失败", Error.ERROR_NET)
            }
        }, "gs")
    }


    /**
     * 获取直播资源
     */
    fun getGSLive(context: Context?, url: String, params: Map<String, String>) {
        Api.getInstance().get(url, params, GSVideoResourceResponse::class.java, object : ResponseCallback<GSVideoResourceResponse>() {
            override fun onResponse(data: GSVideoResourceResponse, isFromCache: Boolean) {
                if (!data.isSuccess) {
                    if (data.message != null) {
                        showError(data.message!!, Error.ERROR_WRONGDATA)
                    }
                    return
                }
                // Only the first resource is used; its serial is logged before the platform is
                // checked.
                val live = data.data.live
                val liveSolution = data.data.liveSolution
                if (liveSolution == null) {
                    showError("直播信息拉取失败")
                    return
                }
                val resources = liveSolution.resources
                val platform = live.platform
                if (null == resources || resources.isEmpty()) {
                    showError("直播信息拉取失败")
                    return
                }
                val serial = resources[0].serial
                logD("serial==" + serial)
                // Joins only VIDEOTYPE_RTC_TALK rooms, using the first resource's serial and
                // password and the userId and nickName stored by startGsRequest; any other
                // platform shows "未知平台播放源".
                if (platform == VIDEOTYPE_RTC_TALK) {
                    val serial1: String = liveSolution.resources[0].serial
                    val password: String = liveSolution.resources[0].password
                    if (context != null) {
                        go(context, serial1, password, userId ?: "", nickName ?: "")
                    }
                } else {
                    showError("未知平台播放源")
                    return
                }
            }

            override fun onError(response: Response<GSVideoResourceResponse>?) {
                showError("网络异常")
                dismissLoading()
            }
        }, "resource")

    }

    /**
     * Picks a playback id and passes the same map, with playbackId added, to getGSPlayBack;
     * isDefaultMp4 is true unless a caller says otherwise.
     */
    private fun getGSPlayBackId(context: Context?, url: String, platform: String?, params: HashMap<String, String>, isDefaultMp4: Boolean = true) {
        Api.getInstance().get(url, params, GSVideoResourceResponse::class.java, object : ResponseCallback<GSVideoResourceResponse>() {
            override fun onResponse(data: GSVideoResourceResponse, isFromCache: Boolean) {
                if (!data.isSuccess) {
                    showError("获取资源id失败")
                    return
                }
                val playbackList = data.data?.playbacks
                if (null == playbackList || playbackList.isEmpty()) {
                    showError("回放未生成")
                    return
                }

                // An empty string stands for "not found yet", and both passes below check for it.
                var id: String? = ""

                // 0, default mp4
                for (playback in playbackList!!.iterator()) {
                    if ("video" == playback.playbackSolution && isDefaultMp4) {
                        id = playback.id
                        break
                    }
                }

                // 1, whiteboard_video
                if (id == null || id == "") {
                    for (playback in playbackList!!.iterator()) {
                        if ("whiteboard_video" == playback.playbackSolution) {
                            id = playback.id
                            break
                        }
                    }
                }

                if (id == null || id == "") {
                    showError("回放资源id未找到")
                } else {
                    // Adds playbackId to the shared map, so the next request sends it along with
                    // the earlier keys.
                    params["playbackId"] = id
                    // The resources URL is built from the gsBaseUrl that checkGSPlatfrom stored.
                    getGSPlayBack(context, platform, gsBaseUrl + "playback/getResources", params)
                }
            }

            override fun onError(response: Response<GSVideoResourceResponse>) {
                showError("网络异常")
            }
        }, "getplaybackid")
    }

    /**
     * 获取回放资源
     */
    private fun getGSPlayBack(context: Context?, platform: String?, url: String, params: Map<String, String>, isDefaultMp4: Boolean = true) {
        Api.getInstance().get(url, params, GSVideoResourceResponse::class.java, object : ResponseCallback<GSVideoResourceResponse>() {
            override fun onError(response: Response<GSVideoResourceResponse>?) {
                showError("连接失败", Error.ERROR_NET)
            }

            override fun onResponse(data: GSVideoResourceResponse, isFromCache: Boolean) {
                // The loading dialog closes as soon as any reply arrives, before the reply is
                // checked.
                dismissLoading()
                if (!data.isSuccess || data.data == null) {
                    showError(data.message)
                    return
                }
                val playback: GSVideoResourceResponse.PlayBack? = data.data.playback
                val playbackSolution: GSVideoResourceResponse.PlayBackSolution? = data.data.playbackSolution
                // For VIDEOTYPE_RTC_TALK, a "video" playback stops in the inner branch and never
                // reaches goPlayBack; any other solution joins by the first resource's record path
                // and room id.
                if (platform == VIDEOTYPE_RTC_TALK) {
                    if (playback != null && "video" == playback.getPlaybackSolution() && isDefaultMp4) {
                        if (playbackSolution != null && playbackSolution.getResources() != null && playbackSolution.getResources().size > 0 && playbackSolution.getResources().get(0) != null) {
                            val url = playbackSolution.getResources().get(0).getTalkPlaypathMp4Https()
                            val videoUrl: VideoUrl = VideoUrl()
                            videoUrl.formatName = "原画"
                            videoUrl.formatUrl = url
                            val list: MutableList<VideoUrl> = ArrayList()
                            list.add(videoUrl)
                            logD("name=" + playback.getName())
                        } else {
                            showError("回放资源拉取失败")
                        }
                        return
                    }
                    // The first resource must exist and be non-null; otherwise "回放资源拉取失败" is
                    // shown.
                    if (playbackSolution != null && playbackSolution.getResources() != null && playbackSolution.getResources().size > 0 && playbackSolution.getResources().get(0) != null) {
                        val resource: GSVideoResourceResponse.Resource = playbackSolution.getResources().get(0)
                        val recordPath: String = resource.getTalkRecordpath()
                        val roomId: String = resource.getTalkRoomId()
                        // The talk room id is passed as goPlayBack's serial.
                        goPlayBack(context, roomId, recordPath)
                    } else {
                        showError("回放资源拉取失败")
                    }
                } else if (platform == VIDEOTYPE_RTMP_ALIYUN) {
                    logD("我是集团直播阿里云 回放啊")
                    // A missing or empty resource list shows "资源未找到" and ends this branch.
                    if (playbackSolution == null || playbackSolution.getResources().isNullOrEmpty()) {
                        showError("资源未找到")
                        return
                    }
                    playbackSolution.getResources().iterator().let {
                        val videoUrlList: MutableList<VideoUrl> = ArrayList()
                        it.forEach {
                            var videoUrl = VideoUrl()
                            videoUrl.formatName = LiveUtil.translateSolution(it.definition)
                            videoUrl.formatUrl = it.url
                            videoUrlList.add(videoUrl)
                        }
                    }

                }
            }
        }, "playback resource")
    }


    /**
     * Sets the playback flag to false, fills in the connection keys RoomClient needs, registers
     * callbacks and joins; the context must be an Activity for the cast below.
     */
    private fun enterTalkRoom(context: Context, params: HashMap<String, Any>?) {
        OneToManyActivity.isPlayBack = false
        params?.let {
            it["host"] = RoomClient.webServer
            it["port"] = 80
            it["clientType"] = "2"
            it["userrole"] = 2
        }
        RoomClient.getInstance().regiestInterface(Notify(), JoinCallback())
        RoomClient.getInstance().joinRoom(context as Activity, params)
    }


    /**
     * Shows a toast only when toasts are enabled and the message is not empty. The listener is
     * still told, with ERROR_NET unless another code is given, and the loading dialog is always
     * closed.
     */
    private fun showError(err: String, code: Int = Error.ERROR_NET) {
        if (isShowToast && err.isNotEmpty()) {
            ToastUtils.showShort(err)
        }
        mRoomListener?.onError(code, err)
        dismissLoading()
    }

    /**
     * Runs when class begins. studentId is sent only when userId is non-null, and success or
     * failure is only logged, so it never reaches the listener.
     */
    private fun recordLive() {
        val url = if (isDebug) "https://api-test.example${"/sccApi/" + "ttomvp/live/record"}" else "https://api.example${"/sccApi/" + "ttomvp/live/record"}"
        val map = HashMap<String, Any>()
        map["classId"] = classId
        map["lessonId"] = lessonId
        userId?.let {
            map["studentId"] = it
        }
        Api.getInstance().post(url, map, ResponseResult::class.java, object : ResponseCallback<ResponseResult?>() {
            override fun onError(response: Response<ResponseResult?>?) {
                logD("上课记录发送失败")
            }

            override fun onResponse(data: ResponseResult?, isFromCache: Boolean) {
                logD("已发送上课记录")
            }

        }, "record live")
    }

    //检查摄像头、麦克风权限
    private fun checkPermissions(activity: Activity): Boolean {
        // A camera that cannot be used only triggers a warning toast; it does not make this check
        // fail.
        if (!LiveUtil.isCameraCanUse(activity)) {
            Toast.makeText(activity, "抱歉，您的手机未发现摄像头暂不支持！", Toast.LENGTH_LONG).show()
        }
        var permissions = arrayOf(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // From Android 12 (API 31) on, BLUETOOTH_CONNECT is added to the three permissions asked
        // for on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions= arrayOf(
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT
            )
        }
        // If any permission is missing, a request with code 101 starts and false is returned; the
        // caller abandons this attempt.
        if (!LiveUtil.hasPermissions(activity, *permissions)) {
            //说明没有权限
            LiveUtil.requestPermissions(
                    activity, "视频权限申请", 101, *permissions
            )
            return false
        }
        return true
    }

    /**
     * A one-button notice that cannot be dismissed by tapping outside; the button closes it, and
     * nothing happens for a null context.
     */
    private fun showTipDialog(context: Context?, msg: String) {
        context?.let {
            val dialog = TipDialog(context)
            dialog.setTitle("提示")
            dialog.setTextDes(msg)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setButton1("确定") { _, tipDialog ->
                tipDialog.dismiss()
            }
            dialog.show()
        }
    }


    private fun showErrorDialog(context: Context?, message: String?) {
    }


    /**
     * 教室状态回调
     */
    inner class Notify : MeetingNotify {
        /**
         * Kick-out codes are passed to the listener unchanged.
         */
        override fun onKickOut(res: Int) {
            logD("onKickOut")
            mRoomListener?.onKickOut(res)
        }

        /**
         * Code 1 shows the camera-permission toast and any other code shows the audio one; the
         * listener gets the code even when toasts are off.
         */
        override fun onWarning(code: Int) {
            logD("onWarning==" + code)
            if (isShowToast) {
                when (code) {
                    1 -> ToastUtils.showShort("视频打开失败请前往设置设置权限")
                    else -> {
                        ToastUtils.showShort("没有音频权限")
                    }
                }
            }
            mRoomListener?.onWarning(code)
        }

        /**
         * The attendance record is sent before the listener hears that class has begun.
         */
        override fun onClassBegin() {
            recordLive()
            logD("onClassBegin")
            mRoomListener?.onClassBegin()
        }

        override fun onClassDismiss() {

            logD("onClassDismiss")
            mRoomListener?.onClassDismiss()
        }
    }

    /**
     * 进入教室后的回调  异常处理
     */
    inner class JoinCallback : JoinmeetingCallBack {
        override fun callBack(code: Int) {
            // Every code is logged at error level, including 0 for success; the loading dialog is
            // closed for all codes.
            logE("enterTalkError code==" + code)
            dismissLoading()
            if (code == 0) {
                mRoomListener?.onEnterRoom()
                val roomInfo = RoomInfo.getInstance()
                // Room type 0, with the assistant's audio and video not shown, opens
                // OneToOneActivity; all other rooms open TkActivity with roomName. If the context
                // is gone, no screen starts, even though onEnterRoom has already been called.
                if (roomInfo.roomType == 0 && !RoomControler.isShowAssistantAV()) {
                    mContext?.get()?.let {
                        val intent = Intent(it, OneToOneActivity::class.java)
                        it.startActivity(intent)
                    }
                } else {
                    mContext?.get()?.let {
                        TkActivity.start(it, roomName)
                    }
                }
                return
            }
            // -1 is no network, 100 asks the user to retry in three minutes (a dialog when an
            // Activity is available, a toast otherwise), and 3003 or 5001 means the room changed.
            // Any other non-zero code (the room's refusal, e.g. a password asked for) gets the generic
            // failure message, and the listener gets the room's code.
            when (code) {
                -1 -> {
                    showError("网络未连接", code)
                    return
                }
                100 -> {
                    // When the dialog path is taken, the listener is not told; only the showError
                    // path notifies it.
                    if (mContext?.get() is Activity) {
                        Tools.showAlertDialog(mContext?.get() as Activity, "请您三分钟以后进入教室")
                    } else {
                        showError("请您三分钟以后进入教室")
                    }
                    return
                }
                3003, 5001 -> {
                    showError("直播房间更换，请耐心等待")
                    return

                }
            }
            showError("直播进入失败", code)
        }

    }
}
