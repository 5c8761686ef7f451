/*
 * Keeps the app's unpacked web and React resource bundles and its installed APK current. Local
 * bundles come from "prod-*.zip" and "react-*.zip" files in assets. They are unpacked into the H5
 * or RN resource directory, and each bundle's version is stored in shared preferences under a key
 * that includes the app version. A network check asks the update server for a module list, then
 * either offers an APK upgrade or downloads newer bundles through the same unpack-and-record path.
 * The singleton is configured through chained setters before the update calls, and isNetUpdate
 * blocks a second network check until the running one reaches a branch that clears it.
 */
package com.solvadex.update

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.PathUtils
import com.google.gson.Gson
import com.solvadex.InitBaseLib
import com.solvadex.R
import com.solvadex.base.GSBaseApplication
import com.solvadex.base.GSBaseConfigManager
import com.solvadex.base.GSBaseConstants
import com.solvadex.base.log.LogUtil
import com.solvadex.net.GSRequest
import com.solvadex.net.callback.FileDownloadCallback
import com.solvadex.net.callback.GSHttpResponse
import com.solvadex.net.callback.GSJsonCallback
import com.solvadex.update.bean.ModuleBean
import com.solvadex.update.bean.ModuleResBean
import com.solvadex.utils.ActivityCollector
import com.solvadex.utils.date.DateUtil
import com.solvadex.utils.FileUtil
import com.solvadex.utils.SharedPreferenceUtil
import com.solvadex.utils.ToastUtil
import com.solvadex.utils.ZipUtil
import com.solvadex.utils.dialog.AbsAdapter
import com.solvadex.utils.dialog.DialogUtil
import com.solvadex.utils.update.IOnlyCheckNAUpdate
import com.solvadex.utils.update.IResUpdateListener
import com.solvadex.utils.update.bean.UpdateEventBean
import com.lzy.okgo.model.Response
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.util.Date
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.EasyPermissions

/**
 * 资源包检测更新（包含本地资源包和网络资源包）
 * 1.copy assets中的资源包到手机
 * 2.检测是否有最新js资源包并进行更新
 * 3.检测是否有最新apk更新
 */
class UpdateResUtil private constructor() {

    val TAG = "UpdateUtil2.0"

    /**
     * Tags such as prod-mall or react-home, taken from the asset zip names; lazy, so assets are
     * listed once, on the first updateLocalResource call, and the list is reused for the
     * singleton's lifetime.
     */
    private val mBusinessTags: List<String> by lazy { getBusinessTags() }

    /**
     * Receives updating, success, failure and permission callbacks; when it also implements
     * IOnlyCheckNAUpdate it additionally gets onNoUpdate, and the APK dialog is shown to it
     * without the shown-time limit.
     */
    private var mIUpdateListener: IResUpdateListener? = null
    //资源版本文件名
    private val VERSION_FILE_NAME = "version.json"
    //多线程计数
    @Volatile
    private var downloadCount = 0
    /**
     * Shared parser that writes and reads the ModuleBean records kept in shared preferences and in
     * each bundle's version.json.
     */
    private val mGson: Gson by lazy { Gson() }

    /**
     * Holds the single instance; with the constructor private, instance is the only way to reach
     * it.
     */
    private object Holder {
        val INSTANCE = UpdateResUtil()
    }

    companion object {
        /**
         * Lazy property over Holder.INSTANCE; every setter returns this same object so
         * configuration calls can be chained.
         */
        val instance: UpdateResUtil by lazy { Holder.INSTANCE }
    }

    /**
     * Set from the APK module's updateType (1 means forced) in startUpdateApk and read by
     * reDownLoadApk to decide whether a failed download may be cancelled.
     */
    private var isForceUpdateApk: Boolean = false
    //应用id
    private var mAppId = "2"
    //业务
    private var mBusinessFlag: String? = ""
    //包名
    private var mApplicationId = ""
    /**
     * Horizontal progress dialog for the APK download, created anew for each download and
     * dismissed on success or error.
     */
    private var mProgressDialog: ProgressDialog? = null
    /**
     * Request code passed with the installer intent to startActivityForResult.
     */
    private val INSTALL_PAGE_CODE = 171
    /**
     * Preference key, inside the UPDATE file, holding the time the user last closed the APK dialog
     * in yyyy-MM-dd HH:mm:ss form.
     */
    private val SHOW_TIME = "showTime"//显示时间key
    private val UPDATE = "Update"//保存文件夹
    /**
     * Preference flag that is false while an APK download runs or after it failed, and true after
     * one succeeded; downloadApk reuses an existing file only when it is true.
     */
    private val IS_DOWNLOAD_SUCCESS = "apkIsDownLoadSuccess"//是否下载成功
    /**
     * In-memory copy of the SHOW_TIME value, loaded from preferences on first need and updated
     * whenever the dialog is closed.
     */
    private var lastShowTime: String? = null
    /**
     * Name of the APK file to download or reuse, built from the app id and the offered version
     * before startUpdateApk or downloadApk runs.
     */
    private var mApkFileName = ""
    private var isZipSuccess = true
    //更新订阅
    private var mUpdateLocalDis: Disposable? = null
    /**
     * Subscriptions of the local copy chain and the network download chain; each start method
     * disposes its previous chain first, so only one of each kind runs.
     */
    private var mUpdateNetResDispose: Disposable? = null


    /**
     * 防止重复更新
     */
    private var isNetUpdate = false

    /**
     * 监听更新回调
     */
    fun setUpdateListener(updateListener: IResUpdateListener?): UpdateResUtil {
        // Replaces any previous listener; null removes it, and each listener call in this class
        // uses a null-safe call.
        this.mIUpdateListener = updateListener
        return instance
    }

    /**
     * 业务
     */
    fun setBusinessFlag(businessFlag: String?): UpdateResUtil {
        // Sent as businessFlag with the module query, and only when non-empty.
        this.mBusinessFlag = businessFlag
        return instance
    }

    /**
     * 传入包名
     */
    fun setApplicationId(applicationId: String?): UpdateResUtil {
        // Null becomes empty, and an empty id makes installApk return without installing on
        // Android 7.0 and above, because the FileProvider authority is built from it.
        this.mApplicationId = applicationId ?: ""
        return instance
    }

    /**
     * 传入appId
     */
    fun setAppId(appId: String?): UpdateResUtil {
        // Null falls back to "2"; the id goes into the query and the APK file name, and picks the
        // update button background in the dialog.
        this.mAppId = appId ?: "2"
        return instance
    }

    /**
     * io线程订阅，主线程观察
     */
    private fun <T> Observable<T>.async(): Observable<T> {
        // Runs upstream work on the io scheduler and delivers onNext, onError and onComplete on
        // the Android main thread, so the listener calls made by the subscribers run on the UI
        // thread.
        return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 从assets中拷贝资源
     */
    fun updateLocalResource() {
        LogUtil.i("$TAG updateLocalResource begin")
        // Disposes any running copy chain before starting another, so two chains do not unpack
        // into the same directories at once.
        disposeUpdateLocal()
        mIUpdateListener?.onUpdating()
        //如果不是正式环境，走本地zip更新
        val isRelease =
            InitBaseLib.getInstance().configManager.isRelease || InitBaseLib.getInstance().configManager.isReleaseTest
        // Outside release and release-test builds every tag is copied each time; in those builds
        // only tags with no stored record for the current app version are copied, so a new app
        // version (a new preference key) copies all bundles once again. Example: tags [prod-mall,
        // react-home] with a record only for prod-mall copy just react-home.
        mUpdateLocalDis = Observable.fromIterable(mBusinessTags)
            .filter {
                val localBean = getResVersion(it)
                isRelease.not() || localBean == null
            }.concatMap {
                // concatMap subscribes to one tag's copy at a time, so bundles unpack in sequence;
                // the first failure ends the chain with onUpdateFail and skips the remaining tags.
                copyResourceFromAssetsObservable(it)
            }.async()
            .subscribe({
                LogUtil.i("$TAG updateLocalResource $it success")
            }, {
                LogUtil.i("$TAG updateLocalResource fail ${it.message}")
                mIUpdateListener?.onUpdateFail()
            }, {
                // Also reached at once when no tag passes the filter or assets hold no matching
                // zip, so success is reported even when nothing was copied.
                LogUtil.i("$TAG updateLocalResource success")
                EventBus.getDefault().post(UpdateEventBean(3))
                mIUpdateListener?.onUpdateSuccess(getCurrentActivity())
            })
    }

    /**
     * 从assets中拷贝资源
     */
    @Deprecated("废弃")
    private fun copyResourceFromAssets(businessTag: String): Boolean {
        // Same copy-then-unpack steps as copyResourceFromAssetsObservable, but the outcome is
        // returned as a Boolean on the calling thread.
        val zipResFile = "${businessTag}.zip"
        LogUtil.i("$TAG copyResourceFromAssets $zipResFile ")
        return if (FileUtil.copyAssetAndWrite(zipResFile)) {
            val filesFile = GSBaseApplication.getApplication().cacheDir
            val resFile = File(filesFile, zipResFile)
            LogUtil.i("$TAG copyResourceFromAssets copyAssetAndWrite over ${resFile.absolutePath}")
            unZipResFile(resFile.absolutePath, businessTag, null)
        } else {
            false
        }
    }

    /**
     * 从assets中拷贝资源
     */
    private fun copyResourceFromAssetsObservable(businessTag: String): Observable<String> {
        val zipResFile = "${businessTag}.zip"
        LogUtil.i("$TAG copyResourceFromAssetsObservable $zipResFile ")
        // The lambda runs on the io thread when subscribed; the RuntimeException thrown on failure
        // is turned into onError by Observable.create, which makes updateLocalResource report
        // failure.
        return Observable.create { emitter ->
            val isUnZipSuccess = if (FileUtil.copyAssetAndWrite(zipResFile)) {
                val filesFile = GSBaseApplication.getApplication().cacheDir
                // The unpack reads the zip from cacheDir under the asset's own name.
                val resFile = File(filesFile, zipResFile)
                LogUtil.i("$TAG copyResourceFromAssetsObservable copyAssetAndWrite over ${resFile.absolutePath}")
                // module is null, so unZipResFile takes the bundle's version from its own
                // version.json.
                unZipResFile(resFile.absolutePath, businessTag, null)
            } else {
                false
            }
            if (!isUnZipSuccess) {
                throw RuntimeException("$emitter 本地更新失败")
            }
            // Emits the tag so the subscriber can log which bundle finished.
            emitter.onNext(businessTag)
            emitter.onComplete()
        }
    }

    /**
     * Does nothing when no chain was started or the last one has already ended.
     */
    private fun disposeUpdateLocal() {
        if (mUpdateLocalDis != null && !mUpdateLocalDis!!.isDisposed)
            mUpdateLocalDis!!.dispose()
    }

    /**
     * 更新资源
     */
    fun updateNetResource() {
        LogUtil.i("$TAG updateNetResource begin isNetUpdate= $isNetUpdate")
        // Returns at once while an earlier check is in progress; the flag is cleared on a network
        // error, when nothing needs updating, when the dialog is closed, after launching the
        // installer or finishing resource downloads, and whenever getCurrentActivity finds no live
        // activity.
        if (isNetUpdate) return
        isNetUpdate = true
        //检测是否有最新资源
        val params = HashMap<String, String>()
        params["appId"] = mAppId
        //平台类型：安卓
        params["platformType"] = "1"
        //用户id
        val userId = if (TextUtils.isEmpty(GSBaseConstants.userId)) "" else GSBaseConstants.userId
        params["userId"] = userId
        //版本号
        val version = GSBaseConstants.deviceInfoBean.getAppVersionNoHasTime()
        params["version"] = version
        //设备id
        val deviceId = GSBaseConstants.deviceInfoBean.deviceId
        params["deviceId"] = deviceId

        if (!mBusinessFlag.isNullOrEmpty()) {//传了业务的才加上
            params["businessFlag"] = mBusinessFlag ?: ""
        }

        // The success handler chooses between APK and resource update: a newer APK wins, and
        // resource modules are looked at only when no APK upgrade applies.
        GSRequest.startRequest("${GSBaseConfigManager.BASE_UPDATE_SERVER}fatestone/version/moduleResource.do",
            params, object : GSJsonCallback<ModuleResBean>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    code: Int,
                    result: GSHttpResponse<ModuleResBean>
                ) {
                    val moduleResBean = result.body
                    LogUtil.i("$TAG updateNetResource net success moduleResBean= $moduleResBean")
                    if (null != moduleResBean && !moduleResBean.modules.isNullOrEmpty()) {
                        // 安卓更新: 筛选口令为android的apk
                        val apkModuleBean = moduleResBean.modules?.filter { it.packageTag.equals("android", true) }
                        LogUtil.i("$TAG updateNetResource net success apkModuleBean size= ${apkModuleBean?.size}")
                        if (!apkModuleBean.isNullOrEmpty() && GSBaseConstants.deviceInfoBean.isLargeVersion(
                                apkModuleBean.first().version
                            )
                        ) {
                            //有新版本号
                            mApkFileName = "SoldaDor_appId_${mAppId}_${apkModuleBean.first().version}.apk"
                            // Example: app id "2" and module version V give
                            // SoldaDor_appId_2_V.apk; the name is stored before startUpdateApk so
                            // downloadApk can find an earlier download by it. Returning here
                            // leaves resource modules for a later check.
                            startUpdateApk(apkModuleBean.first())
                            return
                        } else {
                            /**
                             * 无需更新
                             */
                            (mIUpdateListener as? IOnlyCheckNAUpdate)?.let {
                                // onNoUpdate here reports only that no APK upgrade applies;
                                // resource modules may still be downloaded below.
                                it.onNoUpdate()
                            }
                        }

                        // 资源更新：筛选不是口令为android的apk
                        val resModuleBeans = moduleResBean.modules?.filter { !it.packageTag.equals("android", true) }
                        // Without resource modules the check ends here and the flag is cleared; no
                        // success callback is sent.
                        if (resModuleBeans.isNullOrEmpty()) {
                            LogUtil.i("$TAG updateNetResource no update res")
                            isNetUpdate = false
                            return
                        }
                        mIUpdateListener?.onUpdating()
                        // From here updateNetRes is responsible for clearing isNetUpdate.
                        updateNetRes(resModuleBeans)
                    } else {
                        // A null body or an empty module list counts as nothing to update.
                        isNetUpdate = false
                        /**
                         * 无需更新
                         */
                        (mIUpdateListener as? IOnlyCheckNAUpdate)?.let {
                            it.onNoUpdate()
                        }
                    }
                }

                override fun onResponseError(
                    response: Response<*>?,
                    code: Int,
                    message: String?
                ) {
                    LogUtil.e("$TAG updateNetResource net error $message")
                    // A network error only clears the flag; no listener callback is made.
                    isNetUpdate = false
                }

            })
    }

    /**
     * 更新资源
     */
    fun updateNetResourceNotRemind() {
        // Same query and branching as updateNetResource, except that a newer APK is downloaded at
        // once, without the permission check, the dialog or the shown-time limit.
        LogUtil.i("$TAG updateNetResourceNotRemind begin isNetUpdate= $isNetUpdate")
        if (isNetUpdate) return
        isNetUpdate = true
        //检测是否有最新资源
        val params = HashMap<String, String>()
        params["appId"] = mAppId
        //平台类型：安卓
        params["platformType"] = "1"
        //用户id
        val userId = if (TextUtils.isEmpty(GSBaseConstants.userId)) "" else GSBaseConstants.userId
        params["userId"] = userId
        //版本号
        val version = GSBaseConstants.deviceInfoBean.getAppVersionNoHasTime()
        params["version"] = version
        //设备id
        val deviceId = GSBaseConstants.deviceInfoBean.deviceId
        params["deviceId"] = deviceId

        if (!mBusinessFlag.isNullOrEmpty()) {//传了业务的才加上
            params["businessFlag"] = mBusinessFlag ?: ""
        }

        GSRequest.startRequest("${GSBaseConfigManager.BASE_UPDATE_SERVER}fatestone/version/moduleResource.do",
            params, object : GSJsonCallback<ModuleResBean>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    code: Int,
                    result: GSHttpResponse<ModuleResBean>
                ) {
                    val moduleResBean = result.body
                    LogUtil.i("$TAG updateNetResource net success moduleResBean= $moduleResBean")
                    if (null != moduleResBean && !moduleResBean.modules.isNullOrEmpty()) {
                        // 安卓更新: 筛选口令为android的apk
                        val apkModuleBean = moduleResBean.modules?.filter { it.packageTag.equals("android", true) }
                        LogUtil.i("$TAG updateNetResource net success apkModuleBean size= ${apkModuleBean?.size}")
                        if (!apkModuleBean.isNullOrEmpty() && GSBaseConstants.deviceInfoBean.isLargeVersion(
                                apkModuleBean.first().version
                            )
                        ) {
                            //有新版本号
                            mApkFileName = "SoldaDor_appId_${mAppId}_${apkModuleBean.first().version}.apk"
                            //不弹框，直接下载安装包
                            val apkUrl = apkModuleBean.first()
                            // With no live activity getCurrentActivity has already cleared
                            // isNetUpdate, so returning here ends the check.
                            val currentActivity = getCurrentActivity() ?: return
                            if (TextUtils.isEmpty(apkUrl.url)) {
                                isNetUpdate = false
                                ToastUtil.show(currentActivity, "下载地址无效")
                            } else {
                                // Posted before the download starts, as the dialog's update button
                                // does.
                                EventBus.getDefault().post(UpdateEventBean(4))
                                downloadApk(apkUrl)
                            }
                            return
                        } else {
                            /**
                             * 无需更新
                             */
                            (mIUpdateListener as? IOnlyCheckNAUpdate)?.let {
                                it.onNoUpdate()
                            }
                        }

                        // 资源更新：筛选不是口令为android的apk
                        val resModuleBeans = moduleResBean.modules?.filter { !it.packageTag.equals("android", true) }
                        if (resModuleBeans.isNullOrEmpty()) {
                            LogUtil.i("$TAG updateNetResource no update res")
                            isNetUpdate = false
                            return
                        }
                        mIUpdateListener?.onUpdating()
                        updateNetRes(resModuleBeans)
                    } else {
                        isNetUpdate = false
                        /**
                         * 无需更新
                         */
                        (mIUpdateListener as? IOnlyCheckNAUpdate)?.let {
                            it.onNoUpdate()
                        }
                    }
                }

                override fun onResponseError(
                    response: Response<*>?,
                    code: Int,
                    message: String?
                ) {
                    LogUtil.e("$TAG updateNetResource net error $message")
                    isNetUpdate = false
                }

            })
    }

    /**
     * 更新资源包（遍历每个模块下载更新js以及资源）
     */
    private fun updateNetRes(resModuleBeans: List<ModuleBean>) {
        // Without WRITE_EXTERNAL_STORAGE the listener gets onNoPermission and nothing is
        // downloaded; when no activity is live the permission check is skipped and the downloads
        // go ahead.
        val currentActivity = getCurrentActivity()
        if (currentActivity != null && !EasyPermissions.hasPermissions(currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mIUpdateListener?.onNoPermission()
            isNetUpdate = false
            return
        }
        disposeUpdateNetRes()
        mUpdateNetResDispose = Observable.fromIterable(resModuleBeans)
            .filter {
                // Modules without a businessTag are dropped, which keeps the !! in the next filter
                // from failing.
                !it.businessTag.isNullOrEmpty()
            }
            .filter {
                val localBean = getResVersion(it.businessTag!!)
                // A module is fetched when no record exists or its resourceVersion is higher than
                // the stored one. Example: remote 3 against stored 2 downloads; 3 against 3 is
                // skipped.
                localBean == null || it.resourceVersion > localBean.resourceVersion
            }
            .concatMap {
                // One module downloads and unpacks at a time; one failure stops the rest and
                // reports onUpdateFail.
                downloadResObservable(it)
            }.async()
            .subscribe({
                LogUtil.i("$TAG updateNetRes success module= $it")
            }, {
                LogUtil.i("$TAG updateNetRes fail ${it.message}")
                mIUpdateListener?.onUpdateFail()
                isNetUpdate = false
            }, {
                LogUtil.i("$TAG updateNetRes onComplete")
                // As in updateLocalResource, completing with nothing downloaded still posts event
                // 3 and calls onUpdateSuccess.
                EventBus.getDefault().post(UpdateEventBean(3))
                mIUpdateListener?.onUpdateSuccess(getCurrentActivity())
                isNetUpdate = false
            })
    }

    private fun disposeUpdateNetRes() {
        if (mUpdateNetResDispose != null && !mUpdateNetResDispose!!.isDisposed)
            mUpdateNetResDispose!!.dispose()
    }

    private fun downloadResObservable(module: ModuleBean): Observable<ModuleBean> {
        LogUtil.i("$TAG downloadResObservable module= $module ")
        // The zip name carries the unpack target: resourceType 5 gives "react-<packageTag>.zip",
        // any other type "prod-<packageTag>.zip". Example: packageTag home with type 5 gives
        // react-home.zip.
        val fileName = if (module.resourceType == 5) {
            "react-${module.packageTag}.zip"
        } else {
            "prod-${module.packageTag}.zip"
        }
        return Observable.create { emitter ->
            GSRequest.download(module.url, fileName, object : FileDownloadCallback() {
                // Progress is only shown, as a toast, in debug builds.
                override fun onDownloadProcess(process: Float) {
                    //更新进度
                    if (GSBaseConstants.isDebug) ToastUtil.showToast("${module.packageTag}更新中...进度$process")
                }

                override fun onResponseSuccess(
                    response: Response<File>?,
                    code: Int,
                    result: File?
                ) {
                    LogUtil.i("$TAG downloadResObservable success file= ${result?.absolutePath}")
                    // Strips the extension: react-home.zip becomes react-home, which unZipResFile
                    // maps to the RN directory home.
                    val businessTag = fileName.substring(0, fileName.lastIndexOf("."))
                    // The module is passed so the server's bean, not a version.json, is stored as
                    // the bundle's version.
                    if (result != null && unZipResFile(result.absolutePath, businessTag, module)) {
                        LogUtil.i("$TAG downloadResObservable and unZipResFile businessTag= $businessTag success")
                        emitter.onNext(module)
                        emitter.onComplete()
                    } else {
                        // A missing file or a failed unpack becomes onError and ends the whole
                        // chain.
                        emitter.onError(Throwable("downloadResObservable error"))
                    }
                }

                override fun onResponseError(
                    response: Response<File>?,
                    code: Int,
                    message: String?
                ) {
                    LogUtil.i("$TAG downloadResObservable fail msg= $message")
                    emitter.onError(Throwable(message))
                }

            })
        }
    }

    /**
     * 开始更新apk
     */
    private fun startUpdateApk(module: ModuleBean) {
        val currentActivity = getCurrentActivity()
        // Same permission gate as updateNetRes; it runs before the dialog, so a missing permission
        // clears the flag without showing anything.
        if (currentActivity != null && !EasyPermissions.hasPermissions(currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mIUpdateListener?.onNoPermission()
            isNetUpdate = false
            return
        }
        // A forced update hides the dialog's close icon, and a failed download cannot be
        // cancelled.
        isForceUpdateApk = module.updateType  == 1
        LogUtil.i("$TAG startUpdateApk begin $isForceUpdateApk")

        // An IOnlyCheckNAUpdate listener gets the dialog without the shown-time limit.
        if (mIUpdateListener != null && mIUpdateListener is IOnlyCheckNAUpdate) {//不限制弹框频率
            createUpdateApkDialog(isForceUpdateApk, module)
            return
        }
        // Otherwise isShouldUpdate decides; when it returns false the flag is cleared and nothing
        // is shown.
        val isShouldUpdateApk = isShouldUpdate(isForceUpdateApk)
        if (!isShouldUpdateApk) {
            isNetUpdate = false
            return
        }

        createUpdateApkDialog(isForceUpdateApk, module)
    }

    /**
     * 是否应该更新
     */
    private fun isShouldUpdate(isForceUpdate: Boolean): Boolean {
        // Forced updates skip the time check and fall through to return true.
        if (!isForceUpdate) {//非强制更新,查询是否显示弹框
            if (TextUtils.isEmpty(lastShowTime)) {
                // The stored time is read from preferences only when no value is cached in memory.
                lastShowTime = SharedPreferenceUtil.getStringValueFromSP(UPDATE, SHOW_TIME, "")
            }
            // No recorded close time means the dialog was never dismissed, so it is shown.
            if (TextUtils.isEmpty(lastShowTime)) {//如果是空的，说明是第一次，
                return true
            } else {
                try {
                    val showTime = DateUtil.stringToDate(lastShowTime, "yyyy-MM-dd HH:mm:ss")
                    val currentTime = Date()
                    // The dialog is shown again only once the current time is after
                    // DateUtil.getNextDate(showTime, 1), computed from the last close time.
                    val nextDate = DateUtil.getNextDate(showTime, 1)
                    return currentTime.after(nextDate)
                } catch (e: Exception) {
                    // An unparsable stored time falls through to return isForceUpdate, which is
                    // false on this path, so the dialog is not shown.
                    e.printStackTrace()
                }
            }
        }
        return isForceUpdate
    }

    /**
     * 获取当前Activity
     */
    private fun getCurrentActivity(): Activity? {
        // Returns only an activity that is neither finishing nor destroyed.
        val currentActivity = ActivityCollector.getInstance().currentActivity
        return if (currentActivity != null && !currentActivity.isFinishing && !currentActivity.isDestroyed) {
            currentActivity
        } else {
            // Clearing isNetUpdate here means callers that return on null need not clear it
            // themselves.
            isNetUpdate = false
            return null
        }
    }

    /**
     * 构造apk更新弹窗
     */
    private fun createUpdateApkDialog(isForceUpdate: Boolean, app: ModuleBean) {
        LogUtil.i("$TAG createUpdateApkDialog begin $isForceUpdate")
        // Without a live activity nothing is shown, and getCurrentActivity has already cleared the
        // flag.
        val activity = getCurrentActivity()?: return
        DialogUtil.getInstance()
            .create(activity, R.layout.ui_gs_update_dialog, 0.85f)
            .show(object : AbsAdapter() {
                /**
                 * @param onClickListener 用于绑定点击事件
                 */
                override fun bindListener(onClickListener: View.OnClickListener) {
                    val ivClose = findViewById<ImageView>(R.id.iv_close)
                    val tvContent = findViewById<TextView>(R.id.tv_content)//内容
                    val tvUpdate = findViewById<TextView>(R.id.btn_update)
                    // App id "1" gets the blue button background, any other id the main green one.
                    when (mAppId) {
                        "1" -> {
                            tvUpdate.background = ContextCompat.getDrawable(activity, R.drawable.gs_bg_blue_btn)
                        }
                        else -> {
                            tvUpdate.background = ContextCompat.getDrawable(activity, R.drawable.gs_bg_maingreen_btn)
                        }
                    }
                    // Clicks on the close icon and the update button are routed to onClick below.
                    bindListener(onClickListener, R.id.iv_close)
                    bindListener(onClickListener, R.id.btn_update)
                    //强制更新时隐藏关闭按钮
                    ivClose.visibility = if (isForceUpdate) View.INVISIBLE else View.VISIBLE
                    bindListener(onClickListener, R.id.btn_update)
                    // Without a description the layout's default text stays.
                    if (!TextUtils.isEmpty(app.description)) {
                        tvContent.text = app.description
                    }
                }

                override fun onDismiss() {
                    super.onDismiss()
                    LogUtil.i("$TAG createUpdateApkDialog 检查更新-->弹框消失")
                }

                override fun onClick(v: View, dialog: DialogUtil) {
                    super.onClick(v, dialog)
                    when (v.id) {
                        R.id.iv_close -> {
                            LogUtil.i("$TAG createUpdateApkDialog click cancel update")
                            //取消了操作
                            EventBus.getDefault().post(UpdateEventBean(5))
                            //保存显示的时间，一天弹一次
                            val currentTime = Date()
                            // The close time is saved both in memory and in preferences, so
                            // isShouldUpdate holds back the next non-forced dialog until the
                            // interval from this time has passed.
                            lastShowTime = DateUtil.dateToString(currentTime, "yyyy-MM-dd HH:mm:ss")
                            SharedPreferenceUtil.setStringDataIntoSP(UPDATE, SHOW_TIME, lastShowTime)

                            // Closing ends this check; resource modules from the same response are
                            // not downloaded.
                            isNetUpdate = false
                            dialog.dismiss()
                        }
                        R.id.btn_update -> {
                            // An empty url ends the check with a toast; the dialog is dismissed in
                            // both cases.
                            if (TextUtils.isEmpty(app.url)) {
                                isNetUpdate = false
                                ToastUtil.show(activity, "下载地址无效")
                            } else {
                                EventBus.getDefault().post(UpdateEventBean(4))
                                downloadApk(app)
                            }
                            dialog.dismiss()
                        }
                    }
                }
            })
    }

    /**
     * 下载apk
     */
    private fun downloadApk(module: ModuleBean) {
        LogUtil.i("$TAG downloadApk begin")
        try {
            //判断是否已下载过,如果下载过,直接安装
            val file = File(PathUtils.getInternalAppFilesPath(), FileDownloadCallback.getSavePath() + mApkFileName)

            // A file at the expected path is reused only when the last download recorded success.
            // The path joins the internal files directory, FileDownloadCallback's save path and
            // mApkFileName, so a different offered version gives a different file.
            val isDownLoadSuccess = SharedPreferenceUtil.getBooleanValueFromSP(UPDATE, IS_DOWNLOAD_SUCCESS, false)
            if (file.exists() && isDownLoadSuccess) {
                LogUtil.i("$TAG downloadApk 开始检查-->已经下载过，直接去安装")
                installApk(file)
            } else {
                // A new download needs a live activity to host the progress dialog.
                val activity = getCurrentActivity()?: return
                // Cleared before downloading so an interrupted download is not later taken for a
                // finished one.
                SharedPreferenceUtil.setBooleanDataIntoSP(UPDATE, IS_DOWNLOAD_SUCCESS, false)
                mProgressDialog = ProgressDialog(activity)
                mProgressDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                mProgressDialog?.setMessage("正在下载最新版应用,请稍后...")
                mProgressDialog?.setCancelable(false)
                mProgressDialog?.show()
                mProgressDialog?.setCanceledOnTouchOutside(false)
                GSRequest.download(module.url, mApkFileName, object : FileDownloadCallback() {

                    override fun onDownloadProcess(process: Float) {
                        LogUtil.i("$TAG downloadApk 下载中....$process")
                        //更新进度
                        if (activity.isFinishing || activity.isDestroyed) {
                            // Once the activity is gone this callback leaves the dialog alone and
                            // clears the flag; it does not cancel the download.
                            LogUtil.i("$TAG downloadApk 所在页面销毁")
                            isNetUpdate = false
                            return
                        } else {
                            // process is scaled by 100 to the dialog's integer progress; example:
                            // 0.42 shows 42.
                            mProgressDialog?.progress = (process * 100).toInt()
                        }
                    }

                    override fun onResponseSuccess(
                        response: Response<File>?,
                        code: Int,
                        result: File?
                    ) {
                        LogUtil.i("$TAG downloadApk net success ${result?.absolutePath}")
                        // Success is recorded before the activity check, so a file finished after
                        // the activity closed is reused by the next downloadApk instead of being
                        // fetched again.
                        SharedPreferenceUtil.setBooleanDataIntoSP(UPDATE, IS_DOWNLOAD_SUCCESS, true)
                        if (activity.isFinishing || activity.isDestroyed) {
                            isNetUpdate = false
                            return
                        } else {
                            mProgressDialog?.dismiss()
                            // A null result file skips installation.
                            installApk(result?: return)
                        }
                    }

                    override fun onResponseError(
                        response: Response<File>?,
                        code: Int,
                        message: String?
                    ) {
                        LogUtil.i("$TAG downloadApk net error $message")
                        if (activity.isFinishing || activity.isDestroyed) {
                            isNetUpdate = false
                        } else {
                            mProgressDialog?.dismiss()
                            // With a live activity an error leads to the retry dialog rather than
                            // a listener callback.
                            reDownLoadApk(module)
                        }
                    }

                })
            }
        } catch (e: Exception) {
            // Exceptions thrown while setting up the download are logged and only clear the flag.
            LogUtil.e("$TAG downloadApk exception ${e.message}")
            isNetUpdate = false
        }
    }

    /**
     * 重新下载apk
     */
    private fun reDownLoadApk(module: ModuleBean) {
        LogUtil.i("$TAG reDownLoadApk begin $isForceUpdateApk")
        // The retry button calls downloadApk again with the same module, which repeats the
        // cached-file check and shows a new progress dialog.
        val currentActivity = getCurrentActivity()?: return
        val alertDialog = AlertDialog.Builder(currentActivity)
            .create()
        alertDialog.setMessage("下载失败,是否重新下载?")
        alertDialog.setCancelable(false)
        alertDialog.setButton(
            DialogInterface.BUTTON_POSITIVE, "重新下载"
        ) { dialog, _ ->
            dialog.dismiss()
            downloadApk(module)
        }
        // Forced updates get no cancel button and the dialog is not cancelable, so retrying is the
        // only way out.
        if (!isForceUpdateApk) {
            alertDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE, "取消"
            ) { dialog, _ -> isNetUpdate = false; dialog.dismiss() }
        }
        alertDialog.show()

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#b4b4b4"))
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#b4b4b4"))
    }

    /**
     * 安装apk
     * @param apkFile
     */
    private fun installApk(apkFile: File) {
        LogUtil.i("$TAG installApk begin")
        // Needs a live activity to start the installer; the result comes back to that activity
        // under INSTALL_PAGE_CODE.
        val currentActivity = getCurrentActivity()?: return
        // Below API 24 a plain file Uri is used; from 24 on the file is shared through a
        // FileProvider content Uri with a read grant.
        if (GSBaseConstants.deviceInfoBean.getSystemVersion() < 24) {
            var intent = Intent("android.intent.action.VIEW")
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
            currentActivity.startActivityForResult(intent, INSTALL_PAGE_CODE)
        } else {
            // 参数1 上下文, 参数2 在AndroidManifest中的authorities,参数3 共享的文件,即apk文件
            val intent = Intent(Intent.ACTION_VIEW)
            val uriForFile: Uri?
            if (TextUtils.isEmpty(mApplicationId)) {
                // Without an application id no authority can be formed, so the method returns
                // before installing and before clearing isNetUpdate.
                return
            }
            // The authority is "<applicationId>.fileProvider", which must match a provider
            // declared in the manifest for getUriForFile to succeed.
            uriForFile = FileProvider.getUriForFile(
                GSBaseApplication.getApplication(), "$mApplicationId.fileProvider", apkFile
            )
            // 授予目录临时共享权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // 设置类型是apk
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive")
            // 跳转安装页面
            currentActivity.startActivityForResult(intent, INSTALL_PAGE_CODE)
        }
        // Cleared once the installer has been launched; the install outcome is not awaited here.
        isNetUpdate = false
    }

    /**
     * 解压js资源文件 并保存资源版本
     * @param zipFilePath 下载或者copy的zip文件路径
     */
    internal fun unZipResFile(zipFilePath: String, businessTag: String, module: ModuleBean?): Boolean {
        // The text after the first '-' names the folder. Example: react-home gives resName home
        // under the RN resource directory, prod-mall gives mall under the H5 directory.
        val resName = businessTag.substring(businessTag.indexOf("-") + 1)
        val resFileDir = if (businessTag.startsWith("react")) {
            FileUtil.getRnResourceDir() + File.separator + resName
        } else {
            FileUtil.getH5ResourceDir() + File.separator + resName
        }
        LogUtil.i("$TAG upZipResFile $resName $resFileDir")
        // A false result returns false without posting events or saving a version.
        val isUpZipSuccess = ZipUtil.upZipFile(zipFilePath, resFileDir)
        if (isUpZipSuccess) {
            LogUtil.i("$TAG upZipResFile $resName over")
            // Event 2 follows a tag containing prod in any case, event 1 any other.
            if (businessTag.contains("prod", true)) {
                EventBus.getDefault().post(UpdateEventBean(2))
            } else {
                EventBus.getDefault().post(UpdateEventBean(1))
            }
            //版本号的保存，要读取version文件。
            if (module == null) {//从解压目录的version文件读取版本，读取失败时版本号设为1.0.0
                // A bean is stored even when reading fails, so getResVersion then finds a record
                // for this tag and release builds stop copying it from assets.
                val versionFile = File(resFileDir, VERSION_FILE_NAME)
                try {
                    val versionJson = FileUtil.readTextFile(FileInputStream(versionFile))
                    val moduleBean = mGson.fromJson(versionJson, ModuleBean::class.java)
                    updateResVersion(businessTag, moduleBean)
                    LogUtil.i("$TAG upZipResFile version= $versionJson")
                } catch (e: Exception) {
                    LogUtil.e("$TAG upZipResFile exception ${e.message}")
                    val moduleBean = ModuleBean()
                    moduleBean.version = "1.0.0"
                    updateResVersion(businessTag, moduleBean)
                }
            } else {
                // Network updates store the server's module, so its resourceVersion is what later
                // checks in updateNetRes compare against.
                updateResVersion(businessTag, module)
            }
        } else {
            return false
        }
        return true
    }

    /**
     * 更新资源版本
     */
    private fun updateResVersion(businessTag: String, module: ModuleBean) {
        LogUtil.e("$TAG updateResVersion $businessTag $module")
        // Records live in the "userInfo" preferences under "<businessTag>/_<appVersion>". Example:
        // react-home under app version A uses key react-home/_A, so each app version keeps its own
        // records.
        SharedPreferenceUtil.setStringDataIntoSP(
            "userInfo",
            "$businessTag/_${GSBaseConstants.deviceInfoBean.appVersion}",
            mGson.toJson(module)
        )
    }

    /**
     * 拿取module资源本地版本信息
     */
    private fun getResVersion(businessTag: String): ModuleBean? {
        LogUtil.e("$TAG getResVersion $businessTag ")
        val moduleStr = SharedPreferenceUtil.getStringValueFromSP(
            "userInfo",
            "$businessTag/_${GSBaseConstants.deviceInfoBean.appVersion}"
        )
        // Returns null when Gson finds no JSON to parse; both callers treat null as not installed.
        return mGson.fromJson(moduleStr, ModuleBean::class.java)
    }

    /**
     * 获取本地需要更新的业务标签
     */
    private fun getBusinessTags(): List<String> {
        LogUtil.e("$TAG getBusinessTags begin ")
        val tags = ArrayList<String>()
        try {
            //从assets中取的资源文件列表
            val resourceFiles = GSBaseApplication.getApplication()
                .resources
                .assets
                .list("")
            // Only root-level asset names starting with prod- or react- and ending in zip are
            // taken. Example: prod-mall.zip and react-home.zip give tags prod-mall and react-home.
            val h5ResourceFiles = resourceFiles?.filter { Regex("^prod-\\w*.zip\$").matches(it) }

            var rnResourceFiles = resourceFiles?.filter { Regex("^react-\\w*.zip\$").matches(it) }

            if (h5ResourceFiles != null) {
                for (resourceFile in h5ResourceFiles) {
                    // Cuts at the first dot, so the tag is the file name without its extension.
                    tags.add(resourceFile.substring(0, resourceFile.indexOf(".")))
                }
            }

            if (rnResourceFiles != null) {
                for (resourceFile in rnResourceFiles) {
                    tags.add(resourceFile.substring(0, resourceFile.indexOf(".")))
                }
            }
            LogUtil.e("$TAG getBusinessTags success tags= $tags")
        } catch (e: Exception) {
            // A failure while listing returns the tags gathered so far, possibly none.
            LogUtil.e("$TAG getBusinessTags exception e= ${e.message}")
        }
        return tags
    }

    /**
     * 获取资源包版本号
     */
    fun getResVersionNum(businessTag: String): String {
        LogUtil.e("$TAG getResVersion $businessTag ")
        val moduleStr = SharedPreferenceUtil.getStringValueFromSP(
            "userInfo",
            "$businessTag/_${GSBaseConstants.deviceInfoBean.appVersion}"
        )
        // Returns the stored version string for the tag under the current app version, or empty
        // when no record or version exists.
        return mGson.fromJson(moduleStr, ModuleBean::class.java)?.version?: ""
    }

    /**
     * Lets callers see whether a check started by updateNetResource or updateNetResourceNotRemind
     * has not yet reached a branch that clears the flag.
     */
    val isNetUpdating: Boolean
        get() = isNetUpdate
}
