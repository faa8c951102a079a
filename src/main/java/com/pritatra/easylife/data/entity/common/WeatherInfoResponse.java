package com.pritatra.easylife.data.entity.common;

import com.pritatra.easylife.data.entity.HttpResponse;

/**
 * Fixes HttpResponse's payload type to WeatherInfo.
 */
public class WeatherInfoResponse extends HttpResponse<WeatherInfo> {
}
