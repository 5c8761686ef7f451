/*
 * Hosts the homework H5 pages in an Android WebView and links page script and native code in both
 * directions. A page loads either from the configured H5 server or from a local HTML file, and the
 * listener given to loadData is stored before loading starts so the page-finished callback can
 * reach it. Page script calls the object registered as "JSBridge". Its methods parse the JSON
 * string they receive, then post to the view's thread, where they call IHtmlClickListener or the
 * optional report-error, online-QA and explanation-video listeners. Native code calls page
 * functions through the two invoke overloads, which turn their arguments into JSON and run them
 * through loadUrl as javascript: URLs.
 */
package com.soldador.homework.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.soldador.homework.entity.CallBackBean;
import com.soldador.homework.entity.homework.TeacherVoiceComment;
import com.soldador.homework.inter.IHtmlClickListener;
import com.soldador.homework.inter.JSCallBack;
import com.google.gson.reflect.TypeToken;
import com.solvadex.InitBaseLib;
import com.solvadex.base.event.EventBean;
import com.solvadex.base.log.LogUtil;
import com.solvadex.net.GSRequest;
import com.solvadex.net.callback.GSStringCallback;
import com.solvadex.utils.FileUtil;
import com.solvadex.utils.LOGGER;
import com.solvadex.utils.ToastUtil;
import com.dalnora.log.GSLogUtil;
import com.brararel.base.STBaseApplication;
import com.brararel.base.STBaseConstants;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkWebview extends WebView implements JSCallBack {

    /**
     * These are values of the "type" field in a gsCallBack payload, compared as strings. optString
     * turns a numeric 3 into "3", so a page may send either form. Codes 4 and 5 lead to the same
     * callback. Any code not listed here falls to the final branch and is handled as a choice
     * question.
     */
    private static final String CHOICE_QUESTION_CODE = "1";
    private static final String COMPLETION_CODE = "2";
    private static final String JUDGMENT_CODE = "3";
    private static final String SUBJECTIVE_CODE = "4";
    private static final String DUOXIAOTI_CODE = "5";
    private static final String SUBJECTIVE_TAKE_PHOTO_CODE = "6";
    private static final String SELECTION_CODE = "13";
    private static final String CLOZE_CODE = "14";
    private static final String CONNECTION_CODE = "16";
    private static final String SENTENCES_CODE = "17";

    /**
     * Names the JSON array that each question branch converts into CallBackBean objects. If the
     * field is missing or is not an array, that branch returns without calling the listener.
     */
    private static final String ANSWER_PARSING_KEY = "answerParsing";

    /**
     * Names the JSON array that changeVoiceComments converts into TeacherVoiceComment objects. If
     * the field is missing, the event is dropped.
     */
    private static final String VOICE_COMMENTS_KSY="teacherVoiceComments";

    /**
     * Set only by loadData. It receives the page-finished event and every question, image and
     * voice-comment event. While it is null, all of those bridge calls do nothing.
     */
    private IHtmlClickListener mIHtmlClickListener;

    /**
     * Optional listeners for the bridge calls that carry no payload. Each one is checked for null
     * on the UI thread, so a call that arrives while its listener is unset is ignored.
     */
    private IReportErrorsListener mIReportErrorsListener;

    private IEnterQAOnLineListener mIEnterQAOnLineListener;

    private ILookExplanationVideoListener mILookExplanationVideoListener;

    public static final int CONTENT_TYPE_HOMEWORK = 0; //作业
    public static final int CONTENT_TYPE_CORRECT = 1; //批改
    public static final int CONTENT_TYPE_PARSING = 2; //解析

    /**
     * All three constructors finish in init, so a view built in code and one inflated from XML get
     * the same settings, bridge and hidden keyboard target.
     */
    public HomeWorkWebview(Context context) {
        super(context);
        init();
    }

    public HomeWorkWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeWorkWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The suppression covers the deprecated setSavePassword and app-cache calls below. The first
     * three calls remove JavaScript interfaces that older platform versions register on every
     * WebView, which leaves JSBridge as the only native object the page can reach.
     */
    @SuppressWarnings("deprecation")
    private void init() {
        removeJavascriptInterface(
                "searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface(
                "accessibilityTraversal");

        // DOM storage is turned on here and set again in the branch below, so the branch decides
        // its final value.
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);                            // 开启 DOM storage API 功能
        // Zoom is off in every form. Wide viewport together with overview mode lays the page out
        // at its meta-viewport width and scales it to fit the screen.
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);                         // 不显示缩放按钮
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);                        // 缩放至屏幕的大小
        settings.setJavaScriptCanOpenWindowsAutomatically(true);        // 支持JS打开新窗口
        settings.setLoadsImagesAutomatically(true);                     // 支持自动加载图片

        settings.setDefaultTextEncodingName("utf-8");
        // In debug builds, DOM storage, app cache and database storage are all disabled and the
        // HTTP cache is cleared each time a view is created, so every load fetches fresh assets.
        // Release builds turn all three on and cap the app cache at 1024*1024*8 = 8,388,608 bytes
        // in the app's cache directory.
        if (STBaseConstants.isDebug) {
            settings.setDomStorageEnabled(false);
            settings.setAppCacheMaxSize(1024 * 1024 * 8);                         // 缓存大小 8M
            settings.setAppCacheEnabled(false);

            String appCachePath = getContext().getCacheDir().getAbsolutePath();
            settings.setAppCachePath(appCachePath);
            settings.setDatabaseEnabled(false);
            clearCache(true);
        } else {
            settings.setDomStorageEnabled(true);
            settings.setAppCacheMaxSize(1024 * 1024 * 8);                         // 缓存大小 8M
            settings.setAppCacheEnabled(true);
            String appCachePath = getContext().getCacheDir().getAbsolutePath();
            settings.setAppCachePath(appCachePath);
            settings.setDatabaseEnabled(true);
        }

        // 定义硬件加速方式，低版本使用软件绘制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, compatibility mode lets a secure page load some insecure
            // subresources, such as images, instead of blocking them. The final else-if is true
            // whenever it is reached, so it works as a plain else.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Scrolling and scrollbars are turned off on this view, so any scrolling happens in
        // whatever layout contains it.
        setScrollContainer(false);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // Page script reaches these methods as JSBridge.name(...). For example,
        // JSBridge.gsToast("hi") runs gsToast below. On current platform levels only methods
        // marked @JavascriptInterface are visible to script.
        addJavascriptInterface(mJavaScriptObject(), "JSBridge");
        // The custom client times each page load and blocks in-page navigation. A plain
        // WebChromeClient is enough for default alerts and console output.
        setWebViewClient(new GSWebViewClient());
        setWebChromeClient(new WebChromeClient());

        // A zero-size EditText added as the first child gives the soft keyboard a real input view
        // to attach to when the page calls showSystemKeyBoard. The TextWatcher methods have empty
        // bodies.
        _systemKeyBoardEditText = new EditText(getContext());
        addView(_systemKeyBoardEditText, 0, 0);
        _systemKeyBoardEditText.addTextChangedListener(new TextWatcher(){
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {}
        });
    }

    public void loadData(IHtmlClickListener iHtmlClickListener, String url) {
        this.mIHtmlClickListener = iHtmlClickListener;
        String path = FileUtil.getHtmlPath("axx", url);
        if (InitBaseLib.getInstance().getConfigManager().getUseOnlineH5()) {
            loadUrl(InitBaseLib.getInstance().getConfigManager().getH5ServerUrl() + url);
            ToastUtil.showToast("当前加载地址为：" + InitBaseLib.getInstance().getConfigManager().getH5ServerUrl() + url);
        } else {
            loadUrl("file://" + path);
        }
    }

    /**
     * Each setter replaces the earlier listener. Passing null stops the matching bridge call from
     * doing anything.
     */
    public void setOnReportErrorsListener(IReportErrorsListener iReportErrorsListener) {
        mIReportErrorsListener = iReportErrorsListener;
    }

    public void setOnEnterQAOnLineListener(IEnterQAOnLineListener iEnterQAOnLineListener) {
        mIEnterQAOnLineListener = iEnterQAOnLineListener;
    }

    public void setOnLookExplanationVideoListener(ILookExplanationVideoListener iLookExplanationVideoListener) {
        mILookExplanationVideoListener = iLookExplanationVideoListener;
    }

    /**
     * Created once in init and never replaced, so the keyboard calls always target the same hidden
     * view.
     */
    private EditText _systemKeyBoardEditText;
    /**
     * Measures how long each page takes to load, sends that time to the performance log, and then
     * tells the click listener the page is ready.
     */
    private class GSWebViewClient extends WebViewClient {
        /**
         * Holds the start time after onPageStarted, holds the elapsed milliseconds for a moment
         * inside onPageFinished, and then holds a new start time.
         */
        private long mTime;

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mTime = System.currentTimeMillis();
        }

        @Override public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 统计
            mTime = System.currentTimeMillis() - mTime;
            if (mTime > 9999) {
                GSLogUtil.collectPerformanceLog("5", url, "");
            } else {
                GSLogUtil.collectPerformanceLog("6", url, mTime + "");
            }
            // Resetting the start time here means that a further onPageFinished with no matching
            // onPageStarted measures from this moment rather than from the earlier start.
            mTime = System.currentTimeMillis();
            if (mIHtmlClickListener != null) {
                mIHtmlClickListener.onWebviewPageLoadFinish();
            }
        }

        /**
         * Returns true for every URL, so links and redirects inside the page never navigate; the
         * URL is only logged. Loads started by this class through loadUrl do not pass through this
         * method.
         */
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("shouldOverrideUrlLoading:" + url);
            return true;
        }

        /**
         * This older four-argument callback reports the error code and description under the same
         * performance code used for slow loads.
         */
        @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            GSLogUtil.collectPerformanceLog("5", failingUrl,  errorCode + "", description);
        }
    }

    /**
     * Returns a fresh anonymous object whose public methods form the bridge. Because it is
     * anonymous, its methods can read the outer listener fields and call the outer view's post and
     * getContext directly.
     */
    private Object mJavaScriptObject() {
        return new Object() {
            // Expects JSON such as {"type":"3","showIndex":2,"answerParsing":[...]}, which ends in
            // onJudgmentClick with the converted list and index 2. If showIndex is missing, it is
            // 0. A missing type becomes "" and, like any unknown code, goes to the choice-question
            // callback.
            @JavascriptInterface
            public void gsCallBack(final String obj) {
                try {
                    // The outer try only catches failures from post itself. Parse and conversion
                    // errors are caught inside the Runnable, where they are logged and the
                    // callback is skipped.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is checked when the Runnable runs, not when the page
                            // makes the call, so the value in force at dispatch time is the one
                            // used.
                            if (mIHtmlClickListener == null) {
                                return;
                            }
                            JSONObject object = null;
                            try {
                                object = new JSONObject(obj);
                                String dataType = object.optString("type");
                                int showIndex = 0;
                                // optInt returns 0 for a value that is not numeric, so a present
                                // but malformed showIndex acts the same as a missing one.
                                if(object.has("showIndex")){
                                    showIndex=object.optInt("showIndex");
                                }

                                if (CHOICE_QUESTION_CODE.equals(dataType)) {
                                    if(object.optJSONArray(ANSWER_PARSING_KEY) == null){
                                        return;
                                    }
                                    try {
                                        // The array is turned back into a string and passed to the
                                        // network layer's converter with a TypeToken for
                                        // ArrayList<CallBackBean>. The cast is unchecked, so an
                                        // element of the wrong shape only fails when the listener
                                        // uses it.
                                        List<CallBackBean> lists = (List<CallBackBean>) GSRequest.getConverterFactory()
                                                .StringToObjectConverter(new TypeToken<ArrayList<CallBackBean>>() {}.getType())
                                                .convert(object.optJSONArray(ANSWER_PARSING_KEY).toString());
                                        mIHtmlClickListener.onChoiceQuestionClick(HomeWorkWebview.this, lists, showIndex);

                                    } catch (Exception e) {
                                        LOGGER.log(e);
                                    }
                                } else if (COMPLETION_CODE.equals(dataType)) {
                                    if(object.optJSONArray(ANSWER_PARSING_KEY) == null){
                                        return;
                                    }
                                    try {
                                        List<CallBackBean> lists = (List<CallBackBean>) GSRequest.getConverterFactory()
                                                .StringToObjectConverter(new TypeToken<ArrayList<CallBackBean>>() {}.getType())
                                                .convert(object.optJSONArray(ANSWER_PARSING_KEY).toString());
                                        mIHtmlClickListener.onCompletionClick(HomeWorkWebview.this, lists,showIndex);

                                    } catch (Exception e) {
                                        LOGGER.log(e);
                                    }
                                } else if (JUDGMENT_CODE.equals(dataType)) {
                                    if(object.optJSONArray(ANSWER_PARSING_KEY) == null){
                                        return;
                                    }
                                    try {
                                        List<CallBackBean> lists = (List<CallBackBean>) GSRequest.getConverterFactory()
                                                .StringToObjectConverter(new TypeToken<ArrayList<CallBackBean>>() {}.getType())
                                                .convert(object.optJSONArray(ANSWER_PARSING_KEY).toString());
                                        mIHtmlClickListener.onJudgmentClick(HomeWorkWebview.this, lists,showIndex);

                                    } catch (Exception e) {
                                        LOGGER.log(e);
                                    }
                                } else if (SUBJECTIVE_CODE.equals(dataType)) {
                                    if(object.optJSONArray(ANSWER_PARSING_KEY) == null){
                                        return;
                                    }
                                    try {
                                        List<CallBackBean> lists = (List<CallBackBean>) GSRequest.getConverterFactory()
                                                .StringToObjectConverter(new TypeToken<ArrayList<CallBackBean>>() {}.getType())
                                                .convert(object.optJSONArray(ANSWER_PARSING_KEY).toString());
                                        mIHtmlClickListener.onSubjectiveClick(HomeWorkWebview.this, lists,showIndex);

                                    } catch (Exception e) {
                                        LOGGER.log(e);
                                    }
                                } else if (DUOXIAOTI_CODE.equals(dataType)) {
                                    if(object.optJSONArray(ANSWER_PARSING_KEY) == null){
                                        return;
                                    }
                                    try {
                                        List<CallBackBean> lists = (List<CallBackBean>) GSRequest.getConverterFactory()
                                                .StringToObjectConverter(new TypeToken<ArrayList<CallBackBean>>() {}.getType())
                                                .convert(object.optJSONArray(ANSWER_PARSING_KEY).toString());
                                        mIHtmlClickListener.onSubjectiveClick(HomeWorkWebview.this, lists,showIndex);

                                    } catch (Exception e) {
                                        LOGGER.log(e);
                                    }
                                } else if (SENTENCES_CODE.equals(dataType)) {
                                    if(object.optJSONArray(ANSWER_PARSING_KEY) == null){
                                        return;
                                    }
                                    try {
                                        List<CallBackBean> lists = (List<CallBackBean>) GSRequest.getConverterFactory()
                                                .StringToObjectConverter(new TypeToken<ArrayList<CallBackBean>>() {}.getType())
                                                .convert(object.optJSONArray(ANSWER_PARSING_KEY).toString());
                                        mIHtmlClickListener.onSentencesClick(HomeWorkWebview.this, lists,showIndex);

                                    } catch (Exception e) {
                                        LOGGER.log(e);
                                    }
                                } else if (SELECTION_CODE.equals(dataType)) {
                                    if(object.optJSONArray(ANSWER_PARSING_KEY) == null){
                                        return;
                                    }
                                    try {
                                        List<CallBackBean> lists = (List<CallBackBean>) GSRequest.getConverterFactory()
                                                .StringToObjectConverter(new TypeToken<ArrayList<CallBackBean>>() {}.getType())
                                                .convert(object.optJSONArray(ANSWER_PARSING_KEY).toString());
                                        mIHtmlClickListener.onSelectionClick(HomeWorkWebview.this, lists,showIndex);

                                    } catch (Exception e) {
                                        LOGGER.log(e);
                                    }
                                } else if (CLOZE_CODE.equals(dataType)) {
                                    if(object.optJSONArray(ANSWER_PARSING_KEY) == null){
                                        return;
                                    }
                                    try {
                                        List<CallBackBean> lists = (List<CallBackBean>) GSRequest.getConverterFactory()
                                                .StringToObjectConverter(new TypeToken<ArrayList<CallBackBean>>() {}.getType())
                                                .convert(object.optJSONArray(ANSWER_PARSING_KEY).toString());
                                        mIHtmlClickListener.onClozeClick(HomeWorkWebview.this, lists,showIndex);

                                    } catch (Exception e) {
                                        LOGGER.log(e);
                                    }
                                } else if (CONNECTION_CODE.equals(dataType)) {
                                    if(object.optJSONArray(ANSWER_PARSING_KEY) == null){
                                        return;
                                    }
                                    try {
                                        List<CallBackBean> lists = (List<CallBackBean>) GSRequest.getConverterFactory()
                                                .StringToObjectConverter(new TypeToken<ArrayList<CallBackBean>>() {}.getType())
                                                .convert(object.optJSONArray(ANSWER_PARSING_KEY).toString());
                                        mIHtmlClickListener.onConnectionClick(HomeWorkWebview.this, lists,showIndex);

                                    } catch (Exception e) {
                                        LOGGER.log(e);
                                    }
                                } else if (SUBJECTIVE_TAKE_PHOTO_CODE.equals(dataType)) {
                                    mIHtmlClickListener.onSelectPicClick(HomeWorkWebview.this, new ArrayList<String>());
                                } else {
                                    if(object.optJSONArray(ANSWER_PARSING_KEY) == null){
                                        return;
                                    }
                                    try {
                                        List<CallBackBean> lists = (List<CallBackBean>) GSRequest.getConverterFactory()
                                                .StringToObjectConverter(new TypeToken<ArrayList<CallBackBean>>() {}.getType())
                                                .convert(object.optJSONArray(ANSWER_PARSING_KEY).toString());
                                        mIHtmlClickListener.onChoiceQuestionClick(HomeWorkWebview.this, lists, showIndex);

                                    } catch (Exception e) {
                                        LOGGER.log(e);
                                    }
                                }
                            } catch (JSONException e1) {
                                LOGGER.log(e1);
                            }

                        }
                    });
                } catch (Exception e) {
                    LOGGER.log(e);
                }
            }

            // Logs the raw payload, then dispatches like gsCallBack. It reads optional showIndex
            // (0 by default) and converts the teacherVoiceComments array into TeacherVoiceComment
            // objects for onVoiceCommentsChange. A missing array or a failed conversion sends
            // nothing to the listener.
            @JavascriptInterface
            public void changeVoiceComments(final String obj) {
                LogUtil.e("obj="+obj);
                try {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIHtmlClickListener == null) {
                                return;
                            }
                            JSONObject object = null;
                            try {
                                object = new JSONObject(obj);
                                int showIndex = 0;
                                if(object.has("showIndex")){
                                    showIndex=object.optInt("showIndex");
                                }
                                if(object.optJSONArray(VOICE_COMMENTS_KSY) == null){
                                    return;
                                }
                                try {
                                    List<TeacherVoiceComment> lists = (List<TeacherVoiceComment>) GSRequest.getConverterFactory()
                                                        .StringToObjectConverter(new TypeToken<ArrayList<TeacherVoiceComment>>() {}.getType())
                                                        .convert(object.optJSONArray(VOICE_COMMENTS_KSY).toString());
                                    mIHtmlClickListener.onVoiceCommentsChange(HomeWorkWebview.this, lists, showIndex);

                                } catch (Exception e) {
                                    LOGGER.log(e);
                                }
                            } catch (JSONException e1) {
                                LOGGER.log(e1);
                            }

                        }
                    });
                } catch (Exception e) {
                    LOGGER.log(e);
                }
            }

            // Passes the raw string to onShowBigImage without parsing it, so its format is
            // whatever the page and the listener agree on.
            @JavascriptInterface
            public void showBigImg(final String obj) {
                try {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIHtmlClickListener != null) {
                                mIHtmlClickListener.onShowBigImage(HomeWorkWebview.this,obj);
                            }
                        }
                    });
                } catch (Exception e) {
                    LOGGER.log(e);
                }
            }

            // Expects JSON with answerResult and imgUrl. A missing answerResult becomes 0 and a
            // missing imgUrl becomes "", so the listener is still called. Only invalid JSON stops
            // the call.
            @JavascriptInterface
            public void showBigImageWithState(final String obj) {
                try {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIHtmlClickListener != null) {
                                try {
                                    JSONObject object = new JSONObject(obj);
                                    Integer answerResult = object.optInt("answerResult");
                                    String imgUrl = object.optString("imgUrl");
                                    mIHtmlClickListener.onShowBigImageWithState(HomeWorkWebview.this,answerResult,imgUrl);
                                } catch (JSONException e) {
                                    LOGGER.log(e);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    LOGGER.log(e);
                }
            }

            // Posts an EventBean to the default EventBus directly from the bridge thread, without
            // post(). The subscriber's thread mode decides where it runs. hideSubjectKeyBoard
            // pairs with this method using a different event code.
            @JavascriptInterface
            public void showSubjectKeyBoard(){
                LogUtil.d("showSubjectKeyBoard");
                EventBus.getDefault().post(new EventBean(22));
            }

            @JavascriptInterface
            public void hideSubjectKeyBoard(){
                LogUtil.d("hideSubjectKeyBoard");
                EventBus.getDefault().post(new EventBean(23));
            }

            // Asks the input method service, on the UI thread, to show the keyboard for the hidden
            // EditText made in init. SHOW_FORCED asks for it even when the platform would not show
            // it unprompted.
            @JavascriptInterface
            public void showSystemKeyBoard(){
                LogUtil.i("showSystemKeyBoard");
                post(new Runnable() {
                    @Override public void run() {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(_systemKeyBoardEditText, InputMethodManager.SHOW_FORCED);
                    }
                });
            }

            // Only writes a log line. It changes no keyboard or focus state.
            public void hideSystemKeyBoard(){
                LogUtil.i("hideSystemKeyBoard");
            }

            // Expects {"key":...,"introduction":...} and records a click log against the current
            // activity's page id, or "" when there is no current activity. Empty input returns at
            // once, and any parse error is silently ignored.
            @JavascriptInterface
            public void gsClick(String jsonArray) {
                if (TextUtils.isEmpty(jsonArray)) return;
                try {
                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(jsonArray);
                    String key = object.getString("key");
                    String introduction = object.getString("introduction");
                    GSLogUtil.collectClickLog(STBaseApplication.getApplication().getCurrentActivity() != null ?
                            STBaseApplication.getApplication().getCurrentActivity().getPageId() : "",
                            key,introduction);
                } catch (Exception e) {
                }
            }

            // Expects {"url":...,"method":...,"param":{...}}. Each param value is turned into a
            // string with String.valueOf, so 5 becomes "5" and null becomes "null". The method
            // string is mapped through GSRequest.getHttpMethod before the request starts.
            @JavascriptInterface
            public void gsFetch(String method) {
                if (method == null) return;
                try {
                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(method);
                    if (object != null) {
                        final String url = object.getString("url");
                        String methodStr = object.getString("method");
                        com.alibaba.fastjson.JSONObject params = object.getJSONObject("param");
                        Map<String, String> mapParams = new HashMap<>();
                        if (params != null) {
                            try {
                                for (Map.Entry<String, Object> objectEntry : params.entrySet()) {
                                    mapParams.put(objectEntry.getKey(), String.valueOf(objectEntry.getValue()));
                                }
                                // studentId is filled from the logged-in user only when param is
                                // present and does not already contain it. If param is missing,
                                // the request goes out with an empty map.
                                if (!mapParams.containsKey("studentId")) {
                                    mapParams.put("studentId", STBaseConstants.userId);
                                }
                            } catch (Exception e) {
                                LOGGER.log("context", e);
                            }
                        }
                        GSRequest.startRequest(url, GSRequest.getHttpMethod(methodStr), mapParams, new GSStringCallback() {
                            @Override
                            public void onResponseSuccess(Response response, int what, String baseString) {

                            }

                            @Override
                            public void onResponseError(Response response, int what, String errorMessage) {

                            }
                        });
                    }
                } catch (Exception e) {
                    LOGGER.log("context", e);
                }
            }

            // Forwards type, url and introduction from the JSON to the performance log. Missing
            // fields arrive as null, and parse errors are ignored.
            @JavascriptInterface
            public void gsPerformance(String jsonArray) {
                if (TextUtils.isEmpty(jsonArray)) return;
                try {
                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(jsonArray);
                    GSLogUtil.collectPerformanceLog(object.getString("type"),object.getString("url"),object.getString("introduction"));
                } catch (Exception e) {
                }
            }

            // Shows the message as a native toast. Null or empty text is ignored.
            @JavascriptInterface
            public void gsToast(String msg) {
                if (TextUtils.isEmpty(msg)) return;
                ToastUtil.showToast(msg);
            }

            // This method, enterQAOnLine and lookExplanationVideo take no arguments. Each posts to
            // the UI thread and calls its listener only if one is set at that moment.
            @JavascriptInterface
            public void gsReportErrors() {
                post(new Runnable() {
                    @Override public void run() {
                        if (mIReportErrorsListener != null) {
                            mIReportErrorsListener.onShowReportErrors();
                        }
                    }
                });
            }

            @JavascriptInterface
            public void enterQAOnLine() {
                post(new Runnable() {
                    @Override public void run() {
                        if (mIEnterQAOnLineListener != null) {
                            mIEnterQAOnLineListener.onEnterQAOnLine();
                        }
                    }
                });
            }

            @JavascriptInterface
            public void lookExplanationVideo() {
                post(new Runnable() {
                    @Override public void run() {
                        if (mILookExplanationVideoListener != null) {
                            mILookExplanationVideoListener.onLookExplanationVideo();
                        }
                    }
                });
            }
        };
    }

    /**
     * Builds a javascript: URL that calls methodName with the bean as JSON. For example,
     * "setScore" with a bean holding score 80 becomes javascript:setScore( {"score":80} ). Every
     * "%" is replaced by "%25" because loadUrl decodes percent escapes in javascript: URLs, and
     * this keeps "50%" literal. A null bean sends nothing, and exceptions are ignored.
     */
    @Override
    public void invoke(final String methodName, final Object bean) {
        try {
            post(new Runnable() {
                @Override
                public void run() {
                    if (bean != null) {
                        String data = "javascript:" + methodName + "( " + JSON.toJSON(bean) + " )";
                        data = data.replaceAll("%", Uri.encode("%"));
                        loadUrl(data);
                        LogUtil.i(JSON.toJSON(bean) + "");
                    }

                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Joins the JSON form of each argument with commas. For example, a map and the number 3 give
     * javascript:fn( {...},3 ). An empty array calls fn with no arguments, and a null array sends
     * nothing. A call with exactly one Object argument picks the single-bean overload above, not
     * this one. The log line is written before "%" is encoded.
     */
    @Override
    public void invoke(final String methodName, final Object... beans) {
        try {
            post(new Runnable() {
                @Override
                public void run() {
                    if (beans != null) {
                        StringBuilder sb = new StringBuilder("javascript:").append(methodName).append("( ");
                        for (int i = 0; i < beans.length; i++) {
                            if (i == beans.length - 1) {
                                sb.append(JSON.toJSON(beans[i]));
                            } else {
                                sb.append(JSON.toJSON(beans[i]) + ",");
                            }
                        }
                        sb.append(" )");
                        LogUtil.i(sb.toString() + "");
                        String data = sb.toString().replaceAll("%", Uri.encode("%"));
                        loadUrl(data);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Only delegates to WebView.destroy. The listeners stay assigned, but once the view is
     * destroyed, the page no longer calls them.
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * The next three interfaces are set through their setters. Their methods are always called on
     * the UI thread from a bridge call that carries no payload.
     */
    public interface ILookExplanationVideoListener {
        void onLookExplanationVideo();
    }

    public interface IEnterQAOnLineListener {
        void onEnterQAOnLine();
    }

    public interface IReportErrorsListener {
        void onShowReportErrors();
    }
}
