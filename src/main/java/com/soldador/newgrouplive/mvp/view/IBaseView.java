/*
 * View contract that adds access to the Context the view runs in.
 */
package com.soldador.newgrouplive.mvp.view;

import android.content.Context;

public interface IBaseView extends IView {
    Context getContext();
}
