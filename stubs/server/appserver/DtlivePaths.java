// Part of the stand-in for the app's servers (see AppServer): the double-teacher live room.
// - Its message service (the RTM stand-in, stubs/agora-rtm, posts here). A logged-in user joins channels; a channel
//   message goes to every other member of the channel, a peer message to its one user. Messages are numbered in the
//   seed's "dtlive"."rtmMessages" in arrival order; a poll answers the user's messages after the number it has seen.
// - The live service (live.example/terminator): a lesson's play URL, script and play plan, the room's members, the
//   socket address, the Agora app id and tokens, the answer delay, and the watch records it is sent, all from the
//   seed's "dtlive"."lessons" by class and lesson.
// - The room's WebSocket (ws_route, see roomSocket): login with a token, join, room info, heartbeat and receipts;
//   everything else a client sends is kept in "dtlive"."wsMessages"; the teacher's console (dtlive/ws/push) sends a
//   command to the clients that joined a room.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class DtlivePaths {

    private static final String LIVE = "terminator/";
    private static final Map<AppServer, RoomSocket> SOCKETS = new WeakHashMap<>();

    private DtlivePaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();
        RoomSocket socket = new RoomSocket(store);
        synchronized (SOCKETS) {
            SOCKETS.put(server, socket);
        }

        server.on(LIVE + "apiStuapp/playVideo/getPlayUrls", call -> {
            JsonObject lesson = lesson(store, "mainClassId", call.param("mainClassId"), call.param("lessonId"));
            JsonObject body = new JsonObject();
            body.add("videoUrl", lesson.get("videoUrl"));
            body.add("script", new JsonArray());
            return AppServer.ok(body);
        });

        server.on(LIVE + "apiStuapp/playVideo/findScript", call -> {
            JsonObject lesson = lesson(store, "smallClassId", call.param("subClassId"), call.param("lessonId"));
            JsonObject body = new JsonObject();
            body.add("videoUrl", lesson.get("videoUrl"));
            body.add("script", lesson.get("script"));
            return AppServer.ok(body);
        });

        // The play plan: "1" while the lesson runs (now between its start and end), "0" before, "-1" after; the
        // clock's position is the seconds since the start.
        server.on(LIVE + "apiStuapp/playVideo/initPlayPlanSingle", call -> {
            JsonObject lesson = lesson(store, "smallClassId", call.param("subClassId"), call.param("lessonId"));
            long now = System.currentTimeMillis();
            long start = lesson.get("startTime").getAsLong();
            long end = lesson.get("endTime").getAsLong();
            JsonObject body = new JsonObject();
            body.addProperty("classStatus", now < start ? "0" : now > end ? "-1" : "1");
            JsonObject clock = lesson.getAsJsonObject("clock").deepCopy();
            clock.addProperty("currentFragmentDuration", Math.max(0, now - start) / 1000.0);
            body.add("onLineClock", clock);
            return AppServer.ok(body);
        });

        server.on(LIVE + "apiStuapp/student/saveRecord", call -> {
            lesson(store, "smallClassId", call.param("subClassId"), call.param("lessonId"));
            if (call.param("studentId").isEmpty()) {
                throw new AppServer.Fail("103", "studentId missing");
            }
            JsonObject record = new JsonObject();
            for (String key : new String[]{"mainClassId", "subClassId", "lessonId", "studentId", "from", "studentIntoPower"}) {
                record.addProperty(key, call.param(key));
            }
            record.addProperty("time", System.currentTimeMillis());
            synchronized (store) {
                dtlive(store).getAsJsonArray("watchRecords").add(record);
            }
            return AppServer.ok(null);
        });

        server.on(LIVE + "api/selfCheck/getWsUrl", call -> {
            JsonObject lesson = lesson(store, "mainClassId", call.param("mainClassId"), call.param("lessonId"));
            JsonObject body = new JsonObject();
            body.addProperty("wsUrl", lesson.get("smallClassId").getAsString() + "_" + lesson.get("lessonId").getAsString());
            return AppServer.ok(body);
        });

        server.on(LIVE + "apiStuapp/agora/getAppId", call -> AppServer.ok(dtlive(store).get("agoraAppId")));

        // A token names its kind, channel and account; the channel is smallClassId_lessonId of a lesson.
        for (String kind : new String[]{"Rtc", "Rtm"}) {
            server.on(LIVE + "apiStuapp/agora/get" + kind + "Token", call -> {
                String channel = call.param("channelName");
                int cut = channel.indexOf('_');
                if (call.param("account").isEmpty() || cut < 0) {
                    throw new AppServer.Fail("104", "account or channel missing");
                }
                lesson(store, "smallClassId", channel.substring(0, cut), channel.substring(cut + 1));
                return AppServer.ok(kind.toLowerCase() + "-" + channel + "-" + call.param("account"));
            });
        }

        server.on(LIVE + "apiStuapp/ssClass/allMemberInfo", call -> {
            JsonObject lesson = lesson(store, "smallClassId", call.param("smallClassId"), call.param("lessonId"));
            return AppServer.ok(lesson.get("members"));
        });

        server.on(LIVE + "apiStudent/liveAnswer/getDelayTime", call -> {
            JsonObject reply = AppServer.ok(dtlive(store).get("answerDelayTime"));
            reply.addProperty("errorCode", 0);
            return reply;
        });

        // The room's H5 overlay pages (DTBaseActivity.H5_ROUTE / AI_H5_ROUTE point here): one page, routed by its hash.
        server.files("dtlive/h5/", exchange -> {
            byte[] page = OVERLAYS.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });

        // The teacher's console: sends text to the room's joined clients; answers how many got it.
        server.on("dtlive/ws/push", call -> {
            JsonObject body = new JsonObject();
            body.addProperty("sent", socket.push(call.param("room"), call.params.getOrDefault("text", "")));
            return AppServer.ok(body);
        });

        // A login without a token is refused; the reply carries the last message number, so a new client starts there.
        server.on("rtm/login", call -> {
            if (call.param("token").isEmpty() || call.param("userId").isEmpty()) {
                throw new AppServer.Fail("101", "token or userId missing");
            }
            JsonObject body = new JsonObject();
            synchronized (store) {
                body.addProperty("seq", messages(store).size());
            }
            return AppServer.ok(body);
        });

        server.on("rtm/channel/join", call -> {
            JsonObject body = new JsonObject();
            synchronized (store) {
                JsonArray members = members(store, call.param("channel"));
                if (!contains(members, call.param("userId"))) {
                    members.add(call.param("userId"));
                }
                body.addProperty("count", members.size());
            }
            return AppServer.ok(body);
        });

        server.on("rtm/channel/leave", call -> {
            synchronized (store) {
                JsonArray members = members(store, call.param("channel"));
                for (int i = members.size() - 1; i >= 0; i--) {
                    if (members.get(i).getAsString().equals(call.param("userId"))) {
                        members.remove(i);
                    }
                }
            }
            return AppServer.ok(null);
        });

        server.on("rtm/channel/send", call -> {
            synchronized (store) {
                add(store, call.param("channel"), null, call.param("from"), call.params.getOrDefault("text", ""));
            }
            return AppServer.ok(null);
        });

        server.on("rtm/peer/send", call -> {
            synchronized (store) {
                add(store, null, call.param("to"), call.param("from"), call.params.getOrDefault("text", ""));
            }
            return AppServer.ok(null);
        });

        // The user's messages after "after": those to it, and those of its channels from another member.
        server.on("rtm/poll", call -> {
            String user = call.param("userId");
            long after = call.param("after").isEmpty() ? 0 : Long.parseLong(call.param("after"));
            JsonArray out = new JsonArray();
            synchronized (store) {
                for (JsonElement e : messages(store)) {
                    JsonObject m = e.getAsJsonObject();
                    if (m.get("seq").getAsLong() <= after || m.get("from").getAsString().equals(user)) {
                        continue;
                    }
                    boolean toUser = m.has("to") && m.get("to").getAsString().equals(user);
                    boolean inChannel = m.has("channel") && contains(members(store, m.get("channel").getAsString()), user);
                    if (toUser || inChannel) {
                        out.add(m);
                    }
                }
            }
            JsonObject body = new JsonObject();
            body.add("messages", out);
            return AppServer.ok(body);
        });
    }

    private static JsonArray messages(Store store) {
        return store.data().getAsJsonObject("dtlive").getAsJsonArray("rtmMessages");
    }

    private static JsonArray members(Store store, String channel) {
        JsonObject channels = store.data().getAsJsonObject("dtlive").getAsJsonObject("rtmChannels");
        if (!channels.has(channel)) {
            channels.add(channel, new JsonArray());
        }
        return channels.getAsJsonArray(channel);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static void add(Store store, String channel, String to, String from, String text) {
        if (from.isEmpty() || (channel == null || channel.isEmpty()) && (to == null || to.isEmpty())) {
            throw new AppServer.Fail("102", "sender or receiver missing");
        }
        JsonArray messages = messages(store);
        JsonObject m = new JsonObject();
        m.addProperty("seq", messages.size() + 1);
        if (channel != null) m.addProperty("channel", channel);
        if (to != null) m.addProperty("to", to);
        m.addProperty("from", from);
        m.addProperty("text", text);
        messages.add(m);
    }

    /** The room's WebSocket route of this server ("ws://host:port/ws_route"), started on first use. */
    public static String roomSocket(AppServer server) throws IOException {
        RoomSocket socket;
        synchronized (SOCKETS) {
            socket = SOCKETS.get(server);
        }
        return socket.start();
    }

    /** The room's H5 overlay pages of this server, the value for DTBaseActivity.H5_ROUTE and AI_H5_ROUTE. */
    public static String overlayPages(AppServer server) {
        return server.address() + "/dtlive/h5/";
    }

    public static void stopRoomSocket(AppServer server) throws IOException {
        RoomSocket socket;
        synchronized (SOCKETS) {
            socket = SOCKETS.remove(server);
        }
        if (socket != null) {
            socket.stop();
        }
    }

    private static JsonObject dtlive(Store store) {
        return store.data().getAsJsonObject("dtlive");
    }

    /** The seed's lesson of that class (by "mainClassId" or "smallClassId") and lesson id, else a Fail. */
    private static JsonObject lesson(Store store, String classKey, String classId, String lessonId) {
        synchronized (store) {
            for (JsonElement e : dtlive(store).getAsJsonArray("lessons")) {
                JsonObject lesson = e.getAsJsonObject();
                if (lesson.get(classKey).getAsString().equals(classId) && lesson.get("lessonId").getAsString().equals(lessonId)) {
                    return lesson;
                }
            }
        }
        throw new AppServer.Fail("105", "no such lesson");
    }

    /** The live room's status socket: each client logs in with a token, joins a lesson's room and beats. */
    private static final class RoomSocket extends Dispatcher {
        private final Store store;
        private final Map<WebSocket, String> rooms = new ConcurrentHashMap<>();
        private MockWebServer web;
        private int requestId;

        RoomSocket(Store store) {
            this.store = store;
        }

        synchronized String start() throws IOException {
            if (web == null) {
                web = new MockWebServer();
                web.setDispatcher(this);
                web.start(InetAddress.getLoopbackAddress(), 0);
            }
            return "ws://" + web.getHostName() + ":" + web.getPort() + "/ws_route";
        }

        synchronized void stop() throws IOException {
            if (web != null) {
                web.shutdown();
            }
        }

        int push(String room, String text) {
            int sent = 0;
            for (Map.Entry<WebSocket, String> e : rooms.entrySet()) {
                if (e.getValue().equals(room) && e.getKey().send(text)) {
                    sent++;
                }
            }
            return sent;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if (!request.getPath().startsWith("/ws_route")) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                private boolean loggedIn;

                @Override
                public void onMessage(WebSocket ws, String text) {
                    JsonObject in = JsonParser.parseString(text).getAsJsonObject();
                    String url = in.has("url") ? in.get("url").getAsString() : "";
                    JsonObject data = in.has("data") && in.get("data").isJsonObject() ? in.getAsJsonObject("data") : new JsonObject();
                    JsonObject out = new JsonObject();
                    out.addProperty("url", url);
                    synchronized (RoomSocket.this) {
                        out.addProperty("requestId", String.valueOf(++requestId));
                    }
                    switch (url) {
                        case "api/status/login":
                            loggedIn = data.has("token") && !data.get("token").getAsString().isEmpty();
                            out.addProperty("code", loggedIn ? 200 : 401);
                            ws.send(out.toString());
                            if (!loggedIn) {
                                ws.close(1008, "token missing");
                            }
                            return;
                        case "api/status/join":
                            if (!loggedIn) {
                                out.addProperty("code", 401);
                            } else {
                                JsonObject lesson = lesson(store, "smallClassId", str(data, "smallClassId"), str(data, "lessonId"));
                                rooms.put(ws, lesson.get("smallClassId").getAsString() + "_" + lesson.get("lessonId").getAsString());
                                out.addProperty("code", 200);
                            }
                            ws.send(out.toString());
                            return;
                        case "api/status/getRoomInfo":
                            JsonObject room = new JsonObject();
                            room.addProperty("roomId", rooms.getOrDefault(ws, ""));
                            room.addProperty("onlineCount", rooms.size());
                            out.add("data", room);
                            ws.send(out.toString());
                            return;
                        case "api/status/heartBeat":
                            out.addProperty("createTime", System.currentTimeMillis());
                            ws.send(out.toString());
                            return;
                        default:
                            synchronized (store) {
                                dtlive(store).getAsJsonArray("wsMessages").add(in);
                            }
                    }
                }

                @Override
                public void onClosing(WebSocket ws, int code, String reason) {
                    rooms.remove(ws);
                    ws.close(1000, null);
                }

                @Override
                public void onFailure(WebSocket ws, Throwable t, Response response) {
                    rooms.remove(ws);
                }
            });
        }

        private static String str(JsonObject o, String key) {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
        }
    }

    /**
     * The answer (#/appAnswer), red packet (#/appRedBag) and rank (#/appAllRank) pages: each tells the room it is
     * ready through its bridge (window.ssInteraction), takes the class and commands through the functions the room
     * calls, and answers, closes or hides itself through the bridge.
     */
    static final String OVERLAYS = """
            <!DOCTYPE html>
            <html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">
            <style>body{margin:0;font:16px sans-serif;color:#222}#box{display:none;margin:12px;padding:12px;background:#fff;border-radius:8px}
            button{margin:4px;padding:8px 14px;border:0;border-radius:6px;background:#2f80ed;color:#fff}</style></head>
            <body><div id="box"><p id="title"></p><div id="body"></div><button onclick="closeMe()">关闭</button></div>
            <script>
            var app = window.ssInteraction, page = location.hash.replace('#/', ''), info = {}, topic = null;
            function $(id) { return document.getElementById(id); }
            function show(title, html) { $('title').textContent = title; $('body').innerHTML = html; $('box').style.display = 'block'; }
            function closeMe() {
              $('box').style.display = 'none';
              if (page == 'appRedBag') app.closeRedBag(); else if (page == 'appAllRank') app.closeAllRank(); else app.hideWebView();
            }
            function changeWebWhiteBoard(status) {}
            // answer
            function initAnswer(data) { info = data || {}; }
            function startInteract(map) {
              topic = map.msg.topic;
              show('答题', ['A', 'B', 'C', 'D'].map(function (a) { return '<button onclick="answer(\'' + a + '\')">' + a + '</button>'; }).join(''));
            }
            function answer(choice) {
              app.sendWSmsg(JSON.stringify({url: 'api/common/router', data: {topicId: topic.topicId, answer: choice, classInfo: info.classInfo}}));
              closeMe();
            }
            function wsCommonMsg(map) { $('title').textContent = '答题 (' + JSON.stringify(map.data) + ')'; }
            function stopInteract() { closeMe(); }
            function cancelInteract() { closeMe(); }
            function returnMain() { closeMe(); }
            // red packet
            function initRedBagData(data) { info = data || {}; }
            function startRedBag(o) { show('红包 第' + o.currentChangci + '场', '<button onclick="this.textContent=\'已领取\'">抢红包</button>'); }
            function cancelRedBag() { closeMe(); }
            function hideRedBag() { closeMe(); }
            // rank
            function initAllRankData(data) { info = data || {}; }
            function showAllRank(o) {
              var users = ((info.classInfo || {}).userLists || []).map(function (u) { return '<li>' + (u.name || u.userId) + '</li>'; });
              show('榜单', '<ol>' + users.join('') + '</ol>');
            }
            window.onload = function () {
              if (page == 'appAnswer') app.toInit('initAnswer');
              else if (page == 'appRedBag') app.redBagMounted();
              else if (page == 'appAllRank') app.rankInited();
            };
            </script></body></html>
            """;
}
