/*
 * Checks the server for a newer app version and guides the user through updating. getVersionInfo
 * posts a form request, the reply is parsed on OkHttp's thread and handed to the main handler, and
 * checkAppVersion compares integer version codes before showDownloadDialog offers the update.
 * Accepting starts DownloadUtil behind a progress dialog; a finished download triggers a vibration
 * and opens the package installer. Forced updates hide the close icon and keep coming back, while
 * optional ones are throttled by a close time saved in SharedPreferences. The host activity
 * reports back through cancelInstallApk and isUpdateDialogShowing, which share the download and
 * cancel flags.
 */
package soldador.com.learn.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import soldador.com.learn.R;
import soldador.com.learn.application.Constants;
import soldador.com.learn.base.utils.DateUtil;
import soldador.com.learn.base.utils.SharedPreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * get version update info and show dialog confirm update
 */
public class UpdateAppVersionUtil {

    /**
     * Request code passed to startActivityForResult when the installer is opened.
     */
    public final static int INSTALL_PAGE_CODE = 0xab;

    // 下载地址
    private String download = "";
    /**
     * Raw JSON of the last reply. Once set, getVersionInfo reuses it without a new request; a
     * failed request resets it to empty so the next call asks again.
     */
    private String mUpdateInfo;
    private Activity mContext;
    private boolean mIsShowUpdate = true;
    /**
     * 进度条对话框
     */
    private ProgressDialog mProgressDialog;
    /**
     * 升级提示框
     */
    private Dialog mUpdateDialog;
    /**
     * Set once a download succeeds. After that, isUpdateDialogShowing always reports true and acts
     * on the install outcome.
     */
    private boolean hasDownloadFinished = false;
    private File mApkFile;
    private Handler handler;
    /**
     * Set by cancelInstallApk; nothing in this class clears it.
     */
    private boolean hasCancelInstallApk;
    /**
     * Cached time the optional dialog was last closed, in yyyy-MM-dd HH:mm:ss form, loaded from
     * SharedPreferences the first time it is needed.
     */
    private String lastShowTime;
    /**
     * Copied from the dialog's flag when the update button is pressed with a url. Read by the
     * download callbacks, cancelInstallApk and isUpdateDialogShowing.
     */
    private boolean isForceUpdate;


    /**
     * Dialog and message updates triggered by network and download callbacks are posted through
     * mainHandler, so it needs the thread that owns mContext's views.
     */
    public UpdateAppVersionUtil(Activity context, Handler mainHandler) {
        mContext = context;
        handler = mainHandler;
    }

    public void setShowUpdateDialog(boolean isShowUpdate) {
        mIsShowUpdate = isShowUpdate;
    }

    public void getVersionInfo() {
        if (!TextUtils.isEmpty(mUpdateInfo)) {
            dealAppVersionCheckHttpData(mUpdateInfo);
        } else {
            Map<String, String> postParams = new HashMap<>();
            postParams.put("platform", "0");
            postParams.put("appId", "2");
            // The callback runs on an OkHttp worker thread. The body is cached before parsing, so
            // even a reply with a non-1 status is reused on later calls.
            MyOkHttpUtil.requestPOST(Constants.StudentAppUpdate + "fatestone/appVersion/checkAppVersion", postParams, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mUpdateInfo = "";
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            try {
                                mUpdateInfo = response.body().string();
                                dealAppVersionCheckHttpData(mUpdateInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached after both successful and failed replies, including a missing body
                    // or a read error, which is caught above.
                    response.close();
                }
            });
        }
    }

    private void dealAppVersionCheckHttpData(String httpData) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(httpData);
            if (jsonObject != null) {
                String status = jsonObject.getString("status");
                // Only status "1" leads anywhere; any other status or malformed JSON ends the
                // check silently.
                if (("1").equals(status)) {
                    JSONObject body = jsonObject.getJSONObject("body");
                    // checkAppVersion builds dialogs, so it is moved off the OkHttp thread onto
                    // the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkAppVersion(body);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAppVersion(final JSONObject body) {
        if (body != null) {
            if (!TextUtils.isEmpty(body.getString("version"))) {
                String versionStr = body.getString("version");
                int netVersion = 0;
                int currentVersion = 0;
                String updateNotify = "";
                String isForceUpdateStr = "";
                try {
                    // Both codes are compared as integers. A server "12" against an installed "11"
                    // shows the dialog; "11" against "11" does not. If the server value fails to
                    // parse, netVersion stays 0 and no dialog appears for a non-negative installed
                    // code.
                    netVersion = Integer.parseInt(versionStr);
                    currentVersion = Integer.parseInt(AppInfo.getVersionCode(mContext));
                    download = body.getString("url");
                    updateNotify = body.getString("desc");
                    isForceUpdateStr = body.getString("isForceUpdate");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (netVersion > currentVersion) {
                    // The update counts as forced only when isForceUpdate is exactly "1"; a
                    // missing or different value means optional.
                    showDownloadDialog(("1").equals(isForceUpdateStr), updateNotify);
                }
            }
        }
    }

    /**
     * show the alert dialog for download app update
     */
    private void showDownloadDialog(final boolean isForceUpdate, String updateNotify) {
        // Forced updates always pass; optional ones depend on the saved close time and on
        // mIsShowUpdate.
        if (shouldShowUpdateDialog(isForceUpdate)) {
            Constants.hasShowUpdateDialog = true;
            // The views are set up on first display only. Later calls re-show the same dialog, so
            // its title, close icon and content keep the values from that first call.
            if (mUpdateDialog == null) {
                mUpdateDialog = new Dialog(mContext, R.style.WinDialog);
                // Back cannot dismiss it; only the close icon (invisible for forced updates) or
                // the update button does.
                mUpdateDialog.setCancelable(false);
                mUpdateDialog.setContentView(R.layout.ui_update_dialog);
                View view = mUpdateDialog.findViewById(R.id.iv_close);
                TextView tvTitle = (TextView) mUpdateDialog.findViewById(R.id.tv_title);
                tvTitle.setText(isForceUpdate ? "您需要升级才能继续使用" : "是否升级到新的版本?");
                view.setVisibility(isForceUpdate ? View.INVISIBLE : View.VISIBLE);
                if (!TextUtils.isEmpty(updateNotify)) {
                    TextView tvContent = (TextView) mUpdateDialog.findViewById(R.id.tv_content);
                    tvContent.setText(updateNotify);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mUpdateDialog.dismiss();
                        // Saving the close time is what throttles the optional dialog; the update
                        // button saves no time.
                        setLastShowTime();
                    }
                });
                Button button = (Button) mUpdateDialog.findViewById(R.id.btn_update);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(download)) {
                            downloadApk();
                            // Stored in the field because the download callbacks, cancelInstallApk
                            // and isUpdateDialogShowing read the field rather than this parameter.
                            UpdateAppVersionUtil.this.isForceUpdate = isForceUpdate;
                        } else {
                            ToastUtil.showToast("下载地址为空");
                        }
                        // Dismissed in both branches; with an empty url, only the toast remains.
                        mUpdateDialog.dismiss();
                    }
                });
                ViewCompat.setElevation(button, 0);
                mUpdateDialog.show();
            } else {
                if (!mUpdateDialog.isShowing()) {
                    mUpdateDialog.show();
                }
            }
        }
    }

    /**
     * if has downloaded, install directly
     * <p/>
     * if not, start downloading
     */
    private void downloadApk() {
        // A file kept from an earlier successful download is installed again without
        // re-downloading, for example after the installer was cancelled.
        if (mApkFile != null && mApkFile.exists()) {
            installApk(mApkFile);
        } else {
            /* 显示进度条进度条对话框 */
            mProgressDialog = new ProgressDialog(mContext);
            // Horizontal style draws the value passed to onDownloading against the dialog's
            // default maximum of 100.
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMessage("正在下载最新版应用,请稍后...");
            // Not cancelable, so the user waits for success, failure or the low-space message.
            // Only optional updates become cancelable, in onHasMoreAvaliableSpace.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            mProgressDialog.setCanceledOnTouchOutside(false);
            final String temppath = "/soldador_student/apk/";
            DownloadUtil.get().download(download, temppath, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(final File file) {
                    // The dialog and installer work is posted to the handler rather than run on
                    // the callback's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext != null) {
                                dismissProcessDialog();
                                // Keeping the file lets a later downloadApk call install it
                                // directly.
                                hasDownloadFinished = true;
                                mApkFile = file;
                                //震动给用户提示
                                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(1000);
                                installApk(mApkFile);
                            }
                        }
                    });
                }

                @Override
                public void onDownloading(int progress) {
                    mProgressDialog.setProgress(progress);
                }

                @Override
                public void onDownloadFailed() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped when the activity is null or finishing, so no dialog is
                            // attached to it.
                            if (mContext != null && !mContext.isFinishing()) {
                                dismissProcessDialog();
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                final AlertDialog alertDialog = builder.create();
                                alertDialog.setMessage("下载失败,是否重新下载?");
                                alertDialog.setCancelable(false);
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "重新下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Retry restarts the whole download with a fresh progress
                                        // dialog.
                                        downloadApk();
                                    }
                                });
                                // Forced updates get no cancel button, which leaves retry as the
                                // only choice.
                                if (!isForceUpdate) {
                                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                                alertDialog.show();
                                Button posButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                posButton.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                                final Button negButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                negButton.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                            }
                        }
                    });
                }

                @Override
                public void onHasMoreAvaliableSpace() {
                    // The three leading spaces give reSetMessage room to draw the caution icon
                    // over the first two characters.
                    reSetMessage(mProgressDialog, "   内存余量不足,无法下载应用!");
                    if (!isForceUpdate) {
                        // Only optional updates let the user leave the progress dialog at this
                        // point.
                        mProgressDialog.setCancelable(true);
                        mProgressDialog.setCanceledOnTouchOutside(true);
                    }
                }
            });
        }
    }

    /**
     * Draws the first two characters of message (indices 0 up to 2) as the caution drawable, then
     * posts the change through the handler. The message needs at least two leading filler
     * characters, as the low-space text has.
     */
    private void reSetMessage(final ProgressDialog mProgressDialog, String message) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(message);
        ImageSpan imageSpan = new ImageSpan(mContext, R.drawable.caution);
        spannableString.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        final SpannableStringBuilder finalSpannableString = spannableString;
        handler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.setMessage(finalSpannableString);
            }
        });
    }

    private void dismissProcessDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            if (mContext != null && !mContext.isFinishing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Returns true for forced updates. For optional ones it returns true when no close time was
     * saved, or when now is after DateUtil.getNextDate(last close time, 1), and then only if
     * mIsShowUpdate allows. A saved time that fails to parse keeps it false.
     */
    private boolean shouldShowUpdateDialog(boolean isForceUpdate) {
        boolean shouldShow = isForceUpdate;
        if (!shouldShow) {

            if (TextUtils.isEmpty(lastShowTime)) {
                // Read from the "Update" preferences under "showTime" only while the field is
                // empty; setLastShowTime keeps the field and the preference in step.
                lastShowTime = SharedPreferenceUtil.getStringValueFromSP("Update", "showTime", "");
            }
            if (TextUtils.isEmpty(lastShowTime)) {
                shouldShow = true;
            } else {
                try {
                    Date lastShowDate = DateUtil.stringToDate(lastShowTime, "yyyy-MM-dd HH:mm:ss");
                    Date nowDate = new Date();
                    Date date = DateUtil.getNextDate(lastShowDate, 1);
                    if (nowDate.after(date)) {
                        shouldShow = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (shouldShow) {
                shouldShow = mIsShowUpdate;
            }
        }
        return shouldShow;
    }

    /**
     * 用户取消安装时调用，强制更新时重新检查版本
     */
    public void cancelInstallApk() {
        // Recorded so isUpdateDialogShowing dismisses the progress dialog instead of checking
        // again.
        hasCancelInstallApk = true;
        if (isForceUpdate) {
            // Uses the cached reply when there is one, which brings the forced dialog back, since
            // forced updates always pass shouldShowUpdateDialog.
            getVersionInfo();
        }
    }

    /**
     * dialog showing State
     *
     * @return boolean
     */
    public boolean isUpdateDialogShowing() {
        // After a finished download this always returns true. Before that, true means the update
        // dialog or the progress dialog is on screen.
        boolean isShowing = true;
        if (hasDownloadFinished) {
            if (hasCancelInstallApk) {
                dismissProcessDialog();
            } else if (isForceUpdate) {
                // A forced update whose install was not cancelled runs the check again, re-showing
                // the forced dialog.
                getVersionInfo();
            } else {
                dismissProcessDialog();
            }
        } else {
            isShowing = mUpdateDialog != null && mUpdateDialog.isShowing();

            if (isShowing || mProgressDialog != null && mProgressDialog.isShowing()) {
                isShowing = true;
            }
        }
        return isShowing;
    }

    /**
     * install app's new version
     *
     * @param apkFile
     */
    private void installApk(File apkFile) {
        if (mContext != null && apkFile != null && apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri apkUri = Uri.fromFile(apkFile);
            // From Android 7 a file Uri passed to another app throws; the installer reads the apk
            // through the manifest's FileProvider instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkUri = FileProvider.getUriForFile(mContext, "soldador.com.learn.fileProvider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(apkUri,
                    "application/vnd.android.package-archive");
            // The installer's result comes back to mContext's onActivityResult with
            // INSTALL_PAGE_CODE.
            mContext.startActivityForResult(intent, INSTALL_PAGE_CODE);
        }
    }

    /**
     * Uses the same pattern that shouldShowUpdateDialog parses, and writes the time to both the
     * field and preferences.
     */
    private void setLastShowTime() {
        lastShowTime = DateUtil.dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
        SharedPreferenceUtil.setStringDataIntoSP("Update", "showTime", lastShowTime);
    }
}
