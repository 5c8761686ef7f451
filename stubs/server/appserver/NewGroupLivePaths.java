// Part of the stand-in for the app's servers (see AppServer): the group live classroom's paths
// (lol/learning/studentApp/user/live/..., homework/storage/token, live/homework/submitPic, recommend/list),
// in the envelope the live screens parse ({"code":"SUCCESS","msg":"","body":...}; the token and picture
// paths read "data"). A lesson of the seed's "newgrouplive"."lessons" is found by its diyLessonId (the
// live init and status) or by its lectureId (the lecture init of an excellent course); its rooms name
// rooms of the seed's "gslLive", whose service (GslLivePaths) the answer points the GSL SDK at (this
// server's own address). A lesson's "state" ("living", "notStarted", "ended") gives the room status.
// Submitted homework pictures are kept in "submittedPictures" with their room, homework and question;
// the course card of a lesson comes from its "recommend", the question points a student marked from its "markers".
// The playbacks' recorded videos (the "gslLive" rooms' playback medias, under newgrouplive/playback/) are served as
// MP4 files of the media's length, for the player stand-in to read.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

final class NewGroupLivePaths {

    private static final String BASE = "lol/learning/studentApp/";

    private NewGroupLivePaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        server.on(BASE + "user/live/init", call -> {
            JsonObject lesson = lessonBy(store, "diyLessonId", call.param("diyLessonId"));
            return reply(initOf(server, lesson, call));
        });

        server.on(BASE + "user/live/lecture", call -> {
            JsonObject lesson = lessonBy(store, "lectureId", call.param("lectureId"));
            return reply(initOf(server, lesson, call));
        });

        server.on(BASE + "user/live/v2/status", call -> {
            JsonObject lesson = lessonBy(store, "diyLessonId", call.param("diyLessonId"));
            String state = text(lesson, "state");
            int living = "living".equals(state) ? 1 : 0;
            JsonObject status = new JsonObject();
            status.addProperty("concurrentTime", System.currentTimeMillis());
            // the main teacher's stream: the lecturer's room block is the one read
            status.addProperty("switchStream", 1);
            JsonObject lessonInfo = new JsonObject();
            lessonInfo.addProperty("beforeClassStatus", 0);
            lessonInfo.addProperty("afterClassStatus", "ended".equals(state) ? 1 : 0);
            lessonInfo.addProperty("courseType", lesson.get("courseType").getAsInt());
            status.add("lessonInfoDto", lessonInfo);
            JsonObject student = new JsonObject();
            student.addProperty("muteStatus", false);
            student.addProperty("lessonGoldNum", 0);
            status.add("studentInfoDto", student);
            JsonObject lecturer = new JsonObject();
            lecturer.addProperty("teacherRoomLiveStatus", living);
            lecturer.addProperty("teacherRoomMuteStatus", false);
            status.add("studentLecturerRoomStatus", lecturer);
            JsonObject assistant = new JsonObject();
            assistant.addProperty("assistantRoomLiveStatus", living);
            assistant.addProperty("assistantRoomMuteStatus", false);
            status.add("studentAssistantRoomStatus", assistant);
            return reply(status);
        });

        server.on(BASE + "user/lesson/timeCheck", call -> {
            JsonObject lesson = lessonBy(store, "diyLessonId", call.param("diyLessonId"));
            long start = lesson.get("lessonStartTime").getAsLong();
            JsonObject time = new JsonObject();
            // positive once the lesson has begun: how long it has run; before it, minus the wait
            time.addProperty("lessonStartTimeLength", System.currentTimeMillis() - start);
            time.addProperty("serverTime", System.currentTimeMillis());
            return reply(time);
        });

        server.on(BASE + "homework/storage/token", call -> {
            JsonObject token = new JsonObject();
            token.addProperty("token", "upload-" + java.util.UUID.randomUUID());
            token.addProperty("businessKey", "live-homework");
            // The large-class homework's photo answers ask the same path and read it as {status, body}.
            JsonObject reply = data(token);
            reply.addProperty("status", 1);
            reply.add("body", token);
            return reply;
        });

        server.on(BASE + "live/homework/submitPic", call -> {
            JsonArray answers = JsonParser.parseString(call.params.getOrDefault("questionAnswers", "[]")).getAsJsonArray();
            if (answers.size() == 0) {
                return fail("FAIL", "没有图片");
            }
            JsonObject submitted = new JsonObject();
            submitted.addProperty("roomId", call.param("roomId"));
            submitted.addProperty("homeworkId", call.param("homeworkId"));
            submitted.addProperty("questionId", call.param("questionId"));
            submitted.addProperty("axgStudentId", call.param("axgStudentId"));
            submitted.add("questionAnswers", answers);
            synchronized (store) {
                JsonObject part = part(store);
                if (!part.has("submittedPictures")) {
                    part.add("submittedPictures", new JsonArray());
                }
                part.getAsJsonArray("submittedPictures").add(submitted);
            }
            return data(new JsonObject());
        });

        // a playback's recorded videos (the "gslLive" rooms' playback medias): an MP4 of the media's length
        server.files("newgrouplive/playback/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            long length = -1;
            synchronized (store) {
                for (JsonElement room : store.data().getAsJsonObject("gslLive").getAsJsonArray("rooms")) {
                    JsonElement playbacks = room.getAsJsonObject().get("playbacks");
                    for (JsonElement playback : playbacks == null ? new JsonArray() : playbacks.getAsJsonArray()) {
                        for (JsonElement media : playback.getAsJsonObject().getAsJsonArray("medias")) {
                            JsonObject found = media.getAsJsonObject();
                            if (found.get("playUrl").getAsString().endsWith(path)) {
                                length = found.get("endTime").getAsLong() - found.get("startTime").getAsLong();
                            }
                        }
                    }
                }
            }
            if (length < 0) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] file = AicompanionPaths.movie(length);
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, file.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        });

        // the question points the student marked in a lesson, with their time in its playback
        server.on(BASE + "user/live/marker/list", call -> {
            JsonObject lesson = lessonBy(store, "lessonId", call.param("lessonId"));
            JsonElement markers = lesson.get("markers");
            JsonObject data = new JsonObject();
            data.add("studentMarkers", markers == null ? new JsonArray() : markers.deepCopy());
            return data(data);
        });

        server.on(BASE + "recommend/list", call -> {
            JsonObject lesson = lessonBy(store, "diyLessonId", call.param("diyLessonId"));
            JsonElement card = lesson.get("recommend");
            if (card == null) {
                return reply(null);
            }
            return reply(card.deepCopy());
        });

        registerSignals(server);
    }

    /**
     * The room's in-class answers to the teacher's signals (seed key "ngsignals"): a small-group lesson's groups
     * (by diyLessonId: each group's code, name, icon, the group it plays against and its students with their PK
     * scores), the hands-up stage of a lesson ("stage": the hands-up log, the hands raised in order, the student
     * chosen to speak: the first hand raised, the engine the speaker pushes on), the likes given to a speaker and to a
     * praise list, the praise lists by their log id (with their lesson), and the link-mic hands raised by link-mic log.
     * A student's combo is counted from the votes answered in "ngrooms".
     */
    private static void registerSignals(AppServer server) {
        Store store = server.store();

        server.on(BASE + "user/live/group/getGroupStudent", call -> {
            synchronized (store) {
                JsonObject mine = groupOf(store, call.param("diyLessonId"), call.param("axgStudentId"));
                JsonObject other = groupByCode(store, call.param("diyLessonId"), text(mine, "pkGroup"));
                JsonObject data = new JsonObject();
                JsonArray members = new JsonArray();
                for (JsonElement student : mine.getAsJsonArray("students")) {
                    JsonObject member = member(mine, student.getAsJsonObject());
                    // the asker is liveGroupStudentDto; resultList holds the others of the group
                    if (text(member, "axgStudentId").equals(call.param("axgStudentId"))) {
                        data.add("liveGroupStudentDto", member);
                    } else {
                        members.add(member);
                    }
                }
                data.add("resultList", members);
                JsonObject pk = new JsonObject();
                pk.addProperty("groupCode", text(mine, "groupCode"));
                pk.addProperty("groupName", text(mine, "groupName"));
                pk.addProperty("groupIconName", text(mine, "groupIconName"));
                pk.addProperty("pkGroupName", other == null ? "" : text(other, "groupName"));
                pk.addProperty("pkGroupIconName", other == null ? "" : text(other, "groupIconName"));
                data.add("groupPk", pk);
                return data(data);
            }
        });

        // the final PK: each group's score is the sum of its students' scores; status 1 won, 2 lost, 3 drawn
        server.on(BASE + "user/live/group/getFinalPkResult", call -> {
            synchronized (store) {
                JsonObject mine = groupOf(store, call.param("diyLessonId"), call.param("axgStudentId"));
                JsonArray members = new JsonArray();
                for (JsonElement student : mine.getAsJsonArray("students")) {
                    members.add(member(mine, student.getAsJsonObject()));
                }
                JsonObject data = new JsonObject();
                data.add("resultList", members);
                data.add("totalResult", pkTotal(store, call));
                return data(data);
            }
        });

        // the PK after a question: the scores as they stand
        server.on(BASE + "user/live/group/getPkResult", call -> {
            synchronized (store) {
                return data(pkTotal(store, call));
            }
        });

        // a student's run of right answers: the votes answered in the lesson's order, counted back from the last
        // until one this student got wrong or left
        server.on(BASE + "combo/getComboData", call -> {
            String student = call.param("axgStudentId");
            int combo = 0;
            synchronized (store) {
                JsonObject rooms = store.data().getAsJsonObject("ngrooms");
                JsonObject votes = rooms.getAsJsonObject("votes");
                for (Map.Entry<String, JsonElement> answered : object(rooms, "answers").entrySet()) {
                    if (votes.has(answered.getKey())) {
                        JsonElement answer = answered.getValue().getAsJsonObject().get(student);
                        String correct = votes.getAsJsonObject(answered.getKey()).get("correctChoice").getAsString();
                        boolean right = answer != null && answer.isJsonArray() && answer.getAsJsonArray().size() > 0
                                && answer.getAsJsonArray().get(0).getAsString().equals(correct);
                        combo = right ? combo + 1 : 0;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("axgStudentId", student);
            data.addProperty("comboCount", combo);
            data.addProperty("comboTag", "");
            return data(data);
        });

        // the stage as a student entering a small-group room sees it
        server.on(BASE + "user/live/group/groupInit", call -> {
            synchronized (store) {
                JsonObject stage = stage(store, call.param("diyLessonId"));
                String speaker = text(stage, "speaker");
                JsonArray raised = array(stage, "raised");
                JsonObject data = new JsonObject();
                data.addProperty("forceEnd", false);
                data.addProperty("logId", text(stage, "logId"));
                data.addProperty("speakStatus", speaker.isEmpty() ? 0 : 1);
                data.addProperty("raiseHandFlag", speaker.equals(call.param("axgStudentId")));
                data.addProperty("speakAxgStudentId", speaker);
                data.addProperty("raiseHandStudentFlag", speaker.isEmpty() && raised.size() > 0);
                data.add("raiseHandList", raised.deepCopy());
                return data(data);
            }
        });

        server.on(BASE + "user/live/group/raiseHand", call -> {
            String logId = call.param("logId");
            if (logId.isEmpty()) {
                return fail("FAIL", "老师还没有开始举手");
            }
            synchronized (store) {
                JsonObject stage = stage(store, call.param("diyLessonId"));
                if (!logId.equals(text(stage, "logId"))) {
                    stage.addProperty("logId", logId);
                    stage.add("raised", new JsonArray());
                    stage.remove("speaker");
                }
                JsonArray raised = array(stage, "raised");
                long student = Long.parseLong(call.param("axgStudentId"));
                if (!raised.contains(new com.google.gson.JsonPrimitive(student))) {
                    raised.add(student);
                }
            }
            return data(new JsonObject());
        });

        // the teacher's pick: the first hand raised under the log goes on stage
        server.on(BASE + "user/live/group/getSpeakResult", call -> {
            synchronized (store) {
                JsonObject stage = stage(store, call.param("diyLessonId"));
                JsonArray raised = array(stage, "raised");
                if (!stage.has("speaker") && call.param("logId").equals(text(stage, "logId")) && raised.size() > 0) {
                    stage.addProperty("speaker", raised.get(0).getAsString());
                }
                String speaker = text(stage, "speaker");
                JsonObject data = new JsonObject();
                data.addProperty("axgStudentId", speaker.isEmpty() ? 0 : Long.parseLong(speaker));
                data.addProperty("raiseHand", !speaker.isEmpty());
                return data(data);
            }
        });

        server.on(BASE + "user/live/group/likes", call -> {
            synchronized (store) {
                JsonObject likes = object(object(signals(store), "likes"), call.param("logId"));
                String speaker = call.param("speakAxgStudentId");
                int count = Integer.parseInt(call.param("count"));
                likes.addProperty(speaker, (likes.has(speaker) ? likes.get(speaker).getAsInt() : 0) + count);
            }
            return data(new JsonObject());
        });

        // the likes a speaker was given under a hands-up log
        server.on(BASE + "user/live/group/likesCount", call -> {
            synchronized (store) {
                JsonObject likes = object(object(signals(store), "likes"), call.param("logId"));
                String student = call.param("axgStudentId");
                JsonObject data = new JsonObject();
                data.addProperty("likesCount", likes.has(student) ? likes.get(student).getAsInt() : 0);
                data.addProperty("forceEnd", false);
                return data(data);
            }
        });

        // the engine the speaker pushes on (1 the lecturer's, 2 the assistant's), kept with the stage
        server.on(BASE + "user/live/group/switchLive", call -> {
            synchronized (store) {
                stage(store, call.param("diyLessonId")).addProperty("engine", Integer.parseInt(call.param("switchMode")));
            }
            return data(new JsonObject());
        });

        // the praise list of the lesson, for a student entering while the teacher is not live ("0": none)
        server.on(BASE + "user/live/praise/praiseStatus", call -> {
            String logId = "0";
            synchronized (store) {
                for (Map.Entry<String, JsonElement> praise : signals(store).getAsJsonObject("praises").entrySet()) {
                    if (text(praise.getValue().getAsJsonObject(), "diyLessonId").equals(call.param("diyLessonId"))) {
                        logId = praise.getKey();
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("logId", logId);
            return data(data);
        });

        server.on(BASE + "user/live/praise/getPraiseList", call -> {
            synchronized (store) {
                JsonElement praise = signals(store).getAsJsonObject("praises").get(call.param("logId"));
                if (praise == null) {
                    throw new AppServer.Fail("NOT_FOUND", "没有表扬榜");
                }
                JsonObject data = new JsonObject();
                data.addProperty("encourage", text(praise.getAsJsonObject(), "encourage"));
                data.addProperty("timeInterval", praise.getAsJsonObject().get("timeInterval").getAsLong());
                data.add("praiseStudentDtoList", praise.getAsJsonObject().get("students").deepCopy());
                return data(data);
            }
        });

        // the likes a student gave the praise list since the last call are added; the total comes back
        server.on(BASE + "user/live/praise/getPraiseStar", call -> {
            synchronized (store) {
                JsonObject likes = object(signals(store), "praiseLikes");
                String logId = call.param("logId");
                String given = call.param("count");
                int total = (likes.has(logId) ? likes.get(logId).getAsInt() : 0) + (given.isEmpty() ? 0 : Integer.parseInt(given));
                likes.addProperty(logId, total);
                JsonObject data = new JsonObject();
                data.addProperty("count", total);
                return data(data);
            }
        });

        // hands raised for a link-mic, by its log id (the assistant's and the lecturer's)
        for (String path : new String[]{"raiseHand", "lecturerRaiseHand", "cancelRaiseHand", "lecturerCancelRaiseHand"}) {
            boolean raise = !path.contains("ancel");
            server.on(BASE + "user/live/linkmic/" + path, call -> {
                String logId = call.param("linkmicLogId");
                if (logId.isEmpty() || "null".equals(logId)) {
                    return fail("FAIL", "连麦未开始");
                }
                synchronized (store) {
                    JsonArray hands = array(object(signals(store), "linkMicHands"), logId);
                    com.google.gson.JsonPrimitive student = new com.google.gson.JsonPrimitive(call.param("axgStudentId"));
                    hands.remove(student);
                    if (raise) {
                        hands.add(student);
                    }
                }
                return data(new JsonObject());
            });
        }
    }

    private static JsonObject signals(Store store) {
        return store.data().getAsJsonObject("ngsignals");
    }

    private static JsonObject stage(Store store, String diyLessonId) {
        return object(object(signals(store), "stage"), diyLessonId);
    }

    private static JsonArray groupsOf(Store store, String diyLessonId) {
        JsonElement groups = signals(store).getAsJsonObject("groups").get(diyLessonId);
        if (groups == null) {
            throw new AppServer.Fail("FAIL", "该课次没有分组");
        }
        return groups.getAsJsonArray();
    }

    private static JsonObject groupOf(Store store, String diyLessonId, String student) {
        for (JsonElement group : groupsOf(store, diyLessonId)) {
            for (JsonElement member : group.getAsJsonObject().getAsJsonArray("students")) {
                if (text(member.getAsJsonObject(), "axgStudentId").equals(student)) {
                    return group.getAsJsonObject();
                }
            }
        }
        throw new AppServer.Fail("FAIL", "学生未分组");
    }

    private static JsonObject groupByCode(Store store, String diyLessonId, String code) {
        for (JsonElement group : groupsOf(store, diyLessonId)) {
            if (text(group.getAsJsonObject(), "groupCode").equals(code)) {
                return group.getAsJsonObject();
            }
        }
        return null;
    }

    /** A student's PK standing: own score, the group's and the other group's sums; status 1 won, 2 lost, 3 drawn. */
    private static JsonObject pkTotal(Store store, AppServer.Call call) {
        JsonObject mine = groupOf(store, call.param("diyLessonId"), call.param("axgStudentId"));
        JsonObject other = groupByCode(store, call.param("diyLessonId"), text(mine, "pkGroup"));
        int ours = scoreOf(mine);
        int theirs = other == null ? 0 : scoreOf(other);
        int own = 0;
        for (JsonElement student : mine.getAsJsonArray("students")) {
            if (text(student.getAsJsonObject(), "axgStudentId").equals(call.param("axgStudentId"))) {
                own = student.getAsJsonObject().get("score").getAsInt();
            }
        }
        JsonObject total = new JsonObject();
        total.addProperty("score", String.valueOf(own));
        total.addProperty("totalScore", String.valueOf(own));
        total.addProperty("groupScore", String.valueOf(ours));
        total.addProperty("pkGroupScore", String.valueOf(theirs));
        total.addProperty("status", ours > theirs ? "1" : ours < theirs ? "2" : "3");
        total.addProperty("content", ours + ":" + theirs);
        return total;
    }

    private static int scoreOf(JsonObject group) {
        int sum = 0;
        for (JsonElement student : group.getAsJsonArray("students")) {
            sum += student.getAsJsonObject().get("score").getAsInt();
        }
        return sum;
    }

    private static JsonObject member(JsonObject group, JsonObject student) {
        JsonObject member = new JsonObject();
        member.addProperty("axgStudentId", text(student, "axgStudentId"));
        member.addProperty("studentName", text(student, "studentName"));
        member.addProperty("groupCode", text(group, "groupCode"));
        member.addProperty("groupName", text(group, "groupName"));
        return member;
    }

    private static JsonObject object(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    private static JsonArray array(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonArray());
        }
        return parent.getAsJsonArray(name);
    }

    private static JsonObject part(Store store) {
        return store.data().getAsJsonObject("newgrouplive");
    }

    /** The seed lesson whose field has the value; refused when there is none. */
    private static JsonObject lessonBy(Store store, String field, String value) {
        synchronized (store) {
            for (Map.Entry<String, JsonElement> entry : part(store).getAsJsonObject("lessons").entrySet()) {
                JsonObject lesson = entry.getValue().getAsJsonObject();
                if (lesson.has(field) && lesson.get(field).getAsString().equals(value)) {
                    return lesson;
                }
            }
            for (Map.Entry<String, JsonElement> entry : signals(store).getAsJsonObject("lessons").entrySet()) {
                JsonObject lesson = entry.getValue().getAsJsonObject();
                if (lesson.has(field) && lesson.get(field).getAsString().equals(value)) {
                    return lesson;
                }
            }
        }
        throw new AppServer.Fail("NOT_FOUND", "未找到直播课信息");
    }

    /** The live init: the two rooms' sign data, the lesson and its class, the student. */
    private static JsonObject initOf(AppServer server, JsonObject lesson, AppServer.Call call) {
        String student = call.param("axgStudentId");
        // the student's name as the school keeps it: the rooms' users, their chat and sign-in carry it
        JsonObject record = server.store().student(student);
        String name = record == null ? call.param("userName") : text(record, "truthName");
        JsonObject init = new JsonObject();
        init.add("teacherLiveRoomSignDto", sign(server, lesson, lesson.get("teacherRoomId").getAsString(), student, name));
        init.add("assistantLiveRoomSignDto", sign(server, lesson, lesson.get("assistantRoomId").getAsString(), student, name));
        JsonObject course = new JsonObject();
        course.addProperty("classId", lesson.get("classId").getAsLong());
        course.addProperty("courseType", text(lesson, "courseType"));
        course.addProperty("courseName", text(lesson, "courseName"));
        course.addProperty("lessonId", text(lesson, "lessonId"));
        course.addProperty("lessonName", text(lesson, "lessonName"));
        course.addProperty("lessonStartTime", lesson.get("lessonStartTime").getAsLong());
        course.addProperty("lessonEndTime", lesson.get("lessonEndTime").getAsLong());
        course.addProperty("liveMode", lesson.get("liveMode").getAsInt());
        course.addProperty("liveCartoonMode", lesson.get("liveCartoonMode").getAsInt());
        if (lesson.has("liveSignShow")) {
            course.addProperty("liveSignShow", lesson.get("liveSignShow").getAsBoolean());
        }
        if (lesson.has("playbackId")) {
            course.addProperty("gslPlaybackId", text(lesson, "playbackId"));
        }
        course.add("learningClassDto", lesson.get("learningClass").deepCopy());
        init.add("courseLessonDto", course);
        JsonObject user = new JsonObject();
        user.addProperty("userId", "stu_" + student);
        user.addProperty("userName", name);
        init.add("liveRoomUserInfo", user);
        return init;
    }

    private static JsonObject sign(AppServer server, JsonObject lesson, String roomId, String student, String name) {
        JsonObject sign = new JsonObject();
        sign.addProperty("appId", text(lesson, "rtcAppId"));
        sign.addProperty("roomId", roomId);
        sign.addProperty("userFlag", "stu_" + student);
        sign.addProperty("userName", name);
        sign.addProperty("userGroup", "student");
        sign.addProperty("groupId", text(lesson, "groupId"));
        sign.addProperty("subGroupId", text(lesson, "subGroupId"));
        sign.addProperty("requestId", "req-" + roomId + "-" + student);
        sign.addProperty("sign", Integer.toHexString((roomId + student).hashCode()));
        sign.addProperty("random", "r" + System.nanoTime());
        long expire = System.currentTimeMillis() / 1000 + 2 * 3600;
        sign.addProperty("expire", expire);
        sign.addProperty("tokenExpire", expire);
        // the GSL service of this server replacement
        sign.addProperty("gslBasePath", server.address() + "/");
        return sign;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject reply(JsonElement body) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "SUCCESS");
        reply.addProperty("msg", "");
        reply.addProperty("messageId", "ng-" + System.nanoTime());
        if (body != null) {
            reply.add("body", body);
        }
        return reply;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "SUCCESS");
        reply.addProperty("msg", "");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("failCode", code);
        reply.addProperty("msg", msg);
        reply.addProperty("failMsg", msg);
        return reply;
    }
}
