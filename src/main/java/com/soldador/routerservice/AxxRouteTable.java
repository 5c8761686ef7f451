package com.soldador.routerservice;

import android.app.Activity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brararel.router.AxxStuRoutePath;
import com.brararel.router.RouterDegradeService;
import com.dalnora.AxxBiLogService;
import com.soldador.axxolcomm.router.LogPullService;
import com.soldador.axxolcomm.router.OnlineDegradeService;
import com.soldador.axxolcomm.router.OnLineRouterPath;
import com.soldador.app.route.AppComponentService;
import com.soldador.indentshopping.ShoppingSdkConfig;
import com.soldador.indentshopping.router.JsonServiceImpl;
import com.soldador.indentshopping.ui.shoppingAddress.activity.EditAddressActivity;
import com.soldador.routerservice.common.elk_log.AxxCommonElkLogRouterPath;
import com.dalnora.bi.BiLogActivity;
import com.solvadex.activity.NetCheckMainActivity;
import com.soldador.routerservice.common.baselib.AxxCommonBaseLibRouterPath;
import com.soldador.axxolcomm.router.OnLineRouterPath;
import com.soldador.studycenter.preload.router.PreLoadDeteged;
import com.soldador.studycenter.preload.router.PreloadGameProvide;
import com.soldador.studycenter.ui.activity.CourseCodeVerifyActivity;
import com.soldador.studycenter.ui.activity.OlStudyCenterWebActivity;
import com.soldador.studycenter.ui.activity.OnlineLessonActivity;
import com.soldador.studycenter.utils.PushTools;
import com.soldador.app.activity.main.MainActivity;
import com.soldador.app.push.PushService;
import com.soldador.app.route.ActivityResetService;
import com.soldador.app.route.AppModuleService;
import com.soldador.app.route.AppQiYuService;
import com.soldador.homework.activity.homework.HomeworkPreLoadActivity;
import com.soldador.homework.router.HomeworkRouterPath;
import com.soldador.login.LoginSDKConfig;
import com.soldador.login.router.LoginService;
import com.soldador.login.ui.LoginActivity;
import com.soldador.login.ui.UpdateWeakPasswordActivity;
import com.soldador.login.ui.UserListActivity;
import com.soldador.routerservice.common.bi.AxxBiLogRouterPath;
import com.soldador.routerservice.common.push.AxxCommonPushRouterPath;
import com.soldador.routerservice.hybrid.AxxHybridRouterPath;
import com.soldador.hybridcontainer.activity.AXXWebActivity;
import com.soldador.hybridcontainer.activity.AxxVerticalWebActivity;
import com.renvitix.aicompanion.ui.AiStudyMainActivity;
import com.renvitix.aicompanion.ui.AxxAiLessonListActivity;
import com.renvitix.lightlesson.ui.AxxLightLessonActivity;
import com.soldador.routerservice.stu.application.AxxStuApplicationRouterPath;
import com.soldador.routerservice.stu.studentlib.AxxStuStudentLibRouterPath;
import com.solvadex.routers.AppRouterPath;
import com.solvadex.routers.LoginRouterPath;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import soldador.com.learn.route.ApplicationModuleService;
import soldador.com.learn.route.ApplicationTraceService;
import soldador.com.learn.studentapp.loading.SplashingActivity;

/**
 * The program's ARouter table: path to class, for activities, fragments and IProvider services.
 * arouter-compiler would generate it from @Route annotations, which the sources do not carry, and
 * ARouter's own dex scan finds nothing on this host. So the rows are written out here and handed
 * to ARouter at start, before ARouter.init, the way the arouter-register plugin does
 * (AxxRouterManager.initRouterManager). A part joins by adding its rows to rows().
 */
public final class AxxRouteTable {

    private static void rows(Map<String, Class<?>> r) {
        // axxolcomm: the ELK log service and the online degrade service; this block comes first, so
        // the app's RouterDegradeService below stays the DegradeService that navigation(Class) finds
        r.put(AxxCommonElkLogRouterPath.ONLINE_ELK_LOG_SERVICE, LogPullService.class);
        r.put("/online/degrade_service", OnlineDegradeService.class);
        // routerservice / brararel
        r.put("/axxstu/degrade_service", RouterDegradeService.class);
        // dalnora (BI log)
        r.put(AxxBiLogRouterPath.BI_LOG_SERVICE, AxxBiLogService.class);
        r.put(AxxBiLogRouterPath.BiLogActivity, BiLogActivity.class);
        // solvadex (network check)
        r.put(AxxCommonBaseLibRouterPath.BASELIB_NET_CHECK_MAIN, NetCheckMainActivity.class);
        // start and sign-in
        r.put(LoginRouterPath.SplashingActivity, SplashingActivity.class);
        r.put(LoginRouterPath.LoginActivity, LoginActivity.class);
        r.put(LoginRouterPath.UserListActivity, UserListActivity.class);
        r.put(LoginRouterPath.UpdateWeakPasswordActivity, UpdateWeakPasswordActivity.class);
        r.put(LoginRouterPath.LOGINSERVICE, LoginService.class);
        r.put(LoginRouterPath.LOGIN_SDK, LoginSDKConfig.class);
        // main screen and the app module's services
        r.put(AppRouterPath.MAINACTIVITY, MainActivity.class);
        r.put(AppRouterPath.RESETSERVICE, ActivityResetService.class);
        r.put(AxxCommonPushRouterPath.PUSH_SERVICE, PushService.class);
        r.put(AxxStuStudentLibRouterPath.STUDENT_LIB_QIYU_SERVICE, AppQiYuService.class);
        r.put(AxxStuRoutePath.APP_MODULE_SERVICE, AppModuleService.class);
        // the application's services: the SDK configs' start, the sign-in/exit trace
        r.put(AxxStuApplicationRouterPath.APPLICATION_INIT_SDK_SERVICE, ApplicationModuleService.class);
        r.put(AxxStuApplicationRouterPath.APPLICATION_TRACE_SERVICE, ApplicationTraceService.class);
        // hybrid container
        r.put(AxxHybridRouterPath.AXXWebActivity, AXXWebActivity.class);
        r.put(AxxHybridRouterPath.AxxVerticalWebActivity, AxxVerticalWebActivity.class);
        // indentshopping: its SDK config, the address editor, the JSON service that fills @Autowired
        // objects, and the app's component service that its refund screen asks for the module name
        r.put(OnLineRouterPath.NGLive_order_SDK, ShoppingSdkConfig.class);
        r.put("/indentshopping/EditAddressActivity", EditAddressActivity.class);
        r.put("/indentshopping/JsonService", JsonServiceImpl.class);
        r.put(AppRouterPath.APPConponentService, AppComponentService.class);
        // study center: course lessons, weekly report, course code; push jump and preload services
        r.put(OnLineRouterPath.SCenter_courseDetailedPage, OnlineLessonActivity.class);
        r.put(OnLineRouterPath.SCenter_Report, OlStudyCenterWebActivity.class);
        r.put(OnLineRouterPath.SCenter_courseCodeVerifypage, CourseCodeVerifyActivity.class);
        r.put(OnLineRouterPath.SCenter_publicAccountPushService, PushTools.class);
        r.put(OnLineRouterPath.SCenter_preloadService, PreLoadDeteged.class);
        r.put(OnLineRouterPath.SCenter_gamePreloadService, PreloadGameProvide.class);
        r.put(OnLineRouterPath.SCenter_SDK, com.soldador.studycenter.StudyCenterSdkConfig.class);
        // large-class homework: the screens the study centre and its pushes open, and its SDK config
        r.put(OnLineRouterPath.largeClassHomework, com.soldador.largeclasshomework.ui.questions.QuestionsActivity.class);
        r.put(OnLineRouterPath.doLargeClassHomeworkScore, com.soldador.largeclasshomework.ui.score.ScoreActivity.class);
        r.put(OnLineRouterPath.largeClassHomeworkFollowRead, com.soldador.largeclasshomework.ui.follow.activity.FollowReadActivity.class);
        r.put(OnLineRouterPath.largeClassFollowResult, com.soldador.largeclasshomework.ui.follow.activity.FollowResultActivity.class);
        r.put(OnLineRouterPath.largeClassFollowOverTime, com.soldador.largeclasshomework.ui.follow.activity.FollowOverTimeActivity.class);
        r.put(OnLineRouterPath.largeclasshomeworkGradeTest, com.soldador.largeclasshomework.ui.gradetest.GradeTestActivity.class);
        r.put(OnLineRouterPath.largeClassPreviewWeb, com.soldador.largeclasshomework.ui.preview.activity.PreviewWebActivity.class);
        r.put(OnLineRouterPath.largeClassPreview, com.soldador.largeclasshomework.ui.preview.activity.PreviewPracticeVideoActivity.class);
        r.put(OnLineRouterPath.LGHWork_SDK, com.soldador.largeclasshomework.LClassHomeworkSdkConfig.class);
        // homework
        r.put(HomeworkRouterPath.HomeworkPreLoadActivity, HomeworkPreLoadActivity.class);
        // AI companion and light lessons
        r.put("/aicompanion/AxxAiLessonListActivity", AxxAiLessonListActivity.class);
        r.put("/aicompanion/AiStudyMainActivity", AiStudyMainActivity.class);
        r.put("/lightlesson/AxxLightLessonActivity", AxxLightLessonActivity.class);
        // app features
        r.put(com.soldador.app.route.AppRouterPath.MyMessageActivity, com.soldador.app.activity.message.MyMessageActivity.class);
        // newgrouplive entry: the module's SDK config
        r.put(OnLineRouterPath.NGLive_SDK, com.soldador.newgrouplive.config.NewLiveSdkConfig.class);
        // newgrouplive rooms and entry: the room entry, the homework preview page
        r.put(OnLineRouterPath.NGLive_transferActivity, com.soldador.newgrouplive.ui.activity.TransferActivity.class);
        r.put(OnLineRouterPath.NGLive_hwork_preview, com.soldador.newgrouplive.ui.hwork.HWorkPreviewActivity.class);
        r.put(com.soldador.app.route.AppRouterPath.ImageShoppingMailActivity, com.soldador.app.activity.dresscity.ImageShoppingMailActivity.class);
        r.put(com.soldador.app.route.AppRouterPath.MyImageActivity, com.soldador.app.activity.dresscity.MyImageActivity.class);
        // teacher online: the RN bridge's entry to the foreign-teacher room
        r.put(com.soldador.rn.student.router.RnStudentRouterPath.RnTKService, com.soldador.teacheronline.router.RnStuTKService.class);
    }

    /** ARouter's own table (interceptor and autowired services), then the program's. */
    private static final String[] TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            Root.class.getName(),
            Providers.class.getName(),
    };

    /** Hands the tables to ARouter; call before ARouter.init. */
    static void register() {
        try {
            Method register = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter")
                    .getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : TABLES) {
                register.invoke(null, table);
            }
        } catch (ReflectiveOperationException e) {
            ARouter.logger.error("AxxRouteTable", "route tables not registered: " + e);
        }
    }

    private static Map<String, Class<?>> table() {
        Map<String, Class<?>> r = new LinkedHashMap<>();
        rows(r);
        return r;
    }

    private static String group(String path) {
        return path.substring(1, path.indexOf('/', 1));
    }

    private static RouteMeta meta(String path, Class<?> destination) {
        RouteType type;
        if (Activity.class.isAssignableFrom(destination)) {
            type = RouteType.ACTIVITY;
        } else if (IProvider.class.isAssignableFrom(destination)) {
            type = RouteType.PROVIDER;
        } else {
            type = RouteType.FRAGMENT;
        }
        return RouteMeta.build(type, destination, path, group(path), -1, Integer.MIN_VALUE);
    }

    /** Each group of the table, all loaded by Group. */
    public static final class Root implements IRouteRoot {
        @Override
        public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
            for (String path : table().keySet()) {
                routes.put(group(path), Group.class);
            }
        }
    }

    public static final class Group implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            for (Map.Entry<String, Class<?>> row : table().entrySet()) {
                atlas.put(row.getKey(), meta(row.getKey(), row.getValue()));
            }
        }
    }

    /** Each provider under the IProvider interfaces it implements, for navigation(Class). */
    public static final class Providers implements IProviderGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> providers) {
            for (Map.Entry<String, Class<?>> row : table().entrySet()) {
                for (Class<?> c = row.getValue(); c != null; c = c.getSuperclass()) {
                    for (Class<?> service : c.getInterfaces()) {
                        if (service != IProvider.class && IProvider.class.isAssignableFrom(service)) {
                            providers.put(service.getName(), meta(row.getKey(), row.getValue()));
                        }
                    }
                }
            }
        }
    }
}
