package com.pritatra.easylife.http;

/**
 * Why a request failed: no answer at all, or an answer that was not a usable success.
 */
public enum ErrorType {
	ERROR_NETWORK, ERROR_HTTP_STATUS_FAIL
}
