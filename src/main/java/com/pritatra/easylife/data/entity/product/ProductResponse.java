package com.pritatra.easylife.data.entity.product;

import com.pritatra.easylife.data.entity.HttpResponse;
import com.pritatra.easylife.data.entity.ListResult;

/**
 * Fixes the payload to a ListResult of ProductInfo, keeping the type arguments readable through
 * reflection.
 */
public class ProductResponse extends HttpResponse<ListResult<ProductInfo>> {
}
