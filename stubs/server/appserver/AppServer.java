// Stands in for the app's servers (the *.example hosts: passport service, student API), which can't be
// had: a small HTTP server on the loopback address that keeps accounts, students, sessions and the
// screens' data in a Store seeded from stubs/server/seed.json, and answers each path the app calls,
// computed from that data and the request. The app reaches it through its mock-server setting
// (GSBaseConfigManager.updateMockServerIp), which sends every request to this server's address. The seed's
// addresses that a client other than the app's own (a live SDK, a player, an image loader, a web view) reads
// name this server itself ({server}, filled in with its address, see Store.nameServer); SeedFiles serves them.
// A part adds its paths in a file of its own with a static register(AppServer) called from start().
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppServer {

    /** Answers one path: returns the reply (ok(...)) or throws Fail. */
    public interface Handler {
        JsonObject handle(Call call);
    }

    /** A request as a handler sees it: headers, and the params of the query, form or JSON body in one map. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        public String header(String name) {
            String value = headers.get(name.toLowerCase());
            return value == null ? "" : value;
        }
    }

    /** A refused request: its code and message go to the app in the reply's envelopes (status/errorCode/message, code/msg). */
    public static final class Fail extends RuntimeException {
        public final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Gson GSON = new Gson();

    private final Store store;
    private final HttpServer http;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    /** Every request handled, as "path" in arrival order. */
    public final List<String> hits = new CopyOnWriteArrayList<>();
    private final List<Runnable> onStop = new CopyOnWriteArrayList<>();

    private AppServer(Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        store.nameServer(address());
    }

    /** Starts a server on a free loopback port with the seed file (system property server.seed, else stubs/server/seed.json). */
    public static AppServer start() throws IOException {
        AppServer server = new AppServer(Store.load(new File(System.getProperty("server.seed", "stubs/server/seed.json"))));
        PassportPaths.register(server);
        StudentPaths.register(server);
        StudyPaths.register(server);
        MinePaths.register(server);
        UpdatePaths.register(server);
        StartPaths.register(server);
        StudyCenterPaths.register(server);
        AxxolcommPaths.register(server);
        IndentshoppingPaths.register(server);
        GslLivePaths.register(server);
        EnglishPaths.register(server);
        LargeClassHomeworkPaths.register(server);
        HomeworkPaths.register(server);
        AicompanionPaths.register(server);
        DtlivePaths.register(server);
        AppFeaturesPaths.register(server);
        LessonDetailPaths.register(server);
        SettingPaths.register(server);
        LiveScreensPaths.register(server);
        NewGroupLivePaths.register(server);
        NgroomsPaths.register(server);
        NgReportsPaths.register(server);
        NgInteractPaths.register(server);
        NgAfterClassPaths.register(server);
        AppFeatures2Paths.register(server);
        AiScenePaths.register(server);
        SaasPlaybackPaths.register(server);
        server.http.start();
        return server;
    }

    /** "http://host:port", the value for the app's mock-server setting. */
    public String address() {
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        onStop.forEach(Runnable::run);
    }

    /** Runs when the server stops (a part's own listeners). */
    public void onStop(Runnable action) {
        onStop.add(action);
    }

    /** Registers a path, written without the leading slash as the app writes it ("student/loginSuccess"). */
    public void on(String path, Handler handler) {
        handlers.put("/" + path, handler);
    }

    /** Serves raw bytes (files) under a path prefix, written without the leading slash. */
    public void files(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext("/" + prefix, handler);
    }

    /** The business envelope with status 1. */
    public static JsonObject ok(Object body) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("errorCode", "");
        reply.addProperty("message", "");
        reply.addProperty("errorMessage", "");
        if (body != null) {
            reply.add("body", body instanceof JsonElement ? (JsonElement) body : GSON.toJsonTree(body));
        }
        return reply;
    }

    private static JsonObject failed(Fail fail) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("errorCode", fail.code);
        reply.addProperty("failCode", fail.code);
        reply.addProperty("message", fail.getMessage());
        reply.addProperty("errorMessage", fail.getMessage());
        reply.addProperty("failMsg", fail.getMessage());
        // the envelope of the live and study-center services, whose callers read these two
        reply.addProperty("code", fail.code);
        reply.addProperty("msg", fail.getMessage());
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
            hits.add(call.path.substring(1));
            exchange.getRequestHeaders().forEach((name, values) -> call.headers.put(name.toLowerCase(), values.get(0)));
            readParams(exchange.getRequestURI().getRawQuery(), call.params);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    call.params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            } else if (!call.header("Content-Type").startsWith("multipart/")) {
                readParams(body, call.params);
            }
            Handler handler = handlers.get(call.path);
            if (handler == null) {
                if (call.method.equals("GET") && SeedFiles.serve(this, exchange, call.path)) {
                    return;
                }
                send(exchange, 404, failed(new Fail("404", "no such path: " + call.path)));
                return;
            }
            JsonObject reply;
            try {
                reply = handler.handle(call);
            } catch (Fail fail) {
                reply = failed(fail);
            }
            send(exchange, 200, reply);
        } catch (RuntimeException e) {
            send(exchange, 500, failed(new Fail("500", String.valueOf(e))));
        }
    }

    private static void readParams(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
