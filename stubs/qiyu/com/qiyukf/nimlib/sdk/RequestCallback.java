// Stand-in for the NetEase IM SDK's (com.qiyukf.nimlib, shipped with QiYu) RequestCallback: the outcome of a request.
package com.qiyukf.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
