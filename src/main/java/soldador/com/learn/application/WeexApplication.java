package soldador.com.learn.application;

import com.alibaba.fastjson.JSON;
import com.brararel.base.STBaseApplication;
import com.brararel.base.STBaseConstants;
import com.github.mzule.activityrouter.router.RouterInit;
import com.lzy.okgo.OkGo;
import com.soldador.download.DownloadUtil;
import com.soldador.passport.Passport;
import com.soldador.passport.PassportAPI;
import com.soldador.routerservice.AxxRouterManager;
import com.soldador.routerservice.common.bi.IAxxBiLogService;
import com.soldador.routerservice.common.bi.callback.AxxCommonAnalysisDataTrackCallBack;
import com.soldador.routerservice.stu.application.IAxxStuApplicationService;
import com.solvadex.InitBaseLib;
import com.solvadex.base.GSBaseActivity;
import com.solvadex.base.GSBaseConfigManager;
import com.solvadex.routers.AxxRouter;
import com.solvadex.routers.login.ILoginService;
import com.solvadex.utils.ToastUtil;
import com.solvadex.utils.upload.GSUploader2;
import com.solvadex.utils.upload.Upload;
import com.solvadex.utils.upload.UploadConfig;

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
    /** The business the uploaded pictures are filed under at the upload service. */
    private static final String UPLOAD_BUSINESS = "student";

    @Override
    protected void initInMainThread() {
        InitBaseLib.getInstance().setConfigManager(new AppConfigManager());
        GSBaseConfigManager.BASE_UPDATE_SERVER = BuildConfig.BASEURL_UPDATE;
        OkGo.getInstance().init(this).setOkHttpClient(new OkHttpClient.Builder()
                .addInterceptor(new SessionInterceptor())
                .addInterceptor(new MockServerInterceptor())
                .build());
        // Pictures (answers, homework photos) go up through the two-step uploader (Upload.upload(0, ...)).
        Upload.initialize(UploadConfig.newBuilder().addUploader(new GSUploader2(UPLOAD_BUSINESS)).build());
        PassportAPI.Companion.getInstance().init(PASSPORT_DEVICE, PASSPORT_LOGIN_SYSTEM, this)
                .setNetAdapter(new PassportNetAdapter())
                .setRefreshTokenCallback(this::onTokenRefused);
        new AppConstants().init(this);
        DownloadUtil.INSTANCE.initApp(this);
        AxxRouterManager.Companion.getInstance().initRouterManager(this);
        RouterInit.init();
        buildBiLog();
        IAxxStuApplicationService sdkService = AxxRouter.getService(IAxxStuApplicationService.class);
        if (sdkService != null) {
            sdkService.initApplicationSDK();
        }
    }

    /** The BI log the screens write their page and click events to, built once for the app's life. */
    private void buildBiLog() {
        AxxRouter.getService(IAxxBiLogService.class).build(this, STBaseConstants.deviceInfoBean.getAppVersion(),
                STBaseConstants.isDebug, true, STBaseConstants.deviceInfoBean.getDeviceId(), "", "",
                () -> "axxStudentApp", new AxxCommonAnalysisDataTrackCallBack() {
                    @Override
                    public <T> T jsonToObject(String json, Class<T> clazz) {
                        return JSON.parseObject(json, clazz);
                    }
                }, () -> STBaseConstants.userId,
                () -> STBaseConstants.userInfo == null ? "" : STBaseConstants.userInfo.getPhone());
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
