package com.pritatra.easylife.data.entity.account;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes HttpResponse's payload type to ZhiMaAuthInfo.
 */
public class ZhiMaAuthInfoResponse extends HttpResponse<ZhiMaAuthInfo> {
}
