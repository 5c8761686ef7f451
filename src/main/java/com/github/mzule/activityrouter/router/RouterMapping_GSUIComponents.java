/*
 * Registers two routes, UIPreview and UIPreviewTestComponent, each bound to its activity class
 * with a null third argument and a separate ExtraTypes whose transfer is null.
 */
package com.github.mzule.activityrouter.router;

import com.soldador.uicomponents.UIPreviewActivity;
import com.soldador.uicomponents.preview.UIPreviewTestComponentActivity;

public final class RouterMapping_GSUIComponents {
  public static final void map() {
    ExtraTypes annotationtype0 = new ExtraTypes();

    annotationtype0.setTransfer(null);

    Routers.map("UIPreview", UIPreviewActivity.class, null, annotationtype0);

    ExtraTypes annotationtype1 = new ExtraTypes();

    annotationtype1.setTransfer(null);

    Routers.map("UIPreviewTestComponent", UIPreviewTestComponentActivity.class, null, annotationtype1);
  }
}
