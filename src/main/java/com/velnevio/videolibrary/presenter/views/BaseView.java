/*
 * Declares a memberless interface that serves as the bound for BasePresenter's view type.
 */
package com.velnevio.videolibrary.presenter.views;

public interface BaseView {
}
