/*
 * Registers two routes with Routers, commonWeb and zoomImage, each paired with its activity class,
 * a null third argument and a fresh ExtraTypes whose transfer is set to null.
 */
package com.github.mzule.activityrouter.router;

import com.brararel.activity.CommonWebActivity;
import com.brararel.activity.ZoomImageActivity;

public final class RouterMapping_BraraRel {
  public static final void map() {
    ExtraTypes annotationtype0 = new ExtraTypes();

    annotationtype0.setTransfer(null);

    Routers.map("commonWeb", CommonWebActivity.class, null, annotationtype0);

    ExtraTypes annotationtype1 = new ExtraTypes();

    annotationtype1.setTransfer(null);

    Routers.map("zoomImage", ZoomImageActivity.class, null, annotationtype1);
  }
}
