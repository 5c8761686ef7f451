/*
 * Login screen that uses a phone number and an SMS code. Text watchers enable the buttons only
 * once the phone has 11 characters and the code has 6. The code button posts getValidateCode and,
 * on status "1", starts a 60-second resend countdown. Login posts code/login and saves the token
 * from the response header. On status "1" it then posts student/loginSuccess, whose data array
 * decides between saving one student and opening UserListActivity. Network callbacks pass UI work
 * to the inherited handler. On startup the screen asks for storage permission before it checks for
 * updates.
 */
package soldador.com.learn.studentapp.login;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import soldador.com.learn.R;
import soldador.com.learn.application.Constants;
import soldador.com.learn.base.BaseActivity;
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
import okhttp3.Callback;
import okhttp3.Response;

public class LoginActivityLC extends BaseActivity implements View.OnClickListener {
    private EditText tv_login_phone, tv_login_code;
    private TextView tv_login_up;
    private Button btn_login_code, btn_login;
    /**
     * Request code passed to requestPermissions; neither the grant callback nor the denial
     * callback checks it.
     */
    private final int PERMISSION_REQUEST = 12;
    /**
     * False while the resend countdown runs, so the phone watcher cannot re-enable the code button
     * until onFinish sets it back to true.
     */
    private boolean canSendCode = true;
    /**
     * Kept so that onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginlc);
        TAG = "LoginActivityLC";

        initView();
        initListener();

        // The update check runs only once storage permission is held: here directly, or later from
        // onPermissionsGranted after the user grants it.
        if(!(hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))){
            requestPermissions("存储权限申请", PERMISSION_REQUEST, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else{
            //检查是否有更新
            checkUpdate(true);
        }


    }

    @Override
    protected void initView() {
        tv_login_phone = (EditText)findViewById(R.id.tv_login_phone);
        tv_login_code = (EditText) findViewById(R.id.tv_login_code);
        tv_login_up = (TextView) findViewById(R.id.tv_login_up);
        btn_login_code = (Button) findViewById(R.id.btn_login_code);
        btn_login = (Button) findViewById(R.id.btn_login);

    }

    private void initListener() {
        tv_login_up.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_login_code.setOnClickListener(this);

        tv_login_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Under 11 characters disables login, and also disables the code button unless a
                // countdown controls it. For example, typing the 11th digit when a 6-digit code is
                // already entered enables both buttons.
                if(tv_login_phone.getText().length() < 11){
                    btn_login.setEnabled(false);
                    if(canSendCode)
                        btn_login_code.setEnabled(false);
                }else{
                    if(canSendCode)
                        btn_login_code.setEnabled(true);
                    if(tv_login_code.getText().length() >= 6){
                        btn_login.setEnabled(true);
                    }
                }
            }
        });

        tv_login_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Login needs a code of at least 6 characters and a phone of at least 11. This
                // watcher checks both, so editing either field keeps the button in step.
                if(tv_login_code.getText().length() < 6){
                    btn_login.setEnabled(false);
                }else if(tv_login_phone.getText().length() < 11){
                    btn_login.setEnabled(false);
                }else{
                    btn_login.setEnabled(true);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only one permission is requested, so a one-element list means storage was granted.
        if(perms.size() == 1){
            //检查是否有更新
            checkUpdate(true);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Explains that updates need storage permission; the dialog's only button just dismisses
        // it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("温馨提示");
        alertDialog.setMessage("爱学习缺少存储权限将无法更新新版应用!\n请在手机设置--权限管理中开启权限!");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        // getButton returns the button only after show(), so its colour is set afterwards.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_code:
                requestValidateCode();
                break;
            case R.id.tv_login_up:
                Intent upIntent = new Intent(this, LoginActivityUP.class);
                upIntent.putExtra("phone",tv_login_phone.getText().toString());
                startActivity(upIntent);
                break;
            case R.id.btn_login:
                //登陆提交
                loginSubmit();
                break;
        }
    }

    //登陆提交
    private void loginSubmit() {
        //显示加载弹窗
        SVProgressHUD.show(context);
        //组织请求参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", tv_login_phone.getText().toString());
        params.put("validateCode", tv_login_code.getText().toString());
        // No token is sent with this request; the token comes back in its response header.
        MyOkHttpUtil.myRequestPOST(Constants.NorthStudentIP+"code/login","",params,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                InMainUtil.showInMain(context,handler,"网路访问失败，请检查网络连接");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    //存储Token
                    Constants.Token = response.header("token");
                    userInfo.edit().putString("token",Constants.Token).commit();
                    dealLoginData(response.body().string());
                }else{
                    // Closing the response releases its unread body.
                    response.close();
                    //关闭加载弹窗
                    InMainUtil.dismissSVP(context,handler);
                }
            }
        });
    }

    /**
     * 处理登陆返回的用户信息
     */
    private void dealLoginData(String httpData) {
        try {
            // Parsing happens on the callback's thread; the result is posted to handler, so the
            // toast, the HUD and the follow-up request start from there.
            final JSONObject jsonObject = JSONObject.parseObject(httpData);
            if(jsonObject != null){
                final String status = jsonObject.getString("status");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if("1".equals(status)){
                            // The HUD stays visible here; dealLoginSuccessData closes it after the
                            // second request.
                            loginSuccess();
                        }else{
                            ToastUtil.show(context,jsonObject.getString("message"));
                            SVProgressHUD.dismiss(context);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // A parse error here is only printed.
            e.printStackTrace();
        }
    }

    //修改登陆状态
    private void loginSuccess() {
        //组织请求参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("parentTel1", tv_login_phone.getText().toString());
        // This second request carries the token saved in loginSubmit and identifies the student by
        // the phone number, sent as parentTel1.
        MyOkHttpUtil.myRequestPOST(Constants.NorthStudentIP+"student/loginSuccess",Constants.Token,params,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                InMainUtil.showInMain(context,handler,"网路访问失败，请检查网络连接");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    dealLoginSuccessData(response.body().string());
                }else{
                    response.close();
                    //关闭加载弹窗
                    InMainUtil.dismissSVP(context,handler);
                }
            }
        });
    }

    //处理状态修改接口返回的数据
    private void dealLoginSuccessData(String httpData) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(httpData);
            if(jsonObject != null){
                String status = jsonObject.getString("status");
                if("1".equals(status)){
                    //保存登陆人信息
                    List<StudentInfo> dataList = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(),StudentInfo.class);

                    // One student is saved directly; two or more go to UserListActivity as the raw
                    // array. An empty array also enters this branch; get(0) then throws, and the
                    // catch closes the dialog and shows a notice.
                    if(dataList.size() < 2){
                        //存储用户信息
                        Constants.UserInfo = JSON.toJSONString(dataList.get(0));
                        userInfo.edit().putString("data",Constants.UserInfo).commit();

                        // Registers the stored "cid" value against the student's id; an empty
                        // string is passed when no cid has been saved.
                        LoginHttpUtil.saveClientID(context,dataList.get(0).getId(),userInfo.getString("cid",""));
                    }else{
                        //有多个student跳转到选择页面
                        Intent intent = new Intent(context,UserListActivity.class);
                        intent.putExtra("data",jsonObject.getJSONArray("data").toJSONString());
                        startActivity(intent);
                    }
                }else{
                    // A status other than "1" shows the server's message; the HUD is then closed
                    // by the dismiss call that follows.
                    InMainUtil.showInMain(context,handler,jsonObject.getString("message"));
                }
            }
            //关闭加载弹窗
            InMainUtil.dismissSVP(context,handler);
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached for an empty data array. The HUD is closed before the failure notice is
            // shown.
            InMainUtil.dismissSVP(context,handler);
            InMainUtil.showInMain(context,handler,"登录失败，请稍后重试");
        }
    }

    /**
     * 获取验证码请求方法
     */
    public void requestValidateCode() {
        //组织请求参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("username",tv_login_phone.getText().toString());
        // As with code/login, no token is sent.
        MyOkHttpUtil.myRequestPOST(Constants.NorthStudentIP+"getValidateCode","",params,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(context,"网路访问失败，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    dealValidateCode(response.body().string());
                }else{
                    // A reply that is not successful is closed without any message to the user and
                    // without starting a countdown.
                    response.close();
                }
            }
        });
    }

    private void dealValidateCode(String httpData) {
        try {
            final JSONObject jsonObject = JSONObject.parseObject(httpData);
            if(jsonObject != null){
                String status = jsonObject.getString("status");
                if("1".equals(status)){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            btn_login_code.setEnabled(false);
                            canSendCode = false;
                            // Runs for 60,000 ms with a tick every 1,000 ms. millisUntilFinished /
                            // 1000 is integer division, so 42,700 ms left shows "(42s)".
                            countDownTimer = new CountDownTimer(60000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    btn_login_code.setText("(" + millisUntilFinished / 1000 + "s)重新获取");
                                }

                                @Override
                                public void onFinish() {
                                    canSendCode = true;
                                    btn_login_code.setText("获取验证码");
                                    // Re-enables the button only when the phone has exactly 11
                                    // characters, while the watcher accepts 11 or more.
                                    if(tv_login_phone.getText().length() == 11){
                                        btn_login_code.setEnabled(true);
                                    }
                                }
                            }.start();
                        }
                    });
                }else{
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(context,jsonObject.getString("message"));
                        }
                    });
                }
            }
        } catch (Exception e) {
            // A parse error is only printed, and the button state is left unchanged.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from changing this activity's buttons after it is
        // destroyed.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Resets the shared Constants.hasShowUpdateDialog flag before the default back handling
        // leaves the screen.
        Constants.hasShowUpdateDialog = false;
        super.onBackPressed();
    }
}
