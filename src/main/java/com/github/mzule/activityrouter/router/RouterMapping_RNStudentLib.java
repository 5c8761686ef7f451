/*
 * Registers the single route rnPage for GSReactActivity, with a null third argument and an
 * ExtraTypes whose transfer is null.
 */
package com.github.mzule.activityrouter.router;

import com.soldador.rn.student.GSReactActivity;

public final class RouterMapping_RNStudentLib {
  public static final void map() {
    ExtraTypes annotationtype0 = new ExtraTypes();

    annotationtype0.setTransfer(null);

    Routers.map("rnPage", GSReactActivity.class, null, annotationtype0);
  }
}
