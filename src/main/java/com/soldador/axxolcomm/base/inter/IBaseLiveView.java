/*
 * Marker interface for live views, adding nothing beyond IBaseView.
 */
package com.soldador.axxolcomm.base.inter;

import com.soldador.axxolcomm.mvp.view.IBaseView;

public interface IBaseLiveView extends IBaseView {
}
