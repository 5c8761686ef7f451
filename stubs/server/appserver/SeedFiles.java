// Part of the stand-in for the app's servers (see AppServer): the files that the seed's own addresses name
// ({server}/..., see Store.nameServer) and that a player, an image loader or a web view reads straight from
// its address: a video (.mp4) is an MP4 whose movie header holds the length its record gives (videoLength, else
// its endTime - startTime), a stream (.m3u8) an HLS playlist of that length over one segment of that length (its own
// address with .mp4 for .m3u8), a fragmented MP4 with frames (StreamSegment), a picture (.png) the file of its path
// under pictures/ beside the seed, else a small image, a sound (.mp3, .wav) silence of its record's waveTime (a
// recording's length, in ms) or else CLIP, and a page (.html or no extension) a plain page with its record's name
// (or title). A link that carries an address in its query
// (axx://commonWeb?url=...) names it too. A path that no seed address names is not found.
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

final class SeedFiles {

    /** The length in ms of a sound whose record gives none (a model answer, a question's audio). */
    private static final long CLIP = 3000;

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
            File picture = picture(path);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
            body = picture.isFile() ? Files.readAllBytes(picture.toPath()) : png.toByteArray();
            type = "image/png";
        } else if (path.endsWith(".mp3") || path.endsWith(".wav")) {
            long length = length(server.store(), record);
            body = path.endsWith(".mp3") ? mp3(length > 0 ? length : CLIP) : wav(length > 0 ? length : CLIP);
            type = path.endsWith(".mp3") ? "audio/mpeg" : "audio/wav";
        } else if (path.endsWith(".html") || !path.substring(path.lastIndexOf('/') + 1).contains(".")) {
            String name;
            synchronized (server.store()) {
                name = record.has("name") ? record.get("name").getAsString() : record.has("title") ? record.get("title").getAsString() : path;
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

    /** The file of a picture's path under pictures/ beside the seed (there or not). */
    static File picture(String path) {
        return new File(new File(System.getProperty("server.seed", "stubs/server/seed.json")).getParentFile(), "pictures" + path);
    }

    /** The length in ms of a media record: its videoLength, or a recording's waveTime, else its endTime - startTime. */
    private static long length(Store store, JsonObject record) {
        synchronized (store) {
            if (record.has("videoLength")) {
                return record.get("videoLength").getAsLong();
            }
            if (record.has("waveTime")) {
                return record.get("waveTime").getAsLong();
            }
            if (record.has("startTime") && record.has("endTime")) {
                return record.get("endTime").getAsLong() - record.get("startTime").getAsLong();
            }
            return 0;
        }
    }

    /** Silent MPEG-1 Layer III frames (48 kHz mono, 32 kbit/s: 96 bytes and 24 ms each, no sound data) for length ms. */
    private static byte[] mp3(long length) {
        byte[] body = new byte[(int) Math.max(1, Math.round(length / 24.0)) * 96];
        for (int at = 0; at < body.length; at += 96) {
            body[at] = (byte) 0xFF;
            body[at + 1] = (byte) 0xFB;
            body[at + 2] = 0x14;
            body[at + 3] = (byte) 0xC0;
        }
        return body;
    }

    /** A PCM WAV of silence (8 kHz, 16-bit mono) for length ms. */
    private static byte[] wav(long length) {
        int data = (int) length * 16;
        ByteBuffer wav = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        return wav.array();
    }

    /** The seed record holding the address url (its query left aside), or a link that carries it in its query, or null. */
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
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                    for (String part : value.getAsString().split("[?&]")) {
                        if (part.equals(url) || part.substring(part.indexOf('=') + 1).equals(url)) {
                            return element.getAsJsonObject();
                        }
                    }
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
