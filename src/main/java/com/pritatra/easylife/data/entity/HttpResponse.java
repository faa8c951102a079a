package com.pritatra.easylife.data.entity;

/**
 * A BaseHttpResponse that carries a payload in its result field.
 */
public class HttpResponse<T> extends BaseHttpResponse {
	private T result;

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}
}
