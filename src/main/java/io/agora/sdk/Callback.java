/*
 * Receives either a typed response on success or a Throwable on failure.
 */
package io.agora.sdk;

public interface Callback<T> {
    void onSuccess(T response);

    void onFailure(Throwable t);
}
