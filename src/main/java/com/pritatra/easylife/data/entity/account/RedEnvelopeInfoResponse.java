package com.pritatra.easylife.data.entity.account;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes HttpResponse's payload type to RedEnvelopeInfo.
 */
public class RedEnvelopeInfoResponse extends HttpResponse<RedEnvelopeInfo> {
}
