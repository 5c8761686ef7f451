// Stand-in for OkGo 3.x (com.lzy.net:okgo): turns the OkHttp reply into the callback's type.
package com.lzy.okgo.convert;

public interface Converter<T> {
    /** Runs on OkHttp's thread, before onSuccess is delivered on the main thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
