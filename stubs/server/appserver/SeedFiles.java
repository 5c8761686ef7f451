// Part of the stand-in for the app's servers (see AppServer): the files that the seed's own addresses name
// ({server}/..., see Store.nameServer) and that a player, an image loader or a web view reads straight from
// its address: a video (.mp4) is an MP4 whose movie header holds the length its record gives (videoLength, else
// its endTime - startTime), a stream (.m3u8) an HLS playlist of that length over one segment of that length (its own
// address with .mp4 for .m3u8), a fragmented MP4 with frames (StreamSegment), a picture (.png) a small image, and a page (.html or no extension) a plain page
// with its record's name. A path that no seed address names is not found.
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

final class SeedFiles {

    private SeedFiles() {
    }

    /** Answers a GET of path when a seed address names it (or it is a stream's segment); false when none does. */
    static boolean serve(AppServer server, HttpExchange exchange, String path) throws IOException {
        String address = server.address();
        boolean segment = false;
        JsonObject record = find(server.store(), address + path);
        if (record == null && path.endsWith(".mp4")) {
            record = find(server.store(), address + path.substring(0, path.length() - 4) + ".m3u8");
            segment = record != null;
        }
        if (record == null) {
            return false;
        }
        byte[] body;
        String type;
        if (path.endsWith(".mp4") || path.endsWith(".m3u8")) {
            long length = length(server.store(), record);
            if (length <= 0) {
                return false;
            }
            if (path.endsWith(".mp4")) {
                body = segment ? StreamSegment.of(length) : AicompanionPaths.movie(length);
                type = "video/mp4";
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1).replace(".m3u8", ".mp4");
                double seconds = length / 1000.0;
                body = ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-TARGETDURATION:" + (long) Math.ceil(seconds)
                        + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:" + seconds + ",\n" + name + "\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8);
                type = "application/vnd.apple.mpegurl";
            }
        } else if (path.endsWith(".png")) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
            body = png.toByteArray();
            type = "image/png";
        } else if (path.endsWith(".html") || !path.substring(path.lastIndexOf('/') + 1).contains(".")) {
            String name;
            synchronized (server.store()) {
                name = record.has("name") ? record.get("name").getAsString() : path;
            }
            body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                    + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            return false;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        return true;
    }

    /** The length in ms of a video's record: its videoLength, else its endTime - startTime. */
    private static long length(Store store, JsonObject record) {
        synchronized (store) {
            if (record.has("videoLength")) {
                return record.get("videoLength").getAsLong();
            }
            if (record.has("startTime") && record.has("endTime")) {
                return record.get("endTime").getAsLong() - record.get("startTime").getAsLong();
            }
            return 0;
        }
    }

    /** The seed record holding the address url (its query left aside), or null. */
    private static JsonObject find(Store store, String url) {
        synchronized (store) {
            return find(store.data(), url);
        }
    }

    private static JsonObject find(JsonElement element, String url) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                JsonObject found = find(item, url);
                if (found != null) {
                    return found;
                }
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && value.getAsString().split("\\?", 2)[0].equals(url)) {
                    return element.getAsJsonObject();
                }
                JsonObject found = find(value, url);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
