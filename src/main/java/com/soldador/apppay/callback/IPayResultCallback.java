package com.soldador.apppay.callback;

/**
 * The result of one payment through {@link com.soldador.apppay.AxxPay}, on the main thread.
 */
public interface IPayResultCallback {
    void onPaySuccess();

    void onPayCancel();

    /**
     * @param code the SDK's code (Alipay's resultStatus; 1 when WeChat is not installed)
     */
    void onPayFailed(int code, String message);
}
