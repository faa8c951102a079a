package com.pritatra.easylife.data.entity.product;

import com.pritatra.easylife.data.entity.HttpResponse;
import com.pritatra.easylife.data.entity.ListResult;

/**
 * Fixes the payload to a ListResult of ProductTypeInfo, keeping the type arguments readable through
 * reflection.
 */
public class ProductTypeInfoResponse extends HttpResponse<ListResult<ProductTypeInfo>> {
}
