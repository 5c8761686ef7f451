// Part of the stand-in for the app's servers (see AppServer): the group live rooms' question, member-report,
// mic-request and English-dialog paths (lol/learning/studentApp/user/live/..., voice/replay/replyNotice) in the
// envelope the rooms parse ({"code":"SUCCESS","msg":"","data":...}; the English dialog's parser reads "body").
// The seed's "nginteract" holds the questions by topic id (a voice question's options: text, recording,
// evaluation type, follow time; a choice question's text and options, which the interactive page shows), the
// group papers by question id (their items and right answers, the gold a right item earns), the report types,
// the small-stove lessons' students by course and the English dialogs' sentence scores by log id and student.
// It keeps: a group paper's answers saved, by log id and group (a team mate's save adds to the group's); the
// reports made ("reports": a student reports a member once a lesson, never himself); the mic requests and the
// answers to the teacher's mic request ("audioRequests", "audioApprovals"); an English dialog left early
// ("dialogExits").
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class NgInteractPaths {

    private static final String BASE = "lol/learning/studentApp/";

    private NgInteractPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        // a question's detail by its topic id: the voice card reads it under "data", the English dialog (whose
        // parser reads the live screens' envelope) under "body"
        server.on(BASE + "user/live/interact/topic/detail", call -> {
            JsonObject topic = topic(store, call.param("topicId"));
            JsonObject reply = reply(topic);
            reply.add("body", topic);
            return reply;
        });

        // an English dialog's sentences with the student's scores, their average and the dialog's players (in the
        // live screens' envelope, under "body", as its parser reads it)
        server.on(BASE + "user/live/interact/topic/result", call -> {
            JsonObject topic = topic(store, call.param("topicId"));
            JsonObject scores;
            synchronized (store) {
                JsonElement kept = object(part(store), "dialogScores").get(call.param("logId"));
                scores = kept == null ? new JsonObject() : kept.getAsJsonObject().deepCopy();
            }
            JsonObject mine = scores.has(call.param("axgStudentId"))
                    ? scores.getAsJsonObject(call.param("axgStudentId")) : new JsonObject();
            int sum = 0;
            int read = 0;
            for (JsonElement option : topic.getAsJsonArray("voiceTopicOptions")) {
                JsonObject sentence = option.getAsJsonObject();
                JsonElement score = mine.get(sentence.get("id").getAsString());
                if (score != null) {
                    sentence.addProperty("score", score.getAsString());
                    sum += score.getAsInt();
                    read++;
                }
            }
            topic.addProperty("voiceTalkAvgScore", String.valueOf(read == 0 ? 0 : sum / read));
            JsonArray avatars = new JsonArray();
            JsonArray names = new JsonArray();
            for (String student : scores.keySet()) {
                JsonObject avatar = new JsonObject();
                avatar.addProperty("axgStudentId", student);
                avatar.addProperty("avatar", "");
                avatars.add(avatar);
                JsonObject name = new JsonObject();
                name.addProperty("axgStudentId", student);
                name.addProperty("playerName", studentName(store, student));
                names.add(name);
            }
            topic.add("avatars", avatars);
            topic.add("playerNames", names);
            JsonObject reply = reply(null);
            reply.add("body", topic);
            return reply;
        });

        // an English dialog left before its end: why, kept for its log id
        server.on(BASE + "voice/replay/replyNotice", call -> {
            JsonObject exit = new JsonObject();
            for (String name : new String[]{"logId", "axgStudentId", "outType", "outReason"}) {
                exit.addProperty(name, call.param(name));
            }
            synchronized (store) {
                array(part(store), "dialogExits").add(exit);
            }
            return reply(null);
        });

        // a group paper (the answer card's H5 page asks through gsFetch): its items without their answers,
        // and what the student's group saved so far
        server.on(BASE + "user/live/interact/groupPapersTopic/detail", call -> {
            JsonObject paper = paper(store, call.param("questionId"));
            JsonArray items = new JsonArray();
            for (JsonElement item : paper.getAsJsonArray("topics")) {
                JsonObject shown = item.getAsJsonObject().deepCopy();
                shown.remove("answer");
                items.add(shown);
            }
            JsonObject data = new JsonObject();
            data.addProperty("questionId", call.param("questionId"));
            data.add("topics", items);
            synchronized (store) {
                data.add("groupAnswers", groupAnswers(store, call).deepCopy());
            }
            return reply(data);
        });

        // a student's answers to the group paper: added to the group's, judged against the paper
        server.on(BASE + "user/live/interact/answer/saveGroupPapers", call -> {
            JsonObject paper = paper(store, call.param("questionId"));
            JsonElement sent = JsonParser.parseString(call.params.getOrDefault("answers", "[]"));
            if (!sent.isJsonArray()) {
                throw new AppServer.Fail("400", "answers is not a list");
            }
            int right = 0;
            synchronized (store) {
                JsonObject answers = groupAnswers(store, call);
                for (JsonElement element : sent.getAsJsonArray()) {
                    JsonObject answer = element.getAsJsonObject();
                    String item = answer.get("topicId").getAsString();
                    JsonObject saved = new JsonObject();
                    saved.addProperty("answer", answer.get("answer").getAsString());
                    saved.addProperty("axgStudentId", call.param("axgStudentId"));
                    answers.add(item, saved);
                    for (JsonElement topic : paper.getAsJsonArray("topics")) {
                        JsonObject one = topic.getAsJsonObject();
                        if (one.get("topicId").getAsString().equals(item)
                                && one.get("answer").getAsString().equals(saved.get("answer").getAsString())) {
                            right++;
                        }
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("rightCount", right);
            data.addProperty("coinsCount", right * paper.get("gold").getAsInt());
            return reply(data);
        });

        // whether the student may report this member: never himself, once a lesson
        server.on(BASE + "user/live/group/checkReportStudent", call -> {
            String reported = call.param("reportAxgStudentId");
            if (reported.isEmpty() || reported.equals(call.param("axgStudentId"))) {
                throw new AppServer.Fail("400", "不能举报自己");
            }
            if (report(store, call.param("axgStudentId"), reported, call.param("diyLessonId")) != null) {
                throw new AppServer.Fail("400", "本节课已举报过该同学");
            }
            JsonObject reply = reply(null);
            reply.addProperty("data", true);
            return reply;
        });

        server.on(BASE + "user/live/group/getReportType", call -> {
            synchronized (store) {
                return reply(part(store).getAsJsonArray("reportTypes").deepCopy());
            }
        });

        // a report made: its type must be one of the report types
        server.on(BASE + "user/live/group/reportStudent", call -> {
            String type = call.param("reportType");
            boolean known = false;
            synchronized (store) {
                for (JsonElement one : part(store).getAsJsonArray("reportTypes")) {
                    known |= one.getAsJsonObject().get("type").getAsString().equals(type);
                }
            }
            if (!known) {
                throw new AppServer.Fail("400", "no report type " + type);
            }
            String reported = call.param("reportAxgStudentId");
            if (report(store, call.param("axgStudentId"), reported, call.param("diyLessonId")) != null) {
                throw new AppServer.Fail("400", "本节课已举报过该同学");
            }
            JsonObject record = new JsonObject();
            for (String name : new String[]{"axgStudentId", "reportAxgStudentId", "reportType", "reportReason",
                    "diyLessonId", "classId", "assistantId"}) {
                record.addProperty(name, call.param(name));
            }
            synchronized (store) {
                array(part(store), "reports").add(record);
            }
            return reply(null);
        });

        // a small-stove student asks to speak: kept for the room's assistant
        server.on(BASE + "user/live/special/requestAudio", call -> {
            JsonObject request = new JsonObject();
            for (String name : new String[]{"roomId", "axgStudentId", "studentName", "assistantId"}) {
                request.addProperty(name, call.param(name));
            }
            synchronized (store) {
                array(part(store), "audioRequests").add(request);
            }
            JsonObject reply = reply(null);
            reply.addProperty("data", true);
            return reply;
        });

        // the student's answer to the teacher's mic request ("1" agreed, "0" refused), the latest kept by room
        server.on(BASE + "user/live/special/approvalAudio", call -> {
            String approval = call.param("approval");
            if (!approval.equals("1") && !approval.equals("0")) {
                throw new AppServer.Fail("400", "approval is 1 or 0");
            }
            synchronized (store) {
                object(object(part(store), "audioApprovals"), call.param("roomId"))
                        .addProperty(call.param("axgStudentId"), approval);
            }
            JsonObject reply = reply(null);
            reply.addProperty("data", true);
            return reply;
        });

        // a small-stove lesson's students, by course
        server.on(BASE + "user/live/special/studentList", call -> {
            synchronized (store) {
                JsonElement students = object(part(store), "stoveStudents").get(call.param("courseId"));
                return reply(students == null ? new JsonArray() : students.deepCopy());
            }
        });
    }

    private static JsonObject part(Store store) {
        return store.data().getAsJsonObject("nginteract");
    }

    private static JsonObject topic(Store store, String topicId) {
        synchronized (store) {
            JsonElement found = part(store).getAsJsonObject("topics").get(topicId);
            if (found == null) {
                throw new AppServer.Fail("404", "no topic " + topicId);
            }
            return found.getAsJsonObject().deepCopy();
        }
    }

    private static JsonObject paper(Store store, String questionId) {
        synchronized (store) {
            JsonElement found = part(store).getAsJsonObject("groupPapers").get(questionId);
            if (found == null) {
                throw new AppServer.Fail("404", "no group paper " + questionId);
            }
            return found.getAsJsonObject().deepCopy();
        }
    }

    /** The answers the student's group saved for this paper's log id (under the store's lock). */
    private static JsonObject groupAnswers(Store store, AppServer.Call call) {
        String group = call.param("groupCode").isEmpty() ? call.param("axgStudentId") : call.param("groupCode");
        return object(object(object(part(store), "savedPapers"), call.param("logId")), group);
    }

    private static JsonObject report(Store store, String student, String reported, String lesson) {
        synchronized (store) {
            for (JsonElement one : array(part(store), "reports")) {
                JsonObject record = one.getAsJsonObject();
                if (record.get("axgStudentId").getAsString().equals(student)
                        && record.get("reportAxgStudentId").getAsString().equals(reported)
                        && record.get("diyLessonId").getAsString().equals(lesson)) {
                    return record;
                }
            }
            return null;
        }
    }

    private static String studentName(Store store, String student) {
        synchronized (store) {
            for (JsonElement one : store.data().getAsJsonArray("students")) {
                if (one.getAsJsonObject().get("id").getAsString().equals(student)) {
                    return one.getAsJsonObject().get("studentName").getAsString();
                }
            }
            return "";
        }
    }

    private static JsonArray array(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonArray());
        }
        return parent.getAsJsonArray(name);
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
