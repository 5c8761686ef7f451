/*
 * A LinearLayout that inflates its own layout and pages through a list of items in a view pager,
 * with one answer fragment per item. Callers set the listener first, then call
 * showEnglishTopicAnswer with the items and a FragmentManager. The listener in effect at that
 * moment is handed to each fragment, and the view also forwards page selections to it. The item
 * list and fragment list are shared by show, setCurrentItem and clear.
 */
package com.soldador.homework.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.soldador.homework.R;
import com.soldador.homework.base.BaseHomeWorkAdapter;
import com.brararel.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class EnglishTopicAnswerView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private LinearLayout mRootView;
    private NoScrollViewPager mViewPager;
    private BaseHomeWorkAdapter mEnglishTopicAdapter = null;
    private FragmentManager mFragmentManager = null;
    private IEnglishTopicEventListener mIEnglishListener = null;
    /**
     * Holds the caller's list itself rather than a copy once showEnglishTopicAnswer runs, so
     * clear() empties the caller's list too.
     */
    private List<Object> mHomeworks = new ArrayList<>();
    private List<EnglishTopicAnswerFragment> mFragmentList = new ArrayList<>();

    public EnglishTopicAnswerView(Context context) {
        super(context);
        initView();
    }

    public EnglishTopicAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EnglishTopicAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mRootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.homework_activity_english_topic_view, this);
        mViewPager = mRootView.findViewById(R.id.viewPager);
        mViewPager.setScrollable(true);
    }

    /**
     * Must be called before showEnglishTopicAnswer for fragments to receive it, since setData
     * captures the listener when each fragment is built; page-selection callbacks read the field
     * at event time.
     */
    public void addEnglishListener(IEnglishTopicEventListener iEnglishListener){
        mIEnglishListener = iEnglishListener;
    }

    public void showEnglishTopicAnswer(List<Object> list, FragmentManager fm) {
        showEnglishTopicAnswer(list, fm, 0);
    }

    public void showEnglishTopicAnswer(List<Object> list, FragmentManager fm, int showIndex) {
        mFragmentManager = fm;
        this.mHomeworks = list;
        // Fragments are rebuilt from scratch on every call, one per item in list order.
        mFragmentList.clear();
        for (Object obj : mHomeworks) {
            EnglishTopicAnswerFragment fragment = EnglishTopicAnswerFragment.Companion.instance();
            fragment.setData(obj, mIEnglishListener);
            mFragmentList.add(fragment);
        }
        show(showIndex);
    }

    private void show(int showIndex) {
        if (mFragmentManager == null) {
            return;
        }
        // The adapter is only replaced when the index is in range, so an index past the end (e.g.
        // 3 with three items) or an empty list keeps any previous adapter attached.
        if (showIndex < mFragmentList.size()) {
            mEnglishTopicAdapter = new BaseHomeWorkAdapter(mFragmentManager, mFragmentList);
            mViewPager.setAdapter(mEnglishTopicAdapter);
            // Removing before adding keeps this view registered once even when show runs
            // repeatedly.
            mViewPager.removeOnPageChangeListener(this);
            mViewPager.addOnPageChangeListener(this);
        }
        setCurrentItem(showIndex);
    }

    /**
     * 设置显示ViewPager中第几个view
     *
     * @param index
     */
    public void setCurrentItem(int index) {
        // Ignored until an adapter has been set, and whenever the index is not below the current
        // fragment count.
        if (index < mFragmentList.size() && mViewPager.getAdapter() != null) {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * Only empties the lists; the pager's adapter is left in place.
     */
    public void clear() {
        if(mFragmentList != null) {
            mFragmentList.clear();
        }
        if(mHomeworks != null) {
            mHomeworks.clear();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if(mIEnglishListener != null){
            mIEnglishListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
