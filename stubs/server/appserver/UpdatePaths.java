// Part of the stand-in for the app's servers (see AppServer): the update server's version check, which
// the main screen makes each time the study tab loads (SDKConfig.configUpdate). It answers the newest
// module of each package the seed's "releases" lists (the app and its resource packages); the app
// compares their versions with its own.
package appserver;

import com.google.gson.JsonObject;

final class UpdatePaths {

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
    }
}
