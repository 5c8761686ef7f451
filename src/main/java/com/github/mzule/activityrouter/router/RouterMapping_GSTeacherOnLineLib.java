/*
 * Registers one route, showPPT, mapping it to PPTPreExerciseActivity with a null third argument
 * and its own ExtraTypes holding a null transfer.
 */
package com.github.mzule.activityrouter.router;

import com.soldador.teacheronline.activity.PPTPreExerciseActivity;

public final class RouterMapping_GSTeacherOnLineLib {
  public static final void map() {
    ExtraTypes annotationtype0 = new ExtraTypes();

    annotationtype0.setTransfer(null);

    Routers.map("showPPT", PPTPreExerciseActivity.class, null, annotationtype0);
  }
}
