// Part of the stand-in for the app's servers (see AppServer): the homework service (the lesson's paper,
// single and whole submits, correction, analysis, wrong book, similar analysis, result, self rating),
// the AI correction service (page check, recognition, submit, result, record list) and the upload
// service the uploader (GSUploader2) sends pictures to. Data from the seed's "homework" section of the
// signed-in student: each lesson's questions with their right answers, the answers submitted so far,
// the wrong book and the AI-correction records. Marks are computed by comparing an answer with the
// question's right answer (a reading question's small questions each with its own, kept under the parent's
// topicId and the small question's childContentId); pages handed in to the AI correction are the homework
// handed in, with its marks.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class HomeworkPaths {

    private static final String HW = "xsd/studentapi/";

    private HomeworkPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        // The lesson's paper, each question with the student's answer so far.
        server.on(HW + "homework/paper", call -> {
            JsonObject lesson = lesson(store, call);
            synchronized (store) {
                JsonObject body = new JsonObject();
                for (String key : new String[]{"homeworkId", "classId", "version", "time", "num", "questionGold", "supportNewQuestion"}) {
                    body.add(key, lesson.get(key));
                }
                JsonArray questions = new JsonArray();
                for (JsonElement element : lesson.getAsJsonArray("questions")) {
                    JsonObject question = publicCopy(element.getAsJsonObject());
                    String topicId = question.get("topicId").getAsString();
                    mine(lesson, question, topicId);
                    // a reading question's small questions each with its own answer
                    for (JsonElement child : children(question)) {
                        mine(lesson, child.getAsJsonObject(), key(topicId, child.getAsJsonObject().get("topicId").getAsString()));
                    }
                    questions.add(question);
                }
                body.add("questions", questions);
                body.addProperty("questionsCount", questions.size());
                return AppServer.ok(body);
            }
        });

        // The upload token of the picture answers (and of the AI correction's photos).
        server.on(HW + "homework/getToken", call -> {
            store.session(call);
            JsonObject body = new JsonObject();
            body.addProperty("token", "upload-" + UUID.randomUUID());
            return AppServer.ok(body);
        });

        // One question's answer (a small question's under its parent's topicId and its childContentId);
        // an empty answer list takes the answer back.
        server.on(HW + "homework/submit/singleTopicSubmit", call -> {
            JsonObject submit = json(call.param("params"));
            call.params.put("classId", text(submit, "classId"));
            call.params.put("lessonId", text(submit, "lessonId"));
            call.params.put("studentId", text(submit, "studentId"));
            JsonObject lesson = lesson(store, call);
            synchronized (store) {
                for (JsonElement element : submit.getAsJsonArray("questions")) {
                    JsonObject question = element.getAsJsonObject();
                    JsonArray answer = new JsonArray();
                    for (JsonElement parsing : question.getAsJsonArray("answerParsing")) {
                        JsonObject item = new JsonObject();
                        item.addProperty("contentText", text(parsing.getAsJsonObject(), "contentText"));
                        item.addProperty("key", text(parsing.getAsJsonObject(), "contentText"));
                        answer.add(item);
                    }
                    lesson.getAsJsonObject("answers").add(key(question.get("topicId").getAsString(), text(question, "childContentId")), answer);
                }
            }
            return AppServer.ok(null);
        });

        // The whole homework from the answer card: it is marked and counts as submitted.
        server.on(HW + "homework/submit/submitStudentHomewrokAll", call -> {
            JsonObject submit = json(call.param("params"));
            call.params.put("classId", text(submit, "classId"));
            call.params.put("lessonId", text(submit, "lessonId"));
            call.params.put("studentId", text(submit, "studentId"));
            JsonObject lesson = lesson(store, call);
            synchronized (store) {
                int answered = 0;
                for (JsonElement element : lesson.getAsJsonArray("questions")) {
                    if (answered(lesson, element.getAsJsonObject(), element.getAsJsonObject().get("topicId").getAsString())) {
                        answered++;
                    }
                }
                if (answered == 0) {
                    throw new AppServer.Fail("4001", "您一道题都未回答,请回答后再提交");
                }
                lesson.addProperty("submitted", true);
            }
            return AppServer.ok(null);
        });

        // Every question's analysis: the right answer, the student's answer and its mark.
        server.on(HW + "homework/analysisAll", call -> {
            JsonObject lesson = lesson(store, call);
            synchronized (store) {
                JsonArray list = new JsonArray();
                for (JsonElement element : lesson.getAsJsonArray("questions")) {
                    list.add(parsing(lesson, element.getAsJsonObject(), call.param("studentId")));
                }
                return AppServer.ok(list);
            }
        });

        // The analysis of one question (self rating of a subjective question).
        server.on(HW + "homework/analysis", call -> {
            JsonObject lesson = lesson(store, call);
            synchronized (store) {
                return AppServer.ok(parsing(lesson, question(lesson, call.param("topicId")), call.param("studentId")));
            }
        });

        // The subjective questions the student rates himself.
        server.on(HW + "decision/myselfCorrectHomework", call -> {
            JsonObject lesson = lesson(store, call);
            synchronized (store) {
                JsonArray list = new JsonArray();
                for (JsonElement element : lesson.getAsJsonArray("questions")) {
                    JsonObject question = element.getAsJsonObject();
                    if (question.get("questionType").getAsInt() == 2) {
                        list.add(parsing(lesson, question, call.param("studentId")));
                    }
                }
                return AppServer.ok(list);
            }
        });

        // The student's own marks (answers 1 right, 0 wrong) of the subjective questions.
        server.on(HW + "studentCheck/SubmitCheckHomework", call -> {
            JsonObject submit = json(call.param("params"));
            call.params.put("classId", text(submit, "classId"));
            call.params.put("lessonId", text(submit, "lessonId"));
            call.params.put("studentId", text(submit, "studentId"));
            JsonObject lesson = lesson(store, call);
            synchronized (store) {
                JsonObject marks = object(lesson, "selfMarks");
                for (JsonElement element : submit.getAsJsonArray("questions")) {
                    JsonObject mark = element.getAsJsonObject();
                    marks.addProperty(mark.get("topicId").getAsString(), mark.get("answers").getAsInt() == 1 ? 1 : 2);
                }
                return AppServer.ok(reward(lesson, marks.size()));
            }
        });

        // A wrong question into the wrong book (once).
        server.on(HW + "question/errorQuestions/insert", call -> {
            JsonObject lesson = lesson(store, call);
            synchronized (store) {
                question(lesson, call.param("topicId"));
                JsonArray book = store.data().getAsJsonObject("homework").getAsJsonObject(call.param("studentId"))
                        .getAsJsonArray("wrongBook");
                for (JsonElement element : book) {
                    if (element.getAsJsonObject().get("topicId").getAsString().equals(call.param("topicId"))) {
                        throw new AppServer.Fail("4002", "已在错题本中");
                    }
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("topicId", call.param("topicId"));
                entry.addProperty("lessonId", call.param("lessonId"));
                entry.addProperty("classId", call.param("classId"));
                book.add(entry);
            }
            return AppServer.ok(null);
        });

        // A similar question to a wrong one, with its analysis.
        server.on(HW + "homework/similarAnalysis", call -> {
            synchronized (store) {
                JsonObject similar = store.data().getAsJsonObject("homework").getAsJsonObject("similar");
                JsonObject question = similar.getAsJsonObject(call.param("topicId"));
                if (question == null) {
                    throw new AppServer.Fail("4003", "没有相似题");
                }
                return AppServer.ok(question.deepCopy());
            }
        });

        // The question to correct: a wrong one of the lesson, by its index among the wrong ones.
        server.on(HW + "homework/correction", call -> {
            JsonObject lesson = lesson(store, call);
            synchronized (store) {
                JsonObject question = question(lesson, call.param("topicId"));
                JsonObject body = publicCopy(question);
                body.addProperty("questionId", question.get("topicId").getAsLong());
                body.addProperty("original", true);
                body.add("myAnswer", new JsonArray());
                if (question.has("childQuestions")) {
                    // a reading question is corrected one small question at a time, the one of the number asked
                    // (childIndex, else the first): the app hands its answer in under the first one's childContentId
                    JsonObject asked = small(question, "standQuestionIndex", call.param("childIndex"));
                    JsonObject child = publicCopy(asked == null ? children(question).get(0).getAsJsonObject() : asked);
                    child.addProperty("childContentId", child.get("topicId").getAsString());
                    JsonArray children = new JsonArray();
                    children.add(child);
                    body.add("childQuestions", children);
                }
                return AppServer.ok(body);
            }
        });

        // A corrected answer: right gives gold and ends the correction, wrong asks again.
        for (String path : new String[]{"homework/correctionSubmitPKJson", "owner/behaviorPK"}) {
            server.on(HW + path, call -> {
                JsonObject submit = json(call.param("params"));
                call.params.put("classId", text(submit, "classId"));
                call.params.put("lessonId", text(submit, "lessonId"));
                call.params.put("studentId", text(submit, "studentId"));
                JsonObject lesson = lesson(store, call);
                synchronized (store) {
                    JsonObject question = question(lesson, text(submit, submit.has("topicId") ? "topicId" : "questionId"));
                    JsonArray answers = submit.has("answers") ? submit.getAsJsonArray("answers") : new JsonArray();
                    // a reading question's small question (childContentId) against its own right answer
                    JsonObject marked = question.has("childQuestions") ? small(question, "topicId", text(submit, "childContentId")) : question;
                    if (marked == null) {
                        throw new AppServer.Fail("3002", "没有这道题");
                    }
                    boolean right = answers.size() > 0 && right(marked, answers);
                    if (right) {
                        object(lesson, "corrected").addProperty(key(question.get("topicId").getAsString(), text(submit, "childContentId")), true);
                    }
                    JsonObject body = new JsonObject();
                    body.addProperty("status", right ? 1 : 0);
                    body.addProperty("gold", right ? lesson.get("correctGold").getAsString() : "0");
                    body.addProperty("integral", right ? "1" : "0");
                    body.addProperty("danIntegral", "0");
                    body.addProperty("tipMsg", right ? "订正正确" : "答错了，再想想");
                    return AppServer.ok(body);
                }
            });
        }

        // The result page: the lesson, whether gold is shown, and the marks.
        server.on(HW + "homework/getLesson", call -> {
            synchronized (store) {
                JsonObject lesson = anyLesson(store, call.param("lessonId"));
                JsonObject body = new JsonObject();
                body.addProperty("id", lesson.get("lessonId").getAsLong());
                body.addProperty("num", lesson.get("num").getAsInt());
                body.addProperty("lessonname", lesson.get("lessonTitle").getAsString());
                return AppServer.ok(body);
            }
        });

        server.on(HW + "homeworkScoreboard/show", call -> {
            JsonObject lesson = lesson(store, call);
            JsonObject reply = AppServer.ok(null);
            synchronized (store) {
                reply.addProperty("data", lesson.get("submitted").getAsBoolean() ? 1 : 0);
            }
            return reply;
        });

        server.on(HW + "homework/resultPK", call -> {
            JsonObject lesson = lesson(store, call);
            synchronized (store) {
                if (!lesson.get("submitted").getAsBoolean()) {
                    throw new AppServer.Fail("4004", "作业还未提交");
                }
                JsonArray objectives = new JsonArray();
                JsonArray subjectives = new JsonArray();
                int right = 0;
                int objectiveCount = 0;
                for (JsonElement element : lesson.getAsJsonArray("questions")) {
                    JsonObject question = element.getAsJsonObject();
                    int result = mark(lesson, question);
                    JsonObject item = new JsonObject();
                    item.addProperty("topicId", question.get("topicId").getAsInt());
                    item.addProperty("questionType", question.get("questionType").getAsInt());
                    item.addProperty("correctResult", result);
                    item.addProperty("standShowIndex", question.get("standShowIndex").getAsInt());
                    item.addProperty("standQuestionIndex", question.get("standQuestionIndex").getAsInt());
                    if (question.get("questionType").getAsInt() == 1) {
                        objectiveCount++;
                        right += result == 1 ? 1 : 0;
                        objectives.add(item);
                    } else {
                        subjectives.add(item);
                    }
                }
                JsonObject body = new JsonObject();
                body.add("objectives", objectives);
                body.add("subjectives", subjectives);
                body.addProperty("rightObjectsCount", right);
                body.addProperty("rightQuestionsCount", right);
                body.addProperty("questionsCount", objectiveCount);
                body.addProperty("score", objectiveCount == 0 ? 0f : 100f * right / objectiveCount);
                body.addProperty("stars", objectiveCount == 0 ? 0 : (3 * right + objectiveCount - 1) / objectiveCount);
                body.addProperty("gold", (float) right * lesson.get("questionGold").getAsInt());
                body.addProperty("courseType", 1);
                body.addProperty("isActivation", 1);
                return AppServer.ok(body);
            }
        });

        registerAiCorrection(server, store);
        registerUpload(server);
    }

    /** The AI correction of photographed homework pages. */
    private static void registerAiCorrection(AppServer server, Store store) {
        // Each page is checked by the class type and lesson its QR code names.
        server.on("aiHomework/homeworkCheck", call -> {
            JsonObject params = json(call.param("params"));
            call.params.put("studentId", text(params, "studentId"));
            JsonArray pages = params.getAsJsonArray("homeworkPages");
            synchronized (store) {
                JsonObject body = new JsonObject();
                JsonArray checked = new JsonArray();
                JsonObject found = null;
                for (JsonElement element : pages) {
                    JsonObject page = element.getAsJsonObject().deepCopy();
                    JsonObject lesson = aiLesson(store, call, text(page, "classTypeId"), text(page, "lessonId"));
                    page.addProperty("checkStatus", lesson == null ? 2 : 3);
                    if (lesson != null) {
                        page.addProperty("lessonNum", lesson.get("num").getAsInt());
                        page.addProperty("classId", lesson.get("classId").getAsString());
                        found = lesson;
                    } else {
                        page.addProperty("checkRemark", "没有找到这一讲的作业");
                    }
                    checked.add(page);
                }
                body.add("homeworkPages", checked);
                body.addProperty("studentId", call.param("studentId"));
                if (found == null) {
                    body.addProperty("checkStatus", 2);
                    body.addProperty("checkRemark", "未检测到可识别的讲次，请重拍");
                } else {
                    body.addProperty("checkStatus", found.has("aiResult") ? 4 : 3);
                    body.addProperty("classId", found.get("classId").getAsString());
                    body.addProperty("classTypeId", found.get("classTypeId").getAsString());
                    body.addProperty("lessonId", found.get("lessonId").getAsString());
                    body.addProperty("checkRemark", found.has("aiResult") ? "这一讲已经批改过了" : "");
                }
                return AppServer.ok(body);
            }
        });

        // The checked pages cut into the lesson's topics (regions from the seed's page layout).
        server.on("aiHomework/homeworkRecognition", call -> {
            JsonObject params = json(call.param("params"));
            call.params.put("studentId", text(params, "studentId"));
            synchronized (store) {
                JsonObject lesson = aiLesson(store, call, text(params, "classTypeId"), text(params, "lessonId"));
                if (lesson == null) {
                    throw new AppServer.Fail("4101", "没有这一讲的作业");
                }
                JsonObject body = new JsonObject();
                body.addProperty("classId", lesson.get("classId").getAsString());
                body.addProperty("classTypeId", lesson.get("classTypeId").getAsString());
                body.addProperty("lessonId", lesson.get("lessonId").getAsString());
                body.addProperty("lessonNum", lesson.get("num").getAsInt());
                body.addProperty("studentId", call.param("studentId"));
                JsonArray pages = new JsonArray();
                for (JsonElement element : params.getAsJsonArray("homeworkPages")) {
                    JsonObject page = element.getAsJsonObject().deepCopy();
                    JsonArray topics = lesson.getAsJsonArray("aiTopics").deepCopy();
                    page.addProperty("checkStatus", 3);
                    page.addProperty("topicCount", topics.size());
                    page.add("homeworkTopics", topics);
                    pages.add(page);
                }
                body.addProperty("checkStatus", 3);
                body.add("homeworkPages", pages);
                return AppServer.ok(body);
            }
        });

        // The recognized pages: each topic whose picture came up is marked (the seed says which
        // answers on the test page are right), the result and a record are kept.
        server.on("aiHomework/homeworkSubmit", call -> {
            JsonObject params = json(call.param("params"));
            call.params.put("studentId", text(params, "studentId"));
            synchronized (store) {
                JsonObject lesson = aiLesson(store, call, text(params, "classTypeId"), text(params, "lessonId"));
                if (lesson == null) {
                    throw new AppServer.Fail("4101", "没有这一讲的作业");
                }
                JsonArray pages = new JsonArray();
                int topics = 0;
                int uploaded = 0;
                for (JsonElement element : params.getAsJsonArray("homeworkPages")) {
                    JsonObject page = element.getAsJsonObject().deepCopy();
                    for (JsonElement topic : page.getAsJsonArray("homeworkTopics")) {
                        JsonObject t = topic.getAsJsonObject();
                        topics++;
                        boolean answered = !text(t, "fileKey").isEmpty();
                        uploaded += answered ? 1 : 0;
                        t.addProperty("correctResult", answered && lesson.getAsJsonObject("aiAnswers").get(text(t, "topicId")).getAsBoolean() ? 1 : 2);
                    }
                    pages.add(page);
                }
                JsonObject result = new JsonObject();
                result.addProperty("classId", lesson.get("classId").getAsString());
                result.addProperty("classTypeId", lesson.get("classTypeId").getAsString());
                result.addProperty("lessonId", lesson.get("lessonId").getAsString());
                result.addProperty("lessonNum", lesson.get("num").getAsInt());
                result.addProperty("studentId", call.param("studentId"));
                result.add("homeworkPages", pages);
                result.addProperty("questionsCount", topics);
                result.addProperty("haveAnswerCount", uploaded);
                lesson.add("aiResult", result);
                // the recognized pages are the homework handed in: their marks are its result
                lesson.addProperty("submitted", true);
                for (JsonElement page : pages) {
                    for (JsonElement topic : page.getAsJsonObject().getAsJsonArray("homeworkTopics")) {
                        object(lesson, "aiMarks").addProperty(text(topic.getAsJsonObject(), "topicId"),
                                topic.getAsJsonObject().get("correctResult").getAsInt());
                    }
                }
                JsonObject record = new JsonObject();
                record.addProperty("classId", lesson.get("classId").getAsString());
                record.addProperty("classTypeId", lesson.get("classTypeId").getAsString());
                record.addProperty("lessonId", lesson.get("lessonId").getAsString());
                record.addProperty("num", lesson.get("num").getAsInt());
                record.addProperty("name", lesson.get("lessonTitle").getAsString());
                record.addProperty("submitTime", System.currentTimeMillis());
                aiStudent(store, call).getAsJsonArray("records").add(record);
                return AppServer.ok(null);
            }
        });

        server.on("aiHomework/homeworkResult", call -> {
            JsonObject params = json(call.param("params"));
            call.params.put("studentId", text(params, "studentId"));
            synchronized (store) {
                JsonObject lesson = aiLesson(store, call, text(params, "classTypeId"), text(params, "lessonId"));
                if (lesson == null || !lesson.has("aiResult")) {
                    throw new AppServer.Fail("4102", "这一讲还没有批改结果");
                }
                return AppServer.ok(lesson.get("aiResult").deepCopy());
            }
        });

        server.on("aiHomework/homeworkCorrectionLog", call -> {
            JsonObject params = call.params.containsKey("params") ? json(call.param("params")) : new JsonObject();
            if (params.has("studentId")) {
                call.params.put("studentId", text(params, "studentId"));
            }
            synchronized (store) {
                // The records newest first, grouped by the day they were submitted on.
                java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA);
                java.text.SimpleDateFormat week = new java.text.SimpleDateFormat("EEEE", java.util.Locale.CHINA);
                java.util.List<JsonObject> records = new java.util.ArrayList<>();
                for (JsonElement element : aiStudent(store, call).getAsJsonArray("records")) {
                    records.add(element.getAsJsonObject());
                }
                records.sort((a, b) -> Long.compare(b.get("submitTime").getAsLong(), a.get("submitTime").getAsLong()));
                JsonArray logs = new JsonArray();
                JsonObject log = null;
                for (JsonObject record : records) {
                    java.util.Date date = new java.util.Date(record.get("submitTime").getAsLong());
                    if (log == null || !log.get("dateTime").getAsString().equals(day.format(date))) {
                        log = new JsonObject();
                        log.addProperty("dateTime", day.format(date));
                        log.addProperty("week", week.format(date));
                        log.add("lessonList", new JsonArray());
                        logs.add(log);
                    }
                    JsonObject lesson = record.deepCopy();
                    lesson.addProperty("dateTime", day.format(date));
                    lesson.addProperty("week", week.format(date));
                    log.getAsJsonArray("lessonList").add(lesson);
                }
                JsonObject body = new JsonObject();
                body.addProperty("studentId", call.param("studentId"));
                body.add("homeworkLogs", logs);
                return AppServer.ok(body);
            }
        });

        server.on("aiHomework/feedbackList", call -> {
            synchronized (store) {
                return AppServer.ok(store.data().getAsJsonObject("homework").getAsJsonArray("feedbackList").deepCopy());
            }
        });
    }

    /**
     * The upload service: the signature step names the form fields and the target; the target keeps the
     * picture under the key it was given and answers its address, where the picture is then served.
     */
    private static void registerUpload(AppServer server) {
        Map<String, byte[]> uploads = new ConcurrentHashMap<>();
        server.on("api/upload/post/signature", call -> {
            String key = "upload/" + UUID.randomUUID() + ".jpg";
            JsonObject info = new JsonObject();
            info.addProperty("fileKey", "file");
            info.addProperty("url", "https://storage.upload.example/bucket?key=" + key);
            JsonArray fields = new JsonArray();
            JsonObject field = new JsonObject();
            field.addProperty("key", "key");
            field.addProperty("value", key);
            fields.add(field);
            info.add("bodyArrs", fields);
            JsonObject item = new JsonObject();
            item.add("uploadInfo", info);
            JsonArray body = new JsonArray();
            body.add(item);
            return AppServer.ok(body);
        });

        // The form's "key" field (or the address's) names the picture, its file part holds it.
        server.files("bucket", exchange -> {
            server.hits.add("bucket");
            Map<String, byte[]> parts = multipart(exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestBody().readAllBytes());
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8).trim() : query.getOrDefault("key", "");
            JsonObject reply;
            if (key.isEmpty() || !parts.containsKey("file")) {
                reply = new JsonObject();
                reply.addProperty("status", 0);
                reply.addProperty("errorCode", "4501");
                reply.addProperty("message", "没有上传的文件");
            } else {
                uploads.put(key, parts.get("file"));
                JsonObject body = new JsonObject();
                body.addProperty("key", key);
                body.addProperty("url", server.address() + "/" + key);
                reply = AppServer.ok(body);
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });

        // The pictures kept by the target, at the address it answered; else a seed address under upload/ (SeedFiles).
        server.files("upload/", exchange -> {
            String key = exchange.getRequestURI().getPath().substring(1);
            server.hits.add("GET " + key);
            byte[] bytes = uploads.get(key);
            if (bytes == null && SeedFiles.serve(server, exchange, "/" + key)) {
                return;
            }
            if (bytes == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** The parts of a multipart/form-data body by their field name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + contentType.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                // A part that carries a file name is the file, whatever its field is called.
                String field = headers.contains("filename=") ? "file" : headers.substring(name + 6, headers.indexOf('"', name + 6));
                parts.put(field, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The student's homework section: the request's studentId (none: the session's) must be the session's student. */
    private static JsonObject student(Store store, AppServer.Call call) {
        // a request that names no student (the weex pages' fetches carry none) is the signed-in student's
        if (call.param("studentId").isEmpty()) {
            call.params.put("studentId", store.session(call).studentId);
        }
        return StudyPaths.section(store, call, "homework");
    }

    private static JsonObject lesson(Store store, AppServer.Call call) {
        JsonObject student = student(store, call);
        synchronized (store) {
            for (JsonElement element : student.getAsJsonArray("lessons")) {
                JsonObject lesson = element.getAsJsonObject();
                if (lesson.get("lessonId").getAsString().equals(call.param("lessonId"))
                        && (call.param("classId").isEmpty() || lesson.get("classId").getAsString().equals(call.param("classId")))) {
                    return lesson;
                }
            }
        }
        throw new AppServer.Fail("3001", "没有这一讲的作业");
    }

    /** A lesson of any student by its id (the lesson information is the same for all). */
    private static JsonObject anyLesson(Store store, String lessonId) {
        for (java.util.Map.Entry<String, JsonElement> entry : store.data().getAsJsonObject("homework").entrySet()) {
            if (!entry.getValue().isJsonObject() || !entry.getValue().getAsJsonObject().has("lessons")) {
                continue;
            }
            for (JsonElement element : entry.getValue().getAsJsonObject().getAsJsonArray("lessons")) {
                if (element.getAsJsonObject().get("lessonId").getAsString().equals(lessonId)) {
                    return element.getAsJsonObject();
                }
            }
        }
        throw new AppServer.Fail("3001", "没有这一讲");
    }

    private static JsonObject aiStudent(Store store, AppServer.Call call) {
        return student(store, call);
    }

    /** The lesson a page's QR code names (class type and lesson), or null. */
    private static JsonObject aiLesson(Store store, AppServer.Call call, String classTypeId, String lessonId) {
        for (JsonElement element : student(store, call).getAsJsonArray("lessons")) {
            JsonObject lesson = element.getAsJsonObject();
            if (lesson.has("classTypeId") && lesson.get("classTypeId").getAsString().equals(classTypeId)
                    && lesson.get("lessonId").getAsString().equals(lessonId)) {
                return lesson;
            }
        }
        return null;
    }

    private static JsonObject question(JsonObject lesson, String topicId) {
        for (JsonElement element : lesson.getAsJsonArray("questions")) {
            if (element.getAsJsonObject().get("topicId").getAsString().equals(topicId)) {
                return element.getAsJsonObject();
            }
        }
        throw new AppServer.Fail("3002", "没有这道题");
    }

    /** The question as the app sees it: without its right answer. */
    private static JsonObject publicCopy(JsonObject question) {
        JsonObject copy = question.deepCopy();
        copy.remove("rightAnswer");
        copy.remove("analysis");
        for (JsonElement child : children(copy)) {
            child.getAsJsonObject().remove("rightAnswer");
            child.getAsJsonObject().remove("analysis");
        }
        return copy;
    }

    private static JsonArray answer(JsonObject lesson, String topicId) {
        JsonElement answer = lesson.getAsJsonObject("answers").get(topicId);
        return answer == null ? null : answer.getAsJsonArray();
    }

    /** The key a question's answer, mark and correction are kept under: a small question's is its parent's topicId and its own id. */
    private static String key(String topicId, String childContentId) {
        return childContentId.isEmpty() || childContentId.equals("-1") || childContentId.equals("0") ? topicId : topicId + "/" + childContentId;
    }

    /** A reading question's small questions (none for another question). */
    private static JsonArray children(JsonObject question) {
        return question.has("childQuestions") ? question.getAsJsonArray("childQuestions") : new JsonArray();
    }

    /** The small question whose field is value, or null. */
    private static JsonObject small(JsonObject question, String field, String value) {
        for (JsonElement child : children(question)) {
            if (child.getAsJsonObject().get(field).getAsString().equals(value)) {
                return child.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether an answer is kept under key; a reading question's when any of its small questions has one. */
    private static boolean answered(JsonObject lesson, JsonObject question, String key) {
        for (JsonElement child : children(question)) {
            if (answered(lesson, child.getAsJsonObject(), key(key, child.getAsJsonObject().get("topicId").getAsString()))) {
                return true;
            }
        }
        JsonArray answer = answer(lesson, key);
        return answer != null && answer.size() > 0;
    }

    /** The answer kept under key, where the app reads it (haveAnswer, myAnswer). */
    private static void mine(JsonObject lesson, JsonObject question, String key) {
        JsonArray answer = answer(lesson, key);
        question.addProperty("haveAnswer", answered(lesson, question, key) ? 1 : 0);
        question.add("myAnswer", answer == null ? new JsonArray() : answer.deepCopy());
    }

    private static int mark(JsonObject lesson, JsonObject question) {
        return mark(lesson, question, question.get("topicId").getAsString());
    }

    /**
     * 1 right, 2 wrong, 0 not answered or not marked (a subjective question not yet rated), of the answer kept
     * under topicId; a reading question is right when all its small questions are, unmarked when none is marked.
     */
    private static int mark(JsonObject lesson, JsonObject question, String topicId) {
        if (question.has("childQuestions")) {
            int right = 0;
            int unmarked = 0;
            for (JsonElement child : children(question)) {
                int mark = mark(lesson, child.getAsJsonObject(), key(topicId, child.getAsJsonObject().get("topicId").getAsString()));
                right += mark == 1 ? 1 : 0;
                unmarked += mark == 0 ? 1 : 0;
            }
            return right == children(question).size() ? 1 : unmarked == children(question).size() ? 0 : 2;
        }
        if (lesson.has("corrected") && lesson.getAsJsonObject("corrected").has(topicId)) {
            return 1;
        }
        if (lesson.has("aiMarks") && lesson.getAsJsonObject("aiMarks").has(topicId)) {
            return lesson.getAsJsonObject("aiMarks").get(topicId).getAsInt();
        }
        if (question.get("questionType").getAsInt() != 1) {
            JsonObject marks = lesson.has("selfMarks") ? lesson.getAsJsonObject("selfMarks") : new JsonObject();
            return marks.has(topicId) ? marks.get(topicId).getAsInt() : 0;
        }
        JsonArray answer = answer(lesson, topicId);
        if (answer == null || answer.size() == 0) {
            return 0;
        }
        return right(question, answer) ? 1 : 2;
    }

    /** Whether the answers (each with contentText) are the question's right answer, in order. */
    private static boolean right(JsonObject question, JsonArray answers) {
        JsonArray expected = question.getAsJsonArray("rightAnswer");
        if (expected.size() != answers.size()) {
            return false;
        }
        for (int i = 0; i < expected.size(); i++) {
            if (!expected.get(i).getAsString().trim().equalsIgnoreCase(text(answers.get(i).getAsJsonObject(), "contentText").trim())) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject parsing(JsonObject lesson, JsonObject question, String studentId) {
        return parsing(lesson, question, question.get("topicId").getAsString(), studentId);
    }

    /** The analysis of the answer kept under topicId; a reading question's carries its small questions' (childQuestions). */
    private static JsonObject parsing(JsonObject lesson, JsonObject question, String topicId, String studentId) {
        JsonObject bean = new JsonObject();
        bean.addProperty("studentId", studentId);
        bean.addProperty("classId", lesson.get("classId").getAsString());
        bean.addProperty("lessonId", lesson.get("lessonId").getAsString());
        bean.addProperty("topicId", question.get("topicId").getAsLong());
        bean.addProperty("type", question.get("topicType").getAsInt());
        bean.addProperty("questionType", question.get("questionType").getAsInt());
        bean.addProperty("answerSize", question.get("answerSize").getAsInt());
        bean.addProperty("standShowIndex", question.get("standShowIndex").getAsInt());
        bean.addProperty("standQuestionIndex", question.get("standQuestionIndex").getAsInt());
        bean.add("contentHtml", question.get("contentHtml"));
        int mark = mark(lesson, question, topicId);
        bean.addProperty("submitResult", mark);
        bean.addProperty("correctResult", mark);
        bean.addProperty("topicCorrection", lesson.has("corrected") && lesson.getAsJsonObject("corrected").has(topicId) ? 1 : 0);
        bean.addProperty("courseType", lesson.get("courseType").getAsString());
        bean.addProperty("courseActivation", 1);
        bean.addProperty("studentHomeworkAnswerId", question.get("topicId").getAsInt());
        bean.addProperty("subjectId", 1);
        bean.addProperty("subjectProductId", 1);
        JsonArray mine = new JsonArray();
        JsonArray answer = answer(lesson, topicId);
        if (answer != null) {
            for (JsonElement element : answer) {
                mine.add(text(element.getAsJsonObject(), "contentText"));
            }
        }
        bean.add("myAnswers", mine);
        JsonArray parsing = new JsonArray();
        for (JsonElement right : question.getAsJsonArray("rightAnswer")) {
            JsonObject item = new JsonObject();
            item.addProperty("contentText", right.getAsString());
            parsing.add(item);
        }
        bean.add("answerParsing", parsing);
        JsonArray analysis = new JsonArray();
        JsonObject item = new JsonObject();
        item.add("analysisHtml", question.get("analysis"));
        analysis.add(item);
        bean.add("analysisList", analysis);
        JsonArray children = new JsonArray();
        for (JsonElement element : children(question)) {
            // each small question's page, with its own id as the key its 订正 names (childContentId)
            JsonObject child = parsing(lesson, element.getAsJsonObject(), key(topicId, element.getAsJsonObject().get("topicId").getAsString()), studentId);
            child.addProperty("childContentId", element.getAsJsonObject().get("topicId").getAsLong());
            children.add(child);
        }
        if (children.size() > 0) {
            bean.add("childQuestions", children);
        }
        return bean;
    }

    private static JsonObject reward(JsonObject lesson, int rated) {
        JsonObject body = new JsonObject();
        body.addProperty("open", true);
        body.addProperty("zd", false);
        body.addProperty("gold", String.valueOf(rated * lesson.get("questionGold").getAsInt()));
        body.addProperty("integral", String.valueOf(rated));
        return body;
    }

    private static JsonObject object(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    private static JsonObject json(String text) {
        if (text.isEmpty()) {
            throw new AppServer.Fail("1001", "缺少参数");
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
