// Part of the stand-in for the app's servers (see AppServer): the passport service's paths
// (com.soldador.passport.PassportAPI.Holder): sign-in by password, SMS code or one-key token, the SMS
// code, token refresh, sign-out and the password change. Replies carry status, errorCode,
// errorMessage and body as PassportAPI reads them.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class PassportPaths {

    private PassportPaths() {
    }

    static void register(AppServer server) {
        Store store = server.store();

        server.on("surrogates/passport/user/login", call -> {
            String username = call.param("username");
            JsonObject account = store.account(username);
            switch (call.param("loginType")) {
                case "1":
                    if (account == null || !account.get("password").getAsString().equals(call.param("password"))) {
                        throw new AppServer.Fail("1002", "账号或密码错误");
                    }
                    break;
                case "2":
                    if (account == null || !store.useCode(username, call.param("validateCode"))) {
                        throw new AppServer.Fail("1005", "验证码错误或已失效");
                    }
                    break;
                default:
                    // one-key sign-in (type 5): no carrier can vouch for the token here
                    throw new AppServer.Fail("1010", "暂不支持该登录方式");
            }
            Store.Session session = store.signIn(username);
            JsonObject body = new JsonObject();
            body.addProperty("axxProof", session.token);
            body.addProperty("refreshToken", session.refreshToken);
            JsonArray businessUserId = new JsonArray();
            businessUserId.add(account.get("businessUserId").getAsString());
            body.add("businessUserId", businessUserId);
            body.addProperty("gsId", account.get("gsId").getAsString());
            return AppServer.ok(body);
        });

        server.on("surrogates/validate/code/verificationCode", call -> {
            String phone = call.param("telephone");
            if (store.account(phone) == null) {
                throw new AppServer.Fail("1001", "该手机号未注册");
            }
            store.sendCode(phone);
            return AppServer.ok(null);
        });

        server.on("surrogates/passport/user/refresh", call -> {
            Store.Session session = store.refresh(call.param("refreshToken"));
            if (session == null) {
                throw new AppServer.Fail("1004", "登录已失效，请重新登录");
            }
            JsonObject body = new JsonObject();
            body.addProperty("ptoken", session.token);
            body.addProperty("refreshToken", session.refreshToken);
            return AppServer.ok(body);
        });

        server.on("surrogates/passport/user/logout", call -> {
            store.signOut(call.header("token"));
            return AppServer.ok(null);
        });

        server.on("surrogates/passport/user/update/password", call -> {
            // only the signed-in account changes its own password
            if (!store.session(call).username.equals(call.param("userName"))) {
                throw new AppServer.Fail("1006", "登录已失效，请重新登录");
            }
            JsonObject account = store.account(call.param("userName"));
            JsonObject body = new JsonObject();
            if (account == null || !account.get("password").getAsString().equals(call.param("oldPwd"))) {
                body.addProperty("status", 0);
                body.addProperty("msg", "原密码不正确");
            } else if (!call.param("newPwd").equals(call.param("conPwd"))) {
                body.addProperty("status", 0);
                body.addProperty("msg", "两次输入的密码不一致");
            } else {
                synchronized (store) {
                    account.addProperty("password", call.param("newPwd"));
                    account.addProperty("changedPasswordCode", account.get("changedPasswordCode").getAsInt() + 1);
                }
                body.addProperty("status", 1);
                body.addProperty("msg", "密码修改成功");
            }
            return AppServer.ok(body);
        });
    }
}
