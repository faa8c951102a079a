package com.pritatra.easylife.data.entity.job;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes the payload to JobDetailInfo, keeping it readable through reflection despite erasure.
 */
public class JobDetailResponse extends HttpResponse<JobDetailInfo> {
}
