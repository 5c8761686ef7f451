// Part of the stand-in for the app's servers (see AppServer): the student's name change (it changes the
// student's "truthName", which student/info/studentInfo then answers; an empty name is refused) and the test
// reports: the grade list ("appfeatures.<student>.testReport.grades", category rows itemType 1 and grade rows
// itemType 2), a grade's reports ("testReport.reports.<gradeId>") and the record of a report seen (its "viewed").
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class SettingPaths {

    private SettingPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        server.on("student/info/changeStudentName", call -> {
            Store.Session session = store.session(call);
            String name = call.param("name").trim();
            if (name.isEmpty()) {
                throw new AppServer.Fail("2005", "昵称不能为空");
            }
            synchronized (store) {
                store.student(session.studentId).addProperty("truthName", name);
            }
            return AppServer.ok(null);
        });

        server.on("evaluation/report/grade", call -> {
            JsonObject report = StudyPaths.section(store, call, "appfeatures").getAsJsonObject("testReport");
            synchronized (store) {
                return AppServer.ok(report.getAsJsonArray("grades").deepCopy());
            }
        });

        server.on("evaluation/report/class", call -> {
            JsonObject report = StudyPaths.section(store, call, "appfeatures").getAsJsonObject("testReport");
            synchronized (store) {
                JsonArray reports = report.getAsJsonObject("reports").getAsJsonArray(call.param("gradeId"));
                return AppServer.ok(reports == null ? new JsonArray() : reports.deepCopy());
            }
        });

        server.on("evaluation/report/record/save", call -> {
            JsonObject report = StudyPaths.section(store, call, "appfeatures").getAsJsonObject("testReport");
            synchronized (store) {
                for (java.util.Map.Entry<String, JsonElement> grade : report.getAsJsonObject("reports").entrySet()) {
                    for (JsonElement element : grade.getValue().getAsJsonArray()) {
                        JsonObject item = element.getAsJsonObject();
                        if (item.get("reportId").getAsString().equals(call.param("reportId"))) {
                            item.addProperty("viewed", 1);
                            return AppServer.ok(null);
                        }
                    }
                }
            }
            throw new AppServer.Fail("3002", "报告不存在");
        });
    }
}
