// Part of the stand-in for the app's servers (see AppServer): the lesson detail. A lesson's detail and its class's
// lesson list come from the signed-in student's "appfeatures.<student>.lessonDetails" (each the detail the page
// reads, keyed by its classId and lessonId, with its class's activation from AppFeatures2Paths); the live lesson's
// entries and replays it reports are kept in the detail's "joins".
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class LessonDetailPaths {

    private LessonDetailPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        server.on("lessoninfo/detail", call -> {
            JsonObject detail = detail(store, call);
            synchronized (store) {
                JsonObject body = detail.deepCopy();
                body.remove("joins");
                body.addProperty("isActivation", AppFeatures2Paths.activation(store, call.param("studentId"), call.param("classId")));
                return AppServer.ok(body);
            }
        });

        // joinType 0 the live room, 1 the replay.
        server.on("axxonline/lesson/join", call -> {
            JsonObject detail = detail(store, call);
            synchronized (store) {
                if (!detail.has("joins")) {
                    detail.add("joins", new JsonArray());
                }
                detail.getAsJsonArray("joins").add(call.param("joinType"));
            }
            return AppServer.ok(null);
        });
    }

    private static JsonObject detail(Store store, AppServer.Call call) {
        JsonArray details = StudyPaths.section(store, call, "appfeatures").getAsJsonArray("lessonDetails");
        synchronized (store) {
            for (JsonElement element : details) {
                JsonObject detail = element.getAsJsonObject();
                if (detail.get("classId").getAsString().equals(call.param("classId"))
                        && detail.get("lessonId").getAsString().equals(call.param("lessonId"))) {
                    return detail;
                }
            }
        }
        throw new AppServer.Fail("3001", "讲次不存在");
    }
}
