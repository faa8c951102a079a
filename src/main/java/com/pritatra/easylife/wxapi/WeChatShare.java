package com.pritatra.easylife.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;

import com.pritatra.easylife.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public final class WeChatShare {
    private static final float MAX_SIZE = 32;//缩略图最大为 32 kB

    /**
     * 分享网页
     * @param context 上下文
     * @param url 分享的链接
     * @param title 标题
     * @param description 描述
     * @param thumb 分享时的缩略图 限制32k 大于32k进行压缩
     * @param toTimeline 分享到朋友圈（true），否则分享给好友（false）
     * @return 成功或失败
     */
    public static boolean shareWebpage(Context context, String url, String title, String description, Bitmap thumb, boolean toTimeline) {
        // 通过 WXAPIFactory 工厂，获取 IWXAPI 的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);// 将该 app 注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {
            // 初始化一个 WXWebpageObject 对象
            WXWebpageObject webpage = new WXWebpageObject();
            // 填写网页的 url
            webpage.webpageUrl = url;
            // 用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // 填写网页标题、描述、位图
            msg.title = title;
            msg.description = description;
            // Raw pixel bytes of the bitmap. thumb must be non-null here. Before HONEYCOMB_MR1,
            // getRowBytes times height gives the same figure as getByteCount. Example: 100x100
            // ARGB_8888 is 400 * 100 = 40000 bytes, about 39 kB, which is over the 32 kB limit.
            int byteCount;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                byteCount = thumb.getRowBytes() * thumb.getHeight();
            } else {
                byteCount = thumb.getByteCount();
            }
            // Compares uncompressed pixel bytes, not PNG size. Exactly 32768 bytes (32.0 kB) is
            // still sent unscaled.
            if (byteCount / 1024F > MAX_SIZE) {// 图片过大，使用缩略图替代
                try {
                    /**
                     * ThumbnailUtils（缩略图工具类）的 extractThumbnail 方法可以生成指定大小的缩略图。
                     * 第一个参数是 Bitmap 对象，第二个和第三个参数是缩略图的大小。
                     * 第四个参数的取值为： OPTIONS_RECYCLE_INPUT（回收输入的 Bitmap）或 OPTIONS_NONE。
                     */
                    Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(thumb, 80, 80,
                            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    // If this throws, thumbData stays unset and the share still goes ahead without
                    // a thumbnail.
                    msg.thumbData = toPngBytes(thumbBmp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {// 缩略图，直接使用
                // toPngBytes recycles its input, so the caller's bitmap is unusable after this
                // call in both branches.
                msg.thumbData = toPngBytes(thumb);
            }

            // 构造一个 Req 对象
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // transaction 字段用于唯一标识一个请求
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // SendMessageToWX.Req.WXSceneSession 是分享到好友会话
            // SendMessageToWX.Req.WXSceneTimeline 是分享到朋友圈
            req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            return api.sendReq(req);// 调用 api 接口，发送数据到微信
        } else{
            ToastUtils.showToast(context, "请先安装微信客户端！");
        }
        // Reached only when WeChat is not installed, after the toast.
        return false;
    }

    /**
     * Encodes the bitmap as PNG and always recycles it, even when compress fails. Returns null for
     * a null bitmap or a failed encode.
     */
    private static byte[] toPngBytes(Bitmap icon) {
        byte[] ret = null;
        if (icon != null) {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value has no effect on the output.
                icon.compress(Bitmap.CompressFormat.PNG, 100, stream);// 质量为 100%
                // compress 方法的第一个参数是保存的格式， 第二个是图片质量， 第三个是保存的 Stream
                ret = stream.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    icon.recycle();// 释放位图资源
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
}
