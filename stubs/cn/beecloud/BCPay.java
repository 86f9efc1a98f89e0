// Stand-in for BeeCloud pay (not served): cn.beecloud.BCPay. No payment service exists here, so a
// payment request answers unpaid: FAIL with a detail message, posted to the main thread. A test may
// choose the answer beforehand with setResultForTesting (app code never calls it).
package cn.beecloud;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

public class BCPay {

    /** One payment order. */
    public static class PayParams {
        public BCReqParams.BCChannelTypes channelType;
        public String billTitle;
        public Integer billTotalFee;
        public String billNum;
    }

    private static final String UNPAID_DETAIL = "payment service not available";
    private static final BCPay INSTANCE = new BCPay();
    private static String nextResult = BCPayResult.RESULT_FAIL;
    private static String nextDetail = UNPAID_DETAIL;

    public static BCPay getInstance(Activity activity) {
        return INSTANCE;
    }

    /** For tests only: the answer later payment requests get (until reset with null). */
    public static void setResultForTesting(String result, String detailInfo) {
        nextResult = result == null ? BCPayResult.RESULT_FAIL : result;
        nextDetail = result == null ? UNPAID_DETAIL : detailInfo;
    }

    public void reqPaymentAsync(PayParams params, final BCCallback callback) {
        if (callback == null) {
            return;
        }
        final BCPayResult result = new BCPayResult(nextResult, nextDetail);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(result);
            }
        });
    }
}
