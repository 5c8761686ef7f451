// Part of the stand-in for the app's servers (see AppServer): the AI companion's and the light lessons' paths,
// from the seed's "aicompanion" section: a student's AI companion courses (their lessons and which of them are
// open) and light-lesson classes (their lessons, each with its video, questions, watch progress and answers).
// The AI study screen's lesson (its video, the interactions on its time line, the student's answers and watch
// progress) and its live-sync channel (AicompanionSocket) with the teacher's side of it.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AicompanionPaths {

    private AicompanionPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();
        registerStudy(server, store);

        // The lessons of the student's course, each stamped with its course.
        server.on("ai/accompany/lesson/list", call -> {
            JsonObject course = course(store, call);
            synchronized (store) {
                JsonObject body = new JsonObject();
                body.add("courseId", course.get("courseId"));
                body.add("courseName", course.get("courseName"));
                body.add("companionUserGroupId", course.get("companionUserGroupId"));
                body.addProperty("probation", false);
                JsonArray lessons = new JsonArray();
                for (JsonElement element : course.getAsJsonArray("lessons")) {
                    JsonObject lesson = element.getAsJsonObject();
                    JsonObject shown = new JsonObject();
                    for (String name : new String[]{"lessonId", "lessonName", "lessonNum", "lessonStatus", "analysisId"}) {
                        shown.add(name, lesson.get(name));
                    }
                    shown.add("courseId", course.get("courseId"));
                    lessons.add(shown);
                }
                body.addProperty("totalLessonNum", String.valueOf(lessons.size()));
                body.add("lessonList", lessons);
                return AppServer.ok(body);
            }
        });

        // "1" when the lesson's content is open, "0" while it is still being made.
        server.on("ai/accompany/course/openflag", call -> {
            JsonObject lesson = aiLesson(store, call);
            synchronized (store) {
                return AppServer.ok(lesson.get("open").getAsBoolean() ? "1" : "0");
            }
        });

        // A light lesson's video file: an MP4 whose movie header holds the lesson's length (there is no picture).
        server.files("lightvideo/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            JsonObject found = null;
            synchronized (store) {
                for (JsonElement lightClass : section(store).getAsJsonArray("lightClasses")) {
                    for (JsonElement element : lightClass.getAsJsonObject().getAsJsonArray("lessons")) {
                        JsonElement url = element.getAsJsonObject().get("videoUrl");
                        if (url != null && url.getAsString().endsWith(path)) {
                            found = element.getAsJsonObject();
                        }
                    }
                }
            }
            if (found == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] file = movie(found.get("videoLength").getAsLong());
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, file.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        });

        server.on("light/course/lesson/list", call -> {
            JsonObject lightClass = lightClass(store, call);
            synchronized (store) {
                JsonObject body = new JsonObject();
                body.add("classId", lightClass.get("classId"));
                body.add("className", lightClass.get("className"));
                JsonArray lessons = new JsonArray();
                for (JsonElement element : lightClass.getAsJsonArray("lessons")) {
                    JsonObject lesson = element.getAsJsonObject();
                    JsonObject shown = new JsonObject();
                    for (String name : new String[]{"lessonId", "lessonName", "lessonNum", "lessonStudyStatus"}) {
                        shown.add(name, lesson.get(name));
                    }
                    lessons.add(shown);
                }
                body.addProperty("lessonCount", String.valueOf(lessons.size()));
                body.add("lessonDetails", lessons);
                return AppServer.ok(body);
            }
        });

        // The lesson's video and its questions, with where the student stopped watching last.
        server.on("light/course/lesson/detail", call -> {
            JsonObject lightClass = lightClass(store, call);
            JsonObject lesson = lightLesson(store, lightClass, call);
            synchronized (store) {
                JsonObject body = new JsonObject();
                body.add("classId", lightClass.get("classId"));
                for (String name : new String[]{"lessonId", "lessonName", "videoUrl", "lastTimeWatchDuration", "questions"}) {
                    body.add(name, lesson.get(name));
                }
                return AppServer.ok(body);
            }
        });

        // Saves where the student is in the video (0 once it has played to its end).
        server.on("light/course/process", call -> {
            JsonObject lesson = lightLesson(store, lightClass(store, call), call);
            synchronized (store) {
                lesson.addProperty("lastTimeWatchDuration", Long.parseLong(call.param("process")));
                lesson.addProperty("videoTime", Long.parseLong(call.param("videoTime")));
                return AppServer.ok(null);
            }
        });

        // The lesson's result from the answers its questions hold; shown once every question is answered.
        server.on("light/course/question/result", call -> {
            JsonObject lesson = lightLesson(store, lightClass(store, call), call);
            synchronized (store) {
                int choice = 0, choiceGold = 0, voice = 0, voiceGold = 0, wrong = 0;
                boolean all = true;
                for (JsonElement element : lesson.getAsJsonArray("questions")) {
                    JsonObject question = element.getAsJsonObject();
                    JsonElement answer = question.get("studentAnswer");
                    if (answer == null || answer.isJsonNull()) {
                        all = false;
                        continue;
                    }
                    boolean right = answer.getAsJsonObject().get("right").getAsBoolean();
                    int gold = right ? question.get("gold").getAsInt() : 0;
                    if (question.get("topicType").getAsInt() == 7) {
                        voice++;
                        voiceGold += gold;
                    } else {
                        choice++;
                        choiceGold += gold;
                    }
                    if (!right) {
                        wrong++;
                    }
                }
                JsonObject body = new JsonObject();
                body.addProperty("showFlag", all ? 1 : 0);
                body.addProperty("choiceQuestionCount", choice);
                body.addProperty("choiceQuestionGold", choiceGold);
                body.addProperty("voiceQuestionCount", voice);
                body.addProperty("voiceQuestionGold", voiceGold);
                body.addProperty("wrongQuestionCount", wrong);
                body.addProperty("videoGold", lesson.get("videoGold").getAsInt());
                return AppServer.ok(body);
            }
        });
    }

    /** The interactions whose answer is checked (an answer, a sense-of-language question). */
    private static boolean isQuestion(int type) {
        return type == 102 || type == 121;
    }

    private static void registerStudy(AppServer server, Store store) {
        AicompanionSocket socket = new AicompanionSocket(store);
        server.onStop(socket::stop);

        // The lesson's video, its interactions and where the student is; each answered interaction is marked done.
        server.on("ai/accompany/lesson/detail", call -> {
            JsonObject course = course(store, call);
            JsonObject lesson = aiLesson(store, call);
            synchronized (store) {
                JsonObject video = lesson.getAsJsonObject("video");
                if (video == null) {
                    throw new AppServer.Fail("4203", "本讲视频还没有准备好");
                }
                JsonObject body = video.deepCopy();
                body.add("courseId", course.get("courseId"));
                body.add("lessonId", lesson.get("lessonId"));
                body.add("lessonName", lesson.get("lessonName"));
                JsonArray interacts = new JsonArray();
                for (JsonElement element : answers(video)) {
                    JsonObject done = new JsonObject();
                    done.add("position", element.getAsJsonObject().get("position"));
                    done.addProperty("interactFlag", "1");
                    interacts.add(done);
                }
                body.add("interacts", interacts);
                body.remove("answers");
                body.remove("events");
                return AppServer.ok(body);
            }
        });

        // Keeps where the student is in the video and the farthest point watched.
        server.on("ai/accompany/course/process", call -> {
            JsonObject video = studyVideo(store, call);
            synchronized (store) {
                int process = (int) Double.parseDouble(call.param("process"));
                video.addProperty("lastTimeWatchDuration", process);
                video.addProperty("maxTimeWatchDuration", Math.max(process, video.get("maxTimeWatchDuration").getAsInt()));
                return AppServer.ok(String.valueOf(process));
            }
        });

        // The lesson's events (opened, an interaction began or ended, left, a periodic report), in order.
        server.on("ai/accompany/course/action/submit", call -> {
            JsonObject video = studyVideo(store, call);
            synchronized (store) {
                JsonArray events = video.getAsJsonArray("events");
                if (events == null) {
                    events = new JsonArray();
                    video.add("events", events);
                }
                JsonObject event = new JsonObject();
                event.addProperty("eventType", call.param("eventType"));
                event.addProperty("position", call.param("position"));
                event.addProperty("videoDuration", call.param("videoDuration"));
                events.add(event);
                return AppServer.ok(String.valueOf(events.size()));
            }
        });

        // An interaction's answer: a question is right when it is the script's answer; its coins come from the script.
        server.on("ai/accompany/course/question/submit", call -> {
            JsonObject video = studyVideo(store, call);
            synchronized (store) {
                double position = Double.parseDouble(call.param("position"));
                JsonObject script = null;
                for (JsonElement element : video.getAsJsonArray("interactiveScriptJs")) {
                    if (element.getAsJsonObject().get("position").getAsDouble() == position) {
                        script = element.getAsJsonObject();
                    }
                }
                if (script == null) {
                    throw new AppServer.Fail("4204", "没有这个互动");
                }
                int type = script.get("type").getAsInt();
                int coins = script.get("coins").getAsInt();
                int result = 1;
                if (isQuestion(type)) {
                    String correct = script.getAsJsonObject("params").get("correctAnswer").getAsString();
                    result = correct.equalsIgnoreCase(call.param("myAnswer")) ? 1 : 0;
                    coins = result == 1 ? coins : 0;
                } else if (type == 101) {
                    // a red packet gives a coin for each tap, up to what it holds
                    String score = call.param("score");
                    coins = Math.min(coins, score.isEmpty() ? 0 : (int) Double.parseDouble(score));
                }
                JsonArray answers = answers(video);
                for (int i = answers.size() - 1; i >= 0; i--) {
                    if (answers.get(i).getAsJsonObject().get("position").getAsDouble() == position) {
                        answers.remove(i);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("position", position);
                answer.addProperty("type", type);
                answer.addProperty("myAnswer", call.param("myAnswer"));
                answer.addProperty("result", result);
                answer.addProperty("coins", coins);
                answers.add(answer);
                JsonObject body = new JsonObject();
                body.addProperty("coins", coins);
                body.addProperty("result", result);
                return AppServer.ok(body);
            }
        });

        // The lesson's result from the answers kept; shown once every question of the lesson is answered.
        server.on("ai/accompany/question/result", call -> {
            JsonObject video = studyVideo(store, call);
            synchronized (store) {
                int questions = 0, right = 0, wrong = 0, answerGold = 0;
                for (JsonElement element : video.getAsJsonArray("interactiveScriptJs")) {
                    if (isQuestion(element.getAsJsonObject().get("type").getAsInt())) {
                        questions++;
                    }
                }
                for (JsonElement element : answers(video)) {
                    JsonObject answer = element.getAsJsonObject();
                    answerGold += answer.get("coins").getAsInt();
                    if (isQuestion(answer.get("type").getAsInt())) {
                        if (answer.get("result").getAsInt() == 1) {
                            right++;
                        } else {
                            wrong++;
                        }
                    }
                }
                int videoGold = video.get("videoGold").getAsInt();
                JsonObject body = new JsonObject();
                body.addProperty("videoGold", videoGold);
                body.addProperty("answerGold", answerGold);
                body.addProperty("totalGold", videoGold + answerGold);
                body.addProperty("rightCount", right);
                body.addProperty("wrongCount", wrong);
                body.addProperty("rightPercent", right + wrong == 0 ? 0 : right * 100 / (right + wrong));
                body.addProperty("showFlag", questions > 0 && right + wrong == questions ? 1 : 0);
                return AppServer.ok(body);
            }
        });

        // The channel's address, and the token its login takes (for the caller's own session).
        server.on("ai/accompany/ws/url", call -> {
            store.session(call);
            return plain(socket.url());
        });
        server.on("ai/accompany/ws/token", call -> {
            String userKey = call.param("userKey");
            if (store.sessionOf(userKey) == null) {
                throw new AppServer.Fail("1006", "登录已失效，请重新登录");
            }
            return plain(socket.issueToken(userKey));
        });

        // The teacher's side: an event of the class to everyone in the room, and what the students sent the teacher.
        server.on("ai/accompany/ws/teacher/push", call -> {
            JsonObject event = new JsonObject();
            event.addProperty("eventKey", call.param("eventKey"));
            for (String name : new String[]{"currentPosition", "position"}) {
                if (!call.param(name).isEmpty()) {
                    event.addProperty(name, Double.parseDouble(call.param(name)));
                }
            }
            for (String name : new String[]{"videoStatus", "classStatus", "isIntertive"}) {
                if (!call.param(name).isEmpty()) {
                    event.addProperty(name, Boolean.parseBoolean(call.param(name)));
                }
            }
            return AppServer.ok(socket.sendToRoom(call.param("roomKey"), "/aibx/push", event));
        });
        server.on("ai/accompany/ws/teacher/inbox", call -> {
            JsonArray messages = new JsonArray();
            for (String message : socket.outbox) {
                int bar = message.indexOf('|');
                if (message.substring(0, bar).equals(call.param("teacherId"))) {
                    messages.add(com.google.gson.JsonParser.parseString(message.substring(bar + 1)));
                }
            }
            return AppServer.ok(messages);
        });
        // The channel's state: connections opened so far and the rooms joined; "silent" makes the open link stop
        // answering (as a link that drops without closing) until a new connection comes.
        server.on("ai/accompany/ws/status", call -> {
            if ("true".equals(call.param("silent"))) {
                socket.silent = true;
            }
            JsonObject body = new JsonObject();
            body.addProperty("opened", socket.opened);
            JsonArray clients = new JsonArray();
            for (AicompanionSocket.Client client : socket.clients) {
                JsonObject shown = new JsonObject();
                shown.addProperty("userId", client.userId);
                shown.addProperty("roomKey", client.roomKey);
                clients.add(shown);
            }
            body.add("clients", clients);
            return AppServer.ok(body);
        });
    }

    /** An MP4 file of the given length in ms: its file type and a movie header (timescale 1000), no tracks. */
    static byte[] movie(long lengthMillis) {
        java.nio.ByteBuffer file = java.nio.ByteBuffer.allocate(24 + 8 + 108);
        file.putInt(24).put("ftypisom".getBytes(java.nio.charset.StandardCharsets.US_ASCII)).putInt(0x200)
                .put("isommp41".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        file.putInt(8 + 108).put("moov".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        file.putInt(108).put("mvhd".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        file.putInt(0).putInt(0).putInt(0).putInt(1000).putInt((int) lengthMillis);
        file.putInt(0x00010000).putShort((short) 0x0100).put(new byte[10]);
        for (int value : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
            file.putInt(value);
        }
        file.put(new byte[24]).putInt(1);
        return file.array();
    }

    /** The channel's replies carry their value in "data". */
    private static JsonObject plain(String data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("errorCode", "");
        reply.addProperty("message", "");
        reply.addProperty("data", data);
        return reply;
    }

    /** The study video of the lesson the request names. */
    private static JsonObject studyVideo(Store store, AppServer.Call call) {
        JsonObject lesson = aiLesson(store, call);
        synchronized (store) {
            JsonObject video = lesson.getAsJsonObject("video");
            if (video == null) {
                throw new AppServer.Fail("4203", "本讲视频还没有准备好");
            }
            return video;
        }
    }

    private static JsonArray answers(JsonObject video) {
        JsonArray answers = video.getAsJsonArray("answers");
        if (answers == null) {
            answers = new JsonArray();
            video.add("answers", answers);
        }
        return answers;
    }

    static JsonObject section(Store store) {
        return store.data().getAsJsonObject("aicompanion");
    }

    /** The signed-in student's AI companion course the request's courseId names. */
    static JsonObject course(Store store, AppServer.Call call) {
        Store.Session session = store.session(call);
        synchronized (store) {
            for (JsonElement element : section(store).getAsJsonArray("courses")) {
                JsonObject course = element.getAsJsonObject();
                if (course.get("studentId").getAsString().equals(session.studentId)
                        && course.get("courseId").getAsString().equals(call.param("courseId"))) {
                    return course;
                }
            }
        }
        throw new AppServer.Fail("4201", "没有这门课程");
    }

    /** The lesson of that course the request's lessonId names. */
    static JsonObject aiLesson(Store store, AppServer.Call call) {
        JsonObject course = course(store, call);
        synchronized (store) {
            for (JsonElement element : course.getAsJsonArray("lessons")) {
                if (element.getAsJsonObject().get("lessonId").getAsString().equals(call.param("lessonId"))) {
                    return element.getAsJsonObject();
                }
            }
        }
        throw new AppServer.Fail("4202", "没有这一讲");
    }

    /** The signed-in student's light-lesson class the request's classId names. */
    static JsonObject lightClass(Store store, AppServer.Call call) {
        Store.Session session = store.session(call);
        synchronized (store) {
            for (JsonElement element : section(store).getAsJsonArray("lightClasses")) {
                JsonObject lightClass = element.getAsJsonObject();
                if (lightClass.get("studentId").getAsString().equals(session.studentId)
                        && lightClass.get("classId").getAsString().equals(call.param("classId"))) {
                    return lightClass;
                }
            }
        }
        throw new AppServer.Fail("4301", "没有这个轻课班级");
    }

    /** The lesson of that class the request's lessonId names. */
    static JsonObject lightLesson(Store store, JsonObject lightClass, AppServer.Call call) {
        synchronized (store) {
            for (JsonElement element : lightClass.getAsJsonArray("lessons")) {
                if (element.getAsJsonObject().get("lessonId").getAsString().equals(call.param("lessonId"))) {
                    return element.getAsJsonObject();
                }
            }
        }
        throw new AppServer.Fail("4302", "没有这节轻课");
    }
}
