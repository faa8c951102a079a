package com.pritatra.easylife.data.entity.job;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes the payload to OrderFlow, keeping it readable through reflection despite erasure.
 */
public class OrderFlowResponse extends HttpResponse<OrderFlow> {
}
