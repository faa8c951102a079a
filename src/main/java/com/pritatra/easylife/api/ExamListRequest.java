/*
 * Request for one page of a user's exam list, ten entries per page, created by
 * KnowledgeApi.getExamList. The user ID and page number come from the caller and are kept in final
 * fields. getRequestBody serializes them, together with the fixed page size, into a JSON object.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.knowledge.ExamListResponse;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

final class ExamListRequest extends JsonRequest<ExamListResponse>
{
    final String userId;
    final int pageNo;
    final int pageSize;

    ExamListRequest(String url, Class clazz, RequestCallback callback, String userId, int pageNo)
    {
        super(url, clazz, callback);
        this.userId = userId;
        this.pageNo = pageNo;
        this.pageSize = 10;
    }


    @Override
    public String getRequestBody()
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return JSON.toJSONString(params);
    }
}
