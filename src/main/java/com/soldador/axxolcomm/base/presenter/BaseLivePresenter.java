/*
 * Generic presenter for live views whose initModel returns null, so it supplies no model unless
 * subclasses override.
 */
package com.soldador.axxolcomm.base.presenter;

import com.soldador.axxolcomm.base.inter.IBaseLiveView;
import com.soldador.axxolcomm.mvp.model.IBaseModel;
import com.soldador.axxolcomm.mvp.presenter.BasePresenter;

public class BaseLivePresenter<T extends IBaseLiveView, M extends IBaseModel> extends BasePresenter<T, M> {
	@Override
	protected M initModel () {
		return null;
	}


}
