/*
 * Debug screen for changing the H5 server address. It pre-fills the field from the "h5Ip"
 * preference. On submit it stores the new value in Constants and in the preferences, then opens
 * either the main screen or the login screen and closes itself.
 */
package soldador.com.learn.studentapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import soldador.com.learn.R;
import soldador.com.learn.application.Constants;
import soldador.com.learn.base.BaseActivity;
import soldador.com.learn.studentapp.login.LoginActivityLC;
import soldador.com.learn.studentapp.main.MainActivity;

public class DebugSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_setting);
        final EditText debug_ip = (EditText) findViewById(R.id.debug_ip);
        Button debug_submit = (Button) findViewById(R.id.debug_submit);
        // When nothing is stored, the empty default leaves the field as the layout defines it.
        String h5Ip = userInfo.getString("h5Ip","");
        if(!"".equals(h5Ip)){
            debug_ip.setText(h5Ip);
        }
        debug_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.H5FileHttpString = debug_ip.getText().toString();
                userInfo.edit().putString("h5Ip", Constants.H5FileHttpString).commit();
                initData();
            }
        });

    }

    private void initData() {

        String data = userInfo.getString("data","");
        String token = userInfo.getString("token","");
        // The saved user data and the token must both be non-empty to skip login; if either is
        // missing, the user is sent to LoginActivityLC.
        if(!"".equals(data) && !"".equals(token)){
            //直接进入主页
            Constants.UserInfo = data;
            Constants.Token = token;
            startActivity(new Intent(context, MainActivity.class));
        }else{
            Intent intent = new Intent(context, LoginActivityLC.class);
            startActivity(intent);
        }
        // Finishing removes this screen, so pressing back does not return to it.
        finish();
    }
}
