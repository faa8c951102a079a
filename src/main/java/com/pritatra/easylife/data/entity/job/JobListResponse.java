package com.pritatra.easylife.data.entity.job;

import com.pritatra.easylife.data.entity.HttpResponse;
import com.pritatra.easylife.data.entity.ListResult;

/**
 * Fixes the payload to a ListResult of JobListInfo, keeping the type arguments readable through
 * reflection.
 */
public class JobListResponse extends HttpResponse<ListResult<JobListInfo>> {
}
