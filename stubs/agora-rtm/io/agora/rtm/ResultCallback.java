/*
 * Stand-in for Agora RTM's ResultCallback (the RTM SDK is not served; see RtmClient).
 */
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(ErrorInfo errorInfo);
}
