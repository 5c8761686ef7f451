package com.github.mzule.activityrouter.router;

import soldador.com.learn.studentapp.classlesson.allclass.AllClassActivity;
import soldador.com.learn.studentapp.classlesson.myclass.ActivateSuccessActivity;
import soldador.com.learn.studentapp.classlesson.myclass.ActivationCodeActivity;
import soldador.com.learn.studentapp.classlesson.myclass.MyClassActivity;

/**
 * Registers the axx:// scheme routes of every module; activityrouter's processor generates this
 * from the Application's @Modules, here it is written out. The Application calls init() at start.
 * A module joins by adding its RouterMapping_*.map() call.
 */
public final class RouterInit {

    public static final void init() {
        // The class lists' pages (@Router in soldador.com.learn.studentapp.classlesson, module app), which the
        // committed RouterMapping_app does not hold; and teacher online's PPT page
        Routers.map("myClass", MyClassActivity.class, null, new ExtraTypes());
        Routers.map("allClass", AllClassActivity.class, null, new ExtraTypes());
        Routers.map("ActivationCode", ActivationCodeActivity.class, null, new ExtraTypes());
        Routers.map("ActiveSuccess", ActivateSuccessActivity.class, null, new ExtraTypes());
        RouterMapping_GSTeacherOnLineLib.map();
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
        RouterMapping_app.map();
    }
}
