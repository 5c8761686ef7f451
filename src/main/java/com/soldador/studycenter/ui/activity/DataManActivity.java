/*
 * Runs as a 1x1 pixel window in the top-left corner, so only its dialog is seen. It gets storage
 * write permission, asks whether to go on with a download, and finishes with a result code plus
 * the caller's "resId" extra. Codes are 1 to continue, 2 to cancel from the dialog or the back
 * key, and 3 when permission is denied. If permission is already held the dialog shows at once;
 * otherwise onRequestPermissionsResult picks between the dialog and an immediate result.
 */
package com.soldador.studycenter.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.soldador.studycenter.R;
import com.soldador.studycenter.config.Constants;
import com.soldador.studycenter.utils.MobileUtils;
import com.soldador.studycenter.utils.StudyCenterUtils;
import com.solvadex.utils.dialog.AbsAdapter;
import com.solvadex.utils.dialog.DialogUtil;
import com.brararel.base.BaseActivity;
import com.brararel.base.STBaseConstants;

/**
 * 下载确认中转Activity，操作完成之后通过setResult返回结果并finish。
 */
public class DataManActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shrinks the window to one pixel at the origin so that the activity itself is not visible
        // behind the dialog.
        Window window = this.getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = 1;
        layoutParams.height = 1;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.alpha = 1f;
        window.setAttributes(layoutParams);

        requestLivePermissionThenLiveIn();
    }

    private void requestLivePermissionThenLiveIn() {
        if (!StudyCenterUtils.appHasPermissions(this, StudyCenterUtils.WRITE_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this,StudyCenterUtils.WRITE_PERMISSIONS, StudyCenterUtils.WRITE_PERMISSION_REQUEST_CODE);
        } else {
            showDialog();
        }
    }

    private void showDialog() {
        // Once this static flag is true, onRequestPermissionsResult no longer shows the dialog and
        // returns 1 straight away.
        Constants.isRemindRate = true;
        DialogUtil.getInstance()
                .create(mContext, R.layout.studycenter_dialog_privacy_protocol)
                .show(new AbsAdapter() {

                    @Override
                    public void bindListener(View.OnClickListener listener) {
                        bindText(R.id.bt_refuse, "取消下载");
                        bindText(R.id.bt_agree, "继续下载");
                        bindListener(listener, R.id.bt_refuse);
                        bindListener(listener, R.id.bt_agree);
                    }

                    @Override
                    public void onClick(View v, DialogUtil dialog) {
                        super.onClick(v, dialog);
                        // Agree finishes with 1 and refuse with 2; clicks on other views leave the
                        // activity open.
                        if (v.getId() == R.id.bt_agree) {
                            resutFinish(1);
                        } else if (v.getId() == R.id.bt_refuse) {
                            resutFinish(2);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        super.onDismiss();
                        STBaseConstants.isKickOut = false;
                    }
                });
    }

    /**
     * Copies "resId" from the incoming intent, or null if it is absent, so the caller can tell
     * which resource the result belongs to.
     */
    private void resutFinish(int result) {
        Intent dataKey = new Intent();
        dataKey.putExtra("resId", getIntent().getStringExtra("resId"));
        setResult(result, dataKey);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == StudyCenterUtils.WRITE_PERMISSION_REQUEST_CODE) {
            if (StudyCenterUtils.appHasPermissions(this, StudyCenterUtils.WRITE_PERMISSIONS)) {
                // After a grant, the dialog appears only on a mobile-data connection that has not
                // been reminded yet. On any other network, or after a reminder, the result is 1
                // with no dialog.
                if (MobileUtils.getAPNType(this) == MobileUtils.getMOBILE_TYPE()
                        && !Constants.isRemindRate) {
                    showDialog();
                } else {
                    resutFinish(1);
                }
            } else {
                // Permission still missing after the request ends with result 3.
                resutFinish(3);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always ends with 2, even while the permission prompt or the dialog is pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resutFinish(2);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
