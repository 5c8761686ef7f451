// Part of the stand-in for the app's servers (see AppServer): the English part's paths, from the seed's
// "english" section: the SDK keys the players read (SDKKeys), the special course (its video, questions,
// answers and the end-of-watch report) and the watch time of a playback (the English preparation).
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class EnglishPaths {

    private static final String SPECIAL = "xsd/studentapi/specialhomework/";

    private EnglishPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        // The keys go only to a signed-in session.
        server.on("sdk/keys", call -> {
            store.session(call);
            synchronized (store) {
                return AppServer.ok(english(store).getAsJsonObject("sdkKeys").deepCopy());
            }
        });

        // The special course's requests carry their fields as one JSON text under "params".
        server.on(SPECIAL + "getHomework", call -> {
            JsonObject lesson = specialLesson(store, call);
            synchronized (store) {
                JsonObject body = new JsonObject();
                body.addProperty("actionType", lesson.get("finishHomework").getAsInt());
                body.add("classId", lesson.get("classId"));
                body.add("lessonId", lesson.get("lessonId"));
                body.add("videoUrl", lesson.get("videoUrl"));
                body.add("videoName", lesson.get("videoName"));
                body.add("version", lesson.get("version"));
                body.add("lastTimeWatchDuration", lesson.get("lastTimeWatchDuration"));
                body.addProperty("useNewVersion", "0");
                JsonArray questions = new JsonArray();
                for (JsonElement element : lesson.getAsJsonArray("questions")) {
                    JsonObject question = element.getAsJsonObject();
                    JsonObject shown = new JsonObject();
                    shown.add("topicId", question.get("topicId"));
                    shown.add("interactiveTime", question.get("interactiveTime"));
                    shown.add("contentText", question.get("contentText"));
                    shown.add("answers", question.get("options"));
                    shown.add("myAnswer", question.get("myAnswer"));
                    questions.add(shown);
                }
                body.add("questionList", questions);
                body.add("specialClassReport", report(lesson));
                return AppServer.ok(body);
            }
        });

        // The first answer of a question counts; a right one earns the question's gold.
        server.on(SPECIAL + "answer", call -> {
            JsonObject params = params(call);
            JsonObject lesson = specialLesson(store, call);
            synchronized (store) {
                JsonObject question = null;
                for (JsonElement element : lesson.getAsJsonArray("questions")) {
                    if (element.getAsJsonObject().get("topicId").getAsString().equals(text(params, "topicId"))) {
                        question = element.getAsJsonObject();
                    }
                }
                if (question == null) {
                    throw new AppServer.Fail("4102", "没有这道题");
                }
                JsonArray myAnswer = params.has("myAnswer") ? params.getAsJsonArray("myAnswer") : new JsonArray();
                String option = myAnswer.size() > 0 && myAnswer.get(0).isJsonObject()
                        ? text(myAnswer.get(0).getAsJsonObject(), "option") : "";
                boolean right = option.equals(question.get("rightOption").getAsString());
                boolean first = question.get("myAnswer").isJsonNull();
                if (first) {
                    question.addProperty("myAnswer", option);
                }
                JsonObject body = new JsonObject();
                body.addProperty("answerRight", right ? 1 : 0);
                body.addProperty("gold", right && first ? question.get("gold").getAsInt() : 0);
                return AppServer.ok(body);
            }
        });

        // Watching to the end with every question answered finishes the homework.
        server.on(SPECIAL + "endToWatch", call -> {
            JsonObject params = params(call);
            JsonObject lesson = specialLesson(store, call);
            synchronized (store) {
                lesson.addProperty("lastTimeWatchDuration", number(text(params, "lastTimeWatchDuration")));
                boolean allAnswered = true;
                for (JsonElement element : lesson.getAsJsonArray("questions")) {
                    allAnswered &= !element.getAsJsonObject().get("myAnswer").isJsonNull();
                }
                if (allAnswered) {
                    lesson.addProperty("finishHomework", 1);
                }
                return AppServer.ok(report(lesson));
            }
        });

        // A playback's watch time adds up per lesson; the first report of a lesson with a reward pays it.
        server.on("xsd/studentapi/englishPreparation/insert", call -> {
            Store.Session session = store.session(call);
            synchronized (store) {
                JsonObject watched = null;
                for (JsonElement element : english(store).getAsJsonArray("preparations")) {
                    JsonObject preparation = element.getAsJsonObject();
                    if (preparation.get("studentId").getAsString().equals(session.studentId)
                            && preparation.get("classId").getAsString().equals(call.param("classId"))
                            && preparation.get("lessonId").getAsString().equals(call.param("lessonId"))) {
                        watched = preparation;
                    }
                }
                if (watched == null) {
                    throw new AppServer.Fail("4201", "没有这一讲的预习");
                }
                watched.addProperty("seeTime", watched.get("seeTime").getAsInt() + number(call.param("seeTime")));
                boolean reward = !watched.get("rewarded").getAsBoolean() && watched.get("gold").getAsInt() > 0;
                watched.addProperty("rewarded", true);
                JsonObject body = new JsonObject();
                body.addProperty("goldStauts", reward ? 1 : 0);
                body.addProperty("goldCount", reward ? watched.get("gold").getAsInt() : 0);
                return AppServer.ok(body);
            }
        });
    }

    static JsonObject english(Store store) {
        return store.data().getAsJsonObject("english");
    }

    /** The JSON text a request carries under "params". */
    static JsonObject params(AppServer.Call call) {
        try {
            return JsonParser.parseString(call.param("params")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new AppServer.Fail("4001", "参数错误");
        }
    }

    static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static int number(String text) {
        try {
            return (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The signed-in student's special-course lesson the request's params name. */
    private static JsonObject specialLesson(Store store, AppServer.Call call) {
        Store.Session session = store.session(call);
        JsonObject params = params(call);
        synchronized (store) {
            for (JsonElement element : english(store).getAsJsonArray("specialCourse")) {
                JsonObject lesson = element.getAsJsonObject();
                if (lesson.get("studentId").getAsString().equals(session.studentId)
                        && lesson.get("classId").getAsString().equals(text(params, "classId"))
                        && lesson.get("lessonId").getAsString().equals(text(params, "lessonId"))) {
                    return lesson;
                }
            }
        }
        throw new AppServer.Fail("4101", "没有这节专题课");
    }

    private static JsonObject report(JsonObject lesson) {
        int count = 0;
        int right = 0;
        int gold = 0;
        for (JsonElement element : lesson.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            if (!question.get("myAnswer").isJsonNull()) {
                count++;
                if (question.get("myAnswer").getAsString().equals(question.get("rightOption").getAsString())) {
                    right++;
                    gold += question.get("gold").getAsInt();
                }
            }
        }
        JsonObject report = new JsonObject();
        report.addProperty("finishHomework", lesson.get("finishHomework").getAsInt());
        report.addProperty("answerCount", count);
        report.addProperty("answerRight", right);
        report.addProperty("answerError", count - right);
        report.addProperty("answerRightGold", gold);
        return report;
    }
}
