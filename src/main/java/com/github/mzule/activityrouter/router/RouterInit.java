package com.github.mzule.activityrouter.router;

/**
 * Registers the axx:// scheme routes of every module; activityrouter's processor generates this
 * from the Application's @Modules, here it is written out. The Application calls init() at start.
 * A module joins by adding its RouterMapping_*.map() call.
 */
public final class RouterInit {

    public static final void init() {
        RouterMapping_BraraRel.map();
        RouterMapping_GsLogin.map();
        RouterMapping_GSUIComponents.map();
        RouterMapping_GSWeexLib.map();
        RouterMapping_RNStudentLib.map();
        RouterMapping_GSpecialCourseLib.map();
        RouterMapping_GSHomeworkLib.map();
        RouterMapping_GSAiCorrectionLib.map();
        RouterMapping_GSEnglishHomeworkLib.map();
        RouterMapping_GSPreClassLib.map();
        RouterMapping_GSDTLive.map();
        RouterMapping_GSEnglishRecite.map();
        // app features (issue 22): RouterMapping_app's rows whose targets are in the build, while its AI scene's are not
        Routers.map("lessonDetail", soldador.com.learn.studentapp.classlesson.LessonDetailActivity.class, null, new ExtraTypes());
        Routers.map("commonJsWeb", com.soldador.app.activity.CommonJsWebActivity.class, null, new ExtraTypes());
        Routers.map("PDFViewer", com.soldador.app.activity.pdf.PDFActivity.class, null, new ExtraTypes());
        Routers.map("doSetting", com.soldador.app.activity.setting.SettingActivity.class, null, new ExtraTypes());
        Routers.map("studentInfo", com.soldador.app.activity.setting.StudentInfoActivity.class, null, new ExtraTypes());
        Routers.map("updateName", com.soldador.app.activity.setting.UpdateNameActivity.class, null, new ExtraTypes());
        Routers.map("qrCode", com.soldador.app.activity.qrcode.ScanActivity.class, null, new ExtraTypes());
        Routers.map("testReport", com.soldador.app.activity.testreport.TestReportActivity.class, null, new ExtraTypes());
        Routers.map("shoppingMail", com.soldador.app.activity.dresscity.ImageShoppingMailActivity.class, null, new ExtraTypes());
        Routers.map("myImage", com.soldador.app.activity.dresscity.MyImageActivity.class, null, new ExtraTypes());
        Routers.map("appWxBinding", com.soldador.app.activity.WXBindingActivity.class, null, new ExtraTypes());
    }
}
