/*
 * Request for the document list, built by KnowledgeApi.getDocList with a name and a classification
 * ID from the caller. The classification name stays null, and paging is fixed to page 1 with page
 * size Integer.MAX_VALUE. getRequestBody puts all five values into a map and serializes it with
 * fastjson.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.product.DocInfoListResponse;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

final class DocListRequest extends JsonRequest<DocInfoListResponse>
{
    final String name;
    final String documentClassificationId;
    final int pageNo;
    final int pageSize;
    final String documentClassificationName;

    DocListRequest(String url, Class clazz, RequestCallback callback, String name, String documentClassificationId)
    {
        super(url, clazz, callback);
        this.name = name;
        this.documentClassificationId = documentClassificationId;
        this.documentClassificationName = null;
        this.pageNo = 1;
        this.pageSize = Integer.MAX_VALUE;
    }


    @Override
    public String getRequestBody()
    {
        // fastjson's default map serialization omits null entries instead of writing JSON null.
        // That always applies to documentClassificationName, and also to name or
        // documentClassificationId when the caller passes null.
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("documentClassificationId", documentClassificationId);
        params.put("documentClassificationName", documentClassificationName);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return JSON.toJSONString(params);
    }
}
