/*
 * Exposes a share action that page script in a WebView can call. The page passes a JSON string,
 * and the bridge builds a link whose query carries the user, servant and token. It then shares
 * that link to WeChat or copies it to the clipboard. The three account values are fixed at
 * construction and reused on every call.
 */
package com.pritatra.easylife.ui.brand;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.JavascriptInterface;

import com.pritatra.easylife.R;
import com.pritatra.easylife.utils.PhoneUtils;
import com.pritatra.easylife.utils.QueryUtils;
import com.pritatra.easylife.utils.ToastUtils;
import com.pritatra.easylife.wxapi.WeChatShare;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareBridge
{
    private String token;
    private String userId;
    private String servantId;
    private Context context;

    /**
     * Package-private, so only code in this package can create the bridge; the three strings go
     * unchanged into the query of every generated link.
     */
    ShareBridge(Context ctx, String authToken, String accountId, String servant)
    {
        context = ctx;
        token = authToken;
        userId = accountId;
        servantId = servant;
    }

    @JavascriptInterface
    public void toShare(String data)
    {
        try
        {
            JSONObject object = new JSONObject(data);
            // getInt and getString throw JSONException when a key is absent, and the catch below
            // swallows it, so a malformed request shares nothing.
            int type = object.getInt("type");

            String logo = object.getString("logo");
            String title = object.getString("title");
            String des = object.getString("des");

            Resources resources = context.getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher);

            String url = "http://m.share-site.example/train/desc";
            url += "?";
            url += QueryUtils.buildQueryString(userId, servantId, token);
            // Types 1 and 2 differ only in the last shareWebpage flag; any other value, including
            // 0, falls through to the clipboard copy.
            if (type == 1)
            {
                WeChatShare.shareWebpage(context, url, title, des, bitmap, false);
            }
            else if (type == 2)
            {
                WeChatShare.shareWebpage(context, url, title, des, bitmap, true);
            }
            else
            {
                PhoneUtils.copyToClipboard(context, title, url);
                ToastUtils.showToast(context, "已复制到剪切板");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
