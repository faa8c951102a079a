// Stand-in for the Getui push SDK: no network and no push service. initialize records the
// app's service class and context; the client id is whatever a test sets; receipts are always
// taken. The broadcasts GetuiPushReceiver handles come from tests. Not the vendor's code.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();

    private Class<?> serviceClass;
    private String clientId;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        GTServiceManager.context = context.getApplicationContext();
        serviceClass = userServiceClass;
    }

    public Class<?> getServiceClass() {
        return serviceClass;
    }

    public void setClientid(String clientId) {
        this.clientId = clientId;
    }

    public String getClientid(Context context) {
        return clientId;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }
}
