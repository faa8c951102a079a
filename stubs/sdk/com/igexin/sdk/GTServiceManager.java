// Stand-in for the Getui push SDK: holds the application context given to
// PushManager.initialize. Not the vendor's code.
package com.igexin.sdk;

import android.content.Context;

public class GTServiceManager {
    public static Context context;
}
