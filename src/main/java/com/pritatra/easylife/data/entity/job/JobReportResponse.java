package com.pritatra.easylife.data.entity.job;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes the payload to JobReportInfo, keeping it readable through reflection despite erasure.
 */
public class JobReportResponse extends HttpResponse<JobReportInfo> {
}
