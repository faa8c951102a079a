package com.pritatra.easylife.api;

/**
 * The query string appended to every API url. The code reads it under both names: one value.
 */
public final class ApiConfig {
	public static final String URL_PARAMS = "?client=android";
	public static final String urlParams = URL_PARAMS;
}
