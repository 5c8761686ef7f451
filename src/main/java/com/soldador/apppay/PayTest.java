package com.soldador.apppay;

import android.app.Activity;
import android.widget.Toast;

import com.soldador.apppay.alipay.AliPayInfo;
import com.soldador.apppay.alipay.AliPayStrategy;
import com.soldador.apppay.callback.IPayResultCallback;

/**
 * A debug check of the pay SDK: pays a given order and shows the result as a toast.
 */
public class PayTest {
    /** Pay type 2: Alipay, with the signed order string. */
    public static final int TYPE_ALIPAY = 2;

    public void testPushCoursePaySdk(final Activity activity, int type, String orderInfo) {
        if (type != TYPE_ALIPAY) {
            Toast.makeText(activity, "无效的支付方式", Toast.LENGTH_SHORT).show();
            return;
        }
        AliPayInfo info = new AliPayInfo();
        info.setOrderInfo(orderInfo);
        AxxPay.pay(new AliPayStrategy(), activity, info, new IPayResultCallback() {
            @Override
            public void onPaySuccess() {
                Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPayCancel() {
                Toast.makeText(activity, "取消支付", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPayFailed(int code, String message) {
                Toast.makeText(activity, "支付失败 " + code, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
