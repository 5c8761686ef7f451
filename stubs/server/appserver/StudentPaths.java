// Part of the stand-in for the app's servers (see AppServer): the student API's sign-in paths. After
// the passport sign-in the app lists the account's students (student/loginSuccess/page), then signs
// in as one of them (student/loginSuccess), which binds that student to the session.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class StudentPaths {

    private StudentPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        server.on("student/loginSuccess/page", call -> {
            Store.Session session = store.session(call);
            JsonArray students = store.students(session.username);
            JsonObject page = new JsonObject();
            page.addProperty("itemTotal", students.size());
            page.addProperty("pageTotal", 1);
            page.addProperty("pageSize", students.size());
            page.addProperty("pageNum", 1);
            page.add("list", students);
            JsonObject body = new JsonObject();
            body.addProperty("changedPasswordCode", store.account(session.username).get("changedPasswordCode").getAsInt());
            body.addProperty("beixiao", false);
            body.add("studentPage", page);
            return AppServer.ok(body);
        });

        server.on("student/loginSuccess", call -> {
            Store.Session session = store.session(call);
            String studentId = JsonParser.parseString(call.param("param")).getAsJsonObject().get("studentId").getAsString();
            JsonObject student = null;
            for (JsonElement element : store.students(session.username)) {
                if (element.getAsJsonObject().get("id").getAsString().equals(studentId)) {
                    student = element.getAsJsonObject();
                }
            }
            if (student == null) {
                throw new AppServer.Fail("2001", "该账号下没有这个学生");
            }
            synchronized (store) {
                session.studentId = studentId;
            }
            JsonArray students = new JsonArray();
            students.add(student);
            JsonObject body = new JsonObject();
            body.add("students", students);
            body.addProperty("beixiao", false);
            body.addProperty("changedPasswordCode", store.account(session.username).get("changedPasswordCode").getAsInt());
            return AppServer.ok(body);
        });
    }
}
