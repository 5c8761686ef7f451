// Part of the stand-in for the app's servers (see AppServer): the group live room's in-class paths
// (lol/learning/studentApp/user/live/...) in the envelope the room parses ({"code":"SUCCESS","msg":"","data":...}).
// The seed's "ngrooms" holds, by the interaction's log id, each vote's options and correct choice and
// each red packet's gold. A sign-in is kept in "signed" (student, room, lesson); an answer or a red
// packet opened is kept in "answers" by its log id and student: a red packet is opened once (a second
// commit gets no gold), and a vote's statistics count the answers kept for its log id.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class NgroomsPaths {

    private static final String BASE = "lol/learning/studentApp/";

    private NgroomsPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        server.on(BASE + "user/live/sign", call -> {
            JsonObject record = new JsonObject();
            record.addProperty("axgStudentId", call.param("axgStudentId"));
            record.addProperty("roomId", call.param("roomId"));
            record.addProperty("diyLessonId", call.param("diyLessonId"));
            synchronized (store) {
                array(part(store), "signed").add(record);
            }
            JsonObject data = new JsonObject();
            data.addProperty("coinsCount", part(store).get("signGold").getAsInt());
            return reply(data);
        });

        // a vote's answer, or a red packet opened (answers empty, its click count sent)
        server.on(BASE + "user/live/interact/answer/save", call -> {
            String logId = call.param("logId");
            String student = call.param("axgStudentId");
            JsonObject red = entry(store, "redPackets", logId);
            JsonObject data = new JsonObject();
            synchronized (store) {
                JsonObject answers = object(object(part(store), "answers"), logId);
                boolean again = answers.has(student);
                JsonElement answer = JsonParser.parseString(call.params.getOrDefault("answers", "[]"));
                answers.add(student, answer);
                if (red != null) {
                    data.addProperty("coinsCount", again ? 0 : red.get("gold").getAsInt());
                    data.addProperty("rewardedFlag", again);
                } else {
                    JsonObject vote = entry(store, "votes", logId);
                    String mine = answer.isJsonArray() && answer.getAsJsonArray().size() > 0
                            ? answer.getAsJsonArray().get(0).getAsString() : "";
                    boolean right = vote != null && mine.equals(vote.get("correctChoice").getAsString());
                    data.addProperty("judgeResult", right);
                    data.addProperty("coinsCount", right ? vote.get("gold").getAsInt() : 0);
                }
            }
            return reply(data);
        });

        server.on(BASE + "user/live/interact/vote/stat", call -> {
            String logId = call.param("pushLogId");
            JsonObject vote = entry(store, "votes", logId);
            if (vote == null) {
                throw new AppServer.Fail("404", "no vote " + logId);
            }
            JsonObject data = new JsonObject();
            synchronized (store) {
                JsonObject answers = object(object(part(store), "answers"), logId);
                JsonArray options = new JsonArray();
                int total = 0;
                for (JsonElement option : vote.getAsJsonArray("options")) {
                    int count = 0;
                    for (java.util.Map.Entry<String, JsonElement> answer : answers.entrySet()) {
                        if (answer.getValue().toString().contains("\"" + option.getAsString() + "\"")) {
                            count++;
                        }
                    }
                    total += count;
                    JsonObject row = new JsonObject();
                    row.addProperty("option", option.getAsString());
                    row.addProperty("voteCount", count);
                    options.add(row);
                }
                JsonElement mine = answers.get(call.param("axgStudentId"));
                data.add("options", options);
                data.addProperty("totalVoteCount", total);
                data.addProperty("correctChoice", vote.get("correctChoice").getAsString());
                data.addProperty("myChoice", mine != null && mine.isJsonArray() && mine.getAsJsonArray().size() > 0
                        ? mine.getAsJsonArray().get(0).getAsString() : "");
            }
            return reply(data);
        });

        // whether this student already opened the red packet
        server.on(BASE + "user/live/interact/gold/status", call -> {
            synchronized (store) {
                JsonObject answers = object(object(part(store), "answers"), call.param("logId"));
                JsonObject reply = reply(null);
                reply.addProperty("data", answers.has(call.param("axgStudentId")));
                return reply;
            }
        });
    }

    private static JsonObject part(Store store) {
        return store.data().getAsJsonObject("ngrooms");
    }

    private static JsonObject entry(Store store, String kind, String logId) {
        synchronized (store) {
            JsonElement found = part(store).getAsJsonObject(kind).get(logId);
            return found == null ? null : found.getAsJsonObject();
        }
    }

    private static JsonArray array(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonArray());
        }
        return parent.getAsJsonArray(name);
    }

    private static JsonObject object(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    private static JsonObject reply(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "SUCCESS");
        reply.addProperty("msg", "");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }
}
