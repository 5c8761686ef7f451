/*
 * Registers fourteen app routes with Routers in the order written. Each one binds a route name to
 * an activity class, with a null third argument and a fresh ExtraTypes whose transfer is set to
 * null. The class holds no state, and map() is its only member.
 */
package com.github.mzule.activityrouter.router;

import com.soldador.app.activity.CommonJsWebActivity;
import com.soldador.app.activity.WXBindingActivity;
import com.soldador.app.activity.aiscene.AiSceneActivity;
import com.soldador.app.activity.aiscene.AiSceneListActivity;
import com.soldador.app.activity.aiscene.SceneEntranceActivity;
import soldador.com.learn.studentapp.classlesson.LessonDetailActivity;
import com.soldador.app.activity.dresscity.ImageShoppingMailActivity;
import com.soldador.app.activity.dresscity.MyImageActivity;
import com.soldador.app.activity.pdf.PDFActivity;
import com.soldador.app.activity.qrcode.ScanActivity;
import com.soldador.app.activity.setting.SettingActivity;
import com.soldador.app.activity.setting.StudentInfoActivity;
import com.soldador.app.activity.setting.UpdateNameActivity;
import com.soldador.app.activity.testreport.TestReportActivity;

public final class RouterMapping_app {
  public static final void map() {
    ExtraTypes annotationtype0 = new ExtraTypes();

    annotationtype0.setTransfer(null);

    // aiscene is spelled in lower case, while aiSceneList and aiSceneEntrance use camel case; each
    // string is passed exactly as written.
    Routers.map("aiscene", AiSceneActivity.class, null, annotationtype0);

    ExtraTypes annotationtype1 = new ExtraTypes();

    annotationtype1.setTransfer(null);

    Routers.map("aiSceneList", AiSceneListActivity.class, null, annotationtype1);

    ExtraTypes annotationtype2 = new ExtraTypes();

    annotationtype2.setTransfer(null);

    // aiSceneEntrance maps to SceneEntranceActivity, whose class name lacks the Ai prefix that the
    // route carries.
    Routers.map("aiSceneEntrance", SceneEntranceActivity.class, null, annotationtype2);

    ExtraTypes annotationtype3 = new ExtraTypes();

    annotationtype3.setTransfer(null);

    // LessonDetailActivity comes from a package outside com.soldador.app, unlike every other
    // target in this method.
    Routers.map("lessonDetail", LessonDetailActivity.class, null, annotationtype3);

    ExtraTypes annotationtype4 = new ExtraTypes();

    annotationtype4.setTransfer(null);

    // commonJsWeb points to CommonJsWebActivity, while the separate commonWeb route in
    // RouterMapping_BraraRel points to CommonWebActivity.
    Routers.map("commonJsWeb", CommonJsWebActivity.class, null, annotationtype4);

    ExtraTypes annotationtype5 = new ExtraTypes();

    annotationtype5.setTransfer(null);

    Routers.map("shoppingMail", ImageShoppingMailActivity.class, null, annotationtype5);

    ExtraTypes annotationtype6 = new ExtraTypes();

    annotationtype6.setTransfer(null);

    Routers.map("myImage", MyImageActivity.class, null, annotationtype6);

    ExtraTypes annotationtype7 = new ExtraTypes();

    annotationtype7.setTransfer(null);

    Routers.map("PDFViewer", PDFActivity.class, null, annotationtype7);

    ExtraTypes annotationtype8 = new ExtraTypes();

    annotationtype8.setTransfer(null);

    // qrCode is bound to ScanActivity from the qrcode package.
    Routers.map("qrCode", ScanActivity.class, null, annotationtype8);

    ExtraTypes annotationtype9 = new ExtraTypes();

    annotationtype9.setTransfer(null);

    // doSetting, studentInfo and updateName all target activities in the setting package.
    Routers.map("doSetting", SettingActivity.class, null, annotationtype9);

    ExtraTypes annotationtype10 = new ExtraTypes();

    annotationtype10.setTransfer(null);

    Routers.map("studentInfo", StudentInfoActivity.class, null, annotationtype10);

    ExtraTypes annotationtype11 = new ExtraTypes();

    annotationtype11.setTransfer(null);

    Routers.map("updateName", UpdateNameActivity.class, null, annotationtype11);

    ExtraTypes annotationtype12 = new ExtraTypes();

    annotationtype12.setTransfer(null);

    Routers.map("testReport", TestReportActivity.class, null, annotationtype12);

    ExtraTypes annotationtype13 = new ExtraTypes();

    annotationtype13.setTransfer(null);

    // A new route for this module goes after this one, with the next index, annotationtype14.
    Routers.map("appWxBinding", WXBindingActivity.class, null, annotationtype13);
  }
}
