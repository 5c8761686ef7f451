// Part of the stand-in for the app's servers (see AppServer): the AI companion's live-sync channel. A WebSocket
// endpoint on the loopback address (okhttp's MockWebServer upgrades each connection at /websocket) that speaks the
// protocol of the study screen: login with the token ai/accompany/ws/token issued (1017 when it is not the
// current one), heartbeats answered with their time, joining a lesson's room, and sendToUser, which hands a
// message to the sockets of that user. The teacher's side (AicompanionPaths: ai/accompany/ws/teacher/*) pushes
// the class's events (START, PAUSE, PROGRESS_ALIGN, ...) to everyone in a room and reads what was sent to it.
package appserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

final class AicompanionSocket {

    /** One connected client: who logged in on it and the room it joined. */
    static final class Client {
        final WebSocket socket;
        volatile String userId;
        volatile String roomKey;

        Client(WebSocket socket) {
            this.socket = socket;
        }
    }

    private final Store store;
    private final MockWebServer web = new MockWebServer();
    /** The token issued to each user key (the app's session token) for the socket's login. */
    private final Map<String, String> itokens = new ConcurrentHashMap<>();
    final List<Client> clients = new CopyOnWriteArrayList<>();
    /** Messages sent to users no socket of which is open here (the teachers): "userId|json". */
    final List<String> outbox = new CopyOnWriteArrayList<>();
    /** Connections opened so far. */
    volatile int opened;
    /** While true the channel reads frames but answers none (a link that went silent). */
    volatile boolean silent;

    AicompanionSocket(Store store) {
        this.store = store;
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!"/websocket".equals(request.getPath())) {
                    return new MockResponse().setResponseCode(404);
                }
                return new MockResponse().withWebSocketUpgrade(new Listener());
            }
        });
    }

    synchronized String url() {
        try {
            web.start(InetAddress.getLoopbackAddress(), 0);
        } catch (IllegalStateException started) {
            // already listening
        } catch (IOException e) {
            throw new AppServer.Fail("500", String.valueOf(e));
        }
        return "ws://" + web.getHostName() + ":" + web.getPort();
    }

    String issueToken(String userKey) {
        String itoken = Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(System.nanoTime());
        itokens.put(userKey, itoken);
        return itoken;
    }

    /** Sends messageBody as an action to every socket of userId; false when none is open. */
    boolean sendToUser(String userId, String action, JsonObject messageBody) {
        boolean sent = false;
        for (Client client : clients) {
            if (userId.equals(client.userId)) {
                client.socket.send(withBody(action, messageBody));
                sent = true;
            }
        }
        return sent;
    }

    /** Sends messageBody as an action to every socket in the room; the number reached. */
    int sendToRoom(String roomKey, String action, JsonObject messageBody) {
        int reached = 0;
        for (Client client : clients) {
            if (roomKey.equals(client.roomKey)) {
                client.socket.send(withBody(action, messageBody));
                reached++;
            }
        }
        return reached;
    }

    void stop() {
        for (Client client : clients) {
            client.socket.close(1001, "server stops");
        }
        try {
            web.shutdown();
        } catch (IOException ignored) {
            // nothing more to close
        }
    }

    private static JsonObject frame(String action, int status, int errorCode) {
        JsonObject reply = new JsonObject();
        reply.addProperty("action", action);
        reply.addProperty("status", status);
        reply.addProperty("errorCode", errorCode);
        reply.addProperty("createTime", System.currentTimeMillis());
        return reply;
    }

    private static String withBody(String action, JsonObject body) {
        JsonObject reply = frame(action, 1, 0);
        reply.add("body", body);
        return reply.toString();
    }

    private final class Listener extends WebSocketListener {
        private Client client;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            client = new Client(webSocket);
            clients.add(client);
            opened++;
            silent = false;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (silent) {
                return;
            }
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            String action = message.get("action").getAsString();
            JsonObject body = message.has("body") ? message.getAsJsonObject("body") : new JsonObject();
            switch (action) {
                case "action/base/login": {
                    String userKey = body.has("userKey") ? body.get("userKey").getAsString() : "";
                    String itoken = body.has("itoken") && !body.get("itoken").isJsonNull() ? body.get("itoken").getAsString() : "";
                    Store.Session session = store.sessionOf(userKey);
                    if (session == null || !itoken.equals(itokens.get(userKey))) {
                        webSocket.send(frame(action, 0, 1017).toString());
                        return;
                    }
                    client.userId = body.has("userId") && !body.get("userId").isJsonNull() ? body.get("userId").getAsString() : session.studentId;
                    webSocket.send(frame(action, 1, 0).toString());
                    return;
                }
                case "action/base/heartBeat":
                    webSocket.send(frame(action, 1, 0).toString());
                    return;
                case "action/base/join":
                    if (client.userId == null) {
                        webSocket.send(frame(action, 0, 1017).toString());
                        return;
                    }
                    client.roomKey = body.get("roomKey").getAsString();
                    webSocket.send(frame(action, 1, 0).toString());
                    return;
                case "action/common/sendToUser": {
                    String to = body.get("sendToUserId").getAsString();
                    String messageAction = body.get("messageAction").getAsString();
                    JsonObject messageBody = body.getAsJsonObject("messageBody");
                    if (!sendToUser(to, messageAction, messageBody)) {
                        outbox.add(to + "|" + messageBody);
                    }
                    webSocket.send(frame(action, 1, 0).toString());
                    return;
                }
                default:
                    webSocket.send(frame(action, 0, 404).toString());
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            clients.remove(client);
            webSocket.close(code, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            clients.remove(client);
        }
    }
}
