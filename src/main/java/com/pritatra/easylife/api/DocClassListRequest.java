/*
 * Request for the document classification list of one product brand, built by
 * KnowledgeApi.getDocClassList. Only the brand ID comes from the caller. The name and brand name
 * are fixed to null, and paging is fixed to page 1 with page size Integer.MAX_VALUE.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.product.DocClassInfoListResponse;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

final class DocClassListRequest extends JsonRequest<DocClassInfoListResponse>
{
    final String productBrandName;
    final String productBrandId;
    final int pageNo;
    final int pageSize;
    final String name;

    DocClassListRequest(String url, Class clazz, RequestCallback callback, String productBrandId)
    {
        super(url, clazz, callback);
        this.name = null;
        this.productBrandId = productBrandId;
        this.productBrandName = null;
        this.pageNo = 1;
        this.pageSize = Integer.MAX_VALUE;
    }


    @Override
    public String getRequestBody()
    {
        // By default fastjson leaves out map entries whose value is null. So name and
        // productBrandName never appear in the body, and neither does the brand ID if it is null.
        // The brand ID is sent under the key productBranId.
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("productBranId", productBrandId);
        params.put("productBrandName", productBrandName);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return JSON.toJSONString(params);
    }
}
