// Part of the stand-in for the app's servers (see AppServer): what the group live room asks when its class ends
// (lol/learning/studentApp/user/course/...) and the diamonds of a live lesson (live/homework/getDiamonds), in the
// envelope the room parses ({"code":"SUCCESS","msg":"","data":...}; the rules, read by the room's JSON callback,
// in "body"). The seed's "ngafterclass" holds, by lesson (diyLessonId), the dialogs shown in turn after the
// lecturer's or the assistant's class ends ("rules"), the rating tags of the lecturer and of the tutor with each
// teacher's head picture, and each student's diamonds. An evaluation saved is kept in "evaluations" by lesson and
// student: a student rates a lesson once, and is asked (evaluation/pop) only while no evaluation of it is kept.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class NgAfterClassPaths {

    private static final String BASE = "lol/learning/studentApp/";

    private NgAfterClassPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        // the dialogs to show after the class, in order ("evaluate", "pk" ...)
        server.on(BASE + "user/course/after/rules", call -> {
            String ending = Boolean.parseBoolean(call.param("eAssitantTeacher")) ? "assistant" : "lecturer";
            synchronized (store) {
                JsonElement lesson = part(store).getAsJsonObject("rules").get(call.param("diyLessonId"));
                JsonElement rules = lesson == null ? null : lesson.getAsJsonObject().get(ending);
                JsonObject reply = reply(null);
                reply.add("body", rules == null ? new JsonArray() : rules.deepCopy());
                return reply;
            }
        });

        // whether the student is still to rate the lesson
        server.on(BASE + "user/course/evaluation/pop", call -> {
            JsonObject data = new JsonObject();
            synchronized (store) {
                data.addProperty("pop", evaluation(store, call.param("diyLessonId"), call.param("axgStudentId")) == null);
            }
            return reply(data);
        });

        // the tags the lecturer and the tutor can be rated with, and their head pictures
        server.on(BASE + "user/course/evaluationTag/query", call -> {
            JsonObject data = new JsonObject();
            synchronized (store) {
                JsonObject tags = part(store).getAsJsonObject("tags");
                data.add("teacherTagList", tags.get("lecturer").deepCopy());
                data.add("tutorTagList", tags.get("tutor").deepCopy());
                data.addProperty("teacherHead", head(store, call.param("teacherId")));
                data.addProperty("tutorHead", head(store, call.param("tutorId")));
            }
            return reply(data);
        });

        server.on(BASE + "user/course/evaluation/save", call -> {
            String lesson = call.param("diyLessonId");
            String student = call.param("axgStudentId");
            if (lesson.isEmpty() || student.isEmpty()) {
                throw new AppServer.Fail("400", "no lesson or student");
            }
            JsonElement list = JsonParser.parseString(call.params.getOrDefault("evaluationList", "[]"));
            if (!list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                throw new AppServer.Fail("400", "no evaluation");
            }
            synchronized (store) {
                if (evaluation(store, lesson, student) != null) {
                    throw new AppServer.Fail("409", "already evaluated");
                }
                JsonObject record = new JsonObject();
                for (String key : new String[]{"courseId", "classId", "lessonId", "roomId", "parentRoomId", "studentName"}) {
                    record.addProperty(key, call.param(key));
                }
                record.add("evaluationList", list);
                object(part(store).getAsJsonObject("evaluations"), lesson).add(student, record);
            }
            return reply(null);
        });

        // the student's diamonds in the lesson (none without a lesson)
        server.on(BASE + "live/homework/getDiamonds", call -> {
            synchronized (store) {
                JsonElement lesson = part(store).getAsJsonObject("diamonds").get(call.param("diyLessonId"));
                JsonElement count = lesson == null ? null : lesson.getAsJsonObject().get(call.param("axgStudentId"));
                JsonObject reply = reply(null);
                reply.addProperty("data", count == null ? 0 : count.getAsInt());
                return reply;
            }
        });
    }

    private static JsonObject part(Store store) {
        return store.data().getAsJsonObject("ngafterclass");
    }

    private static JsonElement evaluation(Store store, String lesson, String student) {
        JsonElement kept = part(store).getAsJsonObject("evaluations").get(lesson);
        return kept == null ? null : kept.getAsJsonObject().get(student);
    }

    private static String head(Store store, String teacherId) {
        JsonElement teacher = part(store).getAsJsonObject("teachers").get(teacherId);
        return teacher == null ? null : teacher.getAsJsonObject().get("head").getAsString();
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
