// Part of the stand-in for the app's servers (see AppServer): the app's own remaining screens. The student's
// messages (seed "appfeatures.messages", newest first, ten a page; viewing one clears its dot), the WeChat
// binding's QR ticket and unbinding (the binding itself is the study centre's "wechatBindings").
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AppFeaturesPaths {

    private AppFeaturesPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        server.on("report/all_type/list", call -> {
            JsonArray messages = StudyPaths.section(store, call, "appfeatures")
                    .getAsJsonArray("messages");
            int pageSize = Integer.parseInt(call.param("pageSize"));
            int pageNum = Integer.parseInt(call.param("pageNum"));
            JsonObject body = new JsonObject();
            JsonArray page = new JsonArray();
            synchronized (store) {
                for (int i = (pageNum - 1) * pageSize; i < Math.min(messages.size(), pageNum * pageSize); i++) {
                    page.add(messages.get(i).deepCopy());
                }
                body.addProperty("totalPage", (messages.size() + pageSize - 1) / pageSize);
            }
            body.addProperty("currentPage", pageNum);
            body.add("data", page);
            return AppServer.ok(body);
        });

        server.on("report/msg/view", call -> {
            Store.Session session = store.session(call);
            synchronized (store) {
                JsonObject mine = store.data().getAsJsonObject("appfeatures").getAsJsonObject(session.studentId);
                for (JsonElement message : mine.getAsJsonArray("messages")) {
                    if (message.getAsJsonObject().get("msgId").getAsString().equals(call.param("msgId"))) {
                        message.getAsJsonObject().addProperty("showTip", 0);
                        return AppServer.ok(null);
                    }
                }
            }
            throw new AppServer.Fail("404", "消息不存在");
        });

        // The ticket of WeChat's QR-code sign-in, in the reply shape the binding page reads (status, data).
        server.on("weixin/getTicket", call -> {
            store.session(call);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 1);
            reply.addProperty("data", "ticket-" + System.nanoTime());
            return reply;
        });

        server.on("student/info/unBindWx", call -> {
            String student = call.param("studentId");
            synchronized (store) {
                JsonObject bindings = store.data().getAsJsonObject("studycenter").getAsJsonObject("wechatBindings");
                if (bindings.remove(student) == null) {
                    throw new AppServer.Fail("400", "未绑定微信");
                }
            }
            return AppServer.ok("");
        });
    }
}
