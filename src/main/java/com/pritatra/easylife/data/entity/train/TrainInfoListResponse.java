package com.pritatra.easylife.data.entity.train;

import com.pritatra.easylife.data.entity.HttpResponse;
import com.pritatra.easylife.data.entity.ListResult;

/**
 * Fixes the payload to a ListResult of TrainInfo, keeping the type arguments readable through
 * reflection.
 */
public class TrainInfoListResponse extends HttpResponse<ListResult<TrainInfo>> {
}
