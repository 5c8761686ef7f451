/*
 * Empty marker interface that the base view contract extends.
 */
package com.soldador.newgrouplive.mvp.view;

public interface IView {
}
