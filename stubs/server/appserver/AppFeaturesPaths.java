// Part of the stand-in for the app's servers (see AppServer): the app's own remaining screens. The student's
// messages (seed "appfeatures.messages", newest first, ten a page; viewing one clears its dot), the WeChat
// binding's QR ticket and unbinding (the binding itself is the study centre's "wechatBindings"); the dress-up shop
// and the student's avatar ("appfeatures.adornShop" the goods, "appfeatures.<student>.adorn" what the student owns
// and wears; coins are the mine section's "coinCount").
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
            server.on("adorn_simulation/shop/person/wear/info", call -> {
            JsonObject adorn = StudyPaths.section(store, call, "appfeatures").getAsJsonObject("adorn");
            JsonObject body = new JsonObject();
            synchronized (store) {
                body.addProperty("backgroundCode", adorn.get("backgroundCode").getAsString());
                body.addProperty("coin", coins(store, call).getAsString());
                body.add("defaultDressVOs", dresses(store, shop(store).getAsJsonArray("defaultDresses")));
                body.add("personWearDressVOs", dresses(store, adorn.getAsJsonArray("wear")));
            }
            return AppServer.ok(body);
        });

        server.on("adorn_simulation/shop/adorn/component/list", call -> {
            StudyPaths.section(store, call, "appfeatures");
            synchronized (store) {
                return AppServer.ok(shop(store).getAsJsonArray("categories").deepCopy());
            }
        });

        server.on("adorn_simulation/shop/category/dress/list", call -> {
            JsonObject adorn = StudyPaths.section(store, call, "appfeatures").getAsJsonObject("adorn");
            JsonArray list = new JsonArray();
            synchronized (store) {
                for (JsonElement element : shop(store).getAsJsonArray("dresses")) {
                    JsonObject dress = element.getAsJsonObject();
                    if (dress.get("categoryCode").getAsString().equals(call.param("categoryCode"))) {
                        JsonObject item = dress.deepCopy();
                        item.addProperty("ownFlag", adorn.getAsJsonArray("owned").contains(dress.get("code")) ? 1 : 0);
                        list.add(item);
                    }
                }
            }
            return AppServer.ok(list);
        });

        server.on("adorn_simulation/shop/coin/images", call -> {
            JsonObject adorn = StudyPaths.section(store, call, "appfeatures").getAsJsonObject("adorn");
            JsonObject body = new JsonObject();
            JsonArray heads = new JsonArray();
            synchronized (store) {
                for (JsonElement element : shop(store).getAsJsonArray("heads")) {
                    JsonObject head = element.getAsJsonObject().deepCopy();
                    head.addProperty("ownFlag", adorn.getAsJsonArray("owned").contains(head.get("documentCode")) ? 1 : 0);
                    heads.add(head);
                }
                body.add("coin", coins(store, call));
            }
            body.add("coinImageDetailVOList", heads);
            return AppServer.ok(body);
        });

        // Buying (resourceCategories 1 a dress, 2 a head) takes its price from the student's coins, or is refused.
        server.on("adorn_simulation/goods/purchase", call -> {
            JsonObject adorn = StudyPaths.section(store, call, "appfeatures").getAsJsonObject("adorn");
            String code = call.param("resourceCode");
            boolean dress = "1".equals(call.param("resourceCategories"));
            synchronized (store) {
                JsonObject goods = null;
                for (JsonElement element : shop(store).getAsJsonArray(dress ? "dresses" : "heads")) {
                    if (element.getAsJsonObject().get(dress ? "code" : "documentCode").getAsString().equals(code)) {
                        goods = element.getAsJsonObject();
                    }
                }
                if (goods == null) {
                    throw new AppServer.Fail("404", "商品不存在");
                }
                JsonObject mine = store.data().getAsJsonObject("mine").getAsJsonObject(call.param("studentId"));
                float left = mine.get("coinCount").getAsFloat() - goods.get("price").getAsFloat();
                if (left < 0) {
                    throw new AppServer.Fail("3001", "金币余额不足");
                }
                mine.addProperty("coinCount", left);
                if (!adorn.getAsJsonArray("owned").contains(new com.google.gson.JsonPrimitive(code))) {
                    adorn.getAsJsonArray("owned").add(code);
                }
                JsonObject body = new JsonObject();
                body.addProperty("result", "1");
                body.addProperty("resourceCode", code);
                body.addProperty("resourceCategories", call.param("resourceCategories"));
                body.addProperty("studentId", call.param("studentId"));
                body.addProperty("goldCoinNum", left);
                return AppServer.ok(body);
            }
        });

        server.on("adorn_simulation/person/wear/info", call -> {
            JsonObject adorn = StudyPaths.section(store, call, "appfeatures").getAsJsonObject("adorn");
            JsonObject body = new JsonObject();
            synchronized (store) {
                body.addProperty("backgroundCode", adorn.get("backgroundCode").getAsString());
                body.add("personalImageDecorationSimpleVos", dresses(store, adorn.getAsJsonArray("wear")));
            }
            return AppServer.ok(body);
        });

        // What the student can put on: each category with the dresses the student owns under it.
        server.on("adorn_simulation/free_collection/person/info", call -> {
            JsonObject adorn = StudyPaths.section(store, call, "appfeatures").getAsJsonObject("adorn");
            JsonObject body = new JsonObject();
            JsonArray tree = new JsonArray();
            synchronized (store) {
                for (JsonElement category : shop(store).getAsJsonArray("categories")) {
                    JsonObject node = category.getAsJsonObject().deepCopy();
                    JsonArray children = new JsonArray();
                    for (JsonElement element : shop(store).getAsJsonArray("dresses")) {
                        JsonObject dress = element.getAsJsonObject();
                        if (dress.get("categoryCode").equals(node.get("code")) && adorn.getAsJsonArray("owned").contains(dress.get("code"))) {
                            JsonObject child = dress.deepCopy();
                            child.addProperty("selected", adorn.getAsJsonArray("wear").contains(dress.get("code")));
                            child.addProperty("levelNum", 0);
                            child.addProperty("resourceType", 1);
                            children.add(child);
                        }
                    }
                    node.addProperty("levelNum", 0);
                    node.add("childComponents", children);
                    tree.add(node);
                }
                body.addProperty("uploadToken", "upload-" + call.param("studentId"));
                body.addProperty("backgroundDefaultCode", shop(store).get("defaultBackgroundCode").getAsString());
                body.addProperty("currentBackgroundCode", adorn.get("backgroundCode").getAsString());
                body.add("decorationcTreeComponentVos", tree);
                body.add("defaultPersonDecorations", dresses(store, shop(store).getAsJsonArray("defaultDresses")));
                body.add("personDecorations", dresses(store, adorn.getAsJsonArray("wear")));
            }
            return AppServer.ok(body);
        });

        // Saving the avatar: what is worn (param, a JSON list of code and categoryCode), its background and pictures.
        server.on("adorn_simulation/person/wear/update", call -> {
            JsonObject adorn = StudyPaths.section(store, call, "appfeatures").getAsJsonObject("adorn");
            JsonArray wear = new JsonArray();
            synchronized (store) {
                for (JsonElement element : com.google.gson.JsonParser.parseString(call.param("param")).getAsJsonArray()) {
                    JsonElement code = element.getAsJsonObject().get("code");
                    if (!adorn.getAsJsonArray("owned").contains(code)
                            && !shop(store).getAsJsonArray("defaultDresses").contains(code)) {
                        throw new AppServer.Fail("3002", "未拥有该装扮");
                    }
                    wear.add(code);
                }
                adorn.add("wear", wear);
                adorn.addProperty("backgroundCode", call.param("backgroundImgUrl"));
                for (String picture : new String[]{"headImgUrl", "wholeBodyImgUrl"}) {
                    if (call.params.containsKey(picture)) {
                        adorn.addProperty(picture, call.param(picture));
                    }
                }
            }
            JsonObject reply = AppServer.ok(null);
            reply.addProperty("message", "保存成功");
            return reply;
        });

        server.on("adorn_simulation/dress/status/updata", call -> {
            StudyPaths.section(store, call, "appfeatures");
            return AppServer.ok(null);
        });
    }

    private static JsonObject shop(Store store) {
        return store.data().getAsJsonObject("appfeatures").getAsJsonObject("adornShop");
    }

    private static JsonElement coins(Store store, AppServer.Call call) {
        return store.data().getAsJsonObject("mine").getAsJsonObject(call.param("studentId")).get("coinCount");
    }

    /** The shop's dresses of these codes, in the shape the screens read. */
    private static JsonArray dresses(Store store, JsonArray codes) {
        JsonArray list = new JsonArray();
        for (JsonElement element : shop(store).getAsJsonArray("dresses")) {
            if (codes.contains(element.getAsJsonObject().get("code"))) {
                list.add(element.deepCopy());
            }
        }
        return list;
    }
}
