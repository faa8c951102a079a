package com.pritatra.easylife.data.entity.common;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes HttpResponse's payload type to NoticeInfo.
 */
public class NoticeInfoResponse extends HttpResponse<NoticeInfo> {
}
