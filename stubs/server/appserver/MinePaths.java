// Part of the stand-in for the app's servers (see AppServer): the mine tab's paths (the student's info,
// the gender choice, the guide confirmation and the avatar figure), from the signed-in student's record
// and "mine" section and the seed's "figures" (the default pictures of each gender, -1 none chosen yet);
// the unpaid-order count is the student's orders waiting for payment in the shop's orders (IndentshoppingPaths).
// A gender choice or a guide confirmation changes what the next reads return.
package appserver;

import com.google.gson.JsonObject;

final class MinePaths {

    private MinePaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        server.on("student/info/studentInfo", call -> {
            JsonObject mine = StudyPaths.section(store, call, "mine");
            Store.Session session = store.session(call);
            JsonObject body = new JsonObject();
            synchronized (store) {
                JsonObject student = store.student(session.studentId);
                String path = student.get("path").getAsString();
                body.addProperty("name", student.get("truthName").getAsString());
                body.addProperty("avatarUrl", path.isEmpty() ? figure(store, mine, "head") : path);
                body.addProperty("institutionId", student.get("institutionId").getAsString());
                body.addProperty("institutionName", student.get("institutionName").getAsString());
                for (String key : new String[]{"level", "studentScore", "coinCount", "diamond", "showWeChaPtoints",
                        "hasViolate", "isTol"}) {
                    body.add(key, mine.get(key));
                }
                body.addProperty("tolUnPayOrderNum", IndentshoppingPaths.unpaidOrders(store, session.studentId));
                body.addProperty("isShowTolOrder", mine.get("isTol").getAsBoolean());
                body.addProperty("multiUser", store.students(session.username).size() > 1 ? 1 : 0);
                body.addProperty("isWheConfirmGender", mine.get("gender").getAsInt() == -1);
                body.addProperty("isWheConfirmGViewGuide", !mine.get("guideViewed").getAsBoolean());
            }
            return AppServer.ok(body);
        });

        // gender 1 boy, 0 girl
        server.on("student/info/gender", call -> {
            JsonObject mine = StudyPaths.section(store, call, "mine");
            String gender = call.param("gender");
            if (!gender.equals("0") && !gender.equals("1")) {
                throw new AppServer.Fail("2004", "请选择性别");
            }
            synchronized (store) {
                mine.addProperty("gender", Integer.parseInt(gender));
            }
            return AppServer.ok(null);
        });

        server.on("student/info/view_guide/confirm", call -> {
            JsonObject mine = StudyPaths.section(store, call, "mine");
            synchronized (store) {
                mine.addProperty("guideViewed", true);
            }
            return AppServer.ok(null);
        });

        server.on("adorn_simulation/person/base/info", call -> {
            JsonObject mine = StudyPaths.section(store, call, "mine");
            JsonObject body = new JsonObject();
            synchronized (store) {
                body.addProperty("genderInitFalg", mine.get("gender").getAsInt() != -1);
                body.addProperty("headImgUrl", figure(store, mine, "head"));
                body.addProperty("wholeBodyImgUrl", figure(store, mine, "wholeBody"));
            }
            return AppServer.ok(body);
        });
    }

    /** The default picture of the student's gender, as the seed names it on this server (SeedFiles serves it); "" when there is none. */
    private static String figure(Store store, JsonObject mine, String kind) {
        JsonObject figures = store.data().getAsJsonObject("figures").getAsJsonObject(mine.get("gender").getAsString());
        if (figures == null || !figures.has(kind)) {
            return "";
        }
        return figures.get(kind).getAsString();
    }
}
