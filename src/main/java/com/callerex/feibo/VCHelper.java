/*
 * Starts a video room session from an Activity and reacts to the room's callbacks with dialogs and
 * toasts. enterRoom checks that the device has a camera, copies the caller's parameters into
 * mRoomParams, and then either asks for audio and camera permissions or calls joinRoom. joinRoom
 * registers this object as LiveManager's listener and enters the room. The room reports back
 * through the RoomListener methods; errors that ask for a password open an input dialog whose OK
 * button adds "password" to the same mRoomParams and joins again through RoomClient. The Activity
 * is held only weakly, and the UI paths first check that it is still alive.
 */
package com.callerex.feibo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.eduhdsdk.room.RoomClient;
import com.eduhdsdk.room.RoomVariable;
import com.velnevio.a91edu.R;
import com.velnevio.room.LiveManager;
import com.velnevio.room.interfaces.RoomListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class VCHelper implements RoomListener{

    /**
     * Request code handed to EasyPermissions when enterRoom asks for the audio and camera
     * permissions.
     */
    private final static int PERMISSION_CODE = 273;

    /**
     * Held weakly so this helper does not by itself keep the Activity reachable;
     * getActivityIfAvailable turns a cleared reference into null.
     */
    private WeakReference<Activity> mActivityWeakReference;
    /**
     * Room parameters shared by enterRoom, joinRoom and the password dialog. They persist between
     * calls, so a retry with a password reuses the entries from the original enterRoom call.
     */
    private HashMap<String, Object> mRoomParams = new HashMap<>();

    public VCHelper(Activity activity){
        this.mActivityWeakReference = new WeakReference<>(activity);
    }

    /**
     * Returns null when the Activity has been collected, is finishing or is destroyed, so callers
     * can stop before showing UI on a dead window.
     */
    private  Activity getActivityIfAvailable() {
        Activity activity = mActivityWeakReference.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    private void resetParamBuilder() {
        mRoomParams.clear();
    }

    /**
     * Returns silently when the Activity is gone. When the device reports no camera feature it
     * returns with a long toast. In both cases mRoomParams is left untouched.
     */
    public void enterRoom(Map<String, Object> params) {
        Activity activity = getActivityIfAvailable();
        if (activity == null) {
            return;
        }

        if (!isCameraCanUse(activity)) {
            Toast.makeText(activity, "抱歉，您的手机未发现摄像头暂不支持！", Toast.LENGTH_LONG).show();
            return;
        }
        // Clearing first keeps keys from an earlier call, such as a password added by the dialog,
        // out of this one.
        resetParamBuilder();
        mRoomParams.putAll(params);
        // When permissions are missing, only the request is made here and joinRoom is not called,
        // but mRoomParams already holds the new parameters for a later joinRoom call.
        if (!hasPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)) {
            requestPermissions("视频权限申请", PERMISSION_CODE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        } else {
            joinRoom(activity);
        }
    }

    /**
     * Registers this helper as the LiveManager listener before entering. The "gsRoomType" entry is
     * written after the caller's parameters, so it overrides any value they passed under that key.
     */
    public void joinRoom(Activity activity) {
        LiveManager.newInstance().setListener(this);
        LiveManager.newInstance().enableToast(true);

        mRoomParams.put("gsRoomType","1");
        LiveManager.newInstance().enterRoom(activity, mRoomParams);
    }

    @Override
    public void onEnterRoom() {

    }

    /**
     * Maps each listed error code to a string resource. Codes 4008, 4110 and 4012 open the
     * password dialog, and the other listed codes show a plain message dialog. Any unlisted code
     * falls back to the WaitingForNetwork message.
     */
    @Override
    public void onError(int error, String message) {
        if (error == 100) {
            errorTipDialog(R.string.kick_out);
        } else if (error == 101) {
            errorTipDialog(R.string.checkmeeting_error_5005);
        } else if (error == 4008) {
            inputMeetingPassward(R.string.checkmeeting_error_4008);
        } else if (error == 4110) {
            inputMeetingPassward(R.string.checkmeeting_error_4110);
        } else if (error == 4007) {
            errorTipDialog(R.string.checkmeeting_error_4007);
        } else if (error == 3001) {
            errorTipDialog(R.string.checkmeeting_error_3001);
        } else if (error == 3002) {
            errorTipDialog(R.string.checkmeeting_error_3002);
        } else if (error == 3003) {
            errorTipDialog(R.string.checkmeeting_error_3003);
        } else if (error == 4109) {
            errorTipDialog(R.string.checkmeeting_error_4109);
        } else if (error == 4103) {
            errorTipDialog(R.string.checkmeeting_error_4103);
        } else if (error == 4012) {
            inputMeetingPassward(R.string.checkmeeting_error_4110);
        } else {
            errorTipDialog(R.string.WaitingForNetwork);
        }
    }

    @Override
    public void onKickOut(int reason) {
        final Activity activity = getActivityIfAvailable();
        if (activity == null) {
            return;
        }
        if (reason == RoomVariable.Kickout_Repeat) {

        } else if (reason == RoomVariable.Kickout_ChairmanKickout) {

        }
    }

    /**
     * Warnings 1 and 2 each show a message dialog; any other value is ignored.
     */
    @Override
    public void onWarning(int warning) {
        if (warning == 1) {
            errorTipDialog("视频打开失败请前往设置设置权限");
        } else if (warning == 2) {
            errorTipDialog("没有音频权限");
        }
    }

    /**
     * Both class-state callbacks only show a long toast, and only while the Activity is alive.
     */
    @Override
    public void onClassBegin() {
        Activity activity = getActivityIfAvailable();
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, "已经上课了", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClassDismiss() {
        Activity activity = getActivityIfAvailable();
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, "已经下课了", Toast.LENGTH_LONG).show();
    }

    /**
     * Resolves the string resource against the live Activity and delegates to the String overload;
     * nothing is shown when the Activity is gone.
     */
    public void errorTipDialog(int resId){
        Activity activity = getActivityIfAvailable();
        if (activity == null) {
            return;
        }
        String errorTip = activity.getString(resId);
        errorTipDialog(errorTip);
    }

    /**
     * Shows a single-button dialog whose OK only dismisses it. The liveness check is repeated here
     * because this overload is also called directly, as onWarning does.
     */
    public void errorTipDialog(String errorTip) {
        Activity activity = mActivityWeakReference.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setMessage(errorTip)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Builds a password prompt titled with resId. OK dismisses the dialog first. Then, if the
     * Activity is still alive and the field is not empty, it stores the text under "password" in
     * mRoomParams and joins through RoomClient with the full parameter set. An empty entry just
     * closes the dialog without retrying.
     */
    public void inputMeetingPassward(int resId) {
        final Activity activity = getActivityIfAvailable();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.haoke_meeting_password, null);
        EditText etpsd = view.findViewById(R.id.et_psd);

        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Activity ac = getActivityIfAvailable();
                if (ac == null) {
                    return;
                }
                String str_password = etpsd.getText().toString();
                if (!TextUtils.isEmpty(str_password) && mRoomParams != null) {
                    mRoomParams.put("password", str_password);
                    RoomClient.getInstance().joinRoom(ac, mRoomParams);
                }
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        // The view and title are set on the created dialog rather than on the builder; both are in
        // place before show is called.
        AlertDialog alertDialog = builder.create();
        alertDialog.setView(view);
        alertDialog.setTitle(resId);
        // Once the window is visible, focuses the password field and asks for the soft keyboard,
        // so the user can type without tapping the field first.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (etpsd == null) {
                    return;
                }
                etpsd.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) etpsd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(etpsd, InputMethodManager.SHOW_IMPLICIT);
                    inputManager.showSoftInput(etpsd, 0);
                }
            }
        });
        alertDialog.show();
        // Keeps a touch outside the dialog from dismissing the prompt.
        alertDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Checks only that the hardware feature is declared, not that a camera can actually be opened;
     * enterRoom uses it to stop early on devices without a camera.
     */
    private boolean isCameraCanUse(Activity activity) {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Probes camera access by opening the camera and reading its private mHasPermission field
     * through reflection. If opening or reflection throws, the exception is printed and the method
     * reports true, so a failed probe does not block entry.
     */
    private boolean isHasCameraPermission() {
        Camera camera = null;
        try {
            camera = Camera.open();
            Field hasPermissionField = camera.getClass().getDeclaredField("mHasPermission");
            hasPermissionField.setAccessible(true);
            return (Boolean) hasPermissionField.get(camera);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // free the camera again so the room can open it
            if (camera != null) {
                camera.release();
            }
        }
        return true;
    }

    /**
     * Probes microphone access by starting a stereo 16-bit recording at 44100 Hz with the minimum
     * buffer size. Returns false when recording does not reach the recording state or any step
     * throws. The finally block releases the recorder on every path, including the early return.
     */
    private boolean isHasRecordPermission() {
        boolean isGranted = true;
        AudioRecord audioRecord = null;
        try {
            int minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            audioRecord.stop();
        } catch (Exception e) {
            isGranted = false;
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
        return isGranted;
    }

    /**
     * Returns true when the Activity is gone, when no permissions are passed, or below Android M,
     * which has no runtime permissions. Otherwise EasyPermissions must report the permissions
     * granted and both the camera and microphone probes must succeed. The probes run only after
     * EasyPermissions has reported the permissions granted.
     */
    protected boolean hasPermissions(String... perms) {
        Activity activity = getActivityIfAvailable();
        if (activity == null) {
            return true;
        }
        boolean ret = true;
        if (perms != null && perms.length > 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return ret;
            }
            ret = EasyPermissions.hasPermissions(activity, perms);
            if (ret) {
                if (!isHasCameraPermission()) {
                    return false;
                }
                if (!isHasRecordPermission()) {
                    return false;
                }
            }
        }
        return ret;
    }

    /**
     * Does nothing for an empty permission list or a dead Activity; otherwise EasyPermissions
     * shows the rationale and issues the request with the given code.
     */
    protected void requestPermissions(String rationale, int requestCode, String... perms) {
        if (perms == null || perms.length == 0) {
            return;
        }
        Activity activity = getActivityIfAvailable();
        if (activity == null) {
            return;
        }
        EasyPermissions.requestPermissions(activity, rationale, requestCode, perms);
    }

}
