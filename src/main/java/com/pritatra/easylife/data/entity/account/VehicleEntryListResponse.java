package com.pritatra.easylife.data.entity.account;

import com.pritatra.easylife.data.entity.HttpResponse;
import com.pritatra.easylife.data.entity.ListResult;

/**
 * Fixes HttpResponse's payload type to a ListResult of VehicleEntry entries.
 */
public class VehicleEntryListResponse extends HttpResponse<ListResult<VehicleEntry>> {
}
