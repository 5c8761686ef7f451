package soldador.com.learn.application;

import android.text.TextUtils;

import com.solvadex.InitBaseLib;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * With the mock-server setting on (GSBaseConfigManager.getMockServerIp), sends each request to that
 * server instead of its host, with the same path and query.
 */
final class MockServerInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String server = InitBaseLib.getInstance().getConfigManager().getMockServerIp();
        HttpUrl mock = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
        if (mock == null) {
            return chain.proceed(chain.request());
        }
        HttpUrl url = chain.request().url().newBuilder()
                .scheme(mock.scheme()).host(mock.host()).port(mock.port()).build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    }
}
