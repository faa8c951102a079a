package com.pritatra.easylife.c;

public interface LocationListener
{
	void onLocationReceived(double lng, double lat, String city, String address, Object extra);
}
