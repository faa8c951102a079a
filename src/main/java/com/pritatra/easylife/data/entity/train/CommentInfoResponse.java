package com.pritatra.easylife.data.entity.train;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes the payload to CommentInfo, keeping it readable through reflection despite erasure.
 */
public class CommentInfoResponse extends HttpResponse<CommentInfo> {
}
