// Part of the stand-in for the app's servers (see AppServer): the saas playback rooms (seed key "saasPlayback").
// Its ended GSL rooms (a 1v1, a 1vN and a CloudEnjoy sub-class room, each with a recorded playback of its version
// and the signals recorded in it) join the GSL service's rooms ("gslLive"), which answers their login, info, playback
// list and recorded signals; its lessons join the live entry's ("liveScreens"), whose live/initCk hands LiveManager
// their GSL room.
package appserver;

import com.google.gson.JsonObject;

final class SaasPlaybackPaths {

    private SaasPlaybackPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();
        synchronized (store) {
            JsonObject own = store.data().getAsJsonObject("saasPlayback");
            store.data().getAsJsonObject("gslLive").getAsJsonArray("rooms").addAll(own.getAsJsonArray("rooms").deepCopy());
            store.data().getAsJsonObject("liveScreens").getAsJsonArray("lessons").addAll(own.getAsJsonArray("lessons").deepCopy());
        }
    }
}
