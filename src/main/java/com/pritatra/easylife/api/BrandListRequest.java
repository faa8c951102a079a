/*
 * Request body for the brand list. It has no filter, only pageNo 0 and pageSize Integer.MAX_VALUE,
 * both fixed at construction. ProductApi.getBrandList builds and starts it, and getRequestBody
 * turns the two fields into a JSON object.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.product.BrandListResponse;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

final class BrandListRequest extends JsonRequest<BrandListResponse>
{
    final int pageNo;
    final int pageSize;

    BrandListRequest(String url, Class clazz, RequestCallback callback)
    {
        super(url, clazz, callback);
        this.pageNo = 0;
        // Integer.MAX_VALUE serializes as 2147483647, the largest int, in place of a real page
        // size.
        this.pageSize = Integer.MAX_VALUE;
    }


    @Override
    public String getRequestBody()
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return JSON.toJSONString(params);
    }
}
