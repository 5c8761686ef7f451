package com.callerex.gsl.gsl_saas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callerex.gsl.gsl_saas.R;

/**
 * Binding for gsl_saas_activity_live_1v6_new, the CloudEnjoy live room: the included sit layout
 * (liveSit, which carries the model and the listener) under the toolbar and the plugin containers.
 */
public class GslSaasActivityLive1v6NewBinding extends ViewDataBinding {
  @NonNull
  public final GslSaasActivityLiveSit1v6NewBinding liveSit;

  protected GslSaasActivityLive1v6NewBinding(@NonNull View root) {
    super((Object) null, root, 0);
    this.liveSit = GslSaasActivityLiveSit1v6NewBinding.bind(root.findViewById(R.id.liveSit));
  }

  @NonNull
  public static GslSaasActivityLive1v6NewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return bind(inflater.inflate(R.layout.gsl_saas_activity_live_1v6_new, root, attachToRoot));
  }

  @NonNull
  public static GslSaasActivityLive1v6NewBinding bind(@NonNull View view) {
    return new GslSaasActivityLive1v6NewBinding(view);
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
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
