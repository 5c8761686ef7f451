// Part of the stand-in for the app's servers (see AppServer): the AI companion's and the light lessons' paths,
// from the seed's "aicompanion" section: a student's AI companion courses (their lessons and which of them are
// open) and light-lesson classes (their lessons, each with its video, questions, watch progress and answers).
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AicompanionPaths {

    private AicompanionPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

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
