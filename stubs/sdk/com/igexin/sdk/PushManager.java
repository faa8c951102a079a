// Stand-in for the Getui push SDK: no network and no push service. initialize records the
// app's context; receipts are always taken. The broadcasts GetuiPushReceiver handles, the
// client id among them, come from tests. Not the vendor's code.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        GTServiceManager.context = context.getApplicationContext();
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }
}
