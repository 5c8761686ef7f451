/*
 * Stand-in for Agora RTM's RtmChannel (the RTM SDK is not served; see RtmClient): one channel of a logged-in client.
 */
package io.agora.rtm;

public class RtmChannel {
    private final RtmClient client;
    private final String id;
    final RtmChannelListener listener;

    RtmChannel(RtmClient client, String id, RtmChannelListener listener) {
        this.client = client;
        this.id = id;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public void join(ResultCallback<Void> callback) {
        client.joinChannel(this, callback);
    }

    public void leave(ResultCallback<Void> callback) {
        client.leaveChannel(this, callback);
    }

    public void sendMessage(String text, ResultCallback<Void> callback) {
        client.sendChannelMessage(this, text, callback);
    }
}
