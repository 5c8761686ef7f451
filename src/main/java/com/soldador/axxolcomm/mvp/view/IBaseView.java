/*
 * View contract that adds to the IView marker by exposing a Context.
 */
package com.soldador.axxolcomm.mvp.view;

import android.content.Context;

public interface IBaseView extends IView {
  Context getContext();
}
