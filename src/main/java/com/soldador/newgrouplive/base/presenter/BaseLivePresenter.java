/*
 * Presenter base for live-room screens; initModel returns null, so subclasses that do not override
 * it run with no model.
 */
package com.soldador.newgrouplive.base.presenter;

import com.soldador.newgrouplive.base.inter.IBaseLiveView;
import com.soldador.newgrouplive.mvp.model.IBaseModel;
import com.soldador.newgrouplive.mvp.presenter.BasePresenter;

public class BaseLivePresenter<T extends IBaseLiveView, M extends IBaseModel> extends BasePresenter<T, M> {

    @Override
    protected M initModel() {
        return null;
    }
}
