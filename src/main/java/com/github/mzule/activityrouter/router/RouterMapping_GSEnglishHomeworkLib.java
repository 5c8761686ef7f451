/*
 * Registers three routes with Routers when map() is called: chinesePractice, voiceAnswerCard and
 * voicePractice, each bound to its activity class with a null third argument.
 */
package com.github.mzule.activityrouter.router;

import com.soldador.englishhomework.activity.AIChineseActivity;
import com.soldador.englishhomework.activity.VoiceAnswerCardActivity;
import com.soldador.englishhomework.activity.VoiceCenterActivity;

public final class RouterMapping_GSEnglishHomeworkLib {
  public static final void map() {
    // Each route builds its own ExtraTypes rather than sharing one instance, so the three routes
    // hold distinct objects.
    ExtraTypes annotationtype0 = new ExtraTypes();

    annotationtype0.setTransfer(null);

    Routers.map("chinesePractice", AIChineseActivity.class, null, annotationtype0);

    ExtraTypes annotationtype1 = new ExtraTypes();

    annotationtype1.setTransfer(null);

    Routers.map("voiceAnswerCard", VoiceAnswerCardActivity.class, null, annotationtype1);

    ExtraTypes annotationtype2 = new ExtraTypes();

    annotationtype2.setTransfer(null);

    Routers.map("voicePractice", VoiceCenterActivity.class, null, annotationtype2);
  }
}
