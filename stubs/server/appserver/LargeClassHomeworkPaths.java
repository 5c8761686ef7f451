// Part of the stand-in for the app's servers (see AppServer): the large-class homework paths
// (lol/learning/studentApp/...), in the envelope those screens parse ({"code":"SUCCESS","data":...}).
// A homework of the seed's "largeclasshomework"."homeworks" is found by its course and lesson; its
// questions are "largeclasshomework"."questions" by id. A submit is kept in the homework's
// "submitted" (the answers sent) and answered SUCCESS; a submit for another homework id is refused
// with the current id, as when the teacher changed the homework, and so is a second one. A submit marks
// each question of the homework's marks ("corrections") against the question's "rightAnswer" (a
// subjective one waits for the teacher) and sets its lesson's row in the study centre's course list
// handed in; the similar questions' submit (the homework's own questions) is kept and marked apart, a
// correction ("revise") marks its questions again. The marks and a question's analysis are served for its
// current id; a lesson's preview video ("previews") keeps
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
            JsonObject data = receipt(homework, call);
            synchronized (store) {
                // a homework is handed in once: a second hand-in is refused as one for another id is
                if (!homework.get("submitted").isJsonNull()) {
                    data.addProperty("status", "FAIL");
                }
                if ("SUCCESS".equals(data.get("status").getAsString())) {
                    homework.add("submitted", answers(call));
                    homework.add("corrections", marked(store, homework, homework.getAsJsonArray("submitted"), false));
                    handedIn(store, call, homework);
                }
            }
            return reply(data);
        });

        // The similar questions' answers (做类似题), kept in "similarSubmitted" and marked in "similarCorrections".
        server.on(BASE + "similarQuestion/submit", call -> {
            JsonObject homework = homework(store, call);
            JsonObject data = receipt(homework, call);
            if ("SUCCESS".equals(data.get("status").getAsString())) {
                synchronized (store) {
                    homework.add("similarSubmitted", answers(call));
                    homework.add("similarCorrections", marked(store, homework, homework.getAsJsonArray("similarSubmitted"), true));
                }
            }
            return reply(data);
        });

        // A correction (订正) of marked questions: each answer sent is kept by question in "revised" and its
        // question's status marked again (its score stays that of the submit).
        server.on(BASE + "homework/revise", call -> {
            JsonObject homework = homework(store, call);
            JsonObject data = receipt(homework, call);
            if ("SUCCESS".equals(data.get("status").getAsString())) {
                synchronized (store) {
                    if (!homework.has("revised")) {
                        homework.add("revised", new JsonObject());
                    }
                    for (JsonElement element : answers(call)) {
                        JsonObject sent = element.getAsJsonObject();
                        if (!sent.has("questionId")) {
                            continue;
                        }
                        homework.getAsJsonObject("revised").add(sent.get("questionId").getAsString(), sent);
                        for (JsonElement correction : homework.getAsJsonArray("corrections")) {
                            JsonObject mark = correction.getAsJsonObject();
                            if (mark.get("questionId").getAsString().equals(sent.get("questionId").getAsString())) {
                                mark.addProperty("status", status(question(store, mark.get("questionId").getAsString()), sent, false));
                            }
                        }
                    }
                }
            }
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
                // the similar questions' marks (none before their submit) when asked for, else the homework's
                String marks = "true".equals(call.param("similarQuestion")) ? "similarCorrections" : "corrections";
                data.add("corrections", homework.has(marks) ? homework.getAsJsonArray(marks).deepCopy() : new JsonArray());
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

    /** The answer to a submit: SUCCESS for the homework's current id, else FAIL with the current id. */
    private static JsonObject receipt(JsonObject homework, AppServer.Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("homeworkId", homework.get("homeworkId").getAsString());
        data.addProperty("status", homework.get("homeworkId").getAsString().equals(call.param("homeworkId")) ? "SUCCESS" : "FAIL");
        return data;
    }

    /** The study centre's row of the homework's lesson (its course's "list") shows it handed in, as the app reads
     *  it: 批改中 (3) while a question waits for the teacher, else 已完成 (4). */
    private static void handedIn(Store store, AppServer.Call call, JsonObject homework) {
        JsonObject course = store.data().getAsJsonObject("studycenter").getAsJsonObject("courses").getAsJsonObject(call.param("courseId"));
        if (course == null) {
            return;
        }
        boolean waiting = false;
        for (JsonElement mark : homework.getAsJsonArray("corrections")) {
            waiting |= mark.getAsJsonObject().get("status").getAsInt() == 0;
        }
        for (JsonElement lesson : course.getAsJsonArray("list")) {
            if (lesson.getAsJsonObject().get("diyLessonId").getAsString().equals(call.param("diyLessonId"))) {
                lesson.getAsJsonObject().addProperty("lessonHomeworkStatus", waiting ? 3 : 4);
            }
        }
    }

    private static JsonArray answers(AppServer.Call call) {
        return JsonParser.parseString(call.params.getOrDefault("homeworkAnswers", "[]")).getAsJsonArray();
    }

    private static JsonObject question(Store store, String id) {
        JsonElement found = part(store).getAsJsonObject("questions").get(id);
        if (found == null) {
            throw new AppServer.Fail("404", "no question " + id);
        }
        return found.getAsJsonObject();
    }

    /** The homework's marks ("corrections") for the answers sent: each question's status and its score (its
     *  full "totalScore" when right, else 0). */
    private static JsonArray marked(Store store, JsonObject homework, JsonArray answers, boolean similar) {
        JsonArray marks = homework.getAsJsonArray("corrections").deepCopy();
        for (JsonElement element : marks) {
            JsonObject mark = element.getAsJsonObject();
            String id = mark.get("questionId").getAsString();
            JsonObject sent = new JsonObject();
            for (JsonElement answer : answers) {
                if (answer.getAsJsonObject().has("questionId") && answer.getAsJsonObject().get("questionId").getAsString().equals(id)) {
                    sent = answer.getAsJsonObject();
                }
            }
            int status = status(question(store, id), sent, similar);
            mark.addProperty("status", status);
            mark.addProperty("score", status == 1 ? mark.get("totalScore").getAsInt() : 0);
        }
        return marks;
    }

    /** An answer's status: an objective question's 1 when its answers are the question's "rightAnswer" in
     *  order, else 2; a subjective one (category 2) 0, to be marked by the teacher, or among similar questions
     *  as the student judged it ("judgeResult": 1 right, 2 wrong). */
    private static int status(JsonObject question, JsonObject sent, boolean similar) {
        if (question.get("questionCategory").getAsInt() == 2) {
            return !similar ? 0 : sent.has("judgeResult") && sent.get("judgeResult").getAsBoolean() ? 1 : 2;
        }
        JsonArray right = question.getAsJsonArray("rightAnswer");
        JsonElement given = sent.get("questionAnswers");
        if (given == null || !given.isJsonArray() || given.getAsJsonArray().size() != right.size()) {
            return 2;
        }
        for (int i = 0; i < right.size(); i++) {
            JsonElement answer = given.getAsJsonArray().get(i);
            String text = answer.isJsonObject() ? answer.getAsJsonObject().get("contentText").getAsString() : answer.getAsString();
            if (!right.get(i).getAsString().trim().equalsIgnoreCase(text.trim())) {
                return 2;
            }
        }
        return 1;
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
