// Stand-in for the Baidu map SDK: nothing to set up, since the stand-in map draws nothing and
// needs no key. Not the vendor's code.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
