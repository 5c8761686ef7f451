package com.callerex.gsl.gsl_saas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.callerex.gsl.gsl_saas.BR;
import com.callerex.gsl.gsl_saas.R;
import com.callerex.gsl.gsl_saas.live.bean.GslHomeDataObs;
import com.callerex.gsl.gsl_saas.live.control.IActByCloudEnjoyListener;

/**
 * Binding for gsl_saas_toolbar_bottom_im_input, the IM input row the toolbar shows while the side
 * IM area is hidden: the draft text (its hint tells when the teacher closed the chat), hot words,
 * private chat and the button that folds the row (inputLayout) away. Clicks go to the listener;
 * the row follows the model's draft, mute and private flags.
 */
public class GslSaasToolbarBottomImInputBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final TextView imInputTv;

  @NonNull
  public final ImageView ivHotWord;

  @NonNull
  public final ImageView privateIv;

  @NonNull
  public final ImageView ivInputSwitch;

  @Bindable
  protected GslHomeDataObs mModel;

  @Bindable
  protected IActByCloudEnjoyListener mListener;

  /** Pending work: 0x1 a new or changed model, set until executeBindings writes the views. */
  private long mDirtyFlags = 0x1L;

  protected GslSaasToolbarBottomImInputBinding(@NonNull View root) {
    super((Object) null, root, 1);
    this.inputLayout = root.findViewById(R.id.inputLayout);
    this.imInputTv = root.findViewById(R.id.bottom_im_input_tv);
    this.ivHotWord = root.findViewById(R.id.bottom_iv_hot_word);
    this.privateIv = root.findViewById(R.id.bottom_private_iv);
    this.ivInputSwitch = root.findViewById(R.id.bottom_iv_input_switch);
    setRootTag(root);
  }

  @NonNull
  public static GslSaasToolbarBottomImInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return bind(inflater.inflate(R.layout.gsl_saas_toolbar_bottom_im_input, root, attachToRoot));
  }

  @NonNull
  public static GslSaasToolbarBottomImInputBinding bind(@NonNull View view) {
    return new GslSaasToolbarBottomImInputBinding(view);
  }

  public void setModel(@Nullable GslHomeDataObs model) {
    updateRegistration(0, model);
    this.mModel = model;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.model);
    requestRebind();
  }

  @Nullable
  public GslHomeDataObs getModel() {
    return mModel;
  }

  public void setListener(@Nullable final IActByCloudEnjoyListener listener) {
    this.mListener = listener;
    imInputTv.setOnClickListener(listener == null ? null : listener::imInputOnClick);
    ivHotWord.setOnClickListener(listener == null ? null : listener::hotWorldOnClick);
    privateIv.setOnClickListener(listener == null ? null : listener::sendPrivateOnClick);
    ivInputSwitch.setOnClickListener(listener == null ? null : listener::controlInputView);
    notifyPropertyChanged(BR.listener);
  }

  @Nullable
  public IActByCloudEnjoyListener getListener() {
    return mListener;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
    GslHomeDataObs model = mModel;
    if (model == null) {
      return;
    }
    boolean mute = model.isRoomMute();
    imInputTv.setText(model.getInputText());
    imInputTv.setHint(mute ? R.string.gsl_saas_teacher_close_im : R.string.gsl_saas_self_audio_open2);
    ivHotWord.setAlpha(mute ? 0.5f : 1f);
    privateIv.setAlpha(mute ? 0.5f : 1f);
    privateIv.setImageResource(model.isSendPrivate() ? R.drawable.gsl_saas_1v1_icon : R.drawable.gsl_saas_1vn_icon);
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object value) {
    if (BR.model == variableId) {
      setModel((GslHomeDataObs) value);
      return true;
    }
    if (BR.listener == variableId) {
      setListener((IActByCloudEnjoyListener) value);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    if (localFieldId != 0) {
      return false;
    }
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    return true;
  }
}
