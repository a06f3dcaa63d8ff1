// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing), which no registry serves: no
// payment can be made here, so every payment answers unpaid, as Alipay does when the user cancels
// (resultStatus "6001"; success would be "9000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
