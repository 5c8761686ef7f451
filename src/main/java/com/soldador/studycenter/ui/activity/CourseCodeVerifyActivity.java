/*
 * Loads a course-code verification page from a local HTML file into a web view, handing it user
 * and course data as one JSON string. onCreate finds the web view, then calls getData to build and
 * set that JSON before it installs the client and the JavaScript interface. It then loads the file
 * named by the last segment of the "url" extra. While shouldBack is false, a back press is sent to
 * the page's gsccback function and the activity stays open.
 */
package com.soldador.studycenter.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.soldador.studycenter.R;
import com.soldador.studycenter.component.GsWebClientLoading;
import com.soldador.studycenter.data.CourseVerifyWebParams;
import com.soldador.studycenter.data.UserInfoWebParams;
import com.soldador.weex.base.BaseWebActivity;
import com.soldador.weex.component.DefaultJavaScriptInterface;
import com.soldador.weex.component.ExtendJavaScriptModule;
import com.solvadex.utils.AndroidBug5497Workaround;
import com.solvadex.utils.FileUtil;
import com.solvadex.utils.ToastUtil;
import com.brararel.base.STBaseConstants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CourseCodeVerifyActivity extends BaseWebActivity {

    private String gsid;

    private String mHtmlName;

    boolean shouldBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studycenter_activity_course_code_verify);

        mWebView = findViewById(R.id.webView);
        TAG = this.getLocalClassName();
        AndroidBug5497Workaround.assistActivity(this);

        // getData must run after mWebView is assigned, because it calls setParam and
        // registerJavaScriptModule on it.
        getData();

        mWebView.setWebViewClient(null);
        mWebView.setWebViewClient(new GsWebClientLoading());
        mWebView.addJavascriptInterface(new DefaultJavaScriptInterface(mWebView));

        mWebView.loadUrl(getRealFilePath(mUrl));
    }

    private void getData() {
        mUrl = getIntent().getStringExtra("url");
        gsid = getIntent().getStringExtra("gsId");

        Map<String, Object> params = new HashMap<>();
        // finish() only schedules the close and this method keeps going, so with no user info the
        // JSON is still built, using empty strings.
        if (STBaseConstants.userInfo == null) {
            ToastUtil.showToast("token失效请重新登陆");
            finish();
        }

        String phone = "";
        String studentName = "";
        String truthName = "";
        String id = "";
        if (STBaseConstants.userInfo != null) {
            phone = STBaseConstants.userInfo.getPhone();
            studentName = STBaseConstants.userInfo.getStudentName();
            truthName = STBaseConstants.userInfo.getTruthName();
            id = STBaseConstants.userInfo.getId();
        }
        // Each null or empty field becomes "", so the page always gets string values for the
        // user's fields.
        UserInfoWebParams userInfoWebParams = new UserInfoWebParams(TextUtils.isEmpty(phone)?"": phone, TextUtils.isEmpty(studentName)?"":studentName, TextUtils.isEmpty(truthName)?"":truthName);

        // gsid is passed as read from the "gsId" extra and is null when the extra is absent.
        CourseVerifyWebParams courseVerifyWebParams = new CourseVerifyWebParams(TextUtils.isEmpty(id)?"":id, gsid);

        params.put("userInfo", userInfoWebParams);
        params.put("pageData", courseVerifyWebParams);

        // The JSON object has the keys "userInfo" and "pageData"; getPageParam hands this same
        // string back to the base class.
        String param = JSON.toJSONString(params);
        mWebView.setParam(param);
        mWebView.registerJavaScriptModule(new ExtendJavaScriptModule());
    }

    @Override
    public String getPageParam() {
        // Returns "{}" when the web view has not been set yet.
        if (null != mWebView) {
            return mWebView.getParam();
        }
        return "{}";
    }

    private String getRealFilePath(String url) {
        if (url == null) {
            return getBaseFilePath() + File.separator + "index.html";
        }
        // Keeps only the text after the last "/", so "h5/course/verify.html" becomes
        // "verify.html", resolved under the local H5 resource directory. With no "/" the index is
        // -1 and the whole string is kept.
        CharSequence s = url.subSequence(url.lastIndexOf("/") + 1, url.length());
        mHtmlName = s.toString();
        return getBaseFilePath() + File.separator + mHtmlName;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private String getBaseFilePath() {
        return FileUtil.getH5ResourceDir();
    }

    @Override
    public String getPageId() {
        return super.getPageId();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The press is consumed by returning true; the page's gsccback decides what happens next.
        if (keyCode == KeyEvent.KEYCODE_BACK && !shouldBack) {
            // evaluateJavascript exists from KITKAT on and its result is ignored here; older
            // versions run the same call through a javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript("javascript:" + "gsccback" + "()", value -> {

                });
            } else {
                mWebView.loadUrl("javascript:" + "gsccback" + "()");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
