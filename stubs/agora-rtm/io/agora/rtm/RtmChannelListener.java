/*
 * Stand-in for Agora RTM's channel listener (the RTM SDK is not served; see RtmClient).
 */
package io.agora.rtm;

public interface RtmChannelListener {
    void onMessageReceived(String text, String fromUserId);

    void onMemberCountUpdated(int count);
}
