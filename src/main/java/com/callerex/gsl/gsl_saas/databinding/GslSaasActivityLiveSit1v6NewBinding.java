/*
 * Data binding class for the gsl_saas_activity_live_sit_1v6_new layout: it keeps one final
 * reference for each id'd view in that layout, plus two bindable variables, a home-data model and
 * a listener. Callers get an instance either by inflating the layout through an inflate overload
 * or by wrapping an already inflated view with bind. Each of these calls ends in ViewDataBinding
 * with the same layout id. A concrete subclass supplies setModel and setListener.
 */
package com.callerex.gsl.gsl_saas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.callerex.gsl.gsl_saas.R;
import com.callerex.gsl.gsl_saas.im.view.GSLIMView;
import com.callerex.gsl.gsl_saas.im.view.GSLNoticeView;
import com.callerex.gsl.gsl_saas.live.bean.GslHomeDataObs;
import com.callerex.gsl.gsl_saas.live.control.IActByCloudEnjoyListener;

/**
 * Abstract because the code that re-evaluates binding expressions lives in a concrete subclass,
 * while callers work through this type.
 */
public abstract class GslSaasActivityLiveSit1v6NewBinding extends ViewDataBinding {
  /**
   * Each view field is final and set once by the constructor, so a binding points at the same
   * views for its whole life and callers can read them directly.
   */
  @NonNull
  public final FrameLayout backLinkAreaGroup;

  @NonNull
  public final FrameLayout flPlaceHolder;

  @NonNull
  public final FrameLayout frontLinkAreaGroup;

  @NonNull
  public final LinearLayout imContainer;

  @NonNull
  public final TextView imInputTv;

  @NonNull
  public final GSLIMView imView;

  @NonNull
  public final ImageView ivHotWord;

  @NonNull
  public final FrameLayout leftContainerFl;

  @NonNull
  public final LinearLayout llBaseLeft;

  @NonNull
  public final LinearLayout llVideoStu;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final LinearLayout noticeContainer;

  @NonNull
  public final GSLNoticeView noticeView;

  @NonNull
  public final FrameLayout plugincontainerVoteSelect;

  @NonNull
  public final ImageView privateIv;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final FrameLayout sitLeftLiveContainer;

  @NonNull
  public final TextView tabIm;

  @NonNull
  public final TextView tabNotice;

  @NonNull
  public final FrameLayout teaViewLL;

  @NonNull
  public final TextView tvPlaceHolderTip;

  @NonNull
  public final FrameLayout videoWallPlace;

  @NonNull
  public final View viewDivider;

  /**
   * getModel returns whatever is held here, so it is null until something assigns the model.
   */
  @Bindable
  protected GslHomeDataObs mModel;

  /**
   * Backs getListener in the same way as mModel, and is likewise null until assigned.
   */
  @Bindable
  protected IActByCloudEnjoyListener mListener;

  /**
   * The view arguments map one-to-one onto the fields of the same names and are stored in that
   * order.
   */
  protected GslSaasActivityLiveSit1v6NewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout backLinkAreaGroup, FrameLayout flPlaceHolder,
      FrameLayout frontLinkAreaGroup, LinearLayout imContainer, TextView imInputTv, GSLIMView imView,
      ImageView ivHotWord, FrameLayout leftContainerFl, LinearLayout llBaseLeft,
      LinearLayout llVideoStu, LottieAnimationView lottieView, LinearLayout noticeContainer,
      GSLNoticeView noticeView, FrameLayout plugincontainerVoteSelect, ImageView privateIv,
      LinearLayout rightLayout, FrameLayout sitLeftLiveContainer, TextView tabIm, TextView tabNotice,
      FrameLayout teaViewLL, TextView tvPlaceHolderTip, FrameLayout videoWallPlace, View viewDivider) {
    // _localFieldCount tells the base class how many observable local fields the layout's
    // expressions track.
    super(_bindingComponent, _root, _localFieldCount);
    this.backLinkAreaGroup = backLinkAreaGroup;
    this.flPlaceHolder = flPlaceHolder;
    this.frontLinkAreaGroup = frontLinkAreaGroup;
    this.imContainer = imContainer;
    this.imInputTv = imInputTv;
    this.imView = imView;
    this.ivHotWord = ivHotWord;
    this.leftContainerFl = leftContainerFl;
    this.llBaseLeft = llBaseLeft;
    this.llVideoStu = llVideoStu;
    this.lottieView = lottieView;
    this.noticeContainer = noticeContainer;
    this.noticeView = noticeView;
    this.plugincontainerVoteSelect = plugincontainerVoteSelect;
    this.privateIv = privateIv;
    this.rightLayout = rightLayout;
    this.sitLeftLiveContainer = sitLeftLiveContainer;
    this.tabIm = tabIm;
    this.tabNotice = tabNotice;
    this.teaViewLL = teaViewLL;
    this.tvPlaceHolderTip = tvPlaceHolderTip;
    this.videoWallPlace = videoWallPlace;
    this.viewDivider = viewDivider;
  }

  /**
   * Left abstract because storing a new model must also trigger the concrete binding's refresh,
   * which plain field access here cannot do.
   */
  public abstract void setModel(@Nullable GslHomeDataObs model);

  @Nullable
  public GslHomeDataObs getModel() {
    return mModel;
  }

  public abstract void setListener(@Nullable IActByCloudEnjoyListener listener);

  @Nullable
  public IActByCloudEnjoyListener getListener() {
    return mListener;
  }

  @NonNull
  public static GslSaasActivityLiveSit1v6NewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component from DataBindingUtil, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GslSaasActivityLiveSit1v6NewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given but attachToRoot is false, root only supplies layout params and the
    // inflated tree is not added to it.
    return ViewDataBinding.<GslSaasActivityLiveSit1v6NewBinding>inflateInternal(inflater, R.layout.gsl_saas_activity_live_sit_1v6_new, root, attachToRoot, component);
  }

  @NonNull
  public static GslSaasActivityLiveSit1v6NewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GslSaasActivityLiveSit1v6NewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout_ attributes from the XML do not become layout
    // params, and the view stays unattached.
    return ViewDataBinding.<GslSaasActivityLiveSit1v6NewBinding>inflateInternal(inflater, R.layout.gsl_saas_activity_live_sit_1v6_new, null, false, component);
  }

  public static GslSaasActivityLiveSit1v6NewBinding bind(@NonNull View view) {
    // Wraps an already inflated view of this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GslSaasActivityLiveSit1v6NewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is required because the base bind is typed to ViewDataBinding, so the view passed
    // in must be the root of this layout.
    return (GslSaasActivityLiveSit1v6NewBinding)bind(component, view, R.layout.gsl_saas_activity_live_sit_1v6_new);
  }
}
