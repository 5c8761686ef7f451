package com.soldador.axxolcomm.mvp.model;

/**
 * <pre>
 *     类描述: mvp model 层实现接口，封装于业务相关操作，数据交互实现。
 * </pre>
 */
public abstract class BaseModel implements IBaseModel {

}
