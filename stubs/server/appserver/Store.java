// Part of the stand-in for the app's servers (see AppServer): what the servers keep. Accounts, students
// and any other data come from the seed file and change as requests change them; sessions, SMS codes
// and the SMS outbox live here while the server runs.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Store {

    /** A signed-in account: its access token, refresh token, the student chosen (once chosen) and its expiry. */
    public static final class Session {
        public String token;
        public String refreshToken;
        public final String username;
        public String studentId;
        public long expiresAt;

        Session(String token, String refreshToken, String username, String studentId, long expiresAt) {
            this.token = token;
            this.refreshToken = refreshToken;
            this.username = username;
            this.studentId = studentId;
            this.expiresAt = expiresAt;
        }
    }

    /** Stands for this server's own address in the seed's addresses. */
    static final String SERVER = "{server}";

    private final JsonObject data;
    private final long tokenLifetimeMillis;
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Each SMS sent, as "phone:code". */
    public final List<String> outbox = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private Store(JsonObject data) {
        this.data = data;
        tokenLifetimeMillis = data.get("tokenLifetimeSeconds").getAsLong() * 1000;
        for (JsonElement element : data.getAsJsonArray("sessions")) {
            JsonObject s = element.getAsJsonObject();
            String studentId = s.has("studentId") ? s.get("studentId").getAsString() : null;
            Session session = new Session(s.get("token").getAsString(), s.get("refreshToken").getAsString(),
                    s.get("username").getAsString(), studentId, s.get("expiresAt").getAsLong());
            sessions.put(session.token, session);
        }
    }

    static Store load(File seed) throws IOException {
        return new Store(JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /**
     * The seed's addresses of what this server serves itself (a GSL API host, media files, pages) name it by the
     * placeholder {server}: here they get its address ("http://host:port"), known once it listens.
     */
    synchronized void nameServer(String address) {
        nameServer(data, address);
    }

    private static JsonElement nameServer(JsonElement element, String address) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(nameServer(entry.getValue(), address));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, nameServer(array.get(i), address));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().contains(SERVER)) {
            return new JsonPrimitive(element.getAsString().replace(SERVER, address));
        }
        return element;
    }

    /** The whole data set, for paths that read or change a section of their own. */
    public synchronized JsonObject data() {
        return data;
    }

    public synchronized JsonObject account(String username) {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            if (element.getAsJsonObject().get("username").getAsString().equals(username)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public synchronized JsonObject student(String id) {
        for (JsonElement element : data.getAsJsonArray("students")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The students of an account, in the account's order. */
    public synchronized JsonArray students(String username) {
        JsonArray list = new JsonArray();
        for (JsonElement id : account(username).getAsJsonArray("students")) {
            list.add(student(id.getAsString()));
        }
        return list;
    }

    public synchronized Session signIn(String username) {
        Session session = new Session(newToken(), newToken(), username, null, System.currentTimeMillis() + tokenLifetimeMillis);
        sessions.put(session.token, session);
        return session;
    }

    /**
     * The session a business request carries in its "token" header: 1006 when it carries none the
     * server knows (signed out or never signed in), 1003 when its token has expired.
     */
    public synchronized Session session(AppServer.Call call) {
        Session session = sessions.get(call.header("token"));
        if (session == null) {
            throw new AppServer.Fail("1006", "登录已失效，请重新登录");
        }
        if (session.expiresAt <= System.currentTimeMillis()) {
            throw new AppServer.Fail("1003", "登录已过期");
        }
        return session;
    }

    /** A new access and refresh token for the session of refreshToken, or null when none has it. */
    public synchronized Session refresh(String refreshToken) {
        for (Session session : sessions.values()) {
            if (session.refreshToken.equals(refreshToken)) {
                sessions.remove(session.token);
                session.token = newToken();
                session.refreshToken = newToken();
                session.expiresAt = System.currentTimeMillis() + tokenLifetimeMillis;
                sessions.put(session.token, session);
                return session;
            }
        }
        return null;
    }

    public synchronized boolean signOut(String token) {
        return sessions.remove(token) != null;
    }

    /** The session of token, or null when the server has none. */
    public synchronized Session sessionOf(String token) {
        return sessions.get(token);
    }

    /** Issues a six-digit code for phone and puts it in the outbox. */
    public synchronized String sendCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        outbox.add(phone + ":" + code);
        return code;
    }

    /** Whether code is the one issued for phone; a code is good once. */
    public synchronized boolean useCode(String phone, String code) {
        if (!code.isEmpty() && code.equals(smsCodes.get(phone))) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
