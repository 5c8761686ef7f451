/*
 * Hosts a local H5 study report page in a web view and links it to native toolbar, sharing, WeChat
 * binding and statistics. onCreate binds the views, then getData turns intent extras into the
 * page's JSON param and local page path, configToolBar sets the title and share icon, and
 * initWebView wires the JS interface callbacks and loads the page. The JS interface calls back
 * into this activity to share, switch detail pages, hide the loading dialog and start WeChat
 * actions, which are forwarded to a lifecycle-observing WxHandleDelegate. reportVersionStatus
 * selects old or new page behavior for reloading on resume, the share icon and back handling.
 */
package com.soldador.studycenter.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soldador.axxolcomm.utils.ClickUtil
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.UtilsInitializer
import com.soldador.studycenter.R
import com.soldador.studycenter.component.GsWebClientLoading
import com.soldador.studycenter.config.Constants
import com.soldador.studycenter.data.StudyReportEntity
import com.soldador.studycenter.ui.fragment.ShareBottomDialog
import com.soldador.studycenter.utils.ShareDownloadUtil
import com.soldador.studycenter.utils.StatisticsHelper
import com.soldador.studycenter.utils.StudyCenterUtils
import com.soldador.studycenter.utils.js.OlStudyCenterJavascriptInterface
import com.soldador.studycenter.utils.js.StudyReportJsModel
import com.soldador.studycenter.widget.weixin.WxHandleDelegate
import com.soldador.studycenter.widget.weixin.impl.IBindWxCallBack
import com.soldador.weex.base.BaseWebActivity
import com.solvadex.base.bean.DeviceInfoBean
import com.solvadex.utils.AndroidBug5497Workaround
import com.solvadex.utils.ToastUtil
import com.brararel.base.STBaseConstants
import com.brararel.bean.StudentInfo

import java.io.IOException
import java.util.HashMap

class OlStudyCenterWebActivity : BaseWebActivity(),OlStudyCenterJavascriptInterface.ShareCallBack
,OlStudyCenterJavascriptInterface.BindAndFocusOnWxCallBack, OlStudyCenterJavascriptInterface.WebViewPagerStatistics,IBindWxCallBack{
  private var mEdtH5: EditText? = null
  private var mBtnSave: Button? = null
  private var mBtnCancel: Button? = null
  private var javaScriptInterface: OlStudyCenterJavascriptInterface? = null
  private var entity: StudyReportEntity.ExpandParam? = null
  // Stays false until the first onResume of an old-version page, so only later resumes reload it.
  private var isResumed: Boolean = false
  private var mIvRight: ImageView? = null
  private var mTvTitle: TextView? = null
  private var mDialog: ShareBottomDialog? = null
  private lateinit var proxyActivity: WxHandleDelegate
  private var shareButtonStatus: Boolean? = null
  private var mBackView: ImageView?=null
  private var mTvVerifyCode: TextView?=null
  private var mLLRight: LinearLayout?=null
  private var mTitleLineView: ViewGroup?=null
  //pageData -> json
  private var mParams: String? = ""
  // Only the value 2 counts as the new version in isNewVersion; the intent default is also 2.
  private var reportVersionStatus: Int? = 2
  // True while the title equals TITLE_STUDY_REPORT; it decides whether back closes the activity or
  // is passed to the H5 page.
  private var isOnePage:Boolean? = true
  // Built once in getData and reused by the onResume reload.
  private var mHtmlPath = ""
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.studycenter_ol_student_centert_web_activity)
    // Must be assigned before getData, which calls setParam on the web view through a non-null
    // assertion.
    mWebView = findViewById(R.id.webView)
    mBackView = findViewById(R.id.iv_back)
    mTitleLineView = findViewById(R.id.rl_toolbar)
    mTitleLineView?.setBackgroundColor(Color.WHITE)
    mLLRight = findViewById(R.id.ll_verify_code)
    mTvVerifyCode = findViewById(R.id.tv_verify_code)
    mTvVerifyCode?.visibility = View.GONE
    mTvTitle = findViewById<View>(R.id.tv_title) as TextView
    mEdtH5 = findViewById(R.id.edtH5)
    mBtnSave = findViewById(R.id.btn_h5)
    mBtnCancel = findViewById(R.id.btn_close)
    mIvRight = findViewById(R.id.iv_right)
    mBtnSave?.setOnClickListener(this)
    mBtnCancel?.setOnClickListener(this)
    mBackView?.setOnClickListener(this)
    TAG = javaClass.simpleName
    if (UtilsInitializer.isBeixiao()) {
      mLLRight?.visibility = View.GONE
    } else {
      mLLRight?.visibility = View.VISIBLE
      mIvRight?.setOnClickListener(this)
    }
    AndroidBug5497Workaround.assistActivity(this)
    // getData has to run first because configToolBar reads reportVersionStatus and
    // shareButtonStatus, and initWebView loads mHtmlPath.
    getData()
    configToolBar(TITLE_STUDY_REPORT)
    initWebView()

    // The debug-only panel lets a local page name be typed and loaded through the save button.
    if (STBaseConstants.isDebug) {
      findViewById<View>(R.id.ll_test).visibility = View.VISIBLE
    }
  }
  
  override fun onResume() {
    super.onResume()
    // New-version pages never reload; old ones reload mHtmlPath on every resume after the first.
    if(!isNewVersion()){
       if(isResumed && mWebView!=null){
          mWebView!!.loadUrl(mHtmlPath)
       }
      isResumed = true
    }
  }
  
  /**
   * 这边h5 只是提供接口， 真正的show or hide 的逻辑在native侧。
   * @param title:String?
   * @param showShareBtn:Boolean?
   */
  private fun configToolBar(title: String? = TITLE_STUDY_REPORT ,showShareBtn: Boolean? = true){
        // Posted to the UI thread so the view updates also work when the call comes from the JS
        // bridge.
        runOnUiThread {
              isOnePage = (TITLE_STUDY_REPORT == title)
              mTvTitle?.setText(title)
              // When sharing is allowed, old pages hide the icon, and new pages show it only if
              // showShareBtn is true (except when isBeixiao is true, where it is left alone); when
              // sharing is not allowed it is hidden; a null status changes nothing.
              shareButtonStatus?.let{
                if(it){
                  if(!isNewVersion()){ //老版h5限制
                    mIvRight?.visibility = View.GONE
                  }else{ //新版h5 UI展示
                    if(!UtilsInitializer.isBeixiao()){
                      mIvRight?.setImageResource(R.mipmap.icon_toobar_share)
                      mIvRight?.visibility = if(showShareBtn!!) View.VISIBLE else View.GONE
                    }
                  }
                }else{
                  mIvRight?.visibility = View.GONE
                }
              }
        }
  }
  
  private fun isNewVersion():Boolean{
    return reportVersionStatus!=null && reportVersionStatus == 2
  }
  
  /**
   * initWebView
   */
  private fun initWebView() {
    // proxyActivity is created and observed here, and onDestroy removes it again.
    mWebView!!.webViewClient = loadingWebClient
    javaScriptInterface = OlStudyCenterJavascriptInterface(mWebView)
    proxyActivity = WxHandleDelegate(this,this)
    this.lifecycle.addObserver(proxyActivity)
    javaScriptInterface?.setShareCallBack(this)
    javaScriptInterface?.setBindAndFocusOnWxCallBack(this)
    javaScriptInterface?.setWebViewPagerStatistics(this)
    // The entity is read only once, here; share statistics and ShareBottomDialog use this value.
    entity = javaScriptInterface?.getParamEntity()
    mWebView?.addJavascriptInterface(javaScriptInterface)
    //注册一个jsmodule
    mWebView?.registerJavaScriptModule(StudyReportJsModel())
    mWebView!!.loadUrl(mHtmlPath)
  }
  
  /**
   * 获取Data
   */
  private fun getData() {
    val htmlName = intent.getStringExtra("htmlName")
    reportVersionStatus = intent.getIntExtra("reportVersionStatus" ,2)
    shareButtonStatus = intent.getBooleanExtra("shareButtonStatus" ,false)
    mParams = intent.getStringExtra("param")
    val pageParam: MutableMap<String, Any> = HashMap()
    pageParam["userInfo"] = STBaseConstants.userInfo as StudentInfo
    pageParam["deviceInfo"] = STBaseConstants.deviceInfoBean as DeviceInfoBean
    // pageData is parsed so it nests as an object: param {"a":1} gives
    // {"userInfo":…,"deviceInfo":…,"pageData":{"a":1}}, and an empty param leaves pageData out.
    if (!TextUtils.isEmpty(mParams)) {
      val pageData = JSONObject.parseObject(mParams)
      pageParam["pageData"] = pageData
    }
    mWebView!!.setParam(JSON.toJSONString(pageParam))
    mHtmlPath = StudyCenterUtils.getLocalNativeH5Url(htmlName)
  }

  //获取当前页面的param信息
  override fun getPageParam(): String {
    // Falls back to an empty JSON object when there is no web view.
    return if (mWebView != null) mWebView!!.param else "{}"
  }

  /**
   * 点击事件
   * @param v View?
   */
  override fun onClick(v: View?) {
    super.onClick(v)
    // Taps that ClickUtil.doubleClick flags as repeats are ignored.
    if (!ClickUtil.doubleClick()) {
      val viewId = v?.id
      if (viewId == mBackView?.id) {
        onWebViewPageFinish()
      } else if (viewId == mBtnSave?.id) {
        val etH5 = findViewById<EditText>(R.id.edtH5)
        val url = etH5.text.toString()
        mWebView!!.loadUrl(StudyCenterUtils.getLocalNativeH5Url(url))
      } else if (viewId == mBtnCancel?.id) {
        findViewById<View>(R.id.ll_test).visibility = View.GONE
      } else if (viewId == mIvRight?.id) {
        // Share flow: show loading, log the click with empty-string ids if the entity is missing,
        // then notify H5, which answers through onHandleShareJsSuccess or hideLoadingDialog.
        showLoadingProgressDialog()
        javaScriptInterface?.paramEntity
        val courseId = (entity?.courseId?: "")
        val diyLessonId = (entity?.diyLessonId?: "")
        StatisticsHelper.clickShareButton(courseId ,diyLessonId ,STBaseConstants.userId)
        javaScriptInterface?.onNativeNoticeH5(Constants.JsAndNativeInteractive.didClick_ShareButton)
      }
    }
  }
  
  /**
   * 根据版本判断 h5 页面单一还是多页面类型，决定物理返回键的行为
   */
  private fun onWebViewPageFinish(){
        // In the new version, a single page finishes, a detail page sends keyBackPressed() to H5,
        // and a null isOnePage does nothing; old pages always finish.
        if(isNewVersion()){
          isOnePage?.let {
            if(it){
              NGLog.e(TAG, " finish() method valid")
              finish()
            }else{
              javaScriptInterface?.onNativeNoticeH5("keyBackPressed()")
            }
          }
        }else{
          finish()
        }
  }

  /**
   * 获取到分享图片链接后去下载图片
   * @param imgUrl String?
   */
  override fun onHandleShareJsSuccess(imgUrl: String?) {
     startDownloadPic(imgUrl)
  }

  /**
   * 1.download pic and share or not
   * @param imgUrl String?
   */
  private fun startDownloadPic(imgUrl: String?) {
    // A null URL starts no download.
    if (imgUrl != null) {
      ShareDownloadUtil.downloadSharePic(imgUrl, "shareStudyReport.jpg", object : ShareDownloadUtil.ShareDownloadCallBack {
        override fun onDownloadSuccess(path: String) {
          // The dialog is skipped once the activity is finishing or destroyed, and a failed
          // download only dismisses the loading dialog.
          if (!isFinishing && !isDestroyed) {
            dismissLoadingProgressDialog()
            mDialog = ShareBottomDialog()
            mDialog?.setData(imgUrl, path, entity)
            mDialog?.show(supportFragmentManager)
          }
        }
        override fun onDownloadFailed(e: IOException) {
          dismissLoadingProgressDialog()
        }

        override fun onDownloadProgress(progress: Double) {

        }
      })
    }
  }
  
  // The fixed id that identifies this page, which the base activity can read through getPageId.
  override fun getPageId(): String {
    return "XSD_437"
  }
  
  override fun onDestroy() {
    super.onDestroy()
    // Releases the JS interface and detaches the observer added in initWebView.
    javaScriptInterface?.onRelease()
    this.lifecycle.removeObserver(proxyActivity)
  }
  
  /**
   * 页面统计日志
   * @param key String
   * @param _param String
   */
  override fun statisticsPageLog(key: String?, `_param`: String?) {
    collectPageLog(key ,`_param`)
  }
  
  override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
    // The back key is always consumed here and never reaches the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      onWebViewPageFinish()
      return true
    }
    return super.onKeyDown(keyCode, event)
  }
  
  /**
   *  h5新特性：支持多报告页面，传递标题切换页面
   * @param title String
   * @param showShareBtn Boolean
   */
  override fun clickSeeDetailPage(title: String, showShareBtn: Boolean){
    configToolBar( title,showShareBtn)
  }
  
  /**
   * 隐藏loading弹窗
   */
  override fun hideLoadingDialog() {
       runOnUiThread{
               dismissLoadingProgressDialog()
       }
  }
  
  // Created lazily, the first time initWebView reads it.
  private val loadingWebClient: GsWebClientLoading by kotlin.lazy {
    GsWebClientLoading()
  }
  
  // The delegate was built with this activity as its callback, so bindWxSuccess or bindWxFailed
  // receive the result.
  override fun bindWx() {
      proxyActivity.bindWx()
  }
  
  override fun focusOnThePublic() {
      proxyActivity.focusOnThePublic()
  }
  
  override fun bindWxSuccess() {
      ToastUtil.showToast("绑定成功！")
      // Tells H5 that binding succeeded so the page can update itself.
      javaScriptInterface?.onNativeNoticeH5(Constants.JsAndNativeInteractive.didClick_goBoundSuccess)
  }

  override fun bindWxFailed(message: String?) {
    // A null message shows no toast.
    message?.let {
      ToastUtil.showToast(it)
    }

  }

  companion object {
    /**
     * configToolBar compares titles to this value to tell the main report from detail pages.
     */
    private const val TITLE_STUDY_REPORT = "学习报告"
  }

}
