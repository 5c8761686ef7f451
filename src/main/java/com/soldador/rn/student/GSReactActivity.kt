/*
 * Hosts one React Native screen inside a native activity. It reads a URL and a parameter string
 * from the launching intent, registers the bundle with GSReactManager, starts the component in a
 * ReactRootView and keeps the shared instance manager in step with the activity lifecycle. The
 * manager is looked up by component name on every call, so each lifecycle hook depends on
 * showRnPage having set mComponentName. Back presses, activity results and EventBus refresh events
 * reach JavaScript through that manager.
 */
package com.soldador.rn.student

import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.soldador.rn.base.GSReactManager
import com.soldador.rn.student.event.RNStudentEventType
import com.soldador.rn.student.util.ReactConfig
import com.soldador.rn.student.util.RnInfo
import com.solvadex.base.GSBaseConstants
import com.solvadex.base.event.EventBean
import com.solvadex.base.log.LogUtil
import com.solvadex.utils.StatusBarUtil
import com.brararel.StatisticsDictionary
import com.brararel.base.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Rn 通用类
 */
class GSReactActivity : BaseActivity(), DefaultHardwareBackBtnHandler {

    //RN容器
    private var reactRootView: ReactRootView?=null

    /**
     * Empty when the intent extra is absent. It is passed to JavaScript as the "entrance" launch
     * option and is also used to derive the statistics page id.
     */
    private var mUrl =""
    private var mParams = ""
    /**
     * Key for looking up the instance manager in GSReactManager; it stays empty until showRnPage
     * assigns it.
     */
    private var mComponentName = ""

    companion object {
        const val EXTRA_RN_URL = "url"
        const val EXTRA_RN_PARAM = "param"
        const val EXTRA_RN_BUSINESS_TYPE = "businessType"
        /**
         * Matched in onActivityResult to recognise the return from the overlay permission screen.
         */
        private const val OVERLAY_PERMISSION_REQ_CODE = 0x1111
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rnstudent_activity_gs_react)
        // Paired with the unregister in onDestroy; without it onRefreshEvent never receives
        // events.
        EventBus.getDefault().register(this)
        getIntentData()
        // Must follow getIntentData so the launch options carry the intent's url and params.
        showRnPage()
    }

    private fun getIntentData() {
        val startIntent = intent
        if (startIntent != null) {
            mUrl =  startIntent.getStringExtra(EXTRA_RN_URL)?:""
            mParams = startIntent.getStringExtra(EXTRA_RN_PARAM)?:""
        }
    }

    override fun initView() {
        val ll = findViewById<LinearLayout>(R.id.ll_react_container)
        // Created here only; showRnPage and onDestroy reach it through safe calls, so while it is
        // null they skip mounting and cleanup.
        reactRootView = ReactRootView(this)
        ll.addView(reactRootView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        ))
    }

    /**
     * 显示RN页面
     */
    private fun showRnPage() {
        mComponentName = ReactConfig.mainComponentName
        // Registers the component name and bundle file path before the manager is looked up below.
        GSReactManager.updateCache(this,
                RnInfo(mComponentName, ReactConfig.jsBundleFile, null))
        val launchOptions = Bundle()
        LogUtil.d("getLaunchBundle : $mParams")
        // These become the component's initial props; for example, an intent with url "a" and no
        // param gives entrance "a" and params "".
        launchOptions.putString("entrance", mUrl)
        launchOptions.putString("params", mParams)

        val instanceManager = GSReactManager.getReactInstanceManager(mComponentName)
        // Starts building the JS context in the background only if this manager has not already
        // begun; otherwise the existing one is reused.
        if (instanceManager != null && !instanceManager.hasStartedCreatingInitialContext()) {
            GSReactManager.getReactInstanceManager(mComponentName)?.createReactContextInBackground()
        }
        reactRootView?.startReactApplication(
                GSReactManager.getReactInstanceManager(mComponentName),
                ReactConfig.mainComponentName,
                launchOptions)

        //仅支持版本大于等于M时执行,M以前默认获取到权限
        if (GSBaseConstants.isDebug){
            // Only debug builds on API 23 or later check the draw-over-other-apps permission. When
            // it is missing, they open the system settings page for this package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ) {
                if (!Settings.canDrawOverlays(this)) {
                    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + packageName))
                    startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        val instanceManager = GSReactManager.getReactInstanceManager(mComponentName)
        // Passing this activity as the back-button handler lets JavaScript fall back to
        // invokeDefaultOnBackPressed.
        instanceManager?.onHostResume(this, this)
        LogUtil.d("mUrl:$mUrl")

    }

    override fun onPause() {
        super.onPause()
        val instanceManager = GSReactManager.getReactInstanceManager(mComponentName)
        instanceManager?.onHostPause(this)
    }



    /**
     * When false, onBackPressed does nothing, so neither JavaScript nor the activity sees the
     * press.
     */
    private var mCanBackPressed = true;
    fun setCanBackPressed(canBackPressed: Boolean) {
        mCanBackPressed = canBackPressed
    }

    override fun onBackPressed() {
        if (mCanBackPressed) {
            // With a manager present, the press goes to JavaScript first. It closes the activity
            // only if JavaScript hands it back through invokeDefaultOnBackPressed.
            if (GSReactManager.getReactInstanceManager(mComponentName) != null) {
                val instanceManager = GSReactManager.getReactInstanceManager(mComponentName)
                instanceManager?.onBackPressed()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun invokeDefaultOnBackPressed() {
        // Calls the superclass directly, bypassing this class's override, so the press is not sent
        // back to JavaScript in a loop.
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (GSReactManager.getReactInstanceManager(mComponentName)!= null) {
            val instanceManager = GSReactManager.getReactInstanceManager(mComponentName)
            // Forwards every result so native modules started from JavaScript receive their
            // activity results.
            instanceManager?.onActivityResult(this, requestCode, resultCode, data)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (!Settings.canDrawOverlays(this)) {
                // SYSTEM_ALERT_WINDOW permission not granted...
            }
        }
    }


    fun onShake(){

    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }


    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, mContentView)
        StatusBarUtil.setLightMode(this)
    }

    override fun getPageId(): String {
        // Maps the launch URL to a statistics page id and returns an empty string when there is no
        // match.
        val pageId = StatisticsDictionary.getWebPageId(mUrl)
        return if (pageId!=null)   pageId else  ""
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = resources.configuration
        // Pins text scaling to 1.0, so a system font size of 1.3 still renders at normal size.
        configuration.fontScale = 1.0f //1 设置正常字体大小的倍数
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    /**
     * Emits through the device event emitter; a null context, such as one not yet created, makes
     * this a no-op.
     */
    private fun sendEvent(reactContext: ReactContext?, eventName: String, params: Any?) {
        if (reactContext != null)
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    .emit(eventName, params)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(requestEvent: EventBean) {
        LogUtil.w(TAG +"收到刷新事件")
        // Only REFRESH (50000) is handled; other what codes are ignored.
        when (requestEvent.what) {
            RNStudentEventType.REFRESH -> {
                val instanceManager = GSReactManager.getReactInstanceManager(mComponentName)
                // The payload is the literal string "{}", not a map.
                sendEvent(instanceManager.currentReactContext, "refreshPage", "{}")
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Unmounts while the view is still referenced; afterwards it is detached from its parent
        // and cleared.
        reactRootView?.unmountReactApplication()
        val rootView = reactRootView?.getParent()
        if (rootView != null) {
            (rootView as ViewGroup).removeView(reactRootView)
        }
        reactRootView = null

         // Tells the shared manager this host is gone; this runs last, after the root view is
         // released.
         GSReactManager.getReactInstanceManager(mComponentName)?.onHostDestroy(this)


    }

}
