package com.pritatra.easylife.data.entity.job;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes the payload to JobServiceInfo, keeping it readable through reflection despite erasure.
 */
public class JobServiceResponse extends HttpResponse<JobServiceInfo> {
}
