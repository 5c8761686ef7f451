// Part of the stand-in for the app's servers (see AppServer): the study tab's paths (banners and English
// entries, the newbie guide, the todo lessons a page at a time, the course activation check and the
// English preview video), from the seed's "banners" and the signed-in student's "studyTab" section.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class StudyPaths {

    private StudyPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        server.on("newIndex/functionEntrance", call -> {
            JsonObject study = section(store, call, "studyTab");
            JsonObject body = new JsonObject();
            synchronized (store) {
                body.add("banners", store.data().getAsJsonArray("banners").deepCopy());
                for (String key : new String[]{"foreignStatus", "englishWhiteList", "needHeadPortraitCheck", "upgradeSign"}) {
                    body.add(key, study.get(key));
                }
            }
            return AppServer.ok(body);
        });

        server.on("task/newbie_guide/entrance/show", call -> {
            JsonObject study = section(store, call, "studyTab");
            JsonObject body = new JsonObject();
            synchronized (store) {
                body.addProperty("showNewbieGuideView", study.get("newbieGuide").getAsBoolean());
                body.addProperty("beyondLimtBoolean", false);
            }
            return AppServer.ok(body);
        });

        server.on("student/info/headPortraitAsynCheck", call -> {
            section(store, call, "studyTab");
            return AppServer.ok(null);
        });

        // pageNum counts from 1; a page past the last one comes back empty.
        server.on("newIndex/todoTaskPage", call -> {
            JsonObject study = section(store, call, "studyTab");
            int pageNum = Math.max(1, number(call.param("pageNum"), 1));
            int pageSize = Math.max(1, number(call.param("pageSize"), 10));
            JsonObject body = new JsonObject();
            synchronized (store) {
                JsonArray lessons = study.getAsJsonArray("lessons");
                JsonArray list = new JsonArray();
                for (int i = (pageNum - 1) * pageSize; i < Math.min(lessons.size(), pageNum * pageSize); i++) {
                    JsonObject lesson = lessons.get(i).getAsJsonObject().deepCopy();
                    lesson.addProperty("isActivation", AppFeatures2Paths.activation(store, call.param("studentId"),
                            lesson.get("classId").getAsString()));
                    list.add(lesson);
                }
                body.add("list", list);
                body.addProperty("pageNum", pageNum);
                body.addProperty("pageSize", pageSize);
                body.addProperty("itemTotal", lessons.size());
                body.addProperty("pageTotal", (lessons.size() + pageSize - 1) / pageSize);
                body.addProperty("hasClass", lessons.size() > 0 ? 1 : 0);
            }
            return AppServer.ok(body);
        });

        server.on("lessoninfo/course/activation", call -> {
            JsonObject lesson = lesson(store, call);
            JsonObject body = new JsonObject();
            synchronized (store) {
                int activation = AppFeatures2Paths.activation(store, call.param("studentId"), lesson.get("classId").getAsString());
                body.addProperty("isActivation", activation);
                body.addProperty("comment", activation == 1 ? "" : "课程还未激活，请先激活课程");
            }
            return AppServer.ok(body);
        });

        server.on("englishPreparation/getResource", call -> {
            JsonObject lesson = lesson(store, call);
            JsonObject body = new JsonObject();
            synchronized (store) {
                JsonElement video = lesson.get("previewVideo");
                if (video == null) {
                    throw new AppServer.Fail("3002", "本讲没有预习视频");
                }
                body.addProperty("resourceType", 1);
                body.addProperty("resourceUrl", video.getAsString());
            }
            return AppServer.ok(body);
        });
    }

    /**
     * The section of the student a request names (its "studentId"), which must be the student the
     * session signed in as.
     */
    static JsonObject section(Store store, AppServer.Call call, String name) {
        Store.Session session = store.session(call);
        String studentId = call.param("studentId");
        synchronized (store) {
            if (!studentId.equals(session.studentId)) {
                throw new AppServer.Fail("2002", "无权查看该学员的信息");
            }
            JsonObject section = store.data().getAsJsonObject(name).getAsJsonObject(studentId);
            if (section == null) {
                throw new AppServer.Fail("2003", "没有该学员的信息");
            }
            return section;
        }
    }

    /** The todo lesson the request names by classId and lessonId. */
    private static JsonObject lesson(Store store, AppServer.Call call) {
        JsonObject study = section(store, call, "studyTab");
        synchronized (store) {
            for (JsonElement element : study.getAsJsonArray("lessons")) {
                JsonObject lesson = element.getAsJsonObject();
                if (lesson.get("classId").getAsString().equals(call.param("classId"))
                        && lesson.get("lessonId").getAsString().equals(call.param("lessonId"))) {
                    return lesson;
                }
            }
        }
        throw new AppServer.Fail("3001", "没有这一讲");
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
