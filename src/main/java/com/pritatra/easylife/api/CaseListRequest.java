/*
 * Carries the caller's page number for the case list and a fixed page size of 10. getRequestBody
 * writes both as a JSON object, so pageNo 2 gives a body with pageNo 2 and pageSize 10.
 * KnowledgeApi.getCaseList creates and starts it.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.knowledge.CaseListResponse;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

final class CaseListRequest extends JsonRequest<CaseListResponse>
{
    final int pageNo;
    final int pageSize;

    CaseListRequest(String url, Class clazz, RequestCallback callback, int pageNo)
    {
        super(url, clazz, callback);
        this.pageNo = pageNo;
        this.pageSize = 10;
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
