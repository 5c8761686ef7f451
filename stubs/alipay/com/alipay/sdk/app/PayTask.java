// Stand-in for the Alipay SDK's (com.alipay.sdk.app) PayTask: pays an order string in the Alipay app or page.
// The SDK is not served and is a billing service: here no payment can be made, so every order comes back
// "6001" (cancelled by the user). Only a test's own call (answerForTest) may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String CANCELLED = "6001";

    private static volatile String testStatus;

    public PayTask(Activity activity) {
    }

    /** Pays the signed order string; the map holds resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = testStatus != null ? testStatus : CANCELLED;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", CANCELLED.equals(status) ? "用户取消" : "");
        return result;
    }

    /** For tests only: the resultStatus every later payV2 answers (null: cancelled again). */
    public static void answerForTest(String resultStatus) {
        testStatus = resultStatus;
    }
}
