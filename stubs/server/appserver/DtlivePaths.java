// Part of the stand-in for the app's servers (see AppServer): the double-teacher live room's message service (the
// RTM stand-in, stubs/agora-rtm, posts here). A logged-in user joins channels; a channel message goes to every other
// member of the channel, a peer message to its one user. Messages are numbered in the seed's "dtlive"."rtmMessages"
// in arrival order; a poll answers the user's messages after the number it has seen.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class DtlivePaths {

    private DtlivePaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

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
}
