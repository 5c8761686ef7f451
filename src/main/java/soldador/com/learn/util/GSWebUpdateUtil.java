/*
 * Checks for an app update and then for newer script bundle files, downloads those files into the
 * bundle directory and restarts the app once all of them are written. needCheckVersion must run
 * first, because every other method reads the context, preferences, overlay view and window
 * manager it stores in static fields. checkAppVersion calls checkWXVersion when the server version
 * is not newer or the update is not forced. dealWXVersionHttpData decodes the reply into a file
 * list, starts the downloads and shows a full-screen overlay. mHandler polls until every file is
 * complete and then saves the manifest and relaunches the splash screen; abortUpdate stops the
 * polling when a download fails.
 */
package soldador.com.learn.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import soldador.com.learn.R;
import soldador.com.learn.application.Constants;
import soldador.com.learn.bean.AppInfoBean;
import soldador.com.learn.bean.VXVesionFilesBean;
import soldador.com.learn.studentapp.loading.SplashingActivity;
import soldador.com.learn.util.net.BaseCallback;
import soldador.com.learn.util.net.OkHttpHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

//网页升级
public class GSWebUpdateUtil {

    /**
     * Set by needCheckVersion and used for file paths, preferences, toasts and the restart Intent.
     */
    public static Context context;
    /**
     * Stores the saved manifest under VXVersionData plus the app version name, so a new app
     * version starts with no saved manifest.
     */
    public static SharedPreferences userInfo;


    /**
     * Holds the file list of the current update. Download callbacks set each item's complete flag,
     * and the polling handler reads those flags.
     */
    static List<VXVesionFilesBean> updateFiles;
    private static final int LOOP_START = 1234;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that first loads
     * this class.
     */
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOOP_START:
                    // 全部文件下载完成后保存版本信息并重启，否则继续轮询
                    boolean notComplete = true;
                    // The flag stays true only if every item reports complete. With three files
                    // and one still pending, it ends false and another check is scheduled 200 ms
                    // later.
                    for (VXVesionFilesBean vxVesionFilesBean : updateFiles) {
                        if (!vxVesionFilesBean.isComplete()) {
                            notComplete = false;
                        }
                    }
                    if (notComplete) {
                        // Clears any pending check so that the loop ends before the restart.
                        mHandler.removeMessages(LOOP_START);
                        // manifestVos comes from the last server reply; saving it makes the next
                        // check send this manifest instead of the bundled one.
                        userInfo.edit().putString("VXVersionData" + AppInfo.getVersionName(context), manifestVos).apply();
                        wm.removeView(vRating);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("APP资源包更新完成，即将重启");
                            }
                        });

                        // The restart waits 3000 ms so the toast can be seen. NEW_TASK together
                        // with CLEAR_TASK starts the splash screen in a fresh task and clears the
                        // old task's activities.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(context, SplashingActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);
                            }
                        },3000);

                        return;
                    } else {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(LOOP_START), 200);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Inflated in needCheckVersion, added to the window in dealWXVersionHttpData, and removed on
     * completion or abort.
     */
    private static View vRating;
    private static WindowManager wm;
    /**
     * The manifest string from the server reply, kept until every file is written.
     */
    private static String manifestVos;

    public static void needCheckVersion(Context mycontext) {
        context = mycontext;
        userInfo = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        try {
            vRating = LayoutInflater.from(context).inflate(
                    R.layout.view_svprogressdefault_tx, null);
        } catch (Exception e) {
            // If inflation throws, the whole check is skipped, because later steps need the
            // overlay.
            return;
        }
        wm = (WindowManager) context.getApplicationContext().getSystemService("window");
        checkAppVersion();//先检查Apk版本是否更新
    }

    /***
     * 检查APP版本是否需要升级
     */
    private static void checkAppVersion() {
        // An empty value means no manifest has been saved yet for this app version name.
        String VXVersionData = userInfo.getString("VXVersionData"+AppInfo.getVersionName(context),"");

        if (TextUtils.isEmpty(VXVersionData)) {//从assets目录copy获取并且写入;
            String netPath = "";
            String filePath = FileUtils.getJsBundleSaveFilePath(context, netPath);
            // When nothing is saved, the bundled prod assets are copied to the path FileUtils
            // gives for an empty name, the same path isInsideBundleDir uses as its base.
            FileUtils.CopyAssets(context, "prod", filePath);
        }

        Map<String, String> map = new HashMap<>();
        map.put("platform", "0");//0是Android
        map.put("appId", "2");//应用ID
        // Failures and errors are ignored, so the bundle check runs only after a successful reply.
        OkHttpHelper.getInstance().post(Constants.StudentAppUpdate + "fatestone/appVersion/checkAppVersion", map, new BaseCallback<AppInfoBean>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSucess(Response response, AppInfoBean appInfoBean) {
                try {
                    if (appInfoBean.getStatus() == 1) {
                        // A local version code that does not parse as an integer throws, is caught
                        // below and ends the check.
                        int versionCode = Integer.parseInt(AppInfo.getVersionCode(context));
                        AppInfoBean.BodyBean bodyDataBeen = appInfoBean.getBody();
                        int isForceUpdate = 0;
                        if (bodyDataBeen != null) {
                            isForceUpdate = bodyDataBeen.getIsForceUpdate();
                            String newVersionCode = bodyDataBeen.getVersion();
                            if (!TextUtils.isEmpty(newVersionCode)) {
                                int i = 0;
                                try {
                                    // A server version that cannot be parsed stays 0 and so counts
                                    // as not newer than any non-negative local code.
                                    i = Integer.valueOf(newVersionCode);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Example: with local code 12 and server 13, a forced update (1)
                                // skips the bundle check, while a non-forced one (0) runs it.
                                if (i <= versionCode || isForceUpdate == 0) {//非强制 | 当前版本更高
                                    checkWXVersion();
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int erroCode, Exception e) {

            }
        });
    }


    /***
     * 版本更新，检查weex版本是否需要升级
     */
    public static void checkWXVersion() {
        Map<String, String> map = new HashMap<>();
        map.put("appId", "2");//应用ID
        map.put("platform", "0");//0是Android
        map.put("version", AppInfo.getVersionName(context));//应用版本
        // Prefers the manifest saved after the last finished update; otherwise reads the bundled
        // VXmanifest asset, and the value stays empty if that read fails.
        String VXVersionData = userInfo.getString("VXVersionData" + AppInfo.getVersionName(context), "");
        if (TextUtils.isEmpty(VXVersionData)) {
            try {
                InputStream in = context.getAssets().open("VXmanifest");
                VXVersionData = FileUtils.readTextFile(in);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        map.put("manifestVos", VXVersionData);//Weex页面版本信息
        OkHttpHelper.getInstance().post(Constants.StudentAppUpdate + "fatestone/appPageVersion/getInfos", map, new BaseCallback<String>() {


            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSucess(Response response, String s) {

                try {
                    // Any exception while parsing the reply is printed, and the update stops
                    // there.
                    dealWXVersionHttpData(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int erroCode, Exception e) {

            }
        });


    }

    /**
     * 处理version的升级接口数据
     *
     * @param httpData
     */
    private static void dealWXVersionHttpData(String httpData) {
        JSONObject dataBeen = JSONObject.parseObject(httpData);
        if (dataBeen != null) {
            String status = dataBeen.getString("status");
            // Only a status of "1" goes on to read the body.
            if ("1".equals(status)) {
                JSONObject jsonObject = dataBeen.getJSONObject("body");
                manifestVos=jsonObject.getString("manifestVos");
                String updata = jsonObject.getString("update");
                // The update field is Base64-decoded twice: the first pass gives Base64 text, and
                // the second gives the JSON array of files, read with the default charset.
                byte[] aa = Base64.decode(updata, Base64.DEFAULT);

                byte[] bb = Base64.decode(aa, Base64.DEFAULT);
                String cc = new String(bb);

                List<VXVesionFilesBean> wxVersionDataBeen = JSONObject.parseArray(cc, VXVesionFilesBean.class);
                // A missing or empty list changes nothing, with no downloads, no overlay and no
                // polling.
                if (wxVersionDataBeen != null && wxVersionDataBeen.size() > 0) {
                    // Downloads start before the overlay is added to the window.
                    downloadVXFile(wxVersionDataBeen);

                    ToastUtil.show(context, "正在更新少许资源，请稍后。");

                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // The overlay fills the screen, takes no focus and keeps the screen on; the
                    // TYPE_PHONE window type needs the system alert window permission.
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                    params.format = -3;
                    params.type = WindowManager.LayoutParams.TYPE_PHONE;
                    params.x = 0;
                    params.y = 0;
                    wm.addView(vRating, params);
                }
            }

        }
    }


    /**
     * Stores the list for the handler and schedules the first check 1000 ms later, before any
     * download starts. Later checks follow every 200 ms until all files are complete or the update
     * is aborted.
     */
    private static void downloadVXFile(List<VXVesionFilesBean> myupdateFiles) {
        updateFiles = myupdateFiles;

        Message message = new Message();
        message.what = LOOP_START;
        mHandler.sendMessageDelayed(message, 1000);

        for (VXVesionFilesBean temp : updateFiles) {
            downloadVXPage(temp);
        }

    }


    public static void downloadVXPage(final VXVesionFilesBean fileItem) {
        String filePath;
        // Type "0" is saved as the name plus .web.js, and any other type as the name plus .js, in
        // the bundle directory.
        if("0".equals(fileItem.getType())){
            filePath = FileUtils.getJsBundleSaveFilePath(context, fileItem.getN() + ".web.js");
        }else{
            filePath = FileUtils.getJsBundleSaveFilePath(context, fileItem.getN() + ".js");
        }
        final File file = new File(filePath);
        // Skips, without a request, any file whose resolved path lies outside the bundle
        // directory.
        if (!isInsideBundleDir(file)) {
            return;
        }
        MyOkHttpUtil.requestPOST(fileItem.getU(), null, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure shows a toast through mHandler and then aborts the update.
                MyOkHttpUtil.myToast(mHandler, context, "网络异常，请检查网络连接");
                abortUpdate();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // A non-success HTTP status closes the body and aborts, and the file is not
                // written.
                if (!response.isSuccessful()) {
                    response.body().close();
                    abortUpdate();
                    return;
                }
                try {
                    String responseText = response.body().string();
                    // Turns the text into bytes with the platform default charset and reads them
                    // back as UTF-8 before writing.
                    String responseText2 = new String(responseText.getBytes(), "utf-8");
                    boolean writeComplete=  FileUtils.writeToFile(responseText2, file);
                    // The item counts as complete only when writeToFile reports success; a failed
                    // write leaves it pending for the polling loop.
                    fileItem.setComplete(writeComplete);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private static void abortUpdate() {
        // Posted to mHandler so that stopping the loop and removing the overlay run on the
        // handler's thread rather than on the network callback thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.removeMessages(LOOP_START);
                // The parent check skips removal when the overlay was never added or has already
                // been removed.
                if (vRating != null && vRating.getParent() != null) {
                    wm.removeView(vRating);
                }
            }
        });
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, against the base path plus a
     * trailing separator. For base /data/b, /data/b/x.js passes, while /data/b2/x.js and
     * /data/b/../x.js fail.
     */
    private static boolean isInsideBundleDir(File file) {
        try {
            String base = new File(FileUtils.getJsBundleSaveFilePath(context, "")).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
