package com.callerex.gsl.gsl_saas;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callerex.gsl.gsl_saas.databinding.GslSaasActivityLive1v6NewBinding;
import com.callerex.gsl.gsl_saas.databinding.GslSaasActivityLiveSit1v6NewBindingImpl;
import com.callerex.gsl.gsl_saas.databinding.GslSaasLayoutStuLinkContainerBinding;
import com.callerex.gsl.gsl_saas.databinding.GslSaasLayoutStuLiveviewNewBinding;
import com.callerex.gsl.gsl_saas.databinding.GslSaasToolbarBottomImInputBinding;

/**
 * The module's data-binding mapper: the binding class of each of its data-binding layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if (layoutId == R.layout.gsl_saas_activity_live_1v6_new) {
      return GslSaasActivityLive1v6NewBinding.bind(view);
    }
    if (layoutId == R.layout.gsl_saas_activity_live_sit_1v6_new) {
      return new GslSaasActivityLiveSit1v6NewBindingImpl(bindingComponent, view);
    }
    if (layoutId == R.layout.gsl_saas_layout_stu_link_container) {
      return GslSaasLayoutStuLinkContainerBinding.bind(view);
    }
    if (layoutId == R.layout.gsl_saas_layout_stu_liveview_new) {
      return GslSaasLayoutStuLiveviewNewBinding.bind(view);
    }
    if (layoutId == R.layout.gsl_saas_toolbar_bottom_im_input) {
      return GslSaasToolbarBottomImInputBinding.bind(view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return views == null || views.length != 1 ? null : getDataBinder(bindingComponent, views[0], layoutId);
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
