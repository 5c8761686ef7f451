package com.soldador.axxdtlive.webkit.native2js;

/**
 * 对于H5的生命周期
 *
 */
@Native2JsInterface
public interface DefaultJSLifecycle {

    //通知前端resume 事件
    void onPageResume();

    //通知前端pause 事件
    void onPagePause();
}
