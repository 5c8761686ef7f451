// Part of the stand-in for the app's servers (see AppServer): the update server's version check, which
// the main screen makes each time the study tab loads (SDKConfig.configUpdate). It answers the newest
// module of each package the seed's "releases" lists (the app and its resource packages); the app
// compares their versions with its own. The H5 resource packages the modules point at are zipped from
// the seed's "releaseFiles" (zip name -> {entry: text}) and the files under release/<zip name>/ beside
// the seed (each file an entry by its relative path) when asked for under "update/files/".
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class UpdatePaths {

    static final String FILES = "update/files/";

    private UpdatePaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        server.on("fatestone/version/moduleResource.do", call -> {
            JsonObject body = new JsonObject();
            body.addProperty("appId", call.param("appId"));
            body.addProperty("platformType", call.param("platformType"));
            synchronized (store) {
                body.add("modules", store.data().getAsJsonArray("releases").deepCopy());
            }
            return AppServer.ok(body);
        });
        server.files(FILES, exchange -> servePackage(server, exchange));
    }

    private static void servePackage(AppServer server, HttpExchange exchange) throws IOException {
        Store store = server.store();
        String path = exchange.getRequestURI().getPath();
        server.hits.add(exchange.getRequestMethod() + " " + path.substring(1));
        String name = path.substring(("/" + FILES).length());
        byte[] bytes = null;
        synchronized (store) {
            JsonObject packages = store.data().getAsJsonObject("releaseFiles");
            if (packages != null && packages.has(name)) {
                bytes = zip(packages.getAsJsonObject(name), name);
            }
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] zip(JsonObject entries, String name) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buffer)) {
            for (Map.Entry<String, JsonElement> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            Path dir = new File(new File(System.getProperty("server.seed", "stubs/server/seed.json")).getParentFile(),
                    "release/" + name).toPath();
            if (Files.isDirectory(dir)) {
                List<Path> files;
                try (Stream<Path> walk = Files.walk(dir)) {
                    files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
                }
                for (Path file : files) {
                    zip.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace(File.separatorChar, '/')));
                    zip.write(Files.readAllBytes(file));
                    zip.closeEntry();
                }
            }
        }
        return buffer.toByteArray();
    }
}
