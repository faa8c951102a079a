package com.pritatra.easylife.data.entity.product;

import com.pritatra.easylife.data.entity.HttpResponse;
import com.pritatra.easylife.data.entity.ListResult;

/**
 * Fixes the payload to a ListResult of DocClassInfo, keeping the type arguments readable through
 * reflection.
 */
public class DocClassInfoListResponse extends HttpResponse<ListResult<DocClassInfo>> {
}
