/*
 * Empty marker interface that every model type in this package implements.
 */
package com.soldador.newgrouplive.mvp.model;

public interface IBaseModel {
}
