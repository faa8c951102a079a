package com.pritatra.easylife.data.entity.job;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes the payload to String, keeping it readable through reflection despite erasure.
 */
public class JobPayResponse extends HttpResponse<String> {
}
