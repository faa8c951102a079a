// Stand-in for the Ping++ payment SDK: billing with no payment channel. createPayment opens
// PaymentActivity for a result, which answers the calling activity the way the SDK does
// (RESULT_OK, extra "pay_result") and always with "cancel" (nothing paid), unless a test has set
// testResult. Not the vendor's code.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 240;

    /** Set by tests only: the "pay_result" to answer instead of "cancel". */
    public static String testResult = null;

    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
