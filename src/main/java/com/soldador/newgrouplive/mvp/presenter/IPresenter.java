/*
 * Empty marker interface shared by presenter types; it declares no methods.
 */
package com.soldador.newgrouplive.mvp.presenter;

public interface IPresenter {
}
