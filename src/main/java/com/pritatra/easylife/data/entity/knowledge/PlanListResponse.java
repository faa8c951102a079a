package com.pritatra.easylife.data.entity.knowledge;

import com.pritatra.easylife.data.entity.HttpResponse;
import com.pritatra.easylife.data.entity.ListResult;

/**
 * Fixes the payload to a ListResult of PlanInfo, keeping the type arguments readable through
 * reflection.
 */
public class PlanListResponse extends HttpResponse<ListResult<PlanInfo>> {
}
