/*
 * Static entry points for product catalog calls: fuzzy product search, model lists and details,
 * the brand list and the product type list. Each method builds its URL from a fixed endpoint plus
 * ApiConfig.urlParams and constructs a JsonRequest subclass carrying the arguments and the typed
 * callback. It then calls execute() and returns the request. Search and model detail use anonymous
 * subclasses that capture final parameters. The list calls hand body building to ModelListRequest,
 * BrandListRequest and ProductTypeListRequest.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.product.BrandListResponse;
import com.pritatra.easylife.data.entity.product.ProductDetailResponse;
import com.pritatra.easylife.data.entity.product.ProductResponse;
import com.pritatra.easylife.data.entity.product.ProductTypeInfoResponse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class ProductApi
{
    /**
     * 搜索方法 模糊搜索
     *
     * @param pageNo       页码
     * @param pageSize     每页数据个数
     * @param title        产品名称
     * @param typeId       产品分类ID
     * @param brandId      品牌ID
     * @param callback     回调
     */
    public static BaseRequest searchProducts(final int pageNo, final int pageSize, final String title, final String typeId, final String brandId, RequestCallback<ProductResponse> callback)
    {
        // Uses the api host. The model, model detail and type endpoints below use the catalog.api
        // host instead.
        String url = "http://api.service.example/v1/api/product/searchProducts" + ApiConfig.urlParams;
        BaseRequest request = new JsonRequest<ProductResponse>(url, ProductResponse.class, callback)
        {
            @Override
            public String getRequestBody()
            {
                // pageNo and pageSize are always sent as numbers, and each text filter is added
                // only when StringUtils.isBlank reports it as not blank. For example, title
                // "pump", a blank typeId and brandId "7" give a body with pageNo, pageSize, title
                // and brandId but no typeId.
                Map<String, Object> params = new HashMap<>();
                params.put("pageNo" , pageNo);
                params.put("pageSize" , pageSize);
                if (!StringUtils.isBlank(title))
                {
                    params.put("title", title);
                }
                if (!StringUtils.isBlank(typeId))
                {
                    params.put("typeId" , typeId);
                }
                if(!StringUtils.isBlank(brandId))
                {
                    params.put("brandId" , brandId);
                }
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }



    /**
     * 获取产品型号列表根据类型ID
     *
     * @param pageNo       页码
     * @param typeId       产品分类ID
     * @param productBrandId 品牌的id
     * @param callback     回调
     */
    //型号接口
    public static BaseRequest getModelList(int pageNo, String typeId, String productBrandId, RequestCallback<ProductResponse> callback)
    {
        String url = "http://catalog.api.service.example/v1/api/product/model/getModelList" + ApiConfig.urlParams;
        // ModelListRequest applies the same skip-when-blank rule to typeId and productBrandId. It
        // always pairs the caller's pageNo with pageSize Integer.MAX_VALUE.
        BaseRequest request = new ModelListRequest(url, ProductResponse.class, callback, pageNo, typeId, productBrandId);
        request.execute();
        return request;
    }



    /**
     * 获取品牌列表
     *
     * @param callback 回调
     */
    public static BaseRequest getBrandList(RequestCallback<BrandListResponse> callback)
    {
        String url = "http://api.service.example/v1/api/product/brandLists" + ApiConfig.urlParams;
        // BrandListRequest takes no filters. Its paging is fixed to page 0 and size
        // Integer.MAX_VALUE.
        BaseRequest request = new BrandListRequest(url, BrandListResponse.class, callback);
        request.execute();
        return request;
    }

    /**
     * 获取产品详情
     *
     * @param id       产品ID
     * @param callback 回调
     */
    public static BaseRequest getModelDetail(final String id, RequestCallback<ProductDetailResponse> callback)
    {
        String url = "http://catalog.api.service.example/v1/api/product/model/getModel" + ApiConfig.urlParams;
        BaseRequest request = new JsonRequest<ProductDetailResponse>(url, ProductDetailResponse.class, callback)
        {
            @Override
            public String getRequestBody()
            {
                // Only the model id is sent, and the response is parsed as ProductDetailResponse.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                return JSON.toJSONString(params);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Sends a brand ID, brand name and page number to the catalog type list endpoint.
     */
    public static BaseRequest getTypeList(String productBrandId, String productBrandName, int pageNo, RequestCallback<ProductTypeInfoResponse> callback)
    {
        String url = "http://catalog.api.service.example/v1/api/product/type/getTypeList" + ApiConfig.urlParams;
        // The productBrandName argument lands in ProductTypeListRequest's name field and is sent
        // under the key name.
        BaseRequest request = new ProductTypeListRequest(url, ProductTypeInfoResponse.class, callback, productBrandId, productBrandName, pageNo);
        request.execute();
        return request;
    }

}
