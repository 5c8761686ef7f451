package com.soldador.homework.inter;

/**
 * What the homework page (HomeWorkWebview) reports to its screen: the page finished loading, a
 * question of some kind was tapped (with the answers and the index shown), an image is to be
 * enlarged. The question kinds the screens do not handle default to doing nothing.
 */
public interface IHtmlClickListener {

    void onWebviewPageLoadFinish();

    void onJudgmentClick(JSCallBack jsCallback, Object... args);

    void onCompletionClick(JSCallBack jsCallback, Object... args);

    void onChoiceQuestionClick(JSCallBack jsCallback, Object... args);

    void onSubjectiveClick(JSCallBack jsCallback, Object... args);

    void onSelectPicClick(JSCallBack jsCallback, Object... args);

    void onVoiceCommentsChange(JSCallBack jsCallback, Object... args);

    void onShowBigImage(JSCallBack jsCallback, String data);

    void onShowBigImageWithState(JSCallBack jsCallback, Integer answerResult, String imgUrl);

    default void onClozeClick(JSCallBack jsCallback, Object... args) {
    }

    default void onConnectionClick(JSCallBack jsCallback, Object... args) {
    }

    default void onSelectionClick(JSCallBack jsCallback, Object... args) {
    }

    default void onSentencesClick(JSCallBack jsCallback, Object... args) {
    }
}
