/*
 * A JSON callback that checks network state before each request starts. When NetworkUtils reports
 * 1 (not connected), it cancels the underlying call and calls onNetworkNone. It also clears
 * netHasConnection, so the error that follows from the cancelled request is not passed to onError.
 */
package com.soldador.studycenter.base;

import com.soldador.studycenter.utils.NetworkUtils;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.net.callback.GSJsonCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class GSRichJsonCallback<R> extends GSJsonCallback<R> {

    /**
     * Reset to true at each onStart, so a callback reused after an offline attempt reports errors
     * normally again.
     */
    boolean netHasConnection;

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        netHasConnection = true;
        //判断当前网络是否可用 -- 网络未连接
        if (NetworkUtils.getNetWorkStart(GSBaseApplication.getApplication()) == 1) {
            request.getRawCall().cancel();
            onNetworkNone();
            netHasConnection = false;
        }
    }

    @Override
    public void onError(Response<String> response) {
        if (!netHasConnection) return;
        super.onError(response);
    }

    public abstract void onNetworkNone();

}
