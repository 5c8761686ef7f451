// Part of the stand-in for the app's servers (see AppServer): the English part's paths, from the seed's
// "english" section: the SDK keys the players read (SDKKeys), the oral homework (its paper, one scored
// answer at a time, the scores and the submission of all), the special course (its video, questions,
// answers and the end-of-watch report), the watch time of a playback (the English preparation) and the
// recitation (its paper, the scoring signature, one scored answer at a time, handing in, the report, the
// classmates' recordings and their likes).
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

final class EnglishPaths {

    private static final String SPECIAL = "xsd/studentapi/specialhomework/";
    private static final String ORAL = "xsd/studentapi/oralhomework/";
    private static final String RECITE = "xsd/studentapi/recitehomework/";
    /** The result of a question not answered yet: none of the grades (0-3), so the app shows no badge for it. */
    private static final int NO_RESULT = 4;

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

        // The oral paper of a lesson, with each question's state (an undone one with no result).
        server.on(ORAL + "paper", call -> {
            JsonObject paper = oralPaper(store, call);
            synchronized (store) {
                JsonObject body = paper.deepCopy();
                for (String key : new String[]{"studentId", "classId", "lessonId", "submitted", "doNotTopicIds"}) {
                    body.remove(key);
                }
                markUndone(body.getAsJsonArray("questions"));
                body.addProperty("questionsCount", paper.getAsJsonArray("questions").size());
                return AppServer.ok(body);
            }
        });

        // The student has put the guide away: type 2 the oral practice's, type 3 the recitation's; neither names a
        // lesson, so each of the student's papers of that kind keeps it.
        server.on(ORAL + "updateWindowStatus", call -> {
            String type = call.param("type");
            if ("2".equals(type) || "3".equals(type)) {
                Store.Session session = store.session(call);
                synchronized (store) {
                    for (JsonElement element : english(store).getAsJsonArray("2".equals(type) ? "oralPapers" : "recitePapers")) {
                        JsonObject paper = element.getAsJsonObject();
                        if (paper.get("studentId").getAsString().equals(session.studentId)) {
                            paper.addProperty("cancelEnglishWindow", 1);
                        }
                    }
                }
                return AppServer.ok(null);
            }
            JsonObject paper = oralPaper(store, call);
            synchronized (store) {
                paper.addProperty("cancelEnglishWindow", 1);
            }
            return AppServer.ok(null);
        });

        // One scored answer: the engine's result ("chiShengParams") gives the score, which sets the grade.
        server.on(ORAL + "submit/one", call -> {
            JsonObject paper = oralPaper(store, call);
            JsonObject scored;
            try {
                scored = JsonParser.parseString(call.param("chiShengParams")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new AppServer.Fail("4301", "没有评测结果");
            }
            synchronized (store) {
                JsonObject question = oralQuestion(paper, call.param("topicId"));
                int score = number(text(scored, "overall"));
                int grade = grade(score);
                question.addProperty("submitStatus", 1);
                question.addProperty("score", score);
                question.addProperty("answerResult", grade);
                question.addProperty("trueAnswerResult", grade);
                question.addProperty("studentAnswerParsing", call.param("answer"));
                JsonObject body = new JsonObject();
                body.addProperty("answerResult", grade);
                body.addProperty("trueAnswerResult", grade);
                body.addProperty("studentAnswerParsing", call.param("answer"));
                body.addProperty("isSmashingEgg", 0);
                body.addProperty("gold", 0);
                body.addProperty("integral", 0);
                return AppServer.ok(body);
            }
        });

        // The scores by kind of question (word, sentence, passage) and the total, out of 100 each question.
        server.on(ORAL + "score", call -> {
            JsonObject paper = oralPaper(store, call);
            synchronized (store) {
                String[] kinds = {"world", "sentence", "paragraph"};
                String[] prefix = {"word", "sentence", "paragraph"};
                double[] got = new double[3];
                double[] total = new double[3];
                for (JsonElement element : paper.getAsJsonArray("questions")) {
                    JsonObject question = element.getAsJsonObject();
                    int kind = Math.min(2, Math.max(0, question.get("topicType").getAsInt() - 8));
                    total[kind] += 100;
                    got[kind] += question.has("score") ? question.get("score").getAsInt() : 0;
                }
                JsonObject body = new JsonObject();
                double all = 0;
                double allTotal = 0;
                for (int i = 0; i < 3; i++) {
                    String have = "have" + Character.toUpperCase(kinds[i].charAt(0)) + kinds[i].substring(1);
                    body.addProperty(have, total[i] > 0);
                    body.addProperty(prefix[i] + "Score", got[i]);
                    body.addProperty(prefix[i] + "TotalScore", total[i]);
                    all += got[i];
                    allTotal += total[i];
                }
                body.addProperty("totalScore", allTotal == 0 ? 0 : all * 100 / allTotal);
                return AppServer.ok(body);
            }
        });

        // Handing in the paper; the questions left undone are named in doNotTopicIds.
        server.on(ORAL + "submit/all", call -> {
            JsonObject paper = oralPaper(store, call);
            synchronized (store) {
                if (paper.get("submitted").getAsBoolean()) {
                    throw new AppServer.Fail("4302", "作业已经提交过了");
                }
                paper.addProperty("submitted", true);
                paper.addProperty("doNotTopicIds", call.param("doNotTopicIds"));
            }
            return AppServer.ok(null);
        });

        // The recitation paper of a lesson, with each question's and paragraph's state (an undone one with no result).
        server.on(RECITE + "paper", call -> {
            JsonObject paper = recitePaper(store, call);
            synchronized (store) {
                JsonObject body = new JsonObject();
                for (String key : new String[]{"paperId", "version", "uploadToken", "cancelEnglishWindow", "commitLastOne",
                        "openReview", "questions"}) {
                    body.add(key, paper.get(key).deepCopy());
                }
                markUndone(body.getAsJsonArray("questions"));
                body.addProperty("questionsCount", paper.getAsJsonArray("questions").size());
                return AppServer.ok(body);
            }
        });

        // The scoring engine's warrant: made for the signed-in student, good for an hour.
        server.on(RECITE + "reciteSignature", call -> {
            Store.Session session = store.session(call);
            long expireAt = System.currentTimeMillis() / 1000 + 3600;
            JsonObject body = new JsonObject();
            body.addProperty("warrant_id", Integer.toHexString((session.token + expireAt).hashCode()));
            body.addProperty("expire_at", expireAt);
            return AppServer.ok(body);
        });

        // One scored answer (a sentence, or one paragraph of a passage): the AI score sets the grade
        // (0 excellent, 1 well done, 2 good, 3 try again).
        server.on(RECITE + "submit/question", call -> {
            JsonObject paper = recitePaper(store, call);
            synchronized (store) {
                JsonObject question = reciteQuestion(paper, call.param("topicId"));
                int score = number(call.param("aiScore"));
                int grade = grade(score);
                JsonObject answered = question;
                if (question.has("childQuestions")) {
                    answered = null;
                    for (JsonElement element : question.getAsJsonArray("childQuestions")) {
                        if (text(element.getAsJsonObject(), "childTopicId").equals(call.param("childTopicId"))) {
                            answered = element.getAsJsonObject();
                        }
                    }
                    if (answered == null) {
                        throw new AppServer.Fail("4403", "没有这一段");
                    }
                }
                answered.addProperty("submitStatus", 1);
                answered.addProperty("score", score);
                answered.addProperty("answerResult", grade);
                answered.addProperty("trueAnswerResult", grade);
                answered.addProperty("studentAnswerParsing", call.param("answer"));
                answered.addProperty("promptTimes", number(call.param("promptTimes")));
                answered.addProperty("waveTime", number(call.param("waveTime")));
                if ("1".equals(call.param("corrected"))) {
                    answered.addProperty("corrected", 1);
                }
                // A passage is done when each paragraph is; its grade is its worst paragraph's.
                if (answered != question) {
                    boolean done = true;
                    int worst = 0;
                    int total = 0;
                    JsonArray children = question.getAsJsonArray("childQuestions");
                    for (JsonElement element : children) {
                        JsonObject child = element.getAsJsonObject();
                        done &= child.has("submitStatus") && child.get("submitStatus").getAsInt() == 1;
                        worst = Math.max(worst, child.has("trueAnswerResult") ? child.get("trueAnswerResult").getAsInt() : 3);
                        total += child.has("score") ? child.get("score").getAsInt() : 0;
                    }
                    if (done) {
                        question.addProperty("submitStatus", 1);
                        question.addProperty("score", total / children.size());
                        question.addProperty("answerResult", worst);
                        question.addProperty("trueAnswerResult", worst);
                    }
                }
                JsonObject body = new JsonObject();
                body.addProperty("answerResult", grade);
                body.addProperty("trueAnswerResult", grade);
                body.addProperty("parentAnswerResult", question.has("trueAnswerResult") ? question.get("trueAnswerResult").getAsInt() : grade);
                body.addProperty("studentAnswerParsing", call.param("answer"));
                body.addProperty("smashingEgg", 0);
                body.addProperty("gold", 0);
                body.addProperty("integral", 0);
                return AppServer.ok(body);
            }
        });

        // Handing in the paper: after it, the answers are corrections of the last one.
        server.on(RECITE + "submit/all", call -> {
            JsonObject paper = recitePaper(store, call);
            synchronized (store) {
                if (paper.get("commitLastOne").getAsInt() == 1) {
                    throw new AppServer.Fail("4402", "作业已经提交过了");
                }
                paper.addProperty("commitLastOne", 1);
            }
            return AppServer.ok(null);
        });

        // The report: scores, stars and gold from the answers, the questions to strengthen (or, when every one
        // is good, the best ones) and how many classmates scored lower.
        server.on(RECITE + "result", call -> {
            JsonObject paper = recitePaper(store, call);
            synchronized (store) {
                JsonArray questions = paper.getAsJsonArray("questions");
                JsonArray objectives = new JsonArray();
                JsonArray weak = new JsonArray();
                JsonArray best = new JsonArray();
                int scoreSum = 0;
                int right = 0;
                int words = 0;
                int missed = 0;
                int tips = 0;
                int seconds = 0;
                for (JsonElement element : questions) {
                    JsonObject question = element.getAsJsonObject();
                    int result = question.has("trueAnswerResult") && submitted(question) ? question.get("trueAnswerResult").getAsInt() : 3;
                    scoreSum += question.has("score") ? question.get("score").getAsInt() : 0;
                    right += result < 3 ? 1 : 0;
                    JsonObject objective = new JsonObject();
                    objective.add("topicId", question.get("topicId"));
                    objective.add("topicIndex", question.get("questionsIndex"));
                    objective.addProperty("answerResult", result);
                    objective.addProperty("corrected", question.has("corrected") ? question.get("corrected").getAsInt() : 0);
                    objectives.add(objective);
                    JsonArray parts = question.has("childQuestions") ? question.getAsJsonArray("childQuestions") : null;
                    for (JsonElement part : parts == null ? single(question) : parts) {
                        JsonObject answered = part.getAsJsonObject();
                        int partWords = text(answered, "contentText").trim().split("\\s+").length;
                        words += partWords;
                        missed += submitted(answered) ? 0 : partWords;
                        tips += answered.has("promptTimes") ? answered.get("promptTimes").getAsInt() : 0;
                        seconds += answered.has("waveTime") ? answered.get("waveTime").getAsInt() / 1000 : 0;
                        int partResult = submitted(answered) && answered.has("trueAnswerResult") ? answered.get("trueAnswerResult").getAsInt() : 3;
                        JsonObject item = new JsonObject();
                        item.add("topicId", question.get("topicId"));
                        item.addProperty("childTopicId", parts == null ? 0 : answered.get("childTopicId").getAsInt());
                        item.add("type", question.get("topicType"));
                        item.addProperty("refText", text(answered, "contentText"));
                        item.addProperty("answer", text(answered, "studentAnswerParsing"));
                        item.addProperty("answerResult", partResult);
                        (partResult == 3 ? weak : best).add(item);
                    }
                }
                int score = questions.size() == 0 ? 0 : scoreSum / questions.size();
                int lower = 0;
                JsonArray classScores = paper.getAsJsonArray("classScores");
                for (JsonElement element : classScores) {
                    lower += element.getAsInt() < score ? 1 : 0;
                }
                boolean allRight = right == questions.size();
                JsonObject body = new JsonObject();
                body.add("lessonNum", paper.get("lessonNum"));
                body.addProperty("rightQuestionsCount", right);
                body.addProperty("score", score);
                body.addProperty("star", score >= 90 ? 3 : score >= 75 ? 2 : score >= 60 ? 1 : 0);
                body.addProperty("overPercent", classScores.size() == 0 ? 0 : lower * 100 / classScores.size());
                body.addProperty("totalReadWord", words);
                body.addProperty("missedReadWord", missed);
                body.addProperty("totalCostTime", seconds + "''");
                body.addProperty("tipsTime", tips);
                body.addProperty("finishedGold", paper.get("finishedGold").getAsInt());
                body.addProperty("allRightGold", allRight ? paper.get("allRightGold").getAsInt() : 0);
                body.addProperty("gold", paper.get("finishedGold").getAsInt() + (allRight ? paper.get("allRightGold").getAsInt() : 0));
                body.addProperty("zaDan", 0);
                body.add("openReview", paper.get("openReview"));
                body.addProperty("strengthenOrWonderfulStatus", weak.size() > 0 ? 0 : 1);
                body.add("strengthenOrWonderful", weak.size() > 0 ? weak : best);
                body.add("allObjectives", objectives);
                return AppServer.ok(body);
            }
        });

        // The classmates' recordings of a question (or paragraph), with their likes as this student sees them.
        server.on(RECITE + "studentanswers/listen", call -> {
            Store.Session session = store.session(call);
            synchronized (store) {
                JsonArray list = new JsonArray();
                for (JsonElement element : english(store).getAsJsonArray("reciteAnswers")) {
                    JsonObject answer = element.getAsJsonObject();
                    if (answer.get("topicId").getAsString().equals(call.param("topicId"))
                            && answer.get("classId").getAsString().equals(call.param("classId"))
                            && !answer.get("studentId").getAsString().equals(session.studentId)) {
                        JsonArray likedBy = answer.getAsJsonArray("likedBy");
                        JsonObject shown = new JsonObject();
                        for (String key : new String[]{"answerId", "studentId", "studentName", "photoUrl", "answer", "waveTime"}) {
                            shown.add(key, answer.get(key));
                        }
                        shown.addProperty("likedTimes", likedBy.size());
                        shown.addProperty("isLiked", likedBy.contains(new JsonPrimitive(Integer.parseInt(session.studentId))) ? 1 : 0);
                        list.add(shown);
                    }
                }
                return AppServer.ok(list);
            }
        });

        // A like counts once a student and recording.
        server.on(RECITE + "studentanswers/liked", call -> {
            Store.Session session = store.session(call);
            synchronized (store) {
                for (JsonElement element : english(store).getAsJsonArray("reciteAnswers")) {
                    JsonObject answer = element.getAsJsonObject();
                    if (answer.get("answerId").getAsString().equals(call.param("answerId"))) {
                        JsonArray likedBy = answer.getAsJsonArray("likedBy");
                        JsonPrimitive me = new JsonPrimitive(Integer.parseInt(session.studentId));
                        if (likedBy.contains(me)) {
                            throw new AppServer.Fail("4405", "你已经点过赞啦");
                        }
                        likedBy.add(me);
                        return AppServer.ok(null);
                    }
                }
            }
            throw new AppServer.Fail("4404", "没有这条录音");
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

    /** The signed-in student's oral paper of the lesson the request names. */
    private static JsonObject oralPaper(Store store, AppServer.Call call) {
        Store.Session session = store.session(call);
        synchronized (store) {
            for (JsonElement element : english(store).getAsJsonArray("oralPapers")) {
                JsonObject paper = element.getAsJsonObject();
                if (paper.get("studentId").getAsString().equals(session.studentId)
                        && paper.get("classId").getAsString().equals(call.param("classId"))
                        && paper.get("lessonId").getAsString().equals(call.param("lessonId"))) {
                    return paper;
                }
            }
        }
        throw new AppServer.Fail("4300", "没有这一讲的口语作业");
    }

    private static JsonObject oralQuestion(JsonObject paper, String topicId) {
        for (JsonElement element : paper.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            if (question.get("topicId").getAsString().equals(topicId)) {
                return question;
            }
        }
        throw new AppServer.Fail("4303", "没有这道题");
    }

    /** The signed-in student's recitation paper of the lesson the request names. */
    private static JsonObject recitePaper(Store store, AppServer.Call call) {
        Store.Session session = store.session(call);
        synchronized (store) {
            for (JsonElement element : english(store).getAsJsonArray("recitePapers")) {
                JsonObject paper = element.getAsJsonObject();
                if (paper.get("studentId").getAsString().equals(session.studentId)
                        && paper.get("classId").getAsString().equals(call.param("classId"))
                        && paper.get("lessonId").getAsString().equals(call.param("lessonId"))) {
                    return paper;
                }
            }
        }
        throw new AppServer.Fail("4400", "没有这一讲的背诵作业");
    }

    private static JsonObject reciteQuestion(JsonObject paper, String topicId) {
        for (JsonElement element : paper.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            if (question.get("topicId").getAsString().equals(topicId)) {
                return question;
            }
        }
        throw new AppServer.Fail("4401", "没有这道题");
    }

    /** Marks each question and paragraph not answered yet with NO_RESULT. */
    private static void markUndone(JsonArray questions) {
        for (JsonElement element : questions) {
            JsonObject question = element.getAsJsonObject();
            if (!submitted(question)) {
                question.addProperty("answerResult", NO_RESULT);
                question.addProperty("trueAnswerResult", NO_RESULT);
            }
            if (question.has("childQuestions")) {
                markUndone(question.getAsJsonArray("childQuestions"));
            }
        }
    }

    private static int grade(int score) {
        return score >= 90 ? 0 : score >= 75 ? 1 : score >= 60 ? 2 : 3;
    }

    private static boolean submitted(JsonObject answered) {
        return answered.has("submitStatus") && answered.get("submitStatus").getAsInt() == 1;
    }

    private static JsonArray single(JsonObject question) {
        JsonArray array = new JsonArray();
        array.add(question);
        return array;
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
