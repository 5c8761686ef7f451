// Part of the stand-in for the app's servers (see AppServer): the SDK keys the players read (SDKKeys),
// from the seed's "english" section.
package appserver;

import com.google.gson.JsonObject;

final class EnglishPaths {

    private EnglishPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        // The keys go only to a signed-in session.
        server.on("sdk/keys", call -> {
            store.session(call);
            synchronized (store) {
                return AppServer.ok(english(store).getAsJsonObject("sdkKeys").deepCopy());
            }
        });
    }

    static JsonObject english(Store store) {
        return store.data().getAsJsonObject("english");
    }
}
