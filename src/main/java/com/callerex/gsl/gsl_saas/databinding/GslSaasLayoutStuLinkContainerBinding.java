package com.callerex.gsl.gsl_saas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callerex.gsl.gsl_saas.R;

/**
 * Binding for gsl_saas_layout_stu_link_container, one slot of the linked-users row: the student's
 * view shown in the slot (frontLayout) over the one left behind when the front moves onto the
 * whiteboard (backLayout). Both are gsl_saas_layout_stu_liveview_new.
 */
public class GslSaasLayoutStuLinkContainerBinding extends ViewDataBinding {
  @NonNull
  public final GslSaasLayoutStuLiveviewNewBinding backLayout;

  @NonNull
  public final GslSaasLayoutStuLiveviewNewBinding frontLayout;

  protected GslSaasLayoutStuLinkContainerBinding(@NonNull View root) {
    super((Object) null, root, 0);
    this.backLayout = GslSaasLayoutStuLiveviewNewBinding.bind(root.findViewById(R.id.backLayout));
    this.frontLayout = GslSaasLayoutStuLiveviewNewBinding.bind(root.findViewById(R.id.frontLayout));
  }

  @NonNull
  public static GslSaasLayoutStuLinkContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return bind(inflater.inflate(R.layout.gsl_saas_layout_stu_link_container, root, attachToRoot));
  }

  @NonNull
  public static GslSaasLayoutStuLinkContainerBinding bind(@NonNull View view) {
    return new GslSaasLayoutStuLinkContainerBinding(view);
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
