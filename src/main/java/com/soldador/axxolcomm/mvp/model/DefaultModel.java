package com.soldador.axxolcomm.mvp.model;

/**
 * <pre>
 *     类描述: 默认的空 model 实现。
 * </pre>
 */
public class DefaultModel extends BaseModel {

}
