package com.pritatra.easylife.data.entity.train;

import com.pritatra.easylife.data.entity.HttpResponse;
import com.pritatra.easylife.data.entity.ListResult;

/**
 * Fixes the payload to a ListResult of CommentInfo, keeping the type arguments readable through
 * reflection.
 */
public class CommentInfoListResponse extends HttpResponse<ListResult<CommentInfo>> {
}
