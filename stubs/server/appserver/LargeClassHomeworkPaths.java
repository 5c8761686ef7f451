// Part of the stand-in for the app's servers (see AppServer): the large-class homework paths
// (lol/learning/studentApp/...), in the envelope those screens parse ({"code":"SUCCESS","data":...}).
// A homework of the seed's "largeclasshomework"."homeworks" is found by its course and lesson; its
// questions are "largeclasshomework"."questions" by id. A submit is kept in the homework's
// "submitted" (the answers sent) and answered SUCCESS; a submit for another homework id is refused
// with the current id, as when the teacher changed the homework.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class LargeClassHomeworkPaths {

    private static final String BASE = "lol/learning/studentApp/";

    private LargeClassHomeworkPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        server.on(BASE + "homework/questionIds", call -> {
            JsonObject homework = homework(store, call);
            JsonObject data = new JsonObject();
            data.addProperty("homeworkId", homework.get("homeworkId").getAsString());
            JsonArray ids = homework.getAsJsonArray("questionIds");
            data.addProperty("questionsCount", ids.size());
            data.add("questionIds", ids.deepCopy());
            data.add("liveAnswers", new JsonArray());
            return reply(data);
        });

        server.on(BASE + "question/list", call -> {
            JsonObject homework = homework(store, call);
            String id = call.param("questionId");
            JsonObject question;
            synchronized (store) {
                JsonElement found = part(store).getAsJsonObject("questions").get(id);
                if (found == null) {
                    throw new AppServer.Fail("404", "no question " + id);
                }
                question = found.getAsJsonObject().deepCopy();
            }
            question.addProperty("questionId", Long.parseLong(id));
            JsonArray questions = new JsonArray();
            questions.add(question);
            JsonObject data = new JsonObject();
            data.addProperty("homeworkId", homework.get("homeworkId").getAsString());
            data.add("questions", questions);
            return reply(data);
        });

        server.on(BASE + "homework/submit", call -> {
            JsonObject homework = homework(store, call);
            String current = homework.get("homeworkId").getAsString();
            JsonObject data = new JsonObject();
            data.addProperty("homeworkId", current);
            if (!current.equals(call.param("homeworkId"))) {
                data.addProperty("status", "FAIL");
                return reply(data);
            }
            synchronized (store) {
                homework.add("submitted", JsonParser.parseString(call.params.getOrDefault("homeworkAnswers", "[]")));
            }
            data.addProperty("status", "SUCCESS");
            return reply(data);
        });
    }

    private static JsonObject part(Store store) {
        return store.data().getAsJsonObject("largeclasshomework");
    }

    /** The homework of the request's course and lesson. */
    private static JsonObject homework(Store store, AppServer.Call call) {
        String key = call.param("courseId") + "_" + call.param("diyLessonId");
        synchronized (store) {
            JsonElement homework = part(store).getAsJsonObject("homeworks").get(key);
            if (homework == null) {
                throw new AppServer.Fail("404", "no homework for " + key);
            }
            return homework.getAsJsonObject();
        }
    }

    private static JsonObject reply(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "SUCCESS");
        reply.addProperty("status", 1);
        reply.add("data", data);
        return reply;
    }
}
