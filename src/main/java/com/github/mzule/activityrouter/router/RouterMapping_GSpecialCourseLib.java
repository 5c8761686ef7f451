/*
 * Registers three course routes with Routers, itvplayback, playBack and proseminar, each bound to
 * its activity class with a null third argument and a fresh ExtraTypes whose transfer is null.
 */
package com.github.mzule.activityrouter.router;

import com.soldador.specialcourse.activity.ItvPlayBackActivity;
import com.soldador.specialcourse.activity.PlayBackActivity;
import com.soldador.specialcourse.activity.ProseminarActivity;

public final class RouterMapping_GSpecialCourseLib {
  public static final void map() {
    ExtraTypes annotationtype0 = new ExtraTypes();

    annotationtype0.setTransfer(null);

    // itvplayback is all lower case while playBack uses camel case; the two are distinct strings
    // bound to different activities.
    Routers.map("itvplayback", ItvPlayBackActivity.class, null, annotationtype0);

    ExtraTypes annotationtype1 = new ExtraTypes();

    annotationtype1.setTransfer(null);

    Routers.map("playBack", PlayBackActivity.class, null, annotationtype1);

    ExtraTypes annotationtype2 = new ExtraTypes();

    annotationtype2.setTransfer(null);

    Routers.map("proseminar", ProseminarActivity.class, null, annotationtype2);
  }
}
