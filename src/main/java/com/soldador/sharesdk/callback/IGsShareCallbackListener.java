/*
 * Callback with one method each for a share that succeeds, is cancelled or fails.
 */
package com.soldador.sharesdk.callback;

public interface IGsShareCallbackListener {
    void onShareSuccess();
    void onShareCancel();
    void onShareError(String e);
}
