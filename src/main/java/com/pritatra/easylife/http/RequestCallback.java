/*
 * Receives a request's outcome; BaseRequest calls one of these methods on the main looper.
 */
package com.pritatra.easylife.http;

public abstract interface RequestCallback<Data> {
	public abstract void onSuccess(Data data);

	public abstract void onFailure(ErrorType type, String message);
}
