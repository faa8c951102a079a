package com.pritatra.easylife.data.entity.knowledge;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes the payload to PlanDetailInfo, keeping it readable through reflection despite erasure.
 */
public class PlanDetailResponse extends HttpResponse<PlanDetailInfo> {
}
