/*
 * Binds the homework route names to their activity classes through Routers.map. The class holds no
 * state of its own, and the static map() is the only thing to call.
 */
package com.github.mzule.activityrouter.router;

import com.soldador.homework.activity.answercard.AnswerCardActivity;
import com.soldador.homework.activity.correct.HomeWorkCorrectActivity;
import com.soldador.homework.activity.homework.HomeWorkActivity;
import com.soldador.homework.activity.parsing.HomeWorkParsingActivity;
import com.soldador.homework.activity.parsing.HomeWorkParsingSingleActivity;
import com.soldador.homework.activity.result.HomeWorkResultActivity;
import com.soldador.homework.activity.selfrating.SelfRatingActivity;

public final class RouterMapping_GSHomeworkLib {
  /**
   * Registers seven routes. Each gets its own ExtraTypes with transfer set to null, and the
   * callback argument is null.
   */
  public static final void map() {
    // The variables are numbered in the same order as the routes they configure, so a new route
    // means a new ExtraTypes and a new Routers.map call after annotationtype6.
    ExtraTypes annotationtype0 = new ExtraTypes();

    annotationtype0.setTransfer(null);

    Routers.map("correctHomework", HomeWorkCorrectActivity.class, null, annotationtype0);

    ExtraTypes annotationtype1 = new ExtraTypes();

    annotationtype1.setTransfer(null);

    Routers.map("doHomework", HomeWorkActivity.class, null, annotationtype1);

    ExtraTypes annotationtype2 = new ExtraTypes();

    annotationtype2.setTransfer(null);

    Routers.map("parsingHomework", HomeWorkParsingActivity.class, null, annotationtype2);

    ExtraTypes annotationtype3 = new ExtraTypes();

    annotationtype3.setTransfer(null);

    Routers.map("parsingSingleHomework", HomeWorkParsingSingleActivity.class, null, annotationtype3);

    ExtraTypes annotationtype4 = new ExtraTypes();

    annotationtype4.setTransfer(null);

    Routers.map("homeworkResult", HomeWorkResultActivity.class, null, annotationtype4);

    ExtraTypes annotationtype5 = new ExtraTypes();

    annotationtype5.setTransfer(null);

    // answerCard maps to the homework AnswerCardActivity; the similar voiceAnswerCard route is a
    // separate string registered in RouterMapping_GSEnglishHomeworkLib.
    Routers.map("answerCard", AnswerCardActivity.class, null, annotationtype5);

    ExtraTypes annotationtype6 = new ExtraTypes();

    annotationtype6.setTransfer(null);

    Routers.map("selfRating", SelfRatingActivity.class, null, annotationtype6);
  }
}
