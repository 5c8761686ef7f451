package com.soldador.axxolcomm.mvp.view;

/**
 * <pre>
 *     类描述: 单纯的一个声明
 * </pre>
 */
public interface IView {

}
