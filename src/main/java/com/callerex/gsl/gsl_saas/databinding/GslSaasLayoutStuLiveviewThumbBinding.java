package com.callerex.gsl.gsl_saas.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for gsl_saas_layout_stu_liveview_thumb, the thumbnail of a student on the stage. It has
 * no variables.
 */
public class GslSaasLayoutStuLiveviewThumbBinding extends ViewDataBinding {

  protected GslSaasLayoutStuLiveviewThumbBinding(@NonNull View root) {
    super((Object) null, root, 0);
  }

  @NonNull
  public static GslSaasLayoutStuLiveviewThumbBinding bind(@NonNull View view) {
    return new GslSaasLayoutStuLiveviewThumbBinding(view);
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
