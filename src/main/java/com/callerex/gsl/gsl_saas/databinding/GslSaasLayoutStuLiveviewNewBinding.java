package com.callerex.gsl.gsl_saas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;

import com.callerex.gsl.gsl_saas.BR;
import com.callerex.gsl.gsl_saas.R;
import com.callerex.gsl.gsl_saas.live.bean.GslLinkAreaDataObs;

/**
 * Binding for gsl_saas_layout_stu_liveview_new, a student's view on the stage: the full card with
 * the live view's container (gsLiveview), the camera-off cover (llStuVideoMute) and the hand
 * animation, and its thumbnail (the included gsl_saas_layout_stu_liveview_thumb), with the
 * student's model.
 */
public class GslSaasLayoutStuLiveviewNewBinding extends ViewDataBinding {
  @NonNull
  public final CardView stuRootCardView;

  @NonNull
  public final GslSaasLayoutStuLiveviewThumbBinding thumbLayout;

  @NonNull
  public final FrameLayout gsLiveview;

  @NonNull
  public final LinearLayout llStuVideoMute;

  @NonNull
  public final LottieAnimationView lottieView;

  @Bindable
  protected GslLinkAreaDataObs mModel;

  protected GslSaasLayoutStuLiveviewNewBinding(@NonNull View root) {
    super((Object) null, root, 0);
    this.stuRootCardView = root.findViewById(R.id.stuRootCardView);
    this.thumbLayout = GslSaasLayoutStuLiveviewThumbBinding.bind(root.findViewById(R.id.thumbLayout));
    this.gsLiveview = root.findViewById(R.id.gsLiveview);
    this.llStuVideoMute = root.findViewById(R.id.llStuVideoMute);
    this.lottieView = root.findViewById(R.id.lottieView);
  }

  @NonNull
  public static GslSaasLayoutStuLiveviewNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return bind(inflater.inflate(R.layout.gsl_saas_layout_stu_liveview_new, root, attachToRoot));
  }

  @NonNull
  public static GslSaasLayoutStuLiveviewNewBinding bind(@NonNull View view) {
    return new GslSaasLayoutStuLiveviewNewBinding(view);
  }

  public void setModel(@Nullable GslLinkAreaDataObs model) {
    this.mModel = model;
    notifyPropertyChanged(BR.model);
  }

  @Nullable
  public GslLinkAreaDataObs getModel() {
    return mModel;
  }

  @Override
  protected void executeBindings() {
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object value) {
    if (BR.model == variableId) {
      setModel((GslLinkAreaDataObs) value);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
