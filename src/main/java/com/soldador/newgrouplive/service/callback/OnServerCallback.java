/*
 * Callback with two outcomes: an error code with message, or a result object.
 */
package com.soldador.newgrouplive.service.callback;

public interface OnServerCallback {
    void onError(int code, String resultMessage);
    void onOK(Object data);
}
