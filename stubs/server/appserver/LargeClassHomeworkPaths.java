// Part of the stand-in for the app's servers (see AppServer): the large-class homework paths
// (lol/learning/studentApp/...), in the envelope those screens parse ({"code":"SUCCESS","data":...}).
// A homework of the seed's "largeclasshomework"."homeworks" is found by its course and lesson; its
// questions are "largeclasshomework"."questions" by id. A submit is kept in the homework's
// "submitted" (the answers sent) and answered SUCCESS; a submit for another homework id is refused
// with the current id, as when the teacher changed the homework. The homework's marks ("corrections")
// and a question's analysis are served for its current id; a lesson's preview video ("previews") keeps
// the status the app sets and pays its "diamondCount" once, when it is first finished; the read-aloud
// questions are "voiceHomeworks" by course and lesson, their submitted answers (with the AI score of
// the recording's evaluation) kept in its "answers" and shown with the questions again.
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
        registerResults(server);
    }

    /** The score, analysis, preview and read-aloud paths. */
    private static void registerResults(AppServer server) {
        Store store = server.store();

        // The marked questions of the homework the request names (its current id only).
        server.on(BASE + "answer/list", call -> {
            JsonObject homework = homework(store, call);
            if (!homework.get("homeworkId").getAsString().equals(call.param("homeworkId"))) {
                throw new AppServer.Fail("FAIL", "homework " + call.param("homeworkId") + " is not current");
            }
            JsonObject data = new JsonObject();
            synchronized (store) {
                data.addProperty("overDue", homework.get("overDue").getAsInt());
                data.add("corrections", homework.getAsJsonArray("corrections").deepCopy());
            }
            return reply(data);
        });

        // One question with its analysis, counted among its homework's questions.
        server.on(BASE + "analysis/detail", call -> {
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
            data.addProperty("overDue", homework.get("overDue").getAsInt());
            data.addProperty("questionsCount", homework.getAsJsonArray("questionIds").size());
            data.add("questions", questions);
            return reply(data);
        });

        // The lesson's preview video with its question points.
        server.on(BASE + "lessonPreview/info", call -> {
            String key = call.param("courseId") + "_" + call.param("diyLessonId");
            synchronized (store) {
                JsonElement preview = part(store).getAsJsonObject("previews").get(key);
                return reply(preview == null ? new JsonObject() : preview.getAsJsonObject().deepCopy());
            }
        });

        // A preview's status; finishing it ("2") the first time earns its diamonds.
        server.on(BASE + "lessonPreview/updateStatus", call -> {
            String id = call.param("lessonPreviewId");
            String status = call.param("lessonPreviewStatus");
            synchronized (store) {
                for (java.util.Map.Entry<String, JsonElement> entry : part(store).getAsJsonObject("previews").entrySet()) {
                    JsonObject preview = entry.getValue().getAsJsonObject();
                    if (!preview.get("lessonPreviewId").getAsString().equals(id)) {
                        continue;
                    }
                    boolean firstFinish = "2".equals(status) && !"2".equals(preview.get("lessonPreviewStatus").getAsString());
                    preview.addProperty("lessonPreviewStatus", status);
                    JsonObject data = new JsonObject();
                    data.addProperty("diamondCount", firstFinish ? preview.get("diamondCount").getAsInt() : 0);
                    return reply(data);
                }
            }
            throw new AppServer.Fail("404", "no preview " + id);
        });

        // The lesson's read-aloud questions, in the "body" this service answers in.
        server.on(BASE + "voiceHomework/getQuestions", call -> {
            String key = call.param("courseId") + "_" + call.param("diyLessonId");
            JsonObject reply = new JsonObject();
            synchronized (store) {
                JsonElement voice = part(store).getAsJsonObject("voiceHomeworks").get(key);
                if (voice == null) {
                    throw new AppServer.Fail("404", "no read-aloud homework for " + key);
                }
                JsonObject body = voice.getAsJsonObject().deepCopy();
                body.addProperty("questionCount", body.getAsJsonArray("questions").size());
                // each question read before carries the score and recording it was submitted with
                JsonObject answers = body.has("answers") ? body.remove("answers").getAsJsonObject() : new JsonObject();
                for (JsonElement question : body.getAsJsonArray("questions")) {
                    JsonObject answer = answers.getAsJsonObject(question.getAsJsonObject().get("questionId").getAsString());
                    if (answer != null) {
                        question.getAsJsonObject().add("score", answer.get("score"));
                        question.getAsJsonObject().add("answerUrl", answer.get("answerUrl"));
                    }
                }
                reply.addProperty("code", "SUCCESS");
                reply.addProperty("status", 1);
                reply.add("body", body);
            }
            return reply;
        });

        // The AI score of a recording: the overall score of the evaluation the app hands in.
        server.on(BASE + "voiceHomework/getAIScore", call -> {
            JsonObject evaluation = JsonParser.parseString(call.param("voiceData")).getAsJsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("score", evaluation.has("result")
                    ? Math.round(evaluation.getAsJsonObject("result").get("overall").getAsDouble()) : 0);
            return reply(data);
        });

        // The read answers of a voice homework, kept by question in its "answers".
        server.on(BASE + "voiceHomework/submit", call -> {
            synchronized (store) {
                for (java.util.Map.Entry<String, JsonElement> entry : part(store).getAsJsonObject("voiceHomeworks").entrySet()) {
                    JsonObject voice = entry.getValue().getAsJsonObject();
                    if (voice.get("voiceHomeworkId").getAsString().equals(call.param("voiceHomeworkId"))) {
                        if (!voice.has("answers")) {
                            voice.add("answers", new JsonObject());
                        }
                        for (JsonElement answer : JsonParser.parseString(call.param("data")).getAsJsonArray()) {
                            voice.getAsJsonObject("answers").add(answer.getAsJsonObject().get("questionId").getAsString(), answer);
                        }
                        return reply(new JsonObject());
                    }
                }
            }
            throw new AppServer.Fail("404", "no voice homework " + call.param("voiceHomeworkId"));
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
