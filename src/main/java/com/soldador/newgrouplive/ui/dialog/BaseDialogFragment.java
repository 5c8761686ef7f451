/*
 * Base for dialog fragments that builds the view through a fixed chain of hooks: preLoadView
 * creates a tag-based click listener and an Event dispatcher that forwards server errors to
 * handleServerErrorEvent, then initArgs, orientation detection, the subclass's initView,
 * initListener and loadDatas run in that order. Subclasses supply initView and
 * handleServerErrorEvent and route clicks through onClick(view, tag). A flag blocks repeated show
 * calls until dismiss or destroy, and child fragments are added, shown and hidden with
 * state-loss-tolerant commits.
 */
package com.soldador.newgrouplive.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.soldador.newgrouplive.ui.event.Event;
import com.soldador.newgrouplive.ui.event.ServerErrorEvent;
import com.soldador.newgrouplive.utils.BaseOnClickListener;

public abstract class BaseDialogFragment extends DialogFragment {

    protected boolean isLandscape = false;
    private View rootView;
    protected Context mContext;
    private BaseOnClickListener mClickListener;
    private Event mEvent;
    private DialogInterface onDismissListener;
    /**
     * Set by show, and cleared by onDismiss, onDestroy and a failed show, so the dialog can be
     * shown again after any of these.
     */
    private Boolean isAlreadyShow = false;

    /**
     * Goes through this class's dismissAllowingStateLoss, so the finishing-activity check and
     * exception catch apply when it runs.
     */
    protected Runnable mDismissRunnable = () -> dismissAllowingStateLoss();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null before onCreate and again after onDestroy.
        mContext = getContext();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first: addOnClickListener and mapEvent use the objects it creates, and an
        // override that skips super leaves them null, so those calls throw NullPointerException.
        preLoadView();
        initArgs();
        // Runs before initView so layout code can read isLandscape.
        setLandscape();
        rootView = initView(inflater,container,savedInstanceState);
        initListener();
        loadDatas();
        return rootView;
    }

    protected void preLoadView() {
        mClickListener = new BaseOnClickListener() {
            @Override
            protected void onClick(View v, String tag) {
                BaseDialogFragment.this.onClick(v,tag);
            }
        };
        mEvent = new Event() {
            @Override
            public void handleErrorEvent(ServerErrorEvent serverErrorEvent) {
                BaseDialogFragment.this.handleServerErrorEvent(serverErrorEvent);
            }
        };
    }

    /**
     * Only valid once preLoadView has run, which means from initView, initListener or later.
     */
    protected void addOnClickListener( View view,String tag){
        mClickListener.addOnClickListener(view,tag);
    }

    protected abstract View initView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState);

    protected void initArgs(){}

    protected void loadDatas(){}

    protected void initListener(){}

    protected void onClick(View v,String tag){}

    protected void addFragment(Fragment targetFragment, int id, boolean isStack) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The tag is the class's simple name, so two fragments of the same class share a tag.
        fragmentTransaction.add(id, targetFragment, targetFragment.getClass().getSimpleName());
        if (isStack) {
            fragmentTransaction.addToBackStack(null);
        }
        // Does not throw after state is saved, but the change may then be lost if the fragment is
        // restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected void setFragmentVisible( Fragment targetFragment, boolean visivle) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if( visivle)
            fragmentTransaction.show( targetFragment);
        else
            fragmentTransaction.hide( targetFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 监听事件
     */
    public void mapEvent(String type, Event.EventCallback eventCallback) {
        // mEvent exists only after onCreateView, and unRegisterEvents destroys it with the view,
        // so mappings must be added again each time the view is created.
        mEvent.mapEvent(type, eventCallback);
    }
    public void unmapEvent(String type) {
        mEvent.unmapEvent(type);
    }
    /**
     * 相关通用事件处理
     */
    protected abstract void handleServerErrorEvent(ServerErrorEvent serverErrorEvent);

    /**
     * For an orientation that is neither landscape nor portrait, the previous value is kept.
     */
    private void setLandscape() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
        }
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only refreshes the flag; the view is not rebuilt.
        setLandscape();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The stored dialog has dismiss() called on it from onDismiss, so dismissing this dialog also
     * dismisses that one.
     */
    public void setOnDismissListener(DialogInterface onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isAlreadyShow = false;
        if (onDismissListener != null) onDismissListener.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext = null;
        isAlreadyShow =false;
    }

    @Override
    public void onDestroyView() {
        unRegisterEvents();
        super.onDestroyView();
    }

    public void unRegisterEvents() {
        if (mEvent != null) mEvent.onDestroy();
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A second show before dismiss is ignored, so two quick taps open the dialog only once.
        if (isAlreadyShow) return;
        isAlreadyShow = true;
        try {
            // An IllegalStateException, for example after the host's state is saved, is caught
            // here.
            super.show(manager, tag);
        } catch (IllegalStateException ignored) {
            // the dialog was not shown, so allow a later attempt
            isAlreadyShow = false;
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Skips the dismiss when the host activity is finishing; with no activity attached, the
        // dismiss still runs and any exception it throws is discarded.
        if (getActivity() != null && getActivity().isFinishing()) return;
        try {
            super.dismissAllowingStateLoss();
        }
        catch (Exception e){

        }
    }
}
