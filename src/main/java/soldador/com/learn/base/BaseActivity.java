/*
 * Base activity for screens that show a Weex page and share one title bar. onCreate restores the
 * saved student record from SharedPreferences, creates a WXSDKInstance and registers the activity
 * with ActivityCollector, and each lifecycle callback after it is forwarded to that instance.
 * loadWXPage picks how to load a page from a type code: wrap it in a local HTML page, render a
 * cached or downloaded JS bundle, or load it into a WebView. registerNavigate runs on every
 * onResume and installs the process-wide navigator bar setter, so the most recently resumed
 * activity answers push, pop and title bar calls from script. Activities pass results through
 * static fields in Constants: pop stores its parameters, and the activity resumed beneath hands
 * them to the callback it saved on push.
 */
package soldador.com.learn.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.common.WXRuntimeException;

import soldador.com.learn.R;
import soldador.com.learn.SecondDegradeActivity;
import soldador.com.learn.SecondNormalActivity;
import soldador.com.learn.SecondWebActivity;
import soldador.com.learn.application.Constants;
import soldador.com.learn.bean.StudentInfo;
import soldador.com.learn.studentapp.main.MainActivity;
import soldador.com.learn.util.ActivityCollector;
import soldador.com.learn.util.AliLogUtil;
import soldador.com.learn.util.AliSta;
import soldador.com.learn.util.AssertUtil;
import soldador.com.learn.util.FileUtils;
import soldador.com.learn.util.LogUtil;
import soldador.com.learn.util.MyOkHttpUtil;
import soldador.com.learn.util.NetworkTools;
import soldador.com.learn.util.SVProgressHUD;
import soldador.com.learn.util.StatusBarUtils;
import soldador.com.learn.util.UpdateAppVersionUtil;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Subclasses must call setContainer before any render call, because renderPage and renderPageByURL
 * throw on a null container. They must call initView before script reaches the title bar, or the
 * navigator callbacks will touch null views.
 */
public abstract class BaseActivity extends AppCompatActivity  implements IWXRenderListener,EasyPermissions.PermissionCallbacks {

    /**
     * Also used as the Weex page name, because getPageName returns it unless a subclass overrides
     * it.
     */
    protected String TAG = "BaseActivity";

    /**
     * Replaced on every createWeexInstance call, including each loadWXPage, and null after
     * destroyWeexInstance, which is why the lifecycle callbacks check it for null.
     */
    protected WXSDKInstance mInstance;
    public ViewGroup   mContainer;
    protected Context context;
    protected Handler handler;
    public String navigate_params = "{}";
    /**
     * Callback from the latest push. onResume invokes it once with the parameters a popped
     * activity left in Constants.ActivityPopParams.
     */
    JSCallback myCallback;
    /**
     * Offline overlay. Tapping it retries the whole load.
     */
    View mask;

    /**
     * toolbar_title
     */
    protected ImageView iv_title_left;
    protected TextView tv_title_text;
    protected TextView tv_title_left;
    protected ImageView iv_title_right;
    protected TextView tv_title_right;
    /**
     * Cover view for degraded pages. It is only looked up here.
     */
    public TextView tv_navigate_cover;

    /**
     * 用户信息sp
     */

    public SharedPreferences userInfo;
    public StudentInfo studentInfo;
    /**
     * Created lazily by checkUpdate. onActivityResult uses it only if it already exists.
     */
    protected UpdateAppVersionUtil mUpdateManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        handler = new Handler();

        // With no saved data the default is the empty string, so studentInfo stays null and
        // Constants.userId keeps its current value.
        userInfo = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        String data =userInfo.getString("data","");
        if(!TextUtils.isEmpty(data)){
            Gson gson = new Gson();
            studentInfo = gson.fromJson(data,StudentInfo.class);
            if(studentInfo!=null){
                Constants.userId = studentInfo.getId();
            }
        }
        //fabric
        Fabric.with(this, new Crashlytics());

        // 初始化wx实例
        createWeexInstance();
        StatusBarUtils.initImmersive(this);

        mInstance.onActivityCreate();
        // onDestroy removes the activity again through finishActivity.
        ActivityCollector.getAppManager().addActivity(this);
    }


    /**
     * Sends a page log only when the page id differs from Constants.rpad, the id of the last
     * logged page, then stores the new id there. Resuming the same page twice in a row therefore
     * sends one log. A null or empty id sends nothing and leaves rpad unchanged.
     */
    private void aliLog() {
        String pad = AliLogUtil.getAliPad(context);
        if (pad != null && !"".equals(pad)) {
            if(!pad.equals(Constants.rpad)){//如果两次页面pad不一样
                JSONObject map = new JSONObject();
                map.put("pad",pad);
                map.put("rpad", Constants.rpad);//上一次打log的pad
                map.put("pp1", "");//前一个操作页面
                map.put("src","");//点击位置
                AliSta.sendAli(this,studentInfo, map.toString());
                Constants.rpad = pad; //记录上一次打log的pad
            }
        }
    }

    /**
     *  获取组件 并给相关view设置属性
     */
    protected void initView() {
        //从布局中获取子布局组件
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);

        /**
         * toolbar_normal_title_layout
         */
       iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        tv_title_left = (TextView) findViewById(R.id.tv_title_left);
        iv_title_left.setVisibility(View.VISIBLE);

        tv_title_text = (TextView) findViewById(R.id.tv_title_text);

        iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);

        //降级遮挡
        tv_navigate_cover = (TextView) findViewById(R.id.tv_navigate_cover);

    }

    public RelativeLayout rl_title;

    public WebView gsWebView;
    /**
     * 设置titlebar
     */
    protected void registerNavigate() {

        // The setter is global to the Weex engine. Every callback below acts on this activity's
        // views, whichever activity the script runs in.
        WXSDKEngine.setActivityNavBarSetter(new IActivityNavBarSetter() {

            @Override
            public boolean push(String param, JSCallback callback) {

                // Kept so that onResume can deliver the result of the pushed page when it is
                // popped back to this activity.
                myCallback = callback;

                JSONObject json = JSONObject.parseObject(param);
                String url = json.getString("url");
                String type = json.getString("type");

                // Types 1 and 3 copy the HTML template from assets into the files directory,
                // filling in the page url, the user data JSON, the page file name and the local
                // vendor bundle path. They then open the degraded page activity.
                if("1".equals(type) || "3".equals(type)){
                    //降级weex -html
                    InputStream is = null;
                    try {
                        is = context.getAssets().open("staticHtml.html");
                        File file = context.getFilesDir();

                        // Only the part after the last slash is used, to name the local vendor
                        // bundle file.
                        String bundleUrl = "__temp.com__/vendor.web.js";
                        String apkFilePath = FileUtils.getJsBundleSaveFilePath(context, bundleUrl.substring(bundleUrl.lastIndexOf("/") + 1));

                        FileUtils.copyToFile2(is, new File(file, "staticHtml.html"),
                                url, userInfo.getString("data", ""), url.substring(url.lastIndexOf("/") + 1), "file://" + apkFilePath);
                    } catch (IOException e) {
                        // A failed copy is only printed. The next activity is still started.
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(context, SecondDegradeActivity.class);
                    intent.putExtra("url",url);
                    intent.putExtra("data",param);
                    startActivity(intent);

                }else if("2".equals(type) || "4".equals(type)){
                    Intent intent = new Intent(context, SecondNormalActivity.class);
                    intent.putExtra("url",url);
                    intent.putExtra("data",param);
                    startActivity(intent);
                }else if("5".equals(type)){
                    Intent intent = new Intent(context, SecondWebActivity.class);
                    intent.putExtra("url",url);
                    intent.putExtra("data",param);
                    startActivity(intent);
                }
                // Returns true for every type, even one that matched no branch and started
                // nothing.
                return true;
            }

            @Override
            public boolean pop(String param) {
                // MainActivity never finishes on pop. Any other activity stores the parameters for
                // the activity it returns to, which passes them to its saved push callback in
                // onResume.
                if(!(context instanceof MainActivity)){
                    Constants.ActivityPopParams = param;
                    finish();
                }
                return false;
            }

            @Override
            public boolean setNavBarRightItem(String param, JSCallback callback) {

                return false;
            }

            // Only visibility is chosen here, and the image and text are not changed. A non-empty
            // icon shows the image, otherwise a non-empty title shows the text, otherwise the
            // image becomes INVISIBLE so it still takes space. A missing icon key gives null,
            // which is not equal to the empty string, so it also shows the image.
            @Override
            public boolean setNavBarRightButton(String param, final JSCallback callback) {

                JSONObject json = JSONObject.parseObject(param);
                String icon = json.getString("icon");
                String title = json.getString("title");
                if (!"".equals(icon)) {
                    iv_title_right.setVisibility(View.VISIBLE);
                    tv_title_right.setVisibility(View.GONE);
                } else {
                    if (!"".equals(title)) {
                        iv_title_right.setVisibility(View.GONE);
                        tv_title_right.setVisibility(View.VISIBLE);
                    } else {
                        iv_title_right.setVisibility(View.INVISIBLE);
                        tv_title_right.setVisibility(View.GONE);
                    }
                }

                iv_title_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // invokeAndKeepAlive keeps the callback usable, so every tap reaches the
                        // script, not only the first.
                        callback.invokeAndKeepAlive("WX_SUCCESS");
                    }
                });

                tv_title_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.invokeAndKeepAlive("WX_SUCCESS");
                    }
                });

                return false;
            }

            @Override
            public boolean clearNavBarRightItem(String param) {
                return false;
            }

            @Override
            public boolean setNavBarLeftItem(String param, JSCallback callback) {

                JSONObject.parseObject(param);


                return false;
            }

            @Override
            public boolean setNavBarLeftButton(String param, final JSCallback callback) {

                JSONObject json = JSONObject.parseObject(param);
                String icon = json.getString("icon");
                String title = json.getString("title");
                // Unlike the right button, null is checked here. An icon containing "http" is
                // fetched with Picasso, and any other icon is taken as a drawable name in this
                // package.
                if (icon != null && !"".equals(icon)) {
                    iv_title_left.setVisibility(View.VISIBLE);
                    tv_title_left.setVisibility(View.GONE);
                    if(icon.contains("http")){
                        Picasso.with(context).load(icon).into(iv_title_left);
                    }else{
                        // getIdentifier returns 0 when no drawable has that name.
                        int resID = context.getResources().getIdentifier(icon, "drawable",getPackageName());
                        iv_title_left.setImageResource(resID);
                    }

                } else {
                    if (title!=null && !"".equals(title)) {
                        iv_title_left.setVisibility(View.GONE);
                        tv_title_left.setVisibility(View.VISIBLE);
                    } else {
                        iv_title_left.setVisibility(View.INVISIBLE);
                        tv_title_left.setVisibility(View.GONE);
                    }
                }

                iv_title_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.invokeAndKeepAlive("WX_SUCCESS");
                    }
                });

                tv_title_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.invokeAndKeepAlive("WX_SUCCESS");
                    }
                });

                return false;
            }

            @Override
            public boolean clearNavBarLeftItem(String param) {
                return false;
            }

            @Override
            public boolean setNavBarMoreItem(String param) {
                return false;
            }

            @Override
            public boolean clearNavBarMoreItem(String param) {
                return false;
            }

            @Override
            public boolean setNavBarTitle(String param) {

                return false;
            }


            // The title goes on the first line and the subtitle on the second, each with its own
            // text style. For title "Home" and subTitle "Week 3" the text is "Home\nWeek 3" (11
            // chars): wx_title covers 0 to 4 and wx_sub_title covers 4 to 11, the newline
            // included. An empty or missing title hides the view but keeps its space.
            @Override
            public boolean setNavBarTitle(String param, JSCallback callback) {

                JSONObject json = JSONObject.parseObject(param);

                if (json!=null){
                    String title = json.getString("title");
                    String subTitle = json.getString("subTitle");
                    if (title!=null && !"".equals(title)) {
                        tv_title_text.setVisibility(View.VISIBLE);
                        if(TextUtils.isEmpty(subTitle)){
                            // This plain text is replaced by the styled text set below.
                            tv_title_text.setText(title);
                        }else{
                            tv_title_text.setText(title+"\n"+subTitle);
                        }



                        SpannableString spStr;
                        if(subTitle!=null && subTitle.length()>0){
                            spStr = new SpannableString(title+"\n"+subTitle);
                        }else{
                            spStr = new SpannableString(title);
                        }


                        spStr.setSpan(new TextAppearanceSpan(context, R.style.wx_title), 0, title.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if(subTitle!=null && subTitle.length()>0){
                            spStr.setSpan(new TextAppearanceSpan(context, R.style.wx_sub_title), title.length(), spStr.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        tv_title_text.setText(spStr);

                    } else {
                        tv_title_text.setVisibility(View.INVISIBLE);
                    }
                }

                return false;
            }

            @Override
            public boolean setNavBarHidden(String param, JSCallback callback) {

                JSONObject json = JSONObject.parseObject(param);
                String hidden = json.getString("hidden");

                // Only the string "1" hides the bar. Any other value, or none, shows it.
                if("1".equals(hidden)){
                    rl_title.setVisibility(View.GONE);
                }else{
                    rl_title.setVisibility(View.VISIBLE);
                }

                return false;
            }

            @Override
            public boolean setNavBarBackgroundColor(String param, JSCallback callback) {

                JSONObject json = JSONObject.parseObject(param);

                // The red, green and blue values are taken as 0 to 255, and alpha as 0 to 1 scaled
                // to 255. For example, alpha "0.5" gives 127.5, which rounds to 128. A missing key
                // makes the parse throw NumberFormatException.
                int red = Integer.parseInt(json.getString("red"));
                int green = Integer.parseInt(json.getString("green"));
                int blue = Integer.parseInt(json.getString("blue"));
                float alph = Float.parseFloat(json.getString("alpha")) * (float)255;
                int alpha = Math.round(alph);

                rl_title.setBackgroundColor(Color.argb(alpha, red, green, blue));

                return false;
            }

        });
    }

    /**
     * 复用
     * 解析weex文件
     * @param template
     */
    protected void renderPage(String template, String source) {

        // Renders with no initial data.
        renderPage(template, source,  null);
    }

    /**
     * 复用
     * 解析weex文件
     *
     * @param template
     * @param jsonInitData the initial data in json format
     */
    private void renderPage(String template, String source, String jsonInitData) {

        // Fails fast if setContainer was never called.
        AssertUtil.throwIfNull(mContainer, new RuntimeException("Can't render page, container is null"));
        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", source);
        mInstance.setTrackComponent(true);

        // Renders the given template text with a fixed size of 1000 by 1000 and asynchronous
        // appending. The bundleUrl option carries the source url.
        mInstance.render(
                getPageName(),
                template,
                options,
                jsonInitData,
                1000,
                1000,
                WXRenderStrategy.APPEND_ASYNC
        );
    }

    protected void renderPageByURL(String url) {
        // Renders with no initial data.
        renderPageByURL(url, null);
    }

    /**
     * 直接渲染服务器的weex
     *
     * @param url
     * @param jsonInitData the initial data in json format
     */
    private void renderPageByURL(String url, String jsonInitData) {

        AssertUtil.throwIfNull(mContainer, new RuntimeException("Can't render page, container is null"));

        Map<String, Object> options = new HashMap<>();
        options.put("bundleUrl", url);
        mInstance.setTrackComponent(true);
        // Unlike renderPage, the engine fetches the bundle from the url itself, with width and
        // height passed as -1.
        mInstance.renderByUrl(
                getPageName(),
                url,
                options,
                jsonInitData,
                -1,
                -1,
                WXRenderStrategy.APPEND_ASYNC
        );

    }


    /**
     * 按type加载页面：1/3 降级为html，2/4 渲染weex bundle，5 用WebView加载；
     * 无网络时显示遮罩，点击后重试
     */
    protected void loadWXPage(final String src, String type) {

        // An empty src does nothing at all: the old instance and the container are left untouched.
        if("".equals(src)){
            return;
        }else{

            // Starts each load with a fresh instance, so a retry or a reload never reuses the old
            // one.
            createWeexInstance();

            RenderContainer rootView = new RenderContainer(context);

            // When offline, a one-second progress HUD shows and the mask is added to the
            // container. Tapping the mask calls this method again with the same arguments, which
            // checks the network again.
            if(!NetworkTools.isConnected(context)) {
                SVProgressHUD.showOneSecond(context);
                mask = getLayoutInflater().inflate(R.layout.activity_mask, mContainer, false);
                mask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadWXPage(src, type);
                    }
                });
                mContainer.addView(mask);
                mask.setVisibility(View.VISIBLE);
            }else {
                // The empty RenderContainer is attached first. onViewCreated later clears the
                // container and adds the rendered view.
                mContainer.addView(rootView);
                mInstance.setRenderContainer(rootView);
                mInstance.setBundleUrl(src);
                mInstance.setTrackComponent(true);

                InputStream is;
                File file;
                if("1".equals(type) || "3".equals(type)){
                    //降级weex -html
                    try {
                        // The local HTML name is derived from src, so each page gets its own copy
                        // of the template.
                        String staticHtmlLocalUrl = FileUtils.getNameFromUrl(src, true) + "staticHtml.html";
                        file = context.getFilesDir();
                        String bundleUrl = src;
                        String apkFilePath = FileUtils.getJsBundleSaveFilePath(context, bundleUrl.substring(bundleUrl.lastIndexOf("/") + 1));

                        // Only the file name after the last slash is used, to find the shared
                        // vendor bundle saved locally.
                        String commonBundleUrl = "http://learn.example/vendor.web.js";
                        String commonApkFilePath = FileUtils.getJsBundleSaveFilePath(context, commonBundleUrl.substring(commonBundleUrl.lastIndexOf("/") + 1));
                        is = context.getAssets().open("staticHtml.html");

                        // Type 1 points the HTML at the locally cached bundle file. Type 3 points
                        // it at the remote src.
                        if(!"3".equals(type)){
                            FileUtils.copyToFile2(is, new File(file, staticHtmlLocalUrl),
                                    "file://" + apkFilePath, userInfo.getString("data", ""), src.substring(src.lastIndexOf("/") + 1), "file://" + commonApkFilePath);
                        }else{
                            FileUtils.copyToFile2(is, new File(file, staticHtmlLocalUrl),
                                    src, userInfo.getString("data", ""), src.substring(src.lastIndexOf("/") + 1), "file://" + commonApkFilePath);
                        }

                        is = context.getAssets().open("staticJs.js");
                        String staticJs = FileUtils.readTextFile(is);
                        // The script's reference to the template is swapped for the absolute file
                        // URL of the copy, and the script is then rendered as the Weex template.
                        staticJs = staticJs.replace("staticHtml.html", "file://" + file + "/"+staticHtmlLocalUrl);

                        final String finalStr = staticJs;
                        final File file1 = new File(apkFilePath);

                        // With the bundle already cached, the page renders at once. Otherwise src
                        // is downloaded and saved as the cache, and rendering happens only after
                        // the download finishes.
                        if(file1.exists()){
                            renderPage(staticJs, "");
                        }else{

                            MyOkHttpUtil.requestPOST(src, null, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    MyOkHttpUtil.myToast(handler, context, "网络异常，请检查网络连接");
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // The response is closed on an HTTP error, and a network-error
                                    // toast is posted through handler.
                                    if (!response.isSuccessful()) {
                                        response.close();
                                        MyOkHttpUtil.myToast(handler, context, "网络异常，请检查网络连接");
                                        return;
                                    }
                                    String str = null;
                                    try {
                                        str = new String(response.body().string().getBytes(), "utf-8");
                                        FileUtils.writeToFile(str, file1);
                                        renderPage(finalStr, "");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                // Type 2 reads the cached bundle when it exists. Type 4, or a missing cache,
                // downloads src, overwrites the cache and renders the downloaded text.
                if("2".equals(type) || "4".equals(type)){

                    final String bundleUrl = src;

                    String apkFilePath = FileUtils.getJsBundleSaveFilePath(context, bundleUrl.substring(bundleUrl.lastIndexOf("/")+1));
                    final File bundleFile = new File(apkFilePath);

                    if(bundleFile.exists()&&"2".equals(type)){
                        try {
                            // The cached text is rendered with src as its bundle url.
                            String bundleString = FileUtils.readTextFile(bundleFile,0,null);
                            renderPage(bundleString,src);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else{

                        //url 地址从服务器拉取数据
                        MyOkHttpUtil.requestPOST(bundleUrl, null, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                                MyOkHttpUtil.myToast(handler, context, "网络异常，请检查网络连接");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {

                                if (!response.isSuccessful()) {
                                    response.close();
                                    MyOkHttpUtil.myToast(handler, context, "网络异常，请检查网络连接");
                                    return;
                                }
                                try {
                                    String str = new String(response.body().string().getBytes(),"utf-8");
                                    FileUtils.writeToFile(str,bundleFile);
                                    renderPage(str,bundleUrl);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                }
                // Type 5 works only if a subclass has set gsWebView. Otherwise nothing is loaded.
                if("5".equals(type)){

                    if(gsWebView!=null){
                        gsWebView.loadUrl(src);
                    }

                }
                if(src.contains(".web.js")){
                }
            }

        }


    }

    protected String getPageName() {
        return TAG;
    }

    /**
     * Must be set before rendering, and it is the parent that onViewCreated replaces content in.
     */
    protected final void setContainer(ViewGroup container) {
        mContainer = container;
    }

    protected final ViewGroup getContainer() {
        return mContainer;
    }

    /**
     * 创建weex实例 刷新先destroyWeexInstance()
     */
    protected void createWeexInstance() {
        // Destroying first means at most one instance is held, and this activity receives render
        // events only from the new one.
        destroyWeexInstance();
        mInstance = new WXSDKInstance(this);
        //监听回调接口
        mInstance.registerRenderListener(this);
    }

    /**
     * 销毁weex实例
     */
    protected void destroyWeexInstance() {
        // The null check makes repeat calls harmless. If destroy throws WXRuntimeException, the
        // remaining steps are skipped and mInstance stays set.
        if (mInstance != null) {
            try{
                mInstance.destroy();
                mInstance.registerRenderListener(null);
                mInstance = null;
            } catch (WXRuntimeException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Check whether the app has all permissions we requested.
     * Each time before you request any permission, you need to check
     * whether the permission has been granted or not by calling this
     * function.
     */
  protected boolean hasPermissions(String... perms) {
        // Always return true for SDK < M, let the system deal with the permissions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android M, permissions are granted at install time, so this method reports
            // true.
            return true;
        }

        if (perms == null || perms.length <= 0) {
            // An empty or null list is treated as granted.
            return true;
        }

        return EasyPermissions.hasPermissions(this, perms);
    }

    /**
     * Request  permissions
     */
   protected void requestPermissions(String rationale, int requestCode, String... perms) {
        // EasyPermissions later reports the results through onRequestPermissionsResult, and from
        // there to onPermissionsGranted or onPermissionsDenied.
        if (perms == null || perms.length == 0) {
            // Do not request if no permission present
            return;
        }
        EasyPermissions.requestPermissions(this, rationale, requestCode, perms);
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (mInstance != null) {
            mInstance.onActivityStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The global setter is reinstalled on each resume so that script calls target this
        // activity again after another activity has been shown.
        registerNavigate();
        aliLog();

        // A result waiting from a popped page goes to the saved push callback and is then cleared
        // so it is delivered only once. In that case mInstance.onActivityResume is not called on
        // this resume.
        if(!"".equals(Constants.ActivityPopParams) && myCallback!=null ){
            myCallback.invoke(Constants.ActivityPopParams);
            Constants.ActivityPopParams = "";
        }else {
            if (mInstance != null) {
                mInstance.onActivityResume();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull   int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 处理安装应用返回结果
        if (requestCode == 171) {
            if (mUpdateManager != null) {
                mUpdateManager.cancelInstallApk();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mInstance != null) {
            mInstance.onActivityPause();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (mInstance != null) {
            mInstance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Weex instance before ActivityCollector removes this activity.
        destroyWeexInstance();
        ActivityCollector.getAppManager().finishActivity(this);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Clears everything in the container, including an offline mask or the empty
        // RenderContainer, before adding the rendered view.
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.addView(view);
        }

    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private long firstTime=0;
    private long secondTime=0;
    /**
     * Call it on each back press: a second call within 2000 ms ends the process. For example, a
     * first press at 10 000 ms shows the toast, a press at 11 500 ms exits, and a press at 12 500
     * ms would show the toast again and restart the window. firstTime starts at 0, so the first
     * call always shows the toast.
     */
    protected void existDialog(){
        secondTime = System.currentTimeMillis();
        if(secondTime-firstTime<2000){
            System.exit(0);
        }else{
            Toast toast = Toast.makeText(context, "再按一次退出本应用", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            firstTime = System.currentTimeMillis();
        }
    }
    public void checkUpdate(boolean isShowInForeground) {
        // Once the update dialog has been shown in this process, no more checks are made.
        if (Constants.hasShowUpdateDialog) {
            return;
        }
        if(mUpdateManager == null){
            mUpdateManager = new UpdateAppVersionUtil(this, handler);
        }
        mUpdateManager.setShowUpdateDialog(isShowInForeground);
        // The version is fetched only while no update dialog is showing, so overlapping checks do
        // not stack dialogs.
        if (!mUpdateManager.isUpdateDialogShowing()) {
            mUpdateManager.getVersionInfo();
        }
    }
    public void onTaskSwitchToForeground() {
        LogUtil.e("installonTaskSwitchTOForeground");
        // Checks for updates with isShowInForeground set to false each time the task returns to
        // the foreground.
        checkUpdate(false);
    }

    public void onTaskSwitchToBackground() {
        LogUtil.i("onTaskSwitchToForeground");
    }


}
