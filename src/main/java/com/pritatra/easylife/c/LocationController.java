package com.pritatra.easylife.c;

public interface LocationController
{
	void start();
	
	void setCallback(LocationListener callback);
	
	void stop();
	
	void requestLocation();
}
