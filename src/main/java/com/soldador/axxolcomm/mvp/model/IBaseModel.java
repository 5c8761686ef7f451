package com.soldador.axxolcomm.mvp.model;

/**
 * <pre>
 *     类描述: mvp model 层接口，负责处理可能设计到的业务操作，数据交互实现。
 * </pre>
 */
public interface IBaseModel {

}
