// Stand-in for the Baidu map SDK: the address search, with no service behind it. A reverse
// lookup answers, on the main thread, with the address set by setReverseAddress (tests do), or
// with RESULT_NOT_FOUND when none is set. Not the vendor's code.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
    private static String reverseAddress;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    /** The address every reverse lookup answers from now on; null means not found. */
    public static void setReverseAddress(String address) {
        reverseAddress = address;
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(reverseAddress);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
