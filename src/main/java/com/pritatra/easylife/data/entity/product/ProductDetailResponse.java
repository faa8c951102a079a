package com.pritatra.easylife.data.entity.product;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes the payload to ProductInfo, keeping it readable through reflection despite erasure.
 */
public class ProductDetailResponse extends HttpResponse<ProductInfo> {
}
