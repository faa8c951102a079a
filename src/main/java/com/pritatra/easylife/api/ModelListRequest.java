/*
 * Request for product models filtered by type and brand, built by ProductApi.getModelList. The
 * constructor fixes pageSize to Integer.MAX_VALUE and name to null. getRequestBody always sends
 * the two paging values and adds each string filter only when StringUtils.isBlank reports it as
 * not blank.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.product.ProductResponse;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

final class ModelListRequest extends JsonRequest<ProductResponse>
{
    final int pageNo;
    final int pageSize;
    final String name;
    final String typeId;
    final String productBrandId;

    ModelListRequest(String url, Class clazz, RequestCallback callback, int pageNo, String typeId, String productBrandId)
    {
        super(url, clazz, callback);
        this.pageNo = pageNo;
        this.pageSize = Integer.MAX_VALUE ;
        // No constructor argument sets name, so it holds null in every instance.
        this.name = null;
        this.typeId = typeId;
        this.productBrandId = productBrandId;
    }


    @Override
    public String getRequestBody()
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // Optional filters are added key by key. For example, typeId "3" with a blank
        // productBrandId yields a body with pageNo, pageSize and typeId only.
        if (!StringUtils.isBlank(name))
        {
            params.put("name", name);
        }
        if (!StringUtils.isBlank(typeId))
        {
            params.put("typeId", typeId);
        }
        if(!StringUtils.isBlank(productBrandId))
        {
            params.put("productBrandId" , productBrandId);
        }
        return JSON.toJSONString(params);
    }
}
