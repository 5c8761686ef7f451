/*
 * Runs the phone-and-password login screen and its two-step sign-in. Two text watchers keep the
 * login button in step with the field lengths. A click posts the credentials to password/login. On
 * success, the token from the response header is kept in Constants.Token and in userInfo, then
 * student/loginSuccess is called with that token and the phone number. The student records it
 * returns are either saved directly or handed to UserListActivity. Network callbacks route their
 * UI work through handler or InMainUtil, and each failure branch dismisses the progress HUD that
 * submitLogin shows.
 */
package soldador.com.learn.studentapp.login;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import soldador.com.learn.R;
import soldador.com.learn.application.Constants;
import soldador.com.learn.base.BaseActivity;
import soldador.com.learn.base.utils.SystemUtil;
import soldador.com.learn.bean.StudentInfo;
import soldador.com.learn.util.InMainUtil;
import soldador.com.learn.util.LoginHttpUtil;
import soldador.com.learn.util.MyOkHttpUtil;
import soldador.com.learn.util.SVProgressHUD;
import soldador.com.learn.util.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 登录页面
 */

public class LoginActivityUP extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that let onPermissionsGranted tell the storage request from the phone-call
     * request.
     */
    private static final int PERMISSION_REQUEST = 12;
    private static final int CALL_PHONE_REQUEST = 13;
    private EditText tv_login_phone, tv_login_pwd;
    private Button btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginup);
        TAG = "LoginActivity";
        initView();
        initListener();
        initDate();
        // The update check runs here only if storage permission is already held; otherwise it
        // waits for the grant callback with PERMISSION_REQUEST.
        if (!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            requestPermissions("存储权限申请", PERMISSION_REQUEST, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        else
            checkUpdate(true);
    }

    /**
     * Prefills the phone field from a non-empty "phone" intent extra, so a caller can pass the
     * number in.
     */
    private void initDate() {
        if (getIntent() != null) {
            String phone = getIntent().getStringExtra("phone");
            if (phone != null && !"".equals(phone)) {
                tv_login_phone.setText(phone);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title_text.setText("账号密码登录");
        iv_title_left.setVisibility(View.VISIBLE);
        tv_login_phone = (EditText) findViewById(R.id.tv_login_phone);
        tv_login_pwd = (EditText) findViewById(R.id.tv_login_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        findViewById(R.id.tv_phone).setOnClickListener(this);
    }

    private void initListener() {
        iv_title_left.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_login_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Below 11 phone characters the button is always disabled. At 11 or more it is
                // enabled only if the password already has at least 6 characters; otherwise this
                // watcher leaves the button as it is.
                if (tv_login_phone.getText().length() < 11) {
                    btn_login.setEnabled(false);
                    return;
                } else {
                    if (tv_login_pwd.getText().length() >= 6)
                        btn_login.setEnabled(true);
                }
            }
        });
        tv_login_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher checks both lengths, so it can set the button either way. For
                // example, password length 6 with phone length 11 enables it, and password length
                // 5 disables it.
                if (tv_login_pwd.getText().length() < 6) {
                    btn_login.setEnabled(false);
                    return;
                } else {
                    if (tv_login_phone.getText().length() < 11) {
                        btn_login.setEnabled(false);
                        return;
                    }
                    btn_login.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // A CALL_PHONE grant retries the dial. Any other code with exactly one granted permission
        // runs the update check, since the storage request asks for that single permission.
        if (requestCode == CALL_PHONE_REQUEST) {
            try {
                SystemUtil.callPhone(this, "400-000-0000");
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            if (perms.size() == 1)
                checkUpdate(true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Shows a notice about the missing storage permission; its only button dismisses the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("温馨提示");
        alertDialog.setMessage("爱学习缺少存储权限将无法更新新版应用!\n请在手机设置--权限管理中开启权限!");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        // The positive button is coloured after show(), because AlertDialog creates its buttons
        // when the dialog is shown.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_login:
                // The click needs exactly 11 phone characters, while the watchers enable the
                // button at 11 or more. For example, a 12-character phone enables the button, but
                // clicking returns without a request.
                if (tv_login_phone.getText().length() != 11 || tv_login_pwd.getText().length() < 6) {
                    return;
                } else {
                    submitLogin();
                }
                break;
            case R.id.tv_phone:
                // If no activity can handle the dial, the CALL_PHONE permission is requested; a
                // grant leads back to the dial in onPermissionsGranted.
                try {
                    SystemUtil.callPhone(this, "400-000-0000");
                } catch (ActivityNotFoundException e) {
                    requestPermissions("打电话权限", CALL_PHONE_REQUEST, Manifest.permission.CALL_PHONE);
                }
                break;
        }
    }

    private void submitLogin() {
        // The HUD shown here stays up across both requests until a failure branch or
        // dealLoginSuccessData dismisses it.
        SVProgressHUD.show(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", tv_login_phone.getText().toString());
        params.put("password", tv_login_pwd.getText().toString());
        // No token is sent yet; the token is only obtained from this response.
        MyOkHttpUtil.myRequestPOST(Constants.NorthStudentIP + "password/login", "", params,
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    ToastUtil.show(context, "网路访问失败，请检查网络连接");
                                    SVProgressHUD.dismiss(context);
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // The token is read from the "token" response header, not the body. It
                            // is kept in the shared Constants field for later requests and
                            // committed to preferences.
                            Constants.Token = response.header("token");
                            userInfo.edit().putString("token", Constants.Token).commit();
                            dealLoginData(response.body().string());
                        } else {
                            // Closing the unread response releases it before the error is shown on
                            // the main thread.
                            response.close();
                            InMainUtil.dismissSVP(context, handler);
                            InMainUtil.showInMain(context, handler, "网路访问失败，请检查网络连接");
                        }
                    }
                });
    }

    /**
     * Status "1" moves on to the second request; any other status shows the server's "message" and
     * dismisses the HUD. A null parse result or any exception only dismisses the HUD.
     */
    private void dealLoginData(String httpData) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(httpData);
            if (jsonObject != null) {
                String status = jsonObject.getString("status");
                //登录成功
                if ("1".equals(status)) {
                    loginSuccess();
                } else {
                    InMainUtil.showInMain(context, handler, jsonObject.getString("message"));
                    InMainUtil.dismissSVP(context, handler);
                }
            } else {
                InMainUtil.dismissSVP(context, handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
            InMainUtil.dismissSVP(context, handler);
        }
    }

    /**
     * Fetches the student records bound to this phone, sent as parentTel1 with the token saved by
     * submitLogin.
     */
    private void loginSuccess() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("parentTel1", tv_login_phone.getText().toString());
        MyOkHttpUtil.myRequestPOST(Constants.NorthStudentIP + "student/loginSuccess", Constants.Token, params,
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    ToastUtil.show(context, "网路访问失败，请检查网络连接");
                                    SVProgressHUD.dismiss(context);
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) throws IOException {
                        // If the activity is finishing, the response is closed unread and nothing
                        // further happens.
                        if (!isFinishing()) {
                            if (response.isSuccessful()) {
                                dealLoginSuccessData(response.body().string());
                            } else {
                                response.close();
                                InMainUtil.dismissSVP(context, handler);
                                InMainUtil.showInMain(context, handler, "网路访问失败，请检查网络连接");
                            }
                        } else {
                            response.close();
                        }
                    }
                });
    }

    private void dealLoginSuccessData(String httpData) {
        try {
            final JSONObject jsonObject = JSONObject.parseObject(httpData);
            if (jsonObject != null) {
                final String status = jsonObject.getString("status");
                // The HUD is dismissed at once, and the rest of the handling is posted to run 500
                // ms later on handler.
                InMainUtil.dismissSVP(context, handler);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have closed during the delay, so nothing runs once it
                        // is finishing.
                        if (!isFinishing())
                            if ("1".equals(status)) {
                                com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Empty or absent data ends the flow silently, with no message and
                                // no navigation.
                                if (jsonArray == null || jsonArray.size() == 0)
                                    return;
                                List<StudentInfo> dataList = JSON.parseArray(jsonArray.toJSONString(), StudentInfo.class);
                                if (dataList != null) {
                                    // An empty array has already returned above, so size below 2
                                    // means exactly one record here. That record is serialized
                                    // into Constants.UserInfo and the "data" preference, then
                                    // saved with the stored "cid" value through LoginHttpUtil.
                                    if (dataList.size() < 2) {
                                        Constants.UserInfo = JSON.toJSONString(dataList.get(0));
                                        userInfo.edit().putString("data", Constants.UserInfo).commit();
                                        LoginHttpUtil.saveClientID(context, dataList.get(0).getId(), userInfo.getString("cid", ""));
                                    } else {
                                        // Two or more records go to UserListActivity as the raw
                                        // JSON array string, leaving the choice of record to that
                                        // screen.
                                        Intent intent = new Intent(context, UserListActivity.class);
                                        intent.putExtra("data", jsonArray.toJSONString());
                                        startActivity(intent);
                                    }
                                }
                            } else {
                                InMainUtil.showInMain(context, handler, jsonObject.getString("message"));
                            }
                    }
                }, 500);

            } else {
                InMainUtil.dismissSVP(context, handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
            InMainUtil.dismissSVP(context, handler);
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the shared update-dialog flag before the default back handling closes the screen.
        Constants.hasShowUpdateDialog = false;
        super.onBackPressed();
    }
}
