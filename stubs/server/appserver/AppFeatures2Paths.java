// Part of the stand-in for the app's servers (see AppServer): my class, all classes and the activation code
// (seed "appfeatures2"). Each student's "classes" (status 0 not begun, 1 on, 2/4 ended, 3/5 left; isActivation
// 0 not activated, 1 activated, 3 expired: the one flag of the class and its lessons, which the study tab and the
// lesson detail read too), the lessons of each class ("lessons" by class id) and the treasure box of a class
// ("treasure" by class id); "activationCodes" names the class each code activates and whether it was used.
// Teacher online's preview pages seen to their end ("previewsFinished").
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class AppFeatures2Paths {

    private AppFeatures2Paths() {
    }

    static void register(AppServer server) {
        Store store = server.store();
        registerTeacherOnLine(server);

        // type 2 my class: the classes not ended or left; type 1 all the student's classes.
        server.on("studentClassList/myClass", call -> {
            JsonArray classes = StudyPaths.section(store, call, "appfeatures2").getAsJsonArray("classes");
            boolean all = "1".equals(call.param("type"));
            JsonArray list = new JsonArray();
            synchronized (store) {
                for (JsonElement element : classes) {
                    int status = element.getAsJsonObject().get("status").getAsInt();
                    if (all || status == 0 || status == 1) {
                        list.add(element.deepCopy());
                    }
                }
            }
            JsonObject body = new JsonObject();
            body.add("classInfoList", list);
            return AppServer.ok(body);
        });

        // All the student's classes, a page of pageSize from pageNum (1 the first).
        server.on("studentClassList/classList", call -> {
            JsonArray classes = StudyPaths.section(store, call, "appfeatures2").getAsJsonArray("classes");
            int pageSize = Integer.parseInt(call.param("pageSize"));
            int pageNum = Integer.parseInt(call.param("pageNum"));
            JsonArray page = new JsonArray();
            JsonObject body = new JsonObject();
            synchronized (store) {
                for (int i = (pageNum - 1) * pageSize; i < Math.min(classes.size(), pageNum * pageSize); i++) {
                    JsonObject row = classes.get(i).getAsJsonObject().deepCopy();
                    row.add("classTeachers", row.remove("teacherList"));
                    page.add(row);
                }
                body.addProperty("pageTotal", (classes.size() + pageSize - 1) / pageSize);
                body.addProperty("itemTotal", classes.size());
            }
            body.add("list", page);
            return AppServer.ok(body);
        });

        // A code activates the class it names, once; a classId sent must be that class.
        server.on("studentClassList/activate", call -> {
            JsonObject section = StudyPaths.section(store, call, "appfeatures2");
            synchronized (store) {
                JsonObject code = store.data().getAsJsonObject("appfeatures2").getAsJsonObject("activationCodes")
                        .getAsJsonObject(call.param("key"));
                if (code == null) {
                    throw new AppServer.Fail("3001", "激活码不存在，请核对后重新输入");
                }
                if (code.get("used").getAsBoolean()) {
                    throw new AppServer.Fail("3002", "激活码已被使用");
                }
                String classId = code.get("classId").getAsString();
                if (!call.param("classId").isEmpty() && !call.param("classId").equals(classId)) {
                    throw new AppServer.Fail("3003", "激活码不属于该班级");
                }
                JsonObject target = classOf(section, classId);
                if (target == null) {
                    throw new AppServer.Fail("3004", "你不在该激活码的班级中");
                }
                target.addProperty("isActivation", 1);
                code.addProperty("used", true);
            }
            return AppServer.ok("");
        });

        // The lessons of a class, with whether it has a treasure box and how many of its lessons have homework.
        server.on("lessoninfo/list", call -> {
            JsonObject section = StudyPaths.section(store, call, "appfeatures2");
            JsonObject body = new JsonObject();
            synchronized (store) {
                JsonArray lessons = section.getAsJsonObject("lessons").getAsJsonArray(call.param("classId"));
                lessons = lessons == null ? new JsonArray() : lessons.deepCopy();
                int homework = 0;
                for (JsonElement lesson : lessons) {
                    homework += lesson.getAsJsonObject().get("haveHomework").getAsInt();
                }
                body.add("lessonList", lessons);
                body.addProperty("haveTreasureBox", section.getAsJsonObject("treasure").has(call.param("classId")) ? 1 : 0);
                body.addProperty("haveHomeWorkSize", homework);
            }
            return AppServer.ok(body);
        });

        server.on("treasure/getInfo", call -> {
            JsonObject section = StudyPaths.section(store, call, "appfeatures2");
            synchronized (store) {
                JsonObject box = section.getAsJsonObject("treasure").getAsJsonObject(call.param("classId"));
                if (box == null) {
                    throw new AppServer.Fail("404", "该班级没有宝箱");
                }
                return AppServer.ok(box.deepCopy());
            }
        });

        // Opening the box of the level sent; a box not yet full of stars (offset above 0) stays shut.
        server.on("treasure/open/info", call -> {
            JsonObject section = StudyPaths.section(store, call, "appfeatures2");
            synchronized (store) {
                JsonObject box = section.getAsJsonObject("treasure").getAsJsonObject(call.param("classId"));
                if (box == null || !box.get("level").getAsString().equals(call.param("level"))) {
                    throw new AppServer.Fail("404", "宝箱不存在");
                }
                if (box.get("offset").getAsInt() > 0) {
                    throw new AppServer.Fail("3005", "星星还不够，继续加油");
                }
                box.addProperty("open", true);
                box.addProperty("treasureCount", box.get("treasureCount").getAsInt() + 1);
                return AppServer.ok(box.deepCopy());
            }
        });
    }

    // Teacher online: the student's foreign-teacher classes ("foreignClasses" by fbClassId, each with its class, lesson
    // number, preview (PPT page), room and recording); a lesson's preview seen to its end is kept in "previewsFinished".
    static void registerTeacherOnLine(AppServer server) {
        Store store = server.store();
        // The preview of the foreign-teacher class of a class's lesson number.
        server.on("wjd/foreignapi/student/preview", call -> {
            JsonObject section = StudyPaths.section(store, call, "appfeatures2");
            synchronized (store) {
                if (section.has("foreignClasses")) {
                    for (Map.Entry<String, JsonElement> entry : section.getAsJsonObject("foreignClasses").entrySet()) {
                        JsonObject foreign = entry.getValue().getAsJsonObject();
                        if (foreign.get("classId").getAsString().equals(call.param("classId"))
                                && foreign.get("lessonNum").getAsString().equals(call.param("lessonNum"))) {
                            JsonObject body = new JsonObject();
                            body.add("url", foreign.get("previewUrl"));
                            return AppServer.ok(body);
                        }
                    }
                }
            }
            throw new AppServer.Fail("3101", "本讲没有外教课");
        });

        // The room of a foreign-teacher class, entered as the student (uid).
        server.on("wjd/foreignapi/student/app/entrance", call -> {
            JsonObject foreign = foreignClass(store, call);
            synchronized (store) {
                JsonObject body = foreign.getAsJsonObject("room").deepCopy();
                body.addProperty("uid", call.param("studentId"));
                return AppServer.ok(body);
            }
        });

        // The recording of a foreign-teacher class: status 1 and its address once it can be watched.
        server.on("wjd/foreignapi/student/class/record", call -> {
            JsonObject foreign = foreignClass(store, call);
            synchronized (store) {
                return AppServer.ok(foreign.getAsJsonObject("record").deepCopy());
            }
        });

        server.on("wjd/foreignapi/student/preview/finish", call -> {
            JsonObject section = StudyPaths.section(store, call, "appfeatures2");
            synchronized (store) {
                if (!section.has("previewsFinished")) {
                    section.add("previewsFinished", new JsonArray());
                }
                section.getAsJsonArray("previewsFinished").add(call.param("classId") + "/" + call.param("lessonId"));
            }
            return AppServer.ok(null);
        });
    }

    private static JsonObject foreignClass(Store store, AppServer.Call call) {
        JsonObject section = StudyPaths.section(store, call, "appfeatures2");
        synchronized (store) {
            JsonObject foreign = section.has("foreignClasses")
                    ? section.getAsJsonObject("foreignClasses").getAsJsonObject(call.param("fbClassId")) : null;
            if (foreign == null) {
                throw new AppServer.Fail("3102", "没有这节外教课");
            }
            return foreign;
        }
    }

    /** The student's activation of a class (its "isActivation" in the student's "classes"), for its lessons too. */
    static int activation(Store store, String studentId, String classId) {
        synchronized (store) {
            JsonObject section = store.data().getAsJsonObject("appfeatures2").getAsJsonObject(studentId);
            JsonObject target = section == null ? null : classOf(section, classId);
            if (target == null) {
                throw new AppServer.Fail("3004", "你不在该班级中");
            }
            return target.get("isActivation").getAsInt();
        }
    }

    private static JsonObject classOf(JsonObject section, String classId) {
        for (JsonElement element : section.getAsJsonArray("classes")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(classId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
