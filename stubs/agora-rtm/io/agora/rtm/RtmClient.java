/*
 * Stand-in for Agora RTM's RtmClient (the RTM SDK is not served; a live messaging service). Messages go through a
 * plain HTTP message service at RTM_HOST (the app's OkHttp client, so the mock-server setting points it at the server
 * replacement; replies in its {status, errorCode, message, body} envelope): login, channel join/leave, channel and peer messages are posted; one background poll per logged-in
 * client fetches the messages sent to its channels and to it, and hands them to the listeners on the main thread.
 */
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class RtmClient {
    public static final String RTM_HOST = "https://rtm.agora.example/rtm/";
    private static final long POLL_MS = 300;

    private final String appId;
    private final RtmClientListener clientListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private final Map<String, RtmChannel> channels = new ConcurrentHashMap<>();
    private volatile String userId;
    private volatile long lastSeq;
    private Thread poller;

    public RtmClient(Context context, String appId, RtmClientListener listener) {
        this.appId = appId;
        this.clientListener = listener;
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        post("login", new FormBody.Builder().add("appId", appId).add("token", token == null ? "" : token)
                .add("userId", userId), result -> {
            this.userId = userId;
            lastSeq = result.has("seq") ? result.get("seq").getAsLong() : 0;
            startPolling();
            return null;
        }, callback);
    }

    public void logout() {
        userId = null;
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        RtmChannel channel = new RtmChannel(this, channelId, listener);
        channels.put(channelId, channel);
        return channel;
    }

    public void sendMessageToPeer(String peerId, String text, ResultCallback<Void> callback) {
        post("peer/send", new FormBody.Builder().add("from", String.valueOf(userId)).add("to", peerId)
                .add("text", text), result -> null, callback);
    }

    public void release() {
        logout();
        channels.clear();
        io.shutdown();
    }

    void joinChannel(RtmChannel channel, ResultCallback<Void> callback) {
        post("channel/join", new FormBody.Builder().add("channel", channel.getId()).add("userId", String.valueOf(userId)),
                result -> {
                    if (result.has("count")) {
                        int count = result.get("count").getAsInt();
                        main.post(() -> channel.listener.onMemberCountUpdated(count));
                    }
                    return null;
                }, callback);
    }

    void leaveChannel(RtmChannel channel, ResultCallback<Void> callback) {
        channels.remove(channel.getId());
        post("channel/leave", new FormBody.Builder().add("channel", channel.getId()).add("userId", String.valueOf(userId)),
                result -> null, callback);
    }

    void sendChannelMessage(RtmChannel channel, String text, ResultCallback<Void> callback) {
        post("channel/send", new FormBody.Builder().add("channel", channel.getId()).add("from", String.valueOf(userId))
                .add("text", text), result -> null, callback);
    }

    private interface Reader<T> {
        T read(JsonObject result);
    }

    private <T> void post(String path, FormBody.Builder form, Reader<T> reader, ResultCallback<T> callback) {
        io.execute(() -> {
            try {
                JsonObject result = call(new Request.Builder().url(RTM_HOST + path).post(form.build()).build());
                T value = reader.read(result);
                if (callback != null) main.post(() -> callback.onSuccess(value));
            } catch (RtmException e) {
                if (callback != null) main.post(() -> callback.onFailure(e.info));
            }
        });
    }

    private static JsonObject call(Request request) throws RtmException {
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new RtmException(new ErrorInfo(response.code(), body));
            }
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            if (!json.has("status") || json.get("status").getAsInt() != 1) {
                throw new RtmException(new ErrorInfo(json.has("errorCode") ? json.get("errorCode").getAsInt() : -1,
                        json.has("message") ? json.get("message").getAsString() : ""));
            }
            return json.has("body") && json.get("body").isJsonObject() ? json.getAsJsonObject("body") : new JsonObject();
        } catch (IOException | IllegalStateException e) {
            throw new RtmException(new ErrorInfo(-1, String.valueOf(e.getMessage())));
        }
    }

    private void startPolling() {
        if (poller != null) return;
        poller = new Thread(() -> {
            while (userId != null && !Thread.currentThread().isInterrupted()) {
                try {
                    JsonObject result = call(new Request.Builder().url(RTM_HOST + "poll?userId=" + userId + "&after=" + lastSeq).build());
                    JsonArray messages = result.getAsJsonArray("messages");
                    if (messages != null) {
                        for (JsonElement e : messages) deliver(e.getAsJsonObject());
                    }
                    Thread.sleep(POLL_MS);
                } catch (RtmException e) {
                    try {
                        Thread.sleep(POLL_MS);
                    } catch (InterruptedException ie) {
                        return;
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "rtm-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private void deliver(JsonObject m) {
        lastSeq = Math.max(lastSeq, m.get("seq").getAsLong());
        String text = m.get("text").getAsString();
        String from = m.get("from").getAsString();
        if (m.has("channel") && !m.get("channel").isJsonNull()) {
            RtmChannel channel = channels.get(m.get("channel").getAsString());
            if (channel != null) main.post(() -> channel.listener.onMessageReceived(text, from));
        } else if (clientListener != null) {
            main.post(() -> clientListener.onMessageReceived(text, from));
        }
    }

    private static class RtmException extends Exception {
        final ErrorInfo info;

        RtmException(ErrorInfo info) {
            super(info.getErrorDescription());
            this.info = info;
        }
    }
}
