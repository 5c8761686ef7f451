package com.soldador.apppay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.soldador.apppay.AxxPay;
import com.soldador.apppay.callback.IPayResultCallback;

import java.util.Map;

/**
 * Pays an order through the Alipay SDK. The SDK blocks, so it runs off the main thread; the result comes back on the
 * main thread: "9000" paid, "6001" cancelled by the user, any other status a failure with that code.
 */
public class AliPayStrategy implements AxxPay.PayStrategy<AliPayInfo> {
    private static final String PAID = "9000";
    private static final String CANCELLED = "6001";

    @Override
    public void pay(final Activity activity, final AliPayInfo info, final IPayResultCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(info.getOrderInfo(), true);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        String status = result.get("resultStatus");
                        if (TextUtils.equals(PAID, status)) {
                            callback.onPaySuccess();
                        } else if (TextUtils.equals(CANCELLED, status)) {
                            callback.onPayCancel();
                        } else {
                            int code;
                            try {
                                code = Integer.parseInt(status);
                            } catch (NumberFormatException e) {
                                code = -1;
                            }
                            callback.onPayFailed(code, result.get("memo"));
                        }
                    }
                });
            }
        }, "AliPay").start();
    }
}
