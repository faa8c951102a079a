package com.pritatra.easylife.data.entity.job;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes the payload to JobTotalInfo, keeping it readable through reflection despite erasure.
 */
public class JobTotalResponse extends HttpResponse<JobTotalInfo> {
}
