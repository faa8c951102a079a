package com.pritatra.easylife.data.entity.train;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes the payload to TrainInfo, keeping it readable through reflection despite erasure.
 */
public class TrainInfoResponse extends HttpResponse<TrainInfo> {
}
