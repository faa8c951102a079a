package com.pritatra.easylife.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a url or scheme to the Alipay app, e.g. the ZhiMa certification page.
 */
public final class AlipayHelper {

    /**
     * Opens the url with ACTION_VIEW. Returns false, opening nothing, when no installed app
     * handles it.
     */
    public static boolean openAlipay(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
