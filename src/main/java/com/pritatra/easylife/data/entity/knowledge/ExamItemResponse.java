package com.pritatra.easylife.data.entity.knowledge;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes the payload to ExamItemInfo, keeping it readable through reflection despite erasure.
 */
public class ExamItemResponse extends HttpResponse<ExamItemInfo> {
}
