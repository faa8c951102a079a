/*
 * Callback that receives one location fix with longitude, latitude, city and address.
 */
package com.pritatra.easylife.location;

public interface LocationListener
{
	void onLocationReceived(double lng, double lat, String city, String address, Object extra);
}
