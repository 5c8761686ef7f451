// Part of the stand-in for the app's servers (see AppServer): what the group live room reports and asks back
// (lol/learning/studentApp/user/live/..., user/status/collect/status, ranking/count and list), in the envelope the room
// parses ({"code":"SUCCESS","msg":"","data":...}). The seed's "ngreports" holds the question points a student may
// mark in a lesson ("markerLimit"). Kept there: the student's entries into a room ("entries"), the foreground (1)
// and background (2) reports ("statusReports"), the question points marked ("markers"; a mark past the limit is
// refused with 720000). A question point marked is also added to its lesson's "markers" in "newgrouplive", where
// marker/list reads them, with its time from the lesson's start. A red packet's ranking counts the students who
// opened it ("ngrooms" answers of its log id); the last question pushed in a room is read from the signals the
// teacher sent in it and its sub rooms ("gslLive"), answered or not by the "ngrooms" answers.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

final class NgReportsPaths {

    private static final String BASE = "lol/learning/studentApp/";

    private NgReportsPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        server.on(BASE + "user/live/studentEnterRoom", call -> {
            JsonObject entry = new JsonObject();
            for (String name : new String[]{"axgStudentId", "roomId", "parentRoomId", "diyLessonId", "switchRoom"}) {
                entry.addProperty(name, call.param(name));
            }
            synchronized (store) {
                array(part(store), "entries").add(entry);
            }
            return reply(null);
        });

        server.on(BASE + "user/status/collect/status", call -> {
            JsonObject report = new JsonObject();
            for (String name : new String[]{"axgStudentId", "diyLessonId", "status"}) {
                report.addProperty(name, call.param(name));
            }
            synchronized (store) {
                array(part(store), "statusReports").add(report);
            }
            return reply(null);
        });

        server.on(BASE + "user/live/marker/save", call -> {
            String student = call.param("studentId");
            String lessonId = call.param("lessonId");
            synchronized (store) {
                JsonArray markers = array(part(store), "markers");
                int mine = 0;
                for (JsonElement marker : markers) {
                    JsonObject kept = marker.getAsJsonObject();
                    if (kept.get("studentId").getAsString().equals(student)
                            && kept.get("lessonId").getAsString().equals(lessonId)) {
                        mine++;
                    }
                }
                if (mine >= part(store).get("markerLimit").getAsInt()) {
                    JsonObject refused = reply(null);
                    refused.addProperty("code", "FAIL");
                    refused.addProperty("failCode", "720000");
                    refused.addProperty("failMsg", "已达标记上限");
                    return refused;
                }
                long time = Long.parseLong(call.param("markerTimePoint"));
                JsonObject marker = new JsonObject();
                marker.addProperty("studentId", student);
                marker.addProperty("lessonId", lessonId);
                marker.addProperty("diyLessonId", call.param("diyLessonId"));
                marker.addProperty("imageUrl", call.param("imageUrl"));
                marker.addProperty("markerTimePoint", time);
                markers.add(marker);
                JsonObject lesson = lesson(store, lessonId);
                if (lesson != null) {
                    JsonObject listed = new JsonObject();
                    listed.addProperty("imageUrl", call.param("imageUrl"));
                    listed.addProperty("relativeTimePoint", time - lesson.get("lessonStartTime").getAsLong());
                    array(lesson, "markers").add(listed);
                }
            }
            return reply(null);
        });

        // how many students opened the red packet of this push, for its ranking
        server.on(BASE + "ranking/count", call -> {
            synchronized (store) {
                JsonObject answers = store.data().getAsJsonObject("ngrooms").getAsJsonObject("answers");
                JsonElement opened = answers == null ? null : answers.get(call.param("pushLogId"));
                JsonObject reply = reply(null);
                reply.addProperty("data", opened == null ? 0 : opened.getAsJsonObject().size());
                return reply;
            }
        });

        // the ranking page's list: the students who took part in a push (a red packet: who opened it, in that order), or
        // without one each student by how many interactions he took part in, most first
        server.on(BASE + "ranking/list", call -> {
            synchronized (store) {
                JsonObject answers = store.data().getAsJsonObject("ngrooms").getAsJsonObject("answers");
                Map<String, Integer> counts = new java.util.LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> push : answers == null ? new JsonObject().entrySet() : answers.entrySet()) {
                    if (call.param("pushLogId").isEmpty() || push.getKey().equals(call.param("pushLogId"))) {
                        for (String student : push.getValue().getAsJsonObject().keySet()) {
                            counts.merge(student, 1, Integer::sum);
                        }
                    }
                }
                List<Map.Entry<String, Integer>> ranked = new java.util.ArrayList<>(counts.entrySet());
                ranked.sort((a, b) -> b.getValue() - a.getValue());
                JsonArray list = new JsonArray();
                for (Map.Entry<String, Integer> entry : ranked) {
                    JsonObject student = store.student(entry.getKey());
                    JsonObject row = new JsonObject();
                    row.addProperty("rank", list.size() + 1);
                    row.addProperty("axgStudentId", entry.getKey());
                    row.addProperty("studentName", student == null ? "" : student.get("truthName").getAsString());
                    row.addProperty("count", entry.getValue());
                    list.add(row);
                }
                return reply(list);
            }
        });

        // the question last pushed in the room (a vote or an exercise), whether still open and answered by the student
        server.on(BASE + "user/live/getLastPushLogStatus", call -> {
            JsonObject data = new JsonObject();
            synchronized (store) {
                JsonObject last = lastPush(store, call.param("roomId"));
                int code = last == null ? 0 : last.get("code").getAsInt();
                boolean open = code == 1000005 || code == 1000101;
                data.addProperty("exerciseStatus", open);
                if (open) {
                    JsonObject body = last.getAsJsonObject("data");
                    boolean vote = code == 1000005;
                    String logId = text(body, vote ? "interactLogId" : "exciseLogId");
                    JsonObject answers = store.data().getAsJsonObject("ngrooms").getAsJsonObject("answers");
                    JsonElement answered = answers == null ? null : answers.get(logId);
                    data.addProperty("isAnswer", answered != null && answered.getAsJsonObject().has(call.param("axgStudentId")));
                    data.addProperty("interactType", vote ? "1" : "2");
                    data.addProperty("exerciseId", text(body, "exciseId"));
                    data.addProperty("teachingExerciseLogId", logId);
                    data.addProperty("templateCode", text(body, "templateCode"));
                    data.addProperty("topicType", text(body, "topicType"));
                    data.addProperty("source", text(body, "source"));
                    data.addProperty("layoutId", text(body, "layoutId"));
                    data.addProperty("showPKProgress", body.has("showPKProgress") ? body.get("showPKProgress").getAsInt() : 0);
                }
            }
            return reply(data);
        });
    }

    /** The last question signal (start or end of a vote or an exercise) in the room or a room under it: its code and data. */
    private static JsonObject lastPush(Store store, String roomId) {
        JsonObject last = null;
        for (JsonElement element : store.data().getAsJsonObject("gslLive").getAsJsonArray("rooms")) {
            JsonObject room = element.getAsJsonObject();
            boolean ours = room.get("id").getAsString().equals(roomId)
                    || room.has("parentRoomId") && room.get("parentRoomId").getAsString().equals(roomId);
            if (!ours || !room.has("signals")) {
                continue;
            }
            for (JsonElement signal : room.getAsJsonArray("signals")) {
                String message = signal.getAsJsonObject().get("message").getAsString();
                String json = message.substring(message.indexOf('|') + 1);
                if (!json.startsWith("{")) {
                    continue;
                }
                JsonObject body = parsed(JsonParser.parseString(json).getAsJsonObject().get("body"));
                String number = body == null ? "" : text(body, "code");
                if (!number.matches("\\d+")) {
                    continue;
                }
                int code = Integer.parseInt(number);
                if (code == 1000005 || code == 1000006 || code == 1000101 || code == 1000102) {
                    JsonObject push = new JsonObject();
                    push.addProperty("code", code);
                    JsonObject data = parsed(body.get("data"));
                    push.add("data", data == null ? new JsonObject() : data);
                    last = push;
                }
            }
        }
        return last;
    }

    /** A signal's part, sent as an object or as its JSON text. */
    private static JsonObject parsed(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            element = JsonParser.parseString(element.getAsString());
        }
        return element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    /** The lesson of this lessonId in "newgrouplive" (or the small-group ones of "ngsignals"), as marker/list finds it. */
    private static JsonObject lesson(Store store, String lessonId) {
        for (String key : new String[]{"newgrouplive", "ngsignals"}) {
            JsonObject lessons = store.data().getAsJsonObject(key).getAsJsonObject("lessons");
            for (Map.Entry<String, JsonElement> entry : lessons.entrySet()) {
                JsonObject lesson = entry.getValue().getAsJsonObject();
                if (lesson.has("lessonId") && lesson.get("lessonId").getAsString().equals(lessonId)) {
                    return lesson;
                }
            }
        }
        return null;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject part(Store store) {
        return store.data().getAsJsonObject("ngreports");
    }

    private static JsonArray array(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonArray());
        }
        return parent.getAsJsonArray(name);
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
