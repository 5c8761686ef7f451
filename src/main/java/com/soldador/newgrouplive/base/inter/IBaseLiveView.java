/*
 * Marker view type for live-room screens; adds nothing to IBaseView.
 */
package com.soldador.newgrouplive.base.inter;

import com.soldador.newgrouplive.mvp.view.IBaseView;

public interface IBaseLiveView extends IBaseView {
}
