// Part of the stand-in for the app's servers (see AppServer): the GSL live-class service. Its API host (the room,
// live, IM and log-report paths) answers from the seed's "gslLive" rooms, in the service's own envelope {code, msg,
// data}; a room's playbacks (playback/list) and their recorded signals (playback/signals) come from its
// "playbacks"; the log-report config names the replacement's collector (log/multi/gsl_test), which keeps the posted
// buried points and stutter reports in "collected"; live/getBypassLiveParam hands a double-channel room's stream
// from its "bypass" (-1070104 while it has none). The signal and IM channel is the live-class server's:
// signal/login enters a room's channel with the room token from room/login, signal/send posts a "type|json" signal
// (kept in the room's "signals" log with its sender), signal/pull hands a user, from the sequence number it gives,
// the signals of the others addressed to it (the room, or the user in receiveUserList) and the chat texts, its own
// too, stamped with their sender; a later login of the same user to the channel marks the earlier one kicked.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class GslLivePaths {

    /** A room token from room/login: who holds it in which room. */
    private static final class Ticket {
        final int roomId;
        final String userId;

        Ticket(int roomId, String userId) {
            this.roomId = roomId;
            this.userId = userId;
        }
    }

    private static final Map<String, Ticket> TICKETS = new ConcurrentHashMap<>();
    /** Per room and user, the channel login that is current; an older one is kicked. */
    private static final Map<String, Long> CHANNEL = new ConcurrentHashMap<>();
    private static final AtomicLong COUNTER = new AtomicLong();
    /** The IM's chat text: the service hands it to its sender too, stamped with who sent it. */
    private static final int IM_TEXT = 2020201;

    private GslLivePaths() {
    }

    static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        reply.add("data", data == null ? new JsonObject() : data);
        return reply;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    static void register(AppServer server) {
        Store store = server.store();

        server.on("room/login", call -> {
            synchronized (store) {
                JsonObject room = room(store, call.param("roomId"));
                if (room == null) {
                    return fail(10404, "房间不存在");
                }
                if (call.param("userId").isEmpty()) {
                    return fail(10401, "缺少用户");
                }
                JsonObject user = user(room, call.param("userId"));
                if (user == null) {
                    user = new JsonObject();
                    user.addProperty("userId", call.param("userId"));
                    user.addProperty("userName", call.param("userName"));
                    user.addProperty("role", parseInt(call.param("role")));
                    user.addProperty("mute", 0);
                    user.addProperty("enableVideo", 1);
                    user.addProperty("enableAudio", 1);
                    user.addProperty("groupId", call.param("groupId"));
                    user.addProperty("subGroupId", call.param("subGroupId"));
                    room.getAsJsonArray("users").add(user);
                }
                user.addProperty("status", 1);
                String token = "gsl-" + room.get("id").getAsInt() + "-" + COUNTER.incrementAndGet();
                TICKETS.put(token, new Ticket(room.get("id").getAsInt(), call.param("userId")));
                JsonObject data = new JsonObject();
                data.addProperty("token", token);
                return ok(data);
            }
        });

        server.on("room/logout", call -> {
            synchronized (store) {
                JsonObject room = room(store, call.param("roomId"));
                JsonObject user = room == null ? null : user(room, call.param("userId"));
                if (user == null) {
                    return fail(10404, "不在房间中");
                }
                user.addProperty("status", 0);
                return ok(null);
            }
        });

        server.on("room/getRoomInfo", call -> {
            synchronized (store) {
                JsonObject room = room(store, call.param("roomId"));
                if (room == null) {
                    return fail(10404, "房间不存在");
                }
                JsonObject data = new JsonObject();
                data.add("room", roomInfo(room));
                JsonObject parent = room.get("parentRoomId").getAsInt() == 0 ? null : room(store, room.get("parentRoomId").getAsString());
                if (parent != null) {
                    data.add("parentRoom", roomInfo(parent));
                }
                data.addProperty("streamType", room.get("streamType").getAsInt());
                return ok(data);
            }
        });

        server.on("room/getGroupInfo", call -> {
            synchronized (store) {
                JsonObject room = room(store, call.param("roomId"));
                if (room == null) {
                    return fail(10404, "房间不存在");
                }
                JsonObject data = new JsonObject();
                for (JsonElement element : room.getAsJsonArray("groups")) {
                    JsonObject group = element.getAsJsonObject();
                    String id = group.get("groupId").getAsString();
                    if (id.equals(call.param("groupId"))) {
                        data.add("group", group.deepCopy());
                    } else if (id.equals(call.param("subGroupId"))) {
                        data.add("subGroup", group.deepCopy());
                    }
                }
                return ok(data);
            }
        });

        server.on("room/getUserList", call -> {
            synchronized (store) {
                JsonObject room = room(store, call.param("roomId"));
                if (room == null) {
                    return fail(10404, "房间不存在");
                }
                int page = Math.max(1, parseInt(call.param("page")));
                int size = Math.max(1, parseInt(call.param("size")));
                JsonArray all = room.getAsJsonArray("users");
                JsonArray users = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    users.add(all.get(i).deepCopy());
                }
                JsonObject data = new JsonObject();
                data.add("users", users);
                return ok(data);
            }
        });

        server.on("room/getUserInfo", call -> {
            synchronized (store) {
                JsonObject room = room(store, call.param("roomId"));
                JsonObject user = room == null ? null : user(room, call.param("userId"));
                JsonArray users = new JsonArray();
                if (user != null) {
                    users.add(user.deepCopy());
                }
                JsonObject data = new JsonObject();
                data.add("users", users);
                return ok(data);
            }
        });

        server.on("room/getScene", call -> {
            synchronized (store) {
                JsonObject room = room(store, call.param("roomId"));
                if (room == null) {
                    return fail(10404, "房间不存在");
                }
                return ok(room.getAsJsonObject("scene").deepCopy());
            }
        });

        server.on("room/getConfig", call -> {
            synchronized (store) {
                JsonObject room = room(store, call.param("roomId"));
                if (room == null) {
                    return fail(10404, "房间不存在");
                }
                return ok(room.getAsJsonObject("config").deepCopy());
            }
        });

        server.on("room/getNotice", call -> {
            synchronized (store) {
                JsonObject room = room(store, call.param("roomId"));
                if (room == null) {
                    return fail(10404, "房间不存在");
                }
                JsonObject data = new JsonObject();
                data.add("notices", room.getAsJsonArray("notices").deepCopy());
                return ok(data);
            }
        });

        server.on("live/getJoinParam", call -> {
            synchronized (store) {
                JsonObject room = room(store, call.param("roomId"));
                if (room == null) {
                    return fail(10404, "房间不存在");
                }
                String appId = room.get("rtcAppId").getAsString();
                String roomId = room.get("id").getAsString();
                JsonObject data = new JsonObject();
                data.addProperty("appId", appId);
                data.addProperty("roomId", roomId);
                data.addProperty("userId", call.param("userId"));
                data.addProperty("userSig", sha256(appId + ":" + roomId + ":" + call.param("userId")));
                return ok(data);
            }
        });

        server.on("live/getBypassLiveParam", call -> {
            synchronized (store) {
                JsonObject room = room(store, call.param("roomId"));
                if (room == null) {
                    return fail(10404, "房间不存在");
                }
                if (!room.has("bypass")) {
                    return fail(-1070104, "暂无视频");
                }
                JsonObject data = new JsonObject();
                data.addProperty("url", room.getAsJsonObject("bypass").get("url").getAsString());
                return ok(data);
            }
        });

        server.on("live/getServerTime", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("time", System.currentTimeMillis());
            return ok(data);
        });

        server.on("live/addUserDeviceInfo", call -> record(store, call, "deviceInfo"));
        server.on("live/synMediaStatus", call -> record(store, call, "mediaStatus"));

        server.on("config/getLogReport", call -> {
            synchronized (store) {
                JsonObject room = room(store, call.param("roomId"));
                if (room == null) {
                    return fail(10404, "房间不存在");
                }
                JsonObject data = room.getAsJsonObject("logReport").deepCopy();
                data.addProperty("reportUrl", "http://" + call.header("Host") + "/log/multi/gsl_test?strict=false");
                return ok(data);
            }
        });

        // The log collector: keeps each posted point in the seed's gslLive "collected" list.
        server.on("log/multi/gsl_test", call -> {
            synchronized (store) {
                JsonObject live = store.data().getAsJsonObject("gslLive");
                if (!live.has("collected")) {
                    live.add("collected", new JsonArray());
                }
                for (JsonElement point : JsonParser.parseString(call.param("logs")).getAsJsonArray()) {
                    live.getAsJsonArray("collected").add(point);
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("status", "1");
                return reply;
            }
        });

        server.on("playback/list", call -> {
            synchronized (store) {
                JsonObject room = room(store, call.param("roomId"));
                if (room == null) {
                    return fail(10404, "房间不存在");
                }
                int version = parseInt(call.param("version"));
                JsonObject data = new JsonObject();
                data.add("playbacks", playbacks(room, version));
                JsonObject parent = room.get("parentRoomId").getAsInt() == 0 ? null : room(store, room.get("parentRoomId").getAsString());
                data.add("parentRoomPlaybacks", parent == null ? new JsonArray() : playbacks(parent, version));
                data.add("groupPlaybacks", new JsonArray());
                return ok(data);
            }
        });

        server.on("playback/signals", call -> {
            synchronized (store) {
                JsonObject room = room(store, call.param("roomId"));
                // a playback of the parent room (its main teacher's) is asked for with the class room's id
                JsonObject parent = room == null || room.get("parentRoomId").getAsInt() == 0 ? null
                        : room(store, room.get("parentRoomId").getAsString());
                for (JsonObject owner : new JsonObject[]{room, parent}) {
                    if (owner == null || !owner.has("playbacks")) {
                        continue;
                    }
                    for (JsonElement element : owner.getAsJsonArray("playbacks")) {
                        JsonObject playback = element.getAsJsonObject();
                        if (playback.get("id").getAsString().equals(call.param("playbackId"))) {
                            JsonObject data = new JsonObject();
                            data.add("signals", playback.getAsJsonArray("signals").deepCopy());
                            return ok(data);
                        }
                    }
                }
                return fail(10404, "回放不存在");
            }
        });

        server.on("signal/login", call -> {
            Ticket ticket = TICKETS.get(call.param("token"));
            if (ticket == null || !String.valueOf(ticket.roomId).equals(call.param("roomId"))
                    || !ticket.userId.equals(call.param("userId"))) {
                return fail(10403, "房间令牌无效");
            }
            CHANNEL.put(ticket.roomId + "/" + ticket.userId, COUNTER.incrementAndGet());
            synchronized (store) {
                JsonObject data = new JsonObject();
                data.addProperty("seq", signals(room(store, call.param("roomId"))).size());
                data.addProperty("login", CHANNEL.get(ticket.roomId + "/" + ticket.userId));
                return ok(data);
            }
        });

        server.on("signal/send", call -> {
            synchronized (store) {
                JsonObject room = room(store, call.param("roomId"));
                String message = call.param("message");
                int bar = message.indexOf('|');
                if (room == null || bar < 1) {
                    return fail(10400, "信令格式错误");
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("from", call.param("userId"));
                entry.addProperty("type", parseInt(message.substring(0, bar)));
                entry.addProperty("message", parseInt(message.substring(0, bar)) == IM_TEXT
                        ? withSender(room, call.param("userId"), message, bar) : message);
                signals(room).add(entry);
                return ok(null);
            }
        });

        server.on("signal/pull", call -> {
            synchronized (store) {
                JsonObject room = room(store, call.param("roomId"));
                if (room == null) {
                    return fail(10404, "房间不存在");
                }
                String userId = call.param("userId");
                JsonArray log = signals(room);
                JsonArray messages = new JsonArray();
                for (int i = Math.max(0, parseInt(call.param("seq"))); i < log.size(); i++) {
                    JsonObject entry = log.get(i).getAsJsonObject();
                    if ((entry.get("type").getAsInt() == IM_TEXT || !entry.get("from").getAsString().equals(userId))
                            && addressedTo(entry, userId)) {
                        messages.add(entry.get("message").getAsString());
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("seq", log.size());
                data.add("messages", messages);
                Long current = CHANNEL.get(room.get("id").getAsString() + "/" + userId);
                data.addProperty("kicked", current != null && call.param("login").length() > 0
                        && current != Long.parseLong(call.param("login")));
                return ok(data);
            }
        });
    }

    /** The room's playbacks of a version (0: all), without their recorded signals. */
    private static JsonArray playbacks(JsonObject room, int version) {
        JsonArray list = new JsonArray();
        if (room.has("playbacks")) {
            for (JsonElement element : room.getAsJsonArray("playbacks")) {
                JsonObject playback = element.getAsJsonObject();
                if (version == 0 || playback.get("playbackVersion").getAsInt() == version) {
                    JsonObject copy = playback.deepCopy();
                    copy.remove("signals");
                    list.add(copy);
                }
            }
        }
        return list;
    }

    /**
     * A chat text as the IM service hands it on: stamped with its sender (id, name, and role as the room's chat
     * knows it: the room's "imRoles" maps a GSL role to its chat's, else the GSL role stands).
     */
    private static String withSender(JsonObject room, String userId, String message, int bar) {
        JsonObject signal = JsonParser.parseString(message.substring(bar + 1)).getAsJsonObject();
        if (!signal.has("body") || !signal.get("body").isJsonObject() || signal.getAsJsonObject("body").has("user")) {
            return message;
        }
        String role = signal.has("sendUserRole") ? signal.get("sendUserRole").getAsString() : "0";
        JsonObject roles = room.has("imRoles") ? room.getAsJsonObject("imRoles") : new JsonObject();
        JsonObject user = new JsonObject();
        user.addProperty("id", userId);
        user.add("name", signal.get("sendUserName"));
        user.addProperty("role", roles.has(role) ? roles.get(role).getAsInt() : parseInt(role));
        signal.getAsJsonObject("body").add("user", user);
        return message.substring(0, bar + 1) + signal;
    }

    private static boolean addressedTo(JsonObject entry, String userId) {
        String message = entry.get("message").getAsString();
        JsonObject signal = JsonParser.parseString(message.substring(message.indexOf('|') + 1)).getAsJsonObject();
        if (!signal.has("scope") || !"USER".equals(signal.get("scope").getAsString())) {
            return true;
        }
        return signal.has("receiveUserList") && signal.getAsJsonArray("receiveUserList").toString().contains("\"" + userId + "\"");
    }

    private static JsonObject record(Store store, AppServer.Call call, String key) {
        synchronized (store) {
            JsonObject room = room(store, call.param("roomId"));
            if (room == null) {
                return fail(10404, "房间不存在");
            }
            JsonObject entry = new JsonObject();
            call.params.forEach(entry::addProperty);
            if (!room.has(key)) {
                room.add(key, new JsonArray());
            }
            room.getAsJsonArray(key).add(entry);
            JsonObject data = new JsonObject();
            data.addProperty("result", true);
            return ok(data);
        }
    }

    private static JsonArray signals(JsonObject room) {
        if (!room.has("signals")) {
            room.add("signals", new JsonArray());
        }
        return room.getAsJsonArray("signals");
    }

    private static JsonObject roomInfo(JsonObject room) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"id", "name", "status", "mode", "parentRoomId", "version", "mute", "enableVideo",
                "enableAudio", "estimatedStartTime", "estimatedEndTime", "startTime"}) {
            info.add(key, room.get(key));
        }
        if (room.has("webInteract")) {
            info.add("webInteract", room.get("webInteract"));
        }
        return info;
    }

    static JsonObject room(Store store, String roomId) {
        for (JsonElement element : store.data().getAsJsonObject("gslLive").getAsJsonArray("rooms")) {
            JsonObject room = element.getAsJsonObject();
            if (room.get("id").getAsString().equals(roomId)) {
                return room;
            }
        }
        return null;
    }

    private static JsonObject user(JsonObject room, String userId) {
        for (JsonElement element : room.getAsJsonArray("users")) {
            if (element.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
