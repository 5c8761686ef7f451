/*
 * Binds a list of follow-read sentence items into a RecyclerView and adds one extra footer row
 * after the last item. Each normal row shows the sentence, an optional translation toggled by an
 * icon, and a score badge styled by score band. The translation state and whether the like
 * animation has played are written back into each item bean, so a recycled row bound to the same
 * bean shows the same state. The footer is a bare RelativeLayout built in code, and its holder
 * looks up none of the row views, so binding must check the view type before touching them.
 */
package com.soldador.largeclasshomework.ui.follow.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.soldador.largeclasshomework.R;
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean;
import com.soldador.largeclasshomework.util.SpannableStringUtils;
import com.soldador.largeclasshomework.util.report.ReportCode;
import com.soldador.largeclasshomework.util.report.ReportUtil;
import com.dalnora.builder.GSConstants;
import com.dalnora.log.GSLogUtil;

import java.util.ArrayList;

public class NewFollowReadShortAdapter extends RecyclerView.Adapter<NewFollowReadShortAdapter.FollowReadViewHolder> {

    /**
     * Held by reference as passed in, so the adapter always reads the caller's current list
     * contents.
     */
    private ArrayList<FollowReadBean.QuestionsBean.ChildrenBean> mList;
    private Context mContext;
    /**
     * View types from getItemViewType; FOOT_VIEW is returned only for the last adapter position.
     */
    public static final int NORMAL_VIEW = 0;
    public static final int FOOT_VIEW = 1;

    private int currentOpenItem, oldOpenItem;

    public NewFollowReadShortAdapter(Context context, ArrayList<FollowReadBean.QuestionsBean.ChildrenBean> data, int position) {
        this.currentOpenItem = oldOpenItem = position;
        mContext = context;
        mList = data;
    }

    @Override
    public FollowReadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer needs no layout file: it is an empty RelativeLayout, wrap-content wide and
        // match-parent high.
        if (viewType == FOOT_VIEW) {
            RelativeLayout view = new RelativeLayout(mContext);
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            return new FollowReadViewHolder(view, viewType);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.largeclasshomework_follow_new_short_item, parent, false);
        return new FollowReadViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(FollowReadViewHolder holder, int position) {
        int type = getItemViewType(position);
        // This type check keeps convert off the footer holder, whose row fields are all null.
        if (type == FOOT_VIEW) {
            holder.footView.setVisibility(View.VISIBLE);
        } else {
            convert(holder, position);
        }
    }

    /**
     * Fills one row from its bean and wires the translate toggle, then shows the score and, once
     * per bean, the high-score animation.
     */
    protected void convert(final FollowReadViewHolder holder, final int position) {
        final FollowReadBean.QuestionsBean.ChildrenBean mBean = mList.get(position);
        holder.mOriginShort.setText(mBean.getContentText());

        holder.mChinese.setVisibility(mBean.getIstranslate() ? View.VISIBLE : View.GONE);
        holder.mChinese.setText(mBean.getChineseText());
        // The icon is hidden when there is no Chinese text, e.g. an empty string gives GONE, so
        // the toggle cannot be reached for such rows.
        holder.mIvTranslate.setVisibility(TextUtils.isEmpty(mBean.getChineseText()) ? View.GONE : View.VISIBLE);
        holder.mIvTranslate.setSelected(mBean.getIstranslate());

        // Selection state of the icon drives the translation visibility and is saved to the bean,
        // so a later rebind restores it through the lines above.
        holder.mIvTranslate.setOnClickListener(view -> {
            holder.mIvTranslate.setSelected(!holder.mIvTranslate.isSelected());
            holder.mChinese.setVisibility(holder.mIvTranslate.isSelected() ? View.VISIBLE : View.GONE);
            mBean.setIstranslate(holder.mIvTranslate.isSelected());
            // Logs each toggle with the question id converted to a string.
            GSLogUtil.collectClickLog(GSConstants.Companion.getP().getCurrRefer(), ReportCode.Companion.getFOLLOW_READ_TRANSLATE(), ReportUtil.genFollowReadData(mBean.getQuestionId() + ""));
        });

        // The score is only shown once the bean reports its evaluation as ended.
        showScore(holder, mBean.getScore(), mBean.getIsevaluateEnd());

        // Play the "like" animation once for a high score
        if (!mBean.getIsgiveLookEnd() && mBean.getScore()>=90){
            // The flag is set before playing so later rebinds of the same bean skip the animation.
            // Only scores of 90 and up reach this branch.
            mBean.setIsgiveLookEnd(true);

            // Cancel and reset to frame zero so a recycled holder still mid-animation restarts
            // from the beginning.
            holder.mHighScoreAnimator.cancelAnimation();
            holder.mHighScoreAnimator.setProgress(0f);
            holder.mHighScoreAnimator.playAnimation();
        }

    }

    /**
     * Picks a badge by band: enable false or a negative score hides it; below 60 uses the
     * low-score text; 60 to 89 the high-score layout; 90 and up adds the animator. Example: 75
     * puts "75分" in mHighScore, shows mllHighScore and hides mLowScore and the animator.
     */
    private void showScore(FollowReadViewHolder holder, int intFresult, boolean enable) {
        if (enable && intFresult >= 0) {
            SpannableStringBuilder builder = setScore(intFresult);

            if (intFresult < 60) {
                holder.mLowScore.setText(builder);
                setScoreView(holder, true, false, false);
            }else if (intFresult < 90) {
                setScore(intFresult);
                holder.mHighScore.setText(builder);
                setScoreView(holder, true, true, false);
            }else {
                holder.mHighScore.setText(builder);
                setScoreView(holder, true, true, true);
            }

        } else {
            setScoreView(holder, false, false, false);
        }
    }

    /**
     * Builds the badge text as the number at font size 18 followed by "分" at size 14, e.g. 85
     * gives "85分".
     */
    private SpannableStringBuilder setScore(int intFresult) {
        return SpannableStringUtils.getBuilder(intFresult + "", mContext)
                .setFontSize(18)
                .append("分").setFontSize(14).create();
    }

    /**
     * visible shows the divider line; highShow switches between the high-score layout and the
     * low-score text, which are never both shown; showAn controls the animator.
     */
    private void setScoreView(FollowReadViewHolder holder, boolean visible, boolean highShow, boolean showAn) {
        if (visible) {
            holder.mLine.setVisibility(View.VISIBLE);
            holder.mllHighScore.setVisibility(highShow ? View.VISIBLE : View.GONE);
            holder.mLowScore.setVisibility(highShow ? View.GONE : View.VISIBLE);
            holder.mHighScoreAnimator.setVisibility(showAn ? View.VISIBLE : View.GONE);
        } else {
            holder.mllHighScore.setVisibility(View.GONE);
            holder.mLowScore.setVisibility(View.GONE);
            holder.mLine.setVisibility(View.GONE);
            holder.mHighScoreAnimator.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer, so an empty list still yields a count of 1 with only the
        // footer.
        return mList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Depends on getItemCount, so the footer is always the final position whatever the list
        // size.
        if (position == getItemCount()-1) {
            return FOOT_VIEW;
        } else {
            return NORMAL_VIEW;
        }
    }

    public static class FollowReadViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout mLlShortItemRoot;
        public TextView mOriginShort;
        public TextView mChinese;
        public TextView mLowScore;
        public TextView mHighScore;
        public View mLine;
        public LottieAnimationView mHighScoreAnimator;
        public LinearLayout mllHighScore;
        public RelativeLayout footView;
        public ImageView mIvTranslate;

        public FollowReadViewHolder(View itemView, int type) {
            super(itemView);

            // Returns early, so a footer holder has only footView set and every row field stays
            // null.
            if (type == FOOT_VIEW) {
                footView = (RelativeLayout) itemView;
                return;
            }

            mLlShortItemRoot = itemView.findViewById(R.id.ll_fr_short_item);

            mOriginShort = itemView.findViewById(R.id.tv_translate_short_en);
            mIvTranslate = itemView.findViewById(R.id.iv_translate_short_new);
            mChinese = itemView.findViewById(R.id.tv_translate_cn);
            mLine = itemView.findViewById(R.id.vline_short);
            mLowScore = itemView.findViewById(R.id.tv_fr_short_score_low);
            mllHighScore = itemView.findViewById(R.id.ll_fr_short_score);
            mHighScore = itemView.findViewById(R.id.tv_fr_short_score_good);
            mHighScoreAnimator = itemView.findViewById(R.id.fr_short_good);
            mHighScoreAnimator.isHardwareAccelerated();
            // The animation file is loaded once per holder; convert only replays it.
            mHighScoreAnimator.setAnimation("fr_give_like.json");
        }
    }
}
