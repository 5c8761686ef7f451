/*
 * Presenter subclass that supplies no model, since initModel always returns null.
 */
package com.soldador.newgrouplive.mvp.presenter;

import com.soldador.newgrouplive.mvp.model.IBaseModel;

public class DefaultPresenter extends BasePresenter {

    @Override
    protected IBaseModel initModel() {
        return null;
    }
}
