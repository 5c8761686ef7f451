/*
 * Registers one route, preExercise, for H5PreExerciseActivity, using a null third argument and a
 * fresh ExtraTypes whose transfer is null.
 */
package com.github.mzule.activityrouter.router;

import com.soldador.preclass.activity.H5PreExerciseActivity;

public final class RouterMapping_GSPreClassLib {
  public static final void map() {
    ExtraTypes annotationtype0 = new ExtraTypes();

    annotationtype0.setTransfer(null);

    Routers.map("preExercise", H5PreExerciseActivity.class, null, annotationtype0);
  }
}
