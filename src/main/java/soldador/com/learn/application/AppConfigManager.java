package soldador.com.learn.application;

import android.text.TextUtils;

import com.brararel.base.STBaseConfigManager;
import com.solvadex.utils.SharedPreferenceUtil;

import soldador.com.learn.BuildConfig;

/**
 * The app's environment: the student API's base URL, and the mock-server setting, kept in the
 * preferences, that sends every request to a server of the tester's choice (MockServerInterceptor).
 */
public class AppConfigManager extends STBaseConfigManager {

    private static final String FILE = "appConfig";
    private static final String KEY_MOCK_SERVER = "mockServerIp";

    /** "http://host:port" of the mock server, or "" when requests go to the real hosts. */
    @Override
    public String getMockServerIp() {
        return SharedPreferenceUtil.getStringValueFromSP(FILE, KEY_MOCK_SERVER, "");
    }

    @Override
    public void updateMockServerIp(String serverIp) {
        SharedPreferenceUtil.setStringDataIntoSP(FILE, KEY_MOCK_SERVER, serverIp);
    }

    @Override
    public boolean getUseMock() {
        return !TextUtils.isEmpty(getMockServerIp());
    }

    @Override
    public String getBaseUrl() {
        return BuildConfig.BASEURL_STUDENT;
    }
}
