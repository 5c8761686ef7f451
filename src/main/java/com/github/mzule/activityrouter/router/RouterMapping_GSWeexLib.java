/*
 * Registers four web-view routes with Routers: httpWebView, weexDialogWebView, weexWebView and
 * landscapeWeexWebView, each bound to a different activity class with a null third argument and
 * its own ExtraTypes whose transfer is null.
 */
package com.github.mzule.activityrouter.router;

import com.soldador.weex.activity.LandscapeActivity;
import com.soldador.weex.activity.SecondDegradeActivity;
import com.soldador.weex.activity.SecondWebActivity;
import com.soldador.weex.activity.WebDialogActivity;

public final class RouterMapping_GSWeexLib {
  public static final void map() {
    ExtraTypes annotationtype0 = new ExtraTypes();

    annotationtype0.setTransfer(null);

    Routers.map("httpWebView", SecondWebActivity.class, null, annotationtype0);

    ExtraTypes annotationtype1 = new ExtraTypes();

    annotationtype1.setTransfer(null);

    Routers.map("weexDialogWebView", WebDialogActivity.class, null, annotationtype1);

    ExtraTypes annotationtype2 = new ExtraTypes();

    annotationtype2.setTransfer(null);

    // weexWebView goes to SecondDegradeActivity, not to SecondWebActivity, which is the target of
    // httpWebView above.
    Routers.map("weexWebView", SecondDegradeActivity.class, null, annotationtype2);

    ExtraTypes annotationtype3 = new ExtraTypes();

    annotationtype3.setTransfer(null);

    Routers.map("landscapeWeexWebView", LandscapeActivity.class, null, annotationtype3);
  }
}
