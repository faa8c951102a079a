/*
 * Request for the product types of a brand, built by ProductApi.getTypeList. The brand ID, name
 * and page number come from the caller, and the page size is fixed at Integer.MAX_VALUE.
 * getRequestBody puts all four into a map and serializes it with fastjson, which by default drops
 * entries whose value is null.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.product.ProductTypeInfoResponse;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

final class ProductTypeListRequest extends JsonRequest<ProductTypeInfoResponse>
{
    final String 	productBrandId;
    final String  name;
    final int pageNo;
    final int     pageSize;

    ProductTypeListRequest(String url, Class clazz, RequestCallback callback, String productBrandId, String name, int pageNo)
    {
        super(url, clazz, callback);
        this.productBrandId = productBrandId;
        // Holds the brand name passed to getTypeList, even though the body key is simply name.
        this.name = name;
        this.pageNo = pageNo;
        this.pageSize = Integer.MAX_VALUE;
    }


    @Override
    public String getRequestBody()
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("productBrandId", productBrandId);
        params.put("name", name);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return JSON.toJSONString(params);
    }
}
