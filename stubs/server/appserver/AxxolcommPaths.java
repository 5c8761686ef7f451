// Part of the stand-in for the app's servers (see AppServer): the online services' paths (axxolcomm). The log
// collector keeps each uploaded event (LogPullService.uploadAll, OnlineBuriedPointReportWorker.deliver) in the
// seed's "axxolcomm"."collectedLogs", in arrival order; the remote config the web pages and AMChecker read is
// StartPaths' "fatestone/configuration/getConfig".
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class AxxolcommPaths {

    private AxxolcommPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        // The collector's own envelope, as for its switch check; an upload without events is refused.
        server.on("collect/log/multi/v2/online", call -> {
            JsonElement events = JsonParser.parseString(call.params.getOrDefault("event", "[]"));
            if (!events.isJsonArray() || events.getAsJsonArray().size() == 0) {
                throw new AppServer.Fail("400", "no events");
            }
            synchronized (store) {
                JsonObject part = store.data().getAsJsonObject("axxolcomm");
                JsonArray collected = part.getAsJsonArray("collectedLogs");
                for (JsonElement event : events.getAsJsonArray()) {
                    collected.add(event);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 1);
            reply.addProperty("errorCode", 0);
            reply.addProperty("errorMessage", "");
            return reply;
        });
    }
}
