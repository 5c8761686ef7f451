// Part of the stand-in for the app's servers (see AppServer): the study center's paths
// (StudyCenterApi, lol/learning/studentApp/...). Its data is the seed's "studycenter" key: the courses
// with their lessons and before-class card, the study materials, the teachers' WeChat cards, the
// resources to fetch before a lesson, and the files those point at ("files": name -> text; "zips":
// name -> {entry: text}, zipped when asked for; a picture is its file under pictures/ beside the seed,
// see SeedFiles). The files are served under "studycenter/files/",
// answering HEAD with their length and a Range from a given byte with the rest, so the app's downloader
// really fetches and writes them, and goes on with a file it was interrupted in.
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class StudyCenterPaths {

    static final String BASE = "lol/learning/studentApp/";
    static final String FILES = "studycenter/files/";

    private StudyCenterPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        server.on(BASE + "user/course/detail", call -> ok(courseOf(store, call).deepCopy()));

        server.on(BASE + "material/learningMaterial", call -> {
            courseOf(store, call);
            JsonObject materials = part(store).getAsJsonObject("materials").getAsJsonObject(call.param("courseId"));
            // The app reads the body as text and parses it itself.
            return ok(materials == null ? "" : materials.toString());
        });

        server.on(BASE + "user/course/addTeacherWechat", call -> {
            courseOf(store, call);
            JsonObject card = part(store).getAsJsonObject("teacherWechat").getAsJsonObject(call.param("courseId"));
            if (card == null) {
                throw new AppServer.Fail("404", "该课程没有学习师微信");
            }
            return ok(card.deepCopy());
        });

        server.on(BASE + "user/live/interact/topic/preLoad/course", call -> {
            courseOf(store, call);
            JsonObject preload = part(store).getAsJsonObject("preload").getAsJsonObject(call.param("courseId"));
            return AppServer.ok(preload == null ? new JsonObject() : preload.deepCopy());
        });

        // Stands in for WeChat's OAuth server (api.weixin.qq.com): an auth code the seed knows gives its
        // user's openid and unionid, in WeChat's own reply shape; any other code is refused the way WeChat does.
        server.on("sns/oauth2/access_token", call -> {
            JsonObject user = part(store).getAsJsonObject("wechatAuthCodes").getAsJsonObject(call.param("code"));
            JsonObject reply = new JsonObject();
            if (user == null || !"authorization_code".equals(call.param("grant_type"))) {
                reply.addProperty("errcode", 40029);
                reply.addProperty("errmsg", "invalid code");
                return reply;
            }
            reply.addProperty("access_token", "access-" + call.param("code"));
            reply.addProperty("expires_in", 7200);
            reply.addProperty("openid", user.get("openid").getAsString());
            reply.addProperty("unionid", user.get("unionid").getAsString());
            return reply;
        });

        // Binds the student to the WeChat user; the binding is kept in "wechatBindings".
        server.on("student/info/bindWx", call -> {
            String student = call.param("studentId");
            if (store.student(student) == null) {
                throw new AppServer.Fail("404", "学生不存在");
            }
            if (call.param("openId").isEmpty()) {
                throw new AppServer.Fail("400", "缺少微信信息");
            }
            JsonObject binding = new JsonObject();
            binding.addProperty("openId", call.param("openId"));
            binding.addProperty("unionid", call.param("unionid"));
            synchronized (store) {
                part(store).getAsJsonObject("wechatBindings").add(student, binding);
            }
            return AppServer.ok("");
        });

        server.files(FILES, exchange -> serveFile(server, exchange));
    }

    private static JsonObject part(Store store) {
        return store.data().getAsJsonObject("studycenter");
    }

    /** The course the request names, for a student who takes it; else the request is refused. */
    private static JsonObject courseOf(Store store, AppServer.Call call) {
        synchronized (store) {
            JsonObject course = part(store).getAsJsonObject("courses").getAsJsonObject(call.param("courseId"));
            if (course == null) {
                throw new AppServer.Fail("404", "课程不存在");
            }
            String student = call.param("axgStudentId");
            for (JsonElement id : course.getAsJsonArray("students")) {
                if (id.getAsString().equals(student)) {
                    return course;
                }
            }
            throw new AppServer.Fail("403", "未购买该课程");
        }
    }

    /** The study center's envelope: the business one with its success flag. */
    private static JsonObject ok(Object body) {
        JsonObject reply = AppServer.ok(body);
        reply.addProperty("success", true);
        return reply;
    }

    private static void serveFile(AppServer server, HttpExchange exchange) throws IOException {
        Store store = server.store();
        String path = exchange.getRequestURI().getPath();
        server.hits.add(exchange.getRequestMethod() + " " + path.substring(1));
        String name = path.substring(("/" + FILES).length());
        byte[] bytes = null;
        synchronized (store) {
            JsonObject files = part(store).getAsJsonObject("files");
            JsonObject zips = part(store).getAsJsonObject("zips");
            if (files.has(name)) {
                bytes = files.get(name).getAsString().getBytes(StandardCharsets.UTF_8);
            } else if (zips.has(name)) {
                bytes = zip(zips.getAsJsonObject(name));
            }
        }
        if (bytes == null && SeedFiles.picture(path).isFile()) {
            bytes = Files.readAllBytes(SeedFiles.picture(path).toPath());
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        // a download that goes on from the bytes it holds asks for the rest ("Range: bytes=<held>-<length>")
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            from = Math.min(Integer.parseInt(range.substring(6, range.indexOf('-'))), bytes.length);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, from == bytes.length ? -1 : bytes.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes, from, bytes.length - from);
        }
    }

    private static byte[] zip(JsonObject entries) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buffer)) {
            for (Map.Entry<String, JsonElement> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return buffer.toByteArray();
    }
}
