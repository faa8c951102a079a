/*
 * Fetches a student's certificates for one brand by starting a JsonRequest whose body carries
 * servantId and productBrandId. The reply is parsed into UserCerResopnse, which holds a list of
 * UserCertificate.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.account.UserCerResopnse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * A servant's records as others see them, on the servant host of ApiRequests.
 */
public final class ServantApi {

	/**
	 * Endpoint names are appended directly after the trailing slash, followed by
	 * ApiConfig.urlParams.
	 */
	private static final String DOMAIN = "http://train.api.homeservice.example/v1/api/servant/";

	/**
	 * 获取学员的证书列表
	 *
	 * @param servantId
	 *            学员ID
	 * @param productBrandId
	 *            品牌ID
	 * @param callback
	 *            请求回调
	 */
	public static final BaseRequest getCertificates(final String servantId, final String productBrandId, final RequestCallback<UserCerResopnse> callback) {
		BaseRequest<UserCerResopnse> request = new JsonRequest<UserCerResopnse>(DOMAIN + "getCertificates" + ApiConfig.urlParams, UserCerResopnse.class, callback) {

			@Override
			public final String getRequestBody() {
				// The map is built inside getRequestBody from the final arguments, so each call
				// serialises the values passed to getCertificates.
				Map<String, Object> params = new HashMap<>();
				params.put("servantId", servantId);
				params.put("productBrandId", productBrandId);
				return JSON.toJSONString(params);
			}
		};
		// Started immediately, and the returned request gives the caller a handle to it.
		request.execute();
		return request;
	}
}
