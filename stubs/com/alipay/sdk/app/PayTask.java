package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay SDK stand-in (billing, not rebuilt): every payment answers unpaid, as a user who leaves
 * the cashier would (resultStatus 6001). It never answers 9000, a paid order.
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "No payment was made: this build has no Alipay cashier.");
        return result;
    }
}
