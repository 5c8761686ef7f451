package soldador.com.learn.application;

import com.brararel.base.STBaseApplication;
import com.brararel.base.STBaseConstants;
import com.github.mzule.activityrouter.router.RouterInit;
import com.lzy.okgo.OkGo;
import com.soldador.download.DownloadUtil;
import com.soldador.passport.Passport;
import com.soldador.passport.PassportAPI;
import com.soldador.routerservice.AxxRouterManager;
import com.soldador.routerservice.stu.application.IAxxStuApplicationService;
import com.solvadex.InitBaseLib;
import com.solvadex.base.GSBaseActivity;
import com.solvadex.base.GSBaseConfigManager;
import com.solvadex.routers.AxxRouter;
import com.solvadex.routers.login.ILoginService;
import com.solvadex.utils.ToastUtil;

import okhttp3.OkHttpClient;
import soldador.com.learn.BuildConfig;

/**
 * The program's Application. GSBaseApplication.onCreate calls initInMainThread() in the app's main
 * process only; it sets up what the screens need at start: the environment (the mock-server setting
 * included), the HTTP client, the passport, the session saved by the last sign-in, both route tables,
 * and the feature SDK configs through the application service.
 */
public class WeexApplication extends STBaseApplication {

    /** What the passport service is told the sign-ins come from. */
    private static final String PASSPORT_DEVICE = "android";
    private static final String PASSPORT_LOGIN_SYSTEM = "student";

    @Override
    protected void initInMainThread() {
        InitBaseLib.getInstance().setConfigManager(new AppConfigManager());
        GSBaseConfigManager.BASE_UPDATE_SERVER = BuildConfig.BASEURL_UPDATE;
        OkGo.getInstance().init(this).setOkHttpClient(new OkHttpClient.Builder()
                .addInterceptor(new SessionInterceptor())
                .addInterceptor(new MockServerInterceptor())
                .build());
        PassportAPI.Companion.getInstance().init(PASSPORT_DEVICE, PASSPORT_LOGIN_SYSTEM, this)
                .setNetAdapter(new PassportNetAdapter())
                .setRefreshTokenCallback(this::onTokenRefused);
        new AppConstants().init(this);
        DownloadUtil.INSTANCE.initApp(this);
        AxxRouterManager.Companion.getInstance().initRouterManager(this);
        RouterInit.init();
        IAxxStuApplicationService sdkService = AxxRouter.getService(IAxxStuApplicationService.class);
        if (sdkService != null) {
            sdkService.initApplicationSDK();
        }
    }

    /**
     * A request was refused for its token: an expired one (1003) is refreshed, any other refusal,
     * or a refresh that fails, signs the student out.
     */
    private void onTokenRefused(String code, String message) {
        if (!PassportAPI.CODE_1003.equals(code)) {
            signOut(message);
            return;
        }
        PassportAPI.Companion.getInstance().refresh(new Passport.CheckTokenValidity() {
            @Override
            public void onPass() {
                STBaseConstants.Token = PassportAPI.Companion.getInstance().getToken_S();
            }

            @Override
            public void onFail() {
                signOut(message);
            }
        });
    }

    private void signOut(String message) {
        GSBaseActivity activity = getCurrentActivity();
        if (activity != null) {
            ToastUtil.showToast(message);
            AxxRouter.getService(ILoginService.class).loginOut(activity);
        }
    }
}
