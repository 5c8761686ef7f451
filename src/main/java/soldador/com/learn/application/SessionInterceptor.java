package soldador.com.learn.application;

import android.text.TextUtils;

import com.brararel.SDKConfig;
import com.brararel.base.STBaseConstants;
import com.soldador.passport.Passport;
import com.soldador.passport.PassportAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Carries the signed-in session on every request (the token, under "token" and the passport flag, and
 * the business user id), and when the server answers that the token has expired (errorCode 1003),
 * refreshes it once through the passport and repeats the request with the new token.
 */
final class SessionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(withSession(chain.request()));
        if (!PassportAPI.CODE_1003.equals(errorCode(response))) {
            return response;
        }
        boolean[] refreshed = {false};
        PassportAPI.Companion.getInstance().refreshSynchronization(new Passport.CheckTokenValidity() {
            @Override
            public void onPass() {
                STBaseConstants.Token = PassportAPI.Companion.getInstance().getToken_S();
                refreshed[0] = true;
            }

            @Override
            public void onFail() {
            }
        });
        if (!refreshed[0]) {
            return response;
        }
        response.close();
        return chain.proceed(withSession(chain.request().newBuilder().removeHeader("token").build()));
    }

    private static Request withSession(Request request) {
        Request.Builder builder = request.newBuilder();
        // a request that names its token (the passport's, read before a sign-out clears it) keeps it
        if (!TextUtils.isEmpty(STBaseConstants.Token) && request.header("token") == null) {
            builder.header("token", STBaseConstants.Token).header(SDKConfig.getPassportFlag(), STBaseConstants.Token);
        }
        if (!TextUtils.isEmpty(STBaseConstants.businessUserId)) {
            builder.header("userId", STBaseConstants.businessUserId);
        }
        return builder.build();
    }

    private static String errorCode(Response response) throws IOException {
        try {
            return new JSONObject(response.peekBody(1 << 20).string()).optString("errorCode");
        } catch (JSONException e) {
            return "";
        }
    }
}
