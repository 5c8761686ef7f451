/*
 * Bridges JavaScript in a study-center web page to native screens and to callbacks the host
 * registers. Page scripts call the @JavascriptInterface methods. playBack, doExercise and
 * exerciseDetail build entities from the static ExpandParam stored by setData and pass them to
 * StudyCenterUtils for navigation, and turnToH5Page routes through AxxRouter. The share,
 * WeChat-binding and page-statistics methods parse optional JSON and forward the result to
 * whichever callback was set. setData must be called before the navigation methods, because they
 * read fields of that shared entity; onNativeNoticeH5 runs script in the other direction, and
 * onRelease drops the callbacks.
 */
package com.soldador.studycenter.utils.js;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.LogUtils;
import com.soldador.studycenter.data.DoPracticeEntity;
import com.soldador.studycenter.data.LiveRoomEntity;
import com.soldador.studycenter.data.StudyReportEntity;
import com.soldador.studycenter.utils.SCReportLog;
import com.soldador.studycenter.utils.StudyCenterUtils;
import com.soldador.weex.component.DefaultJavaScriptInterface;
import com.soldador.weex.hy.GSWebView;
import com.solvadex.base.log.LogUtil;
import com.solvadex.routers.AxxRouter;
import com.solvadex.utils.ToastUtil;
import com.dalnora.builder.GSConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class OlStudyCenterJavascriptInterface extends DefaultJavaScriptInterface {
    private static final String TAG = "OlStudyCenterJavascript";
    private ShareCallBack shareCallBack;
    private BindAndFocusOnWxCallBack bindAndFocusOnWxCallBack;
    private WebViewPagerStatistics webViewPagerStatistics;
    /**
     * Static, so one ExpandParam is shared by every instance; the last setData call wins, and
     * getParamEntity returns it.
     */
    private static StudyReportEntity.ExpandParam mParamEntity;
    /**
     * Prepended by onNativeNoticeH5 to turn a script expression into a javascript: URL.
     */
    private static String SCRIPT_PREFIX = "javascript:";
    /**
     * The value stored is always paramEntity, including null; the null branch only adds a log line
     * through SCReportLog when nothing was set yet.
     */
    public static void setData(StudyReportEntity.ExpandParam paramEntity) {
        if (mParamEntity == null) {
            SCReportLog.log(TAG, "mParamEntity == null");
            mParamEntity = new StudyReportEntity.ExpandParam();
        }
        mParamEntity = paramEntity;
    }

    public OlStudyCenterJavascriptInterface(GSWebView gsWebView) {
        super(gsWebView);
    }

    public StudyReportEntity.ExpandParam getParamEntity() {
        return mParamEntity;
    }

    public void setShareCallBack(ShareCallBack shareCallBack) {
        this.shareCallBack = shareCallBack;
    }

    public void setBindAndFocusOnWxCallBack(BindAndFocusOnWxCallBack bindAndFocusOnWxCallBack) {
        this.bindAndFocusOnWxCallBack = bindAndFocusOnWxCallBack;
    }

    public void setWebViewPagerStatistics(WebViewPagerStatistics webViewPagerStatistics) {
        this.webViewPagerStatistics = webViewPagerStatistics;
    }

    @Override
    public void gsClick(String params) {
        super.gsClick(params);
    }

    /**
     * Overloads without arguments forward "{}"; the string argument is never read by the overload
     * that takes it, and the same holds for doExercise and exerciseDetail.
     */
    @JavascriptInterface
    public void playBack() {
        playBack("{}");
    }

    /**
     * 直播间自动获取p 回放
     */
    @JavascriptInterface
    public void playBack(final String obj) {
        // Bridge calls arrive on a WebView background thread, so the work is posted to the UI
        // thread; with no current activity the call does nothing.
        if (mCurrentActivity != null) {
            mCurrentActivity.runOnUiThread(() -> {
                final int status = mParamEntity.getLiveStatus();
                boolean flag = true;
                // Statuses 1, 3 and 5 each show a toast and return without opening the room.
                // Statuses 2 and 6 open it with backPlay false, and any other value, such as 4,
                // opens it with backPlay true.
                if (status == 3) {
                    ToastUtil.showToast("回放生成中，请稍等");
                    return;
                } else if (status == 1) {
                    ToastUtil.showToast("课程将在课前10分钟开放");
                    return;
                } else if (status == 5) {
                    ToastUtil.showToast("老师缺勤，暂无回放");
                    return;
                } else if (status == 2 || status == 6) {
                    flag = false;
                }
                // An empty or null refer is stored as "" for the page id.
                String currRefer = GSConstants.Companion.getP().getCurrRefer();
                LiveRoomEntity liveRoomEntity = new LiveRoomEntity();
                liveRoomEntity.setCourseId(mParamEntity.getCourseId());
                liveRoomEntity.setLessonId(mParamEntity.getLessonId());
                liveRoomEntity.setBackPlay(flag);
                liveRoomEntity.setPrivacyShow(false);
                liveRoomEntity.setPageId(TextUtils.isEmpty(currRefer) ? "" : currRefer);
                liveRoomEntity.setDiyLessonId(mParamEntity.getDiyLessonId());
                liveRoomEntity.setEnterModuleName("studycenter");
                liveRoomEntity.setLiveRoomType(mParamEntity.getLiveRoomType());
                // These fields are passed as their String.valueOf text, so a value of 2 becomes
                // "2".
                liveRoomEntity.setCourseTypeFlag(String.valueOf(mParamEntity.getCourseTypeFlag()));

                liveRoomEntity.setLectureId(mParamEntity.getLectureId());
                liveRoomEntity.setLecturePackageId(mParamEntity.getLecturePackageId());
                liveRoomEntity.setCourseType(mParamEntity.getCourseType());
                liveRoomEntity.setLectureType(String.valueOf(mParamEntity.getLectureType()));
                liveRoomEntity.setAppTolVersion("3");
                StudyCenterUtils.jumpLiveRoom(liveRoomEntity);
            });
        }
    }

    @JavascriptInterface
    public void doExercise() {
        doExercise("{}");
    }

    /**
     * 做练习
     */
    @JavascriptInterface
    public void doExercise(String obj) {
        DoPracticeEntity doPracticeEntity = new DoPracticeEntity();
        // Both the completed flag and the time-out flag are true only when homeworkAlertStatus is
        // 4; any other status opens the practice with both false.
        doPracticeEntity.setHasCompleted(mParamEntity.getHomeworkAlertStatus() == 4);
        doPracticeEntity.setTimeOut(mParamEntity.getHomeworkAlertStatus() == 4);

        DoPracticeEntity.DataParam dataParam = new DoPracticeEntity.DataParam();
        dataParam.setLessonId(mParamEntity.getLessonId());
        dataParam.setCourseId(mParamEntity.getCourseId());
        dataParam.setDiyLessonId(mParamEntity.getDiyLessonId());

        doPracticeEntity.setParamEntity(dataParam);

        StudyCenterUtils.jumpDoPractice(doPracticeEntity);
    }

    @JavascriptInterface
    public void exerciseDetail() {
        exerciseDetail("{}");
    }

    /**
     * 练习详情
     */
    @JavascriptInterface
    public void exerciseDetail(String obj) {
        DoPracticeEntity doPracticeEntity = new DoPracticeEntity();
        // Unlike doExercise, both flags are fixed to true, so the same practice screen opens this
        // way whatever the homework status.
        doPracticeEntity.setHasCompleted(true);
        doPracticeEntity.setTimeOut(true);

        DoPracticeEntity.DataParam dataParam = new DoPracticeEntity.DataParam();
        dataParam.setLessonId(mParamEntity.getLessonId());
        dataParam.setCourseId(mParamEntity.getCourseId());
        dataParam.setDiyLessonId(mParamEntity.getDiyLessonId());

        doPracticeEntity.setParamEntity(dataParam);

        StudyCenterUtils.jumpDoPractice(doPracticeEntity);
    }

    @JavascriptInterface
    public void turnToH5Page(String params) {
        // params is handed through unchanged as the "params" string extra of the routed page.
        AxxRouter.build("/lghomework/largeclasshomeworkGradeTest")
                .withString("params", params)
                .navigation();
    }


    /**
     * h5处理分享接口
     * @param jsonData
     */
    @JavascriptInterface
    public void getStudyReportSharePicUrl(String jsonData) {
        // Nothing happens without a share callback. The callback fires only when jsonData is
        // non-empty, parses, and has imgUrl; for example {"imgUrl":"x"} passes "x". Malformed JSON
        // is printed and dropped.
        if (shareCallBack != null) {
            try {
                if (!TextUtils.isEmpty(jsonData)) {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    if (jsonObject.has("imgUrl")) {
                        String imgUrl = jsonObject.optString("imgUrl");

                        shareCallBack.onHandleShareJsSuccess(imgUrl);
                    }
                } else {
                    LogUtil.e("getStudyReportSharePicUrl jsonData" + jsonData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 绑定微信号
     */
    @JavascriptInterface
    public void goBound() {
        // This is a no-op until the host sets a BindAndFocusOnWxCallBack, and goFocusOn behaves
        // the same way.
        if (bindAndFocusOnWxCallBack != null) {
            bindAndFocusOnWxCallBack.bindWx();
        }
    }

    /**
     * 关注公众号
     */
    @JavascriptInterface
    public void goFocusOn() {
        if (bindAndFocusOnWxCallBack != null) {
            bindAndFocusOnWxCallBack.focusOnThePublic();
        }
    }

    /**
     * h5处理分享
     */
    @JavascriptInterface
    public void onHideLoadingDialog() {
        if (shareCallBack != null) {
            shareCallBack.hideLoadingDialog();
        }
    }

    @JavascriptInterface
    public void gsPage(String jsonData) {
        // A missing key or value is sent as "", so {"key":"a"} logs ("a", ""). Empty input never
        // reaches the callback, and any exception during parsing is logged and swallowed.
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                String key = "";
                if (jsonObject.has("key")) {
                    key = jsonObject.getString("key");
                }

                String value = "";
                if (jsonObject.has("value")) {
                    value = jsonObject.getString("value");
                }

                if (webViewPagerStatistics != null) {
                    webViewPagerStatistics.statisticsPageLog(key, value);
                }
            } else {
                LogUtils.eTag(TAG, "#gsPage() jsonData == null");
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.eTag(TAG, "#gsPage() jsonParseException " + e);
        }
    }

    @JavascriptInterface
    public void clickSeeDetailPage(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            LogUtils.eTag(TAG, "#clickSeeDetailPage() jsonData == null");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // Title defaults to "" and sharebtn to false when absent, so "{}" calls
            // clickSeeDetailPage("", false) if a share callback is set.
            String share_txt = "";
            if (jsonObject.has("title")) {
                share_txt = jsonObject.optString("title");
            }
            boolean share_btn = false;
            if (jsonObject.has("sharebtn")) {
                share_btn = jsonObject.optBoolean("sharebtn");
            }

            if (shareCallBack != null) {
                shareCallBack.clickSeeDetailPage(share_txt, share_btn);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * funcName must be a complete script expression: "refresh()" becomes "javascript:refresh()".
     * KitKat and later use evaluateJavascript and ignore its result, while older versions load the
     * text as a URL. WebView methods must run on the UI thread, so callers need to be on it.
     */
    public void onNativeNoticeH5(String funcName) {
        String url = SCRIPT_PREFIX + funcName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(url, value -> {
            });
        } else {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Clears the three host callbacks so that later bridge calls depending on them do nothing; the
     * static ExpandParam stays in place.
     */
    public void onRelease() {
        if (shareCallBack != null) {
            shareCallBack = null;
        }
        if (bindAndFocusOnWxCallBack != null) {
            bindAndFocusOnWxCallBack = null;
        }
        if (webViewPagerStatistics != null) {
            webViewPagerStatistics = null;
        }
    }

    /**
     * Implemented by the host: goBound calls bindWx and goFocusOn calls focusOnThePublic.
     */
    public interface BindAndFocusOnWxCallBack {
        void bindWx();

        void focusOnThePublic();
    }

    public interface ShareCallBack {
        /**
         * h5处理分享接口
         * @param imgUrl
         */
        void onHandleShareJsSuccess(String imgUrl);

        /**
         * h5处理分享页
         */
        void hideLoadingDialog();

        /**
         * h5分享详情
         *
         * @param title    分享自定义字段
         * @param isShowBt true 详情页
         *                 false 分享页
         */
        void clickSeeDetailPage(String title, Boolean isShowBt);
    }

    /**
     * Receives the key and value that gsPage extracts from the page's JSON.
     */
    public interface WebViewPagerStatistics {
        void statisticsPageLog(String key, String value);
    }

}
