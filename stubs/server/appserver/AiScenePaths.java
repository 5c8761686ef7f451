// Part of the stand-in for the app's servers (see AppServer): the AI scenes. The scenes and their dialogues are the
// seed's "aiscene.scenes"; the list gives each scene without its dialogues, the detail one scene with them.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AiScenePaths {

    private AiScenePaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        server.on("aiscene/list", call -> {
            store.session(call);
            JsonArray scenes = new JsonArray();
            synchronized (store) {
                for (JsonElement element : scenes(store)) {
                    JsonObject scene = element.getAsJsonObject().deepCopy();
                    scene.remove("dialogues");
                    scenes.add(scene);
                }
            }
            JsonObject body = new JsonObject();
            body.add("scenes", scenes);
            return AppServer.ok(body);
        });

        server.on("aiscene/detail", call -> {
            store.session(call);
            synchronized (store) {
                for (JsonElement element : scenes(store)) {
                    JsonObject scene = element.getAsJsonObject();
                    if (scene.get("sceneId").getAsString().equals(call.param("sceneId"))) {
                        return AppServer.ok(scene.deepCopy());
                    }
                }
            }
            throw new AppServer.Fail("3101", "场景不存在");
        });
    }

    private static JsonArray scenes(Store store) {
        return store.data().getAsJsonObject("aiscene").getAsJsonArray("scenes");
    }
}
