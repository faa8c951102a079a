package com.pritatra.easylife.data.entity.common;

import com.pritatra.easylife.data.entity.HttpResponse;
import com.pritatra.easylife.data.entity.ListResult;

/**
 * Fixes HttpResponse's payload type to a ListResult of MsgInfo entries.
 */
public class MsgResponse extends HttpResponse<ListResult<MsgInfo>> {
}
