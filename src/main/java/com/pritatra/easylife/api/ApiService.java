/*
 * Calls the common endpoints by appending each endpoint name and then the shared query string to
 * one base URL, and serialises the params map to JSON with fastjson. The request* methods wrap
 * this in a JsonRequest, start it and return it, and the outcome goes to the caller's
 * RequestCallback. The get* methods go through post, which blocks in HttpHelper.postJson and
 * parses the reply into the given class.
 */
package com.pritatra.easylife.api;

import com.alibaba.fastjson.JSON;
import com.galderel.http.HttpHelper;
import com.pritatra.easylife.data.entity.common.AdvResponse;
import com.pritatra.easylife.data.entity.common.HotLanguangeResponse;
import com.pritatra.easylife.data.entity.common.NoticeInfoResponse;
import com.pritatra.easylife.data.entity.common.WeatherInfoResponse;
import com.pritatra.easylife.data.entity.product.QnaInfoResponse;
import com.pritatra.easylife.http.BaseRequest;
import com.pritatra.easylife.http.JsonRequest;
import com.pritatra.easylife.http.RequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Common content: adverts, notices, phrases, weather and questions. The get* calls run on the
 * calling thread and return null when the request fails.
 */
public final class ApiService {
	/**
	 * Endpoint names are appended directly after this base, followed by ApiConfig.urlParams.
	 */
	private static final String DOMAIN = "http://api.homeservice.example/v1/api/common/";

	/** The launch advert. */
	public static BaseRequest requestAdvertisement(RequestCallback<AdvResponse> callback) {
		Map<String, Object> params = new HashMap<>();
		// getAdvertList serves both advert lists, and only type tells them apart: 1 here and 2 in
		// getAdvertisement.
		params.put("type", 1);
		return request("getAdvertList", params, AdvResponse.class, callback);
	}

	/** The product tab's banner adverts. */
	public static AdvResponse getAdvertisement() {
		Map<String, Object> params = new HashMap<>();
		params.put("type", 2);
		return post(DOMAIN + "getAdvertList" + ApiConfig.urlParams, params, AdvResponse.class);
	}

	public static BaseRequest requestLatestNotice(String servantId, RequestCallback<NoticeInfoResponse> callback) {
		Map<String, Object> params = new HashMap<>();
		params.put("servantId", servantId);
		return request("getLatestNotice", params, NoticeInfoResponse.class, callback);
	}

	public static BaseRequest requestHotLanguage(String type, RequestCallback<HotLanguangeResponse> callback) {
		Map<String, Object> params = new HashMap<>();
		params.put("type", type);
		return request("getHotLanguage", params, HotLanguangeResponse.class, callback);
	}

	public static WeatherInfoResponse getWeather(String city, int hour) {
		Map<String, Object> params = new HashMap<>();
		params.put("city", city);
		params.put("hour", hour);
		return post(DOMAIN + "getWeather" + ApiConfig.urlParams, params, WeatherInfoResponse.class);
	}

	public static QnaInfoResponse getQnaInfo(String servantId, int type) {
		Map<String, Object> params = new HashMap<>();
		params.put("servantId", servantId);
		params.put("type", type);
		return post(DOMAIN + "getQnaInfo" + ApiConfig.urlParams, params, QnaInfoResponse.class);
	}

	private static <T> BaseRequest request(String path, final Map<String, Object> params, Class<T> resultClass, RequestCallback<T> callback) {
		// The anonymous subclass supplies the body from the captured params map, serialised at the
		// moment getRequestBody is called.
		BaseRequest request = new JsonRequest<T>(DOMAIN + path + ApiConfig.urlParams, resultClass, callback) {
			@Override
			public String getRequestBody() {
				return JSON.toJSONString(params);
			}
		};
		// The request is started before it is returned, so the caller gets a handle to a request
		// already under way.
		request.execute();
		return request;
	}

	/**
	 * Package-private so QiniuApi can reuse it. It returns null on a non-success status, on any
	 * I/O error and on a parse failure alike, so a caller cannot tell these cases apart.
	 */
	static <T> T post(String url, Map<String, Object> params, Class<T> resultClass) {
		try {
			String body = HttpHelper.postJson(url, JSON.toJSONString(params));
			// A null body means HttpHelper saw a non-success status, so nothing is parsed.
			return body == null ? null : JSON.parseObject(body, resultClass);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
