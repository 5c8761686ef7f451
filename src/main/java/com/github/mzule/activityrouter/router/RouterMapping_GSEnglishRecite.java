/*
 * Registers two routes with Routers, AiEnglishRecite and then AiEnglishReciteResult, each mapped
 * to its activity class with a null third argument and its own ExtraTypes whose transfer is set to
 * null.
 */
package com.github.mzule.activityrouter.router;

import com.soldador.englishrecite.activity.EnglishReciteActivity;
import com.soldador.englishrecite.activity.EnglishReciteResultActivity;

public final class RouterMapping_GSEnglishRecite {
  public static final void map() {
    ExtraTypes annotationtype0 = new ExtraTypes();

    annotationtype0.setTransfer(null);

    Routers.map("AiEnglishRecite", EnglishReciteActivity.class, null, annotationtype0);

    ExtraTypes annotationtype1 = new ExtraTypes();

    annotationtype1.setTransfer(null);

    Routers.map("AiEnglishReciteResult", EnglishReciteResultActivity.class, null, annotationtype1);
  }
}
