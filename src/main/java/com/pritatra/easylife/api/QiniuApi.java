package com.pritatra.easylife.api;

import com.pritatra.easylife.data.entity.file.UploadKeyQNResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The upload token: a key and a token for one file on the upload host.
 */
public final class QiniuApi {

	/**
	 * Runs on the calling thread; null when the request fails.
	 */
	public static UploadKeyQNResponse getUploadToken(String servantId, String token) {
		Map<String, Object> params = new HashMap<>();
		params.put("servantId", servantId);
		params.put("token", token);
		return ApiService.post("http://api.homeservice.example/v1/api/common/getUploadToken" + ApiConfig.urlParams, params, UploadKeyQNResponse.class);
	}
}
