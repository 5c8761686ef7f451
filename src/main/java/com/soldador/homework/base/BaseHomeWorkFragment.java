package com.soldador.homework.base;

import android.content.Intent;

import com.brararel.activity.ZoomImageActivity;
import com.brararel.base.BaseActivity;
import com.brararel.base.STBaseFragment;
import com.soldador.homework.inter.IHtmlClickListener;
import com.soldador.homework.inter.JSCallBack;

/**
 * Base of the question pages (one homework page each): the page's answer clicks come here and go
 * on to changeAnswerData (a single choice also to checkAutoNext), a picture request to
 * showSelectPic, voice comments to changeVoiceCommentData, an image tap opens the zoom screen.
 */
public abstract class BaseHomeWorkFragment extends STBaseFragment implements IHtmlClickListener {

    /** 页面的回调，图片上传好后交回给页面 */
    public JSCallBack mJSCallBack;

    public void showSelectPic(JSCallBack mJSCallBack) {
        this.mJSCallBack = mJSCallBack;
    }

    public void changeAnswerData(Object data, int showIndex) {
    }

    public void checkAutoNext(Object data) {
    }

    public void changeVoiceCommentData(Object data, int showIndex) {
    }

    public void collectClickEvent(String key) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).collectClickEvent(key);
        }
    }

    private void onAnswer(JSCallBack jsCallback, Object... args) {
        mJSCallBack = jsCallback;
        changeAnswerData(args.length > 0 ? args[0] : null, showIndex(args));
    }

    private static int showIndex(Object... args) {
        return args.length > 1 && args[1] instanceof Integer ? (Integer) args[1] : 0;
    }

    @Override
    public void onWebviewPageLoadFinish() {
    }

    @Override
    public void onJudgmentClick(JSCallBack jsCallback, Object... args) {
        onAnswer(jsCallback, args);
    }

    @Override
    public void onCompletionClick(JSCallBack jsCallback, Object... args) {
        onAnswer(jsCallback, args);
    }

    @Override
    public void onChoiceQuestionClick(JSCallBack jsCallback, Object... args) {
        onAnswer(jsCallback, args);
        checkAutoNext(args.length > 0 ? args[0] : null);
    }

    @Override
    public void onSubjectiveClick(JSCallBack jsCallback, Object... args) {
        onAnswer(jsCallback, args);
    }

    @Override
    public void onClozeClick(JSCallBack jsCallback, Object... args) {
        onAnswer(jsCallback, args);
    }

    @Override
    public void onConnectionClick(JSCallBack jsCallback, Object... args) {
        onAnswer(jsCallback, args);
    }

    @Override
    public void onSelectionClick(JSCallBack jsCallback, Object... args) {
        onAnswer(jsCallback, args);
    }

    @Override
    public void onSentencesClick(JSCallBack jsCallback, Object... args) {
        onAnswer(jsCallback, args);
    }

    @Override
    public void onSelectPicClick(JSCallBack jsCallback, Object... args) {
        showSelectPic(jsCallback);
    }

    @Override
    public void onVoiceCommentsChange(JSCallBack jsCallback, Object... args) {
        mJSCallBack = jsCallback;
        changeVoiceCommentData(args.length > 0 ? args[0] : null, showIndex(args));
    }

    @Override
    public void onShowBigImage(JSCallBack jsCallback, String data) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ZoomImageActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    @Override
    public void onShowBigImageWithState(JSCallBack jsCallback, Integer answerResult, String imgUrl) {
        onShowBigImage(jsCallback, imgUrl);
    }
}
