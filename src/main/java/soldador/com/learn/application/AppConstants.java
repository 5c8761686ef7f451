package soldador.com.learn.application;

import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brararel.base.STBaseConstants;
import com.brararel.bean.StudentInfo;
import com.google.gson.Gson;
import com.soldador.passport.PassportAPI;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.bean.DeviceInfoBean;
import com.solvadex.utils.DeviceIdUtil;
import com.solvadex.utils.SharedPreferenceUtil;

import soldador.com.learn.BuildConfig;

/**
 * Fills the process-wide statics at start: the build and the device, then the session the last
 * sign-in saved, which is the passport's token together with the student chosen at sign-in
 * (preferences "userInfo", key "data"). Without both there is no session.
 */
public class AppConstants extends STBaseConstants {

    @Override
    public void init(GSBaseApplication context) {
        applicationId = BuildConfig.APPLICATION_ID;
        buildType = BuildConfig.BUILD_TYPE;
        isDebug = BuildConfig.DEBUG;
        apiVersion = BuildConfig.VERSION_NAME;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        DeviceInfoBean device = new DeviceInfoBean();
        device.setAppVersion(BuildConfig.VERSION_NAME);
        device.setAppVersionCode(BuildConfig.VERSION_CODE);
        device.setSystemType("android");
        device.setSystemVersion(Build.VERSION.SDK_INT);
        device.setDeviceType(Build.MODEL);
        device.setDeviceId(DeviceIdUtil.getDeviceId(context));
        device.setScreenWidth(metrics.widthPixels);
        device.setScreenHeight(metrics.heightPixels);
        device.setDensity(metrics.density);
        device.setScaledDensity(metrics.scaledDensity);
        deviceInfoBean = device;

        String student = SharedPreferenceUtil.getStringValueFromSP("userInfo", "data", "");
        Token = TextUtils.isEmpty(student) ? "" : PassportAPI.Companion.getInstance().getToken_S();
        boolean signedIn = hasLogin();
        UserInfo = signedIn ? student : "";
        userInfo = signedIn ? new Gson().fromJson(student, StudentInfo.class) : null;
        userId = signedIn ? userInfo.getId() : "";
        businessUserId = signedIn ? PassportAPI.Companion.getInstance().getUser_Id() : "";
    }
}
