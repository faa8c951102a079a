package com.pritatra.easylife.data.entity.common;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes HttpResponse's payload type to the number of unread messages.
 */
public class NewMsgCountResponse extends HttpResponse<Integer> {
}
