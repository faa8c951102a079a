/*
 * Adapts the Baidu location client to the LocationController interface. The constructor configures
 * and registers the client, start begins updates, and each result reaches onReceiveLocation, which
 * unpacks coordinates, city and address and hands them with the raw result to the single callback
 * set by setCallback. Results arriving before a callback is set are dropped.
 */
package com.pritatra.easylife.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public final class BaiduLocationProvider implements BDLocationListener, LocationController
{
	private LocationClient client = null;
	private LocationListener callback = null;
	private Context context = null;
	
	public BaiduLocationProvider(Context context)
	{
		// Keeps the application context so the client does not hold on to a shorter-lived one
		// passed in.
		this.context = context.getApplicationContext();
		client = new LocationClient(this.context);
		
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		client.setLocOption(option);
		
		client.registerLocationListener(this);
	}
	
	@Override
	public final void start()
	{
		// isStarted guards against starting a running client twice.
		if (client != null && !client.isStarted())
		{
			client.start();
		}
	}
	
	@Override
	public final void setCallback(LocationListener callback)
	{
		this.callback = callback;
	}
	
	@Override
	public final void stop()
	{
		if (client != null)
		{
			client.stop();
		}
	}
	
	@Override
	public final void requestLocation()
	{
		if (client != null)
		{
			client.requestLocation();
		}
	}

	/**
	 * 当接收到位置信息后回调此方法
	 * 
	 * @param loc
	 *            定位结果
	 */
	@Override
	public final void onReceiveLocation(BDLocation loc)
	{
		if (loc != null)
		{
			double lng = loc.getLongitude();
			double lat = loc.getLatitude();
			String address = loc.getAddrStr();
			String city = loc.getCity();
			// Listeners therefore never see a null city, though the address may still be null.
			city = city == null ? "" : city;
			
			if (callback != null)
			{
				callback.onLocationReceived(lng, lat, city, address, loc);
			}
		}
	}
}
