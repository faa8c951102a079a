package com.pritatra.easylife.data.entity.product;

import com.pritatra.easylife.data.entity.HttpResponse;
import com.pritatra.easylife.data.entity.ListResult;

/**
 * Fixes the payload to a ListResult of DocInfo, keeping the type arguments readable through
 * reflection.
 */
public class DocInfoListResponse extends HttpResponse<ListResult<DocInfo>> {
}
