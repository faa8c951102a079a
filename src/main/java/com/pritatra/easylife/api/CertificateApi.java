/*
 * Sends three write operations to the training host: the order audit, issuing a certificate and
 * the annual review. Each method posts a JsonRequest to one path under DOMAIN with
 * ApiConfig.urlParams appended and builds its JSON body in getRequestBody from its final
 * arguments. Each starts the request, returns it, and has its reply parsed as a plain
 * BaseHttpResponse for the callback.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Training certificates and the audit of a student's training order, on the training host of
 * TrainOrderApi.
 */
public final class CertificateApi {

	private static final String DOMAIN = "https://train.api.servicehub.example/v1/api/";

	/**
	 * 审核培训订单
	 *
	 * @param id
	 *            订单编号
	 * @param status
	 *            审核结果，1 通过，2 驳回
	 * @param rejectReason
	 *            驳回理由
	 * @param callback
	 *            请求回调
	 */
	public static final BaseRequest auditTrainOrder(final String id, final int status, final String rejectReason, final RequestCallback<BaseHttpResponse> callback) {
		// status is passed through without checking, so any value other than 1 or 2 reaches the
		// server as given.
		BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(DOMAIN + "order/checkOrder" + ApiConfig.urlParams, BaseHttpResponse.class, callback) {

			@Override
			public final String getRequestBody() {
				// A fresh map is built on every getRequestBody call, so the body always reflects
				// the captured arguments.
				Map<String, Object> params = new HashMap<>();
				params.put("id", id);
				params.put("status", status);
				// With fastjson's default settings a null rejectReason is left out of the JSON, as
				// it would be when approving.
				params.put("rejectReason", rejectReason);
				return JSON.toJSONString(params);
			}
		};
		// Started before returning, like the other two methods.
		request.execute();
		return request;
	}

	/**
	 * 发证
	 *
	 * @param servantId
	 *            学员ID
	 * @param certificateId
	 *            证书ID
	 * @param certificateNo
	 *            证书编号
	 * @param callback
	 *            请求回调
	 */
	public static final BaseRequest issueCertificate(final String servantId, final String certificateId, final String certificateNo,
			final RequestCallback<BaseHttpResponse> callback) {
		BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(DOMAIN + "certificate/issueCertificate" + ApiConfig.urlParams,
				BaseHttpResponse.class, callback) {

			@Override
			public final String getRequestBody() {
				Map<String, Object> params = new HashMap<>();
				params.put("servantId", servantId);
				params.put("certificateId", certificateId);
				// The JSON key differs from the parameter: certificateNo is sent as
				// servantCertificateNo.
				params.put("servantCertificateNo", certificateNo);
				return JSON.toJSONString(params);
			}
		};
		request.execute();
		return request;
	}

	/**
	 * 年审
	 *
	 * @param servantId
	 *            学员ID
	 * @param servantCertificateId
	 *            学员证书ID
	 * @param callback
	 *            请求回调
	 */
	public static final BaseRequest annualReview(final String servantId, final String servantCertificateId, final RequestCallback<BaseHttpResponse> callback) {
		BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(DOMAIN + "certificate/annualReview" + ApiConfig.urlParams,
				BaseHttpResponse.class, callback) {

			@Override
			public final String getRequestBody() {
				Map<String, Object> params = new HashMap<>();
				params.put("servantId", servantId);
				// This is the student's own certificate id, not the certificate type id that
				// issueCertificate sends as certificateId.
				params.put("servantCertificateId", servantCertificateId);
				return JSON.toJSONString(params);
			}
		};
		request.execute();
		return request;
	}
}
