/*
 * Keeps the view given at construction in a public field and logs messages at error level through
 * Logger.
 */
package com.velnevio.videolibrary.presenter;

import com.velnevio.videolibrary.presenter.views.BaseView;
import com.orhanobut.logger.Logger;

public class BasePresenter<V extends BaseView> {
    public V mView;

    public BasePresenter(V view) {
        mView = view;
    }

    public void log(String mag){
        Logger.e((mag));
    }
}
