// Part of the stand-in for the app's servers (see AppServer): the live entry's services (seed key "liveScreens"). The
// lesson service (live/initCk under the caller's live base URL, sccApi/bxCourse/live/get) tells, for a class and
// lesson, which room the lesson has: a GSL room (livePlatform rtc_tencent, answered with the GSL room's join data for
// the request's student: user stu_<student id>, by the student's name) or a group-live room (the TalkCloud rooms) with
// its group-live id and token; sccApi/ttomvp/live/record keeps the class's attendance in "records". The group-live
// service under the lesson's gslBaseUrl (group/live/get, group/live/getResources, group/playback/list,
// group/playback/getResources) answers a live by its id and token: its state, its TalkCloud room (serial, password)
// while it is on, else its playbacks and their resources. The TalkCloud room server (talkcloud/room/check, asked by
// the classroom SDK's join) answers a room by its serial: a live room with the room's type, assistant switch and
// whether its class has begun, once the password given is the room's (4008 none given, 4110 another), a recorded room
// (playback) by its talkRoomId; 4007 for no such room. The GSL whiteboard (whiteboard/getChannel, on the GSL API host)
// answers a room's whiteboard page from "whiteboards"; the CloudEnjoy room's business paths there answer a room's
// trophies per user (trophy/getCount, from "trophies") and its students' push settings (live/getStreamConfig, from
// "streamConfigs").
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class LiveScreensPaths {

    private LiveScreensPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        server.on("ttomvp/live/initCk", call -> {
            synchronized (store) {
                return initCk(store, call.param("classId"), call.param("lessonId"), call.param("studentId"),
                        call.param("studentName"), "ttoMvpLiveUserBaseBean");
            }
        });

        server.on("sccApi/bxCourse/live/get", call -> {
            synchronized (store) {
                JsonObject lesson = lessonByCk(store, call.param("ckId"));
                if (lesson == null || !lesson.get("appId").getAsString().equals(call.param("appId"))) {
                    return envelope(false, "课节不存在", null);
                }
                return initCk(store, lesson.get("classId").getAsString(), call.param("ckId"), call.param("userId"),
                        call.param("nickname"), "userBaseBean");
            }
        });

        server.on("sccApi/ttomvp/live/record", call -> {
            synchronized (store) {
                JsonObject record = new JsonObject();
                record.addProperty("classId", call.param("classId"));
                record.addProperty("lessonId", call.param("lessonId"));
                record.addProperty("studentId", call.param("studentId"));
                section(store).getAsJsonArray("records").add(record);
                return envelope(true, "ok", null);
            }
        });

        server.on("group/live/get", call -> {
            synchronized (store) {
                JsonObject live = groupLive(store, call.param("liveId"), call.param("token"));
                if (live == null) {
                    return resource(false, "直播不存在或无权进入", null);
                }
                JsonObject data = new JsonObject();
                data.add("live", liveInfo(live));
                return resource(true, "ok", data);
            }
        });

        server.on("group/live/getResources", call -> {
            synchronized (store) {
                JsonObject live = groupLive(store, call.param("liveId"), call.param("token"));
                if (live == null) {
                    return resource(false, "直播不存在或无权进入", null);
                }
                int status = live.get("status").getAsInt();
                JsonObject data = new JsonObject();
                data.add("live", liveInfo(live));
                if (status >= 1 && status <= 3) {
                    JsonObject solution = new JsonObject();
                    solution.add("resources", live.getAsJsonArray("resources").deepCopy());
                    data.add("liveSolution", solution);
                }
                return resource(true, "ok", data);
            }
        });

        server.on("group/playback/list", call -> {
            synchronized (store) {
                JsonObject live = groupLive(store, call.param("liveId"), call.param("token"));
                if (live == null) {
                    return resource(false, "直播不存在或无权进入", null);
                }
                JsonArray list = new JsonArray();
                for (JsonElement element : live.getAsJsonArray("playbacks")) {
                    list.add(playbackInfo(element.getAsJsonObject()));
                }
                JsonObject data = new JsonObject();
                data.add("playbacks", list);
                return resource(true, "ok", data);
            }
        });

        server.on("group/playback/getResources", call -> {
            synchronized (store) {
                JsonObject live = groupLive(store, call.param("liveId"), call.param("token"));
                if (live == null) {
                    return resource(false, "直播不存在或无权进入", null);
                }
                for (JsonElement element : live.getAsJsonArray("playbacks")) {
                    JsonObject playback = element.getAsJsonObject();
                    if (playback.get("id").getAsString().equals(call.param("playbackId"))) {
                        JsonObject solution = new JsonObject();
                        solution.add("resources", playback.getAsJsonArray("resources").deepCopy());
                        JsonObject data = new JsonObject();
                        data.add("playback", playbackInfo(playback));
                        data.add("playbackSolution", solution);
                        return resource(true, "ok", data);
                    }
                }
                return resource(false, "回放不存在", null);
            }
        });

        server.on("talkcloud/room/check", call -> {
            synchronized (store) {
                String serial = call.param("serial");
                for (JsonElement element : section(store).getAsJsonArray("groupLives")) {
                    JsonObject live = element.getAsJsonObject();
                    if ("1".equals(call.param("playback"))) {
                        for (JsonElement recorded : live.getAsJsonArray("playbacks")) {
                            for (JsonElement resource : recorded.getAsJsonObject().getAsJsonArray("resources")) {
                                if (resource.getAsJsonObject().get("talkRoomId").getAsString().equals(serial)) {
                                    return talkRoom(0, resource.getAsJsonObject(), false);
                                }
                            }
                        }
                        continue;
                    }
                    for (JsonElement resource : live.getAsJsonArray("resources")) {
                        JsonObject room = resource.getAsJsonObject();
                        if (room.get("serial").getAsString().equals(serial)) {
                            String password = room.get("password").getAsString();
                            String given = call.param("password");
                            int code = password.isEmpty() || password.equals(given) ? 0 : given.isEmpty() ? 4008 : 4110;
                            return talkRoom(code, room, room.get("classBegin").getAsBoolean());
                        }
                    }
                }
                return talkRoom(4007, null, false);
            }
        });

        server.on("whiteboard/getChannel", call -> {
            synchronized (store) {
                JsonObject board = section(store).getAsJsonObject("whiteboards").getAsJsonObject(call.param("roomId"));
                if (board == null) {
                    return GslLivePaths.fail(10404, "白板不存在");
                }
                return GslLivePaths.ok(board.deepCopy());
            }
        });

        server.on("trophy/getCount", call -> {
            synchronized (store) {
                JsonArray trophies = section(store).getAsJsonObject("trophies").getAsJsonArray(call.param("roomId"));
                JsonObject data = new JsonObject();
                data.add("trophyInfos", trophies == null ? new JsonArray() : trophies.deepCopy());
                return GslLivePaths.ok(data);
            }
        });

        server.on("live/getStreamConfig", call -> {
            synchronized (store) {
                JsonObject config = section(store).getAsJsonObject("streamConfigs").getAsJsonObject(call.param("roomId"));
                if (config == null) {
                    return GslLivePaths.fail(10404, "房间不存在");
                }
                JsonObject data = new JsonObject();
                data.add("streamConfig", config.deepCopy());
                return GslLivePaths.ok(data);
            }
        });
    }

    private static JsonObject section(Store store) {
        return store.data().getAsJsonObject("liveScreens");
    }

    /** The lesson's room as the lesson service answers it, with the user section under the given name. */
    private static JsonObject initCk(Store store, String classId, String lessonId, String userId, String userName,
                                     String userSection) {
        JsonObject lesson = null;
        for (JsonElement element : section(store).getAsJsonArray("lessons")) {
            JsonObject candidate = element.getAsJsonObject();
            if (candidate.get("classId").getAsString().equals(classId)
                    && candidate.get("lessonId").getAsString().equals(lessonId)) {
                lesson = candidate;
            }
        }
        if (lesson == null) {
            return envelope(false, "课节不存在", null);
        }
        if (userId.isEmpty()) {
            return envelope(false, "缺少学生", null);
        }
        JsonObject knowlage = new JsonObject();
        knowlage.addProperty("livePlatform", lesson.get("livePlatform").getAsString());
        knowlage.addProperty("knowlageId", lessonId);
        knowlage.addProperty("knowlageName", lesson.get("name").getAsString());
        knowlage.addProperty("teacherId", lesson.get("teacherId").getAsString());
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("userName", userName);
        user.addProperty("userRole", "student");
        user.addProperty("subGroupId", "");
        JsonObject data = new JsonObject();
        data.add("knowlageBaseBean", knowlage);
        data.add(userSection, user);
        JsonObject room = lesson.getAsJsonObject("gslLiveRoomBean").deepCopy();
        JsonObject join = room.getAsJsonObject("gslPublicLiveRoomBean");
        if (join != null) {
            // the GSL room's join data name the request's student, by the name the school keeps for it
            JsonObject student = store.student(userId);
            join.addProperty("userFlag", "stu_" + userId);
            join.addProperty("userName", student == null ? userName : student.get("truthName").getAsString());
        }
        data.add("gslLiveRoomBean", room);
        if (lesson.has("imServerBean")) {
            data.add("imServerBean", lesson.getAsJsonObject("imServerBean").deepCopy());
        }
        return envelope(true, "ok", data);
    }

    private static JsonObject lessonByCk(Store store, String ckId) {
        for (JsonElement element : section(store).getAsJsonArray("lessons")) {
            if (element.getAsJsonObject().get("lessonId").getAsString().equals(ckId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A group live by its id, when the token given is the live's. */
    private static JsonObject groupLive(Store store, String liveId, String token) {
        for (JsonElement element : section(store).getAsJsonArray("groupLives")) {
            JsonObject live = element.getAsJsonObject();
            if (live.get("liveId").getAsString().equals(liveId)) {
                return live.get("token").getAsString().equals(token) ? live : null;
            }
        }
        return null;
    }

    private static JsonObject liveInfo(JsonObject live) {
        JsonObject info = new JsonObject();
        info.addProperty("status", live.get("status").getAsInt());
        info.addProperty("platform", live.get("platform").getAsString());
        return info;
    }

    /** The TalkCloud room server's answer: the join's code and, when joined, the room's type and switches. */
    private static JsonObject talkRoom(int code, JsonObject resource, boolean classBegin) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", code);
        if (code == 0) {
            JsonObject room = new JsonObject();
            room.addProperty("roomType", resource.get("roomType").getAsInt());
            room.addProperty("showAssistantAV", resource.get("showAssistantAV").getAsBoolean());
            room.addProperty("classBegin", classBegin);
            reply.add("room", room);
        }
        return reply;
    }

    private static JsonObject playbackInfo(JsonObject playback) {
        JsonObject info = new JsonObject();
        info.addProperty("id", playback.get("id").getAsString());
        info.addProperty("name", playback.get("name").getAsString());
        info.addProperty("playbackSolution", playback.get("playbackSolution").getAsString());
        return info;
    }

    /** The lesson service's envelope: code "SUCCESS" or "FAIL", msg, data. */
    private static JsonObject envelope(boolean success, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", success ? "SUCCESS" : "FAIL");
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    /** The group-live service's envelope: success, message, data. */
    private static JsonObject resource(boolean success, String message, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.addProperty("message", message);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }
}
