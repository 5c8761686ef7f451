/*
 * Concrete model with no members of its own, extending BaseModel.
 */
package com.soldador.newgrouplive.mvp.model;

public class DefaultModel extends BaseModel {
}
