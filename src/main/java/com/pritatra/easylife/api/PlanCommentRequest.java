/*
 * Request for one page of comments on a knowledge plan, created by KnowledgeApi.getPlanComments
 * with the plan's schemaId and a page number. The page size is fixed at 10, and getRequestBody
 * serializes schemaId, pageNo and pageSize as a JSON object.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.knowledge.PlanCommentResponse;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

final class PlanCommentRequest extends JsonRequest<PlanCommentResponse>
{
    final String schemaId;
    final int pageNo;
    final int pageSize;

    PlanCommentRequest(String url, Class clazz, RequestCallback callback, String schemaId, int pageNo)
    {
        super(url, clazz, callback);
        this.schemaId = schemaId;
        this.pageNo = pageNo;
        // Uses the same fixed size of 10 as PlanListRequest, CaseListRequest and ExamListRequest.
        this.pageSize = 10;
    }


    @Override
    public String getRequestBody()
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("schemaId", schemaId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return JSON.toJSONString(params);
    }
}
