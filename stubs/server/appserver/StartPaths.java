// Part of the stand-in for the app's servers (see AppServer): the paths the program calls at each start,
// before any sign-in. The configuration service answers the entries of the seed's "configurations" in
// the group asked for (AMChecker); the log collector's switch check answers whether the seed's
// "logCollect" list holds the user asking (OnlineBuriedPointReportWorker, reached through its HOST).
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class StartPaths {

    private StartPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        server.on("fatestone/configuration/getConfig", call -> {
            JsonArray configs = new JsonArray();
            synchronized (store) {
                for (JsonElement element : store.data().getAsJsonArray("configurations")) {
                    JsonObject config = element.getAsJsonObject();
                    if (config.get("configGroup").getAsString().equals(call.param("configGroup"))) {
                        configs.add(config.deepCopy());
                    }
                }
            }
            return AppServer.ok(configs);
        });

        // The collector's own envelope: errorCode is a number, body the switch.
        server.on("collect/log/check/online", call -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 1);
            reply.addProperty("errorCode", 0);
            reply.addProperty("errorMessage", "");
            synchronized (store) {
                reply.addProperty("body", store.data().getAsJsonArray("logCollect").contains(new JsonPrimitive(call.param("userId"))));
            }
            return reply;
        });
    }
}
