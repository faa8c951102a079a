// Stand-in for the Ping++ payment SDK: the payment screen. It takes no payment: it answers at
// once with "pay_result" = "cancel", or Pingpp.testResult when a test set one, and closes.
// Not the vendor's code.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    static final String EXTRA_CHARGE = "com.pingplusplus.android.charge";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = Pingpp.testResult != null ? Pingpp.testResult : "cancel";
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
        finish();
    }
}
