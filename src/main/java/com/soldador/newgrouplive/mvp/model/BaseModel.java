/*
 * Abstract base for models that adds nothing to IBaseModel yet.
 */
package com.soldador.newgrouplive.mvp.model;

public abstract class BaseModel implements IBaseModel {
}
