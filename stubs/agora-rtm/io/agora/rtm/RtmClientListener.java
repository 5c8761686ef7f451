/*
 * Stand-in for Agora RTM's client listener (the RTM SDK is not served; see RtmClient): messages sent to this user.
 */
package io.agora.rtm;

public interface RtmClientListener {
    void onMessageReceived(String text, String peerId);
}
