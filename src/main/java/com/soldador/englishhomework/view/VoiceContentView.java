/*
 * Shows one spoken-English question as a compound layout with three parts: a header with the task
 * label, a content area holding either a word or a sentence layout, and a result badge. Every
 * public load overload leads into the private load. That method stores the type, result and
 * question, then rebuilds the header, the content and the badge in that order. After a submission,
 * setResult copies the graded fields onto the held question and reloads, which colours the graded
 * fragments it finds in the displayed text. The view also exposes its type, text and scoring core
 * type through IContentView, and destroy turns later setResult calls into no-ops.
 */
package com.soldador.englishhomework.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chivox.core.CoreType;
import com.soldador.englishhomework.R;
import com.soldador.englishhomework.entity.SubmitEnglishStudentHomewrokDataBean;
import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean;
import com.soldador.englishhomework.entity.voice.EnglishVoiceStudentEnglishHomeworkResultsBean;
import com.soldador.englishhomework.inter.IContentView;
import com.soldador.englishhomework.status.RESULT;
import com.soldador.englishhomework.status.TYPE;
import com.solvadex.base.log.LogUtil;
import com.solvadex.utils.LangUtil;
import com.solvadex.utils.glide.ImageLoader;

/**
 * 语音 内容显示控件
 */
public class VoiceContentView extends LinearLayout implements IContentView {

    /**
     * These three fields hold the state from the last load. The load overloads that omit an
     * argument reuse the stored value.
     */
    private TYPE                            mType                    = null;
    private int                             mResult                  = RESULT.NONE;
    private EnglishVoiceQuestionsBean mEnglishVoiceQuestionsBean = null;

    private View mContentView;
    private TextView tvVoiceType;
    private TextView tvVoiceTime;
    private TextView tvWordRead;
    private TextView tvVoiceStatus;

    private TextView tvParaphrase;
    private TextView tvWord;
    private TextView tvSent;

    private ImageView ivVoiceStatus;
    private ImageView ivPhotoList;

    private LinearLayout mRootView;
    private LinearLayout llVoiceCentent;
    private RelativeLayout rlVoiceStatus;
    /**
     * Set only when a WORD or SENT content layout is built, so it stays at its previous value for
     * any other type.
     */
    private CoreType mCoreType;
    /**
     * Becomes true only in destroy. After that, setResult returns without touching the question.
     */
    private boolean      isFinish               = false;

    private ScrollView svInner;

    public VoiceContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this view as the root attaches the layout to it, and the call returns
        // that root. mRootView is therefore this view itself.
        mRootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.englishhomework_activity_voice_center_content_view, this);
        tvVoiceType = mRootView.findViewById(R.id.tvVoiceType);
        tvVoiceTime = mRootView.findViewById(R.id.tvVoiceTime);
        llVoiceCentent = mRootView.findViewById(R.id.llVoiceCentent);
        rlVoiceStatus = mRootView.findViewById(R.id.rlVoiceStatus);
        tvVoiceStatus = mRootView.findViewById(R.id.tvVoiceStatus);
        ivVoiceStatus = mRootView.findViewById(R.id.ivVoiceStatus);
        svInner = mRootView.findViewById(R.id.svInner);
        // At construction the type and question are still null. This first load clears the content
        // area, blanks the header texts and hides the badge.
        load();
    }

    public void load() {
        load(mType, mResult, mEnglishVoiceQuestionsBean);
    }

    public void load(TYPE type) {
        load(type, mResult, mEnglishVoiceQuestionsBean);
    }

    /**
     * The bean must not be null, because its answer result is read before anything is stored.
     */
    public void load(TYPE type, EnglishVoiceQuestionsBean bean) {
        load(type, bean.getAnswerResult(), bean);
    }

    public void load(EnglishVoiceQuestionsBean bean) {
        load(mType, bean.getAnswerResult(), bean);
    }

    /**
     * Only the result changes here. Without an earlier type, the call fails fast instead of
     * rendering an empty view.
     */
    public void load(int result) {
        if (null == mType) {
            throw new RuntimeException("please load type or load type & result");
        }
        load(mType, result, mEnglishVoiceQuestionsBean);
    }

    /**
     * The order matters. The fields must be stored first because resetTips, loadContent and
     * loadResult all read them rather than taking arguments.
     */
    private void load(TYPE type, int result, EnglishVoiceQuestionsBean
            VOICEBean) {
        this.mType = type;
        this.mResult = result;
        this.mEnglishVoiceQuestionsBean = VOICEBean;
        resetTips();
        loadContent();
        loadResult();
    }

    /**
     * removeAllViews runs on every load so that repeated loads replace the content view instead of
     * stacking copies. Only WORD and SENT add a layout; a null type or any other type leaves the
     * area empty.
     */
    private void loadContent() {
        llVoiceCentent.setVisibility(View.VISIBLE);
        llVoiceCentent.removeAllViews();
        if (null == mType) {
            return;
        }
        switch (mType) {
            case WORD:
                wordContent();
                break;
            case SENT:
                sentContent();
                break;
        }
    }

    private void wordContent() {
        mCoreType = CoreType.en_word_score;
        // Inflated without a parent and then added to llVoiceCentent. The tvWord, tvWordRead,
        // tvParaphrase and ivPhotoList fields always point into the newest copy.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.englishhomework_activity_voice_center_content_word_view, null);
        tvWord = mContentView.findViewById(R.id.tvWord);
        tvWordRead = mContentView.findViewById(R.id.tvWordRead);
        tvParaphrase = mContentView.findViewById(R.id.tvParaphrase);
        ivPhotoList = mContentView.findViewById(R.id.ivPhotoList);
        if (null != mEnglishVoiceQuestionsBean) {
            tvWord.setText(mEnglishVoiceQuestionsBean.getContentText());
            if (!TextUtils.isEmpty(mEnglishVoiceQuestionsBean.getParaphrase())) {
                tvParaphrase.setVisibility(View.VISIBLE);
                tvParaphrase.setText(mEnglishVoiceQuestionsBean.getParaphrase());
            } else {
                tvParaphrase.setVisibility(View.GONE);
            }
            // Only the first photo in the list is shown, even when the list holds several.
            if (LangUtil.isNotEmpty(mEnglishVoiceQuestionsBean.getPhotoList())) {
                ivPhotoList.setVisibility(View.VISIBLE);
                ImageLoader.INSTANCE.setNetImageResource(ivPhotoList, mEnglishVoiceQuestionsBean.getPhotoList().get(0));
            } else {
                ivPhotoList.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mEnglishVoiceQuestionsBean.getPhoneticSymbol())) {
                tvWordRead.setVisibility(View.VISIBLE);
                String voiceResult = mEnglishVoiceQuestionsBean.getPhoneticSymbol();
                tvWordRead.setText(voiceResult);
            } else {
                tvWordRead.setVisibility(View.GONE);
                tvWordRead.setText("");
            }
        }
        llVoiceCentent.addView(mContentView);
        // Colouring must follow setText, because it reads the text back from the TextView and
        // replaces it with a spanned copy.
        loadWordColorResult(tvWord);
    }

    /**
     * 处理说出字母的颜色
     */
    private void loadWordColorResult(TextView textView) {
        try {
            if (LangUtil.isNotEmpty(mEnglishVoiceQuestionsBean.getStudentEnglishHomeworkResults())) {
                if (!TextUtils.isEmpty(textView.getText().toString())) {

                    String content = textView.getText().toString();
                    SpannableStringBuilder builder = new SpannableStringBuilder(content);
                    int indexType = 0;
                    for (int j = 0; j < mEnglishVoiceQuestionsBean.getStudentEnglishHomeworkResults().size(); j++) {
                        EnglishVoiceStudentEnglishHomeworkResultsBean voiceResultsBean = mEnglishVoiceQuestionsBean.getStudentEnglishHomeworkResults().get(j);
                        int indexLength = voiceResultsBean.getEnglishChar().length();
                        // 用来判断 阅读内容与标准匹配

                        int beginIndex = indexType;
                        int endIndex = beginIndex;
                        boolean ifFinded = false;
                        // The upper bound keeps substring inside the text. A fragment longer than
                        // the remaining text is skipped without a match.
                        for (int i = beginIndex; i <= content.length() - indexLength; i++) {
                            beginIndex = i;
                            endIndex = beginIndex + indexLength;
                            String currentContent = content.substring(beginIndex, endIndex);
                            if (currentContent.equalsIgnoreCase(voiceResultsBean.getEnglishChar())) {

                                int charResult = voiceResultsBean.getCharResult();
                                if (charResult == 3) {
                                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3D3D")), beginIndex, endIndex, Spanned
                                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else if (charResult == 2) {
                                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#e5000000")), beginIndex, endIndex, Spanned
                                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else if (charResult == 1) {
                                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#e5000000")), beginIndex, endIndex, Spanned
                                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else if (charResult == 0) {
                                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#92C94A")), beginIndex, endIndex, Spanned
                                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else {
                                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#e5000000")), beginIndex, endIndex, Spanned
                                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                                }

                                ifFinded = true;
                                LogUtil.w("查询到：" + "beginIndex==" + beginIndex + "内容" + currentContent);
                                break;
                            } else {
                                LogUtil.w("查询中：" + "beginIndex==" + beginIndex + "内容" + currentContent);
                            }
                        }
                        // The cursor moves to the end of the match only when a match was found.
                        // Later fragments therefore cannot be coloured at or before an earlier
                        // one.
                        if (ifFinded) {
                            indexType = endIndex;
                        }

                    }

                    textView.setText(builder);
                }
            }
        } catch (Exception e) {
            LogUtil.w("单词适配出错" + e.toString());
        }
    }

    /**
     * Same steps as wordContent but with the sentence layout and sentence scoring. A sentence has
     * no phonetic line and no photo.
     */
    private void sentContent() {
        mCoreType = CoreType.en_sent_score;
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.englishhomework_activity_voice_center_content_sent_view, null);
        tvSent = mContentView.findViewById(R.id.tvSent);
        tvParaphrase = mContentView.findViewById(R.id.tvParaphrase);
        if (null != mEnglishVoiceQuestionsBean) {
            tvSent.setText(mEnglishVoiceQuestionsBean.getContentText());
            if (!TextUtils.isEmpty(mEnglishVoiceQuestionsBean.getParaphrase())) {
                tvParaphrase.setVisibility(View.VISIBLE);
                tvParaphrase.setText(mEnglishVoiceQuestionsBean.getParaphrase());
            } else {
                tvParaphrase.setVisibility(View.GONE);
            }
        }
        llVoiceCentent.addView(mContentView);
        loadSentColorResult(tvSent);
    }

    /**
     * 处理说出句子的颜色
     */
    private void loadSentColorResult(TextView textView) {
        try {
            if (LangUtil.isNotEmpty(mEnglishVoiceQuestionsBean.getStudentEnglishHomeworkResults())) {
                String content = textView.getText().toString();

                SpannableStringBuilder builder = new SpannableStringBuilder(content);

                int indexType = 0;
                for (int j = 0; j < mEnglishVoiceQuestionsBean.getStudentEnglishHomeworkResults().size(); j++) {
                    EnglishVoiceStudentEnglishHomeworkResultsBean voiceResultsBean = mEnglishVoiceQuestionsBean.getStudentEnglishHomeworkResults().get(j);
                    int indexLength = voiceResultsBean.getEnglishChar().length();
                    // 用来判断 阅读内容与标准匹配

                    int beginIndex = indexType;
                    int endIndex = beginIndex;
                    boolean ifFinded = false;
                    for (int i = beginIndex; i <= content.length() - indexLength; i++) {
                        beginIndex = i;
                        endIndex = beginIndex + indexLength;
                        String currentContent = content.substring(beginIndex, endIndex);
                        if (currentContent.equalsIgnoreCase(voiceResultsBean.getEnglishChar())) {

                            int charResult = voiceResultsBean.getCharResult();
                            if (charResult == 3) {
                                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3D3D")), beginIndex, endIndex, Spanned
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (charResult == 2) {
                                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#e5000000")), beginIndex, endIndex, Spanned
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (charResult == 1) {
                                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#e5000000")), beginIndex, endIndex, Spanned
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (charResult == 0) {
                                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#92C94A")), beginIndex, endIndex, Spanned
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#e5000000")), beginIndex, endIndex, Spanned
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            ifFinded = true;
                            LogUtil.w("查询到：" + "beginIndex==" + beginIndex + " 内容" + currentContent);
                            break;
                        } else {
                            LogUtil.w("查询中：" + "beginIndex==" + beginIndex + " 内容" + currentContent);
                        }
                    }
                    if (ifFinded) {
                        indexType = endIndex;
                    }
                }
                textView.setText(builder);
            }
        } catch (Exception e) {
            LogUtil.w("处理异常" + e.toString());
        }
    }

    /**
     * The badge is hidden first, so any result outside the four handled ones, including NONE,
     * leaves it hidden. Only BAD shows the icon; the other three show a text label with their own
     * background.
     */
    private void loadResult() {
        resetResult();
        switch (mResult) {
            case RESULT.PERFECT:
                rlVoiceStatus.setVisibility(View.VISIBLE);
                tvVoiceStatus.setVisibility(View.VISIBLE);
                tvVoiceStatus.setText("优秀");
                rlVoiceStatus.setBackgroundResource(R.drawable.englishhomework_bg_voice_perfect);
                break;
            case RESULT.GOOD:
                rlVoiceStatus.setVisibility(View.VISIBLE);
                tvVoiceStatus.setVisibility(View.VISIBLE);
                tvVoiceStatus.setText("良好");
                rlVoiceStatus.setBackgroundResource(R.drawable.englishhomework_bg_voice_good);
                break;
            case RESULT.QUALIFIED:
                rlVoiceStatus.setVisibility(View.VISIBLE);
                tvVoiceStatus.setVisibility(View.VISIBLE);
                tvVoiceStatus.setText("合格");
                rlVoiceStatus.setBackgroundResource(R.drawable.englishhomework_bg_voice_qualified);
                break;
            case RESULT.BAD:
                rlVoiceStatus.setVisibility(View.VISIBLE);
                ivVoiceStatus.setVisibility(View.VISIBLE);
                ivVoiceStatus.setImageResource(R.drawable.englishhomework_icon_voice_bad);
                rlVoiceStatus.setBackgroundResource(R.drawable.englishhomework_bg_voice_bad);
                break;
        }
    }

    /**
     * The time line is hidden on every load, even though its text is refreshed. For PRED the
     * header gets its own label here, although loadContent adds no content layout for that type.
     */
    private void resetTips() {
        tvVoiceTime.setVisibility(View.GONE);
        if (null == mType) {
            tvVoiceType.setText("");
            tvVoiceTime.setText("");
        } else {
            switch (mType) {
                case WORD:
                    tvVoiceType.setText("跟读单词");
                    tvVoiceTime.setText("录音时间至多" + mType.getTime() + "秒");
                    break;
                case SENT:
                    tvVoiceType.setText("跟读句子");
                    tvVoiceTime.setText("录音时间至多" + mType.getTime() + "秒");
                    break;
                case PRED:
                    tvVoiceType.setText("跟读段落");
                    tvVoiceTime.setText("录音时间至多" + mType.getTime() + "秒");
                    break;
            }
        }
    }

    private void resetResult() {
        rlVoiceStatus.setVisibility(View.GONE);
        tvVoiceStatus.setVisibility(View.GONE);
        ivVoiceStatus.setVisibility(View.GONE);
    }

    /**
     * Requires a held question and a stored type, because load(int) throws when the type is null.
     * Submit status 1 is written together with the graded fields before the reload, so the reload
     * colours the new fragment results.
     */
    @Override
    public void setResult(SubmitEnglishStudentHomewrokDataBean submitEnglishStudentHomewrokDataBean) {
        LogUtil.w("完成结果评测更新页面");
        if (this.isFinish()) return;
        mEnglishVoiceQuestionsBean.setAnswerResult(submitEnglishStudentHomewrokDataBean.getAnswerResult());
        mEnglishVoiceQuestionsBean.setTrueAnswerResult(submitEnglishStudentHomewrokDataBean.getTrueAnswerResult());
        mEnglishVoiceQuestionsBean.setSubmitStatus(1);
        mEnglishVoiceQuestionsBean.setStudentAnswerParsing(submitEnglishStudentHomewrokDataBean.getStudentAnswerParsing());
        mEnglishVoiceQuestionsBean.setStudentEnglishHomeworkResults(submitEnglishStudentHomewrokDataBean.getStudentEnglishHomeworkResults());
        load(submitEnglishStudentHomewrokDataBean.getAnswerResult());
    }

    @Override
    public TYPE getType() {
        return mType;
    }

    /**
     * Reads from the TextView of the current content layout. toString drops the colour spans, so
     * the plain question text is returned; for any other type the result is null.
     */
    @Override
    public String getContent() {
        if (TYPE.WORD == getType()) {
            return tvWord.getText().toString();
        } else if (TYPE.SENT == getType()) {
            return tvSent.getText().toString();
        }
        return null;
    }

    @Override
    public CoreType getCoreType() {
        return mCoreType;
    }

    @Override
    public boolean isFinish() {
        return isFinish;
    }

    /**
     * Only the flag, the type, the core type and two view references are cleared. The other view
     * fields still point at their views, so later load calls keep working on them.
     */
    @Override
    public void destroy() {
        isFinish = true;
        mCoreType = null;
        mType = null;
        mContentView = null;
        mRootView = null;
    }

    @Override
    public EnglishVoiceQuestionsBean getEnglishVoiceQuestionsBean() {
        return mEnglishVoiceQuestionsBean;
    }

    /**
     * The inner ScrollView from the shared layout, looked up once in init.
     */
    public ScrollView getInnerScroll() {
        return this.svInner;
    }
}
