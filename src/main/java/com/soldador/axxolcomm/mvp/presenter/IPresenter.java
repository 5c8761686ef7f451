package com.soldador.axxolcomm.mvp.presenter;

/**
 * <pre>
 *     类描述: mvp presenter 控制层接口，主要根据业务逻辑，创建 MVP 中 Model 对应实例，
 *             实现业务逻辑控制，以及关联到 V 层的生命周期管控操作
 * </pre>
 */
public interface IPresenter {

}
