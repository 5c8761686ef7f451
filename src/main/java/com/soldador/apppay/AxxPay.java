package com.soldador.apppay;

import android.app.Activity;

import com.soldador.apppay.callback.IPayResultCallback;

/**
 * Starts a payment with a pay strategy (Alipay or WeChat Pay).
 */
public class AxxPay {

    /** One way of paying: hands the order to its SDK and reports the result to the callback. */
    public interface PayStrategy<T> {
        void pay(Activity activity, T info, IPayResultCallback callback);
    }

    public static <T> void pay(PayStrategy<T> strategy, Activity activity, T info, IPayResultCallback callback) {
        strategy.pay(activity, info, callback);
    }
}
