package com.pritatra.easylife.data.entity.knowledge;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes the payload to ExamInfo, keeping it readable through reflection despite erasure.
 */
public class ExamResultResponse extends HttpResponse<ExamInfo> {
}
