/*
 * Minimal presenter whose initModel hook returns null, leaving it without a model.
 */
package com.soldador.axxolcomm.mvp.presenter;

import com.soldador.axxolcomm.mvp.model.IBaseModel;

public class DefaultPresenter extends BasePresenter {
    @Override
    protected IBaseModel initModel() {
        return null;
    }
}
