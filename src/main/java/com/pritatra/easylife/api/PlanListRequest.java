/*
 * Request for one page of knowledge plans, ten per page, built by KnowledgeApi.getPlanList with
 * the caller's page number. getRequestBody writes pageNo and pageSize into a JSON object.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.knowledge.PlanListResponse;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

final class PlanListRequest extends JsonRequest<PlanListResponse>
{
    final int pageNo;
    final int pageSize;

    PlanListRequest(String url, Class clazz, RequestCallback callback, int pageNo)
    {
        super(url, clazz, callback);
        this.pageNo = pageNo;
        this.pageSize = 10;
    }


    @Override
    public String getRequestBody()
    {
        // No filter keys are sent. pageNo is the only value that differs between calls.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return JSON.toJSONString(params);
    }
}
