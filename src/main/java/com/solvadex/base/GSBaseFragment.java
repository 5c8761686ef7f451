/*
 * Base for the app's fragments. onCreateView hands layout creation to the subclass's initView, and
 * onAttach stores the Context and creates a Handler. onDetach clears that Handler's pending
 * messages and drops it, so delayed work posted through mHandler does not run after detach.
 */
package com.solvadex.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solvadex.utils.ViewUtil;

public abstract class GSBaseFragment extends Fragment implements View.OnClickListener {

    public Context mContext;


    protected abstract View initView(LayoutInflater inflater, ViewGroup container);

    /**
     * 封装了 android 低版本  kitkat 状态栏沉浸的调整  状态栏的高度处理 *
     *
     * @param view
     */
    protected void adjustStatusBarMargin(View view) {
        // Only on API 19 and above, and it sets the view's height rather than a margin, so the
        // view acts as a status-bar spacer; getLayoutParams must be non-null, which needs the view
        // to be in a parent layout.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = ViewUtil.getStatusBarHeight();
            view.setLayoutParams(layoutParams);
        }
    }

    public Handler mHandler;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    @SuppressWarnings({"unchecked"})
    public <T extends View> T findViewById(int id) {
        // Returns null instead of throwing while the fragment has no view; the cast is unchecked,
        // so a wrong T fails at the caller's assignment.
        if (getView() == null) {  //fix java.lang.NullPointerException: Attempt to invoke virtual method 'android.view.View android.view.View.findViewById(int)' on a null object reference
            return null;
        }
        return (T) getView().findViewById(id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
        mHandler = new Handler();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // mHandler is null before onAttach and after onDetach, so callers must check it.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public abstract void kickOut();
}
