/*
 * Lifecycle contract for a location source that reports fixes to a LocationListener.
 */
package com.pritatra.easylife.location;

public interface LocationController
{
	void start();
	
	void setCallback(LocationListener callback);
	
	void stop();
	
	void requestLocation();
}
