/*
 * Shares one location source across the app: a lazily created singleton owns a
 * BaiduLocationProvider and fans each update out to a listener list through one dispatcher
 * callback. Callers add listeners, then start or requestLocation; release clears the listeners and
 * stops updates but keeps the singleton and provider for reuse.
 */
package com.pritatra.easylife.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class LocationManager
{
	private static Lock lock = new ReentrantLock();
	private static volatile LocationManager instance = null;
	public static LocationManager getInstance(Context context)
	{
		if (instance == null)
		{
			try
			{
				lock.lock();
				// Double-checked locking: the volatile field lets the unlocked first check see a
				// fully built instance, and this second check under the lock stops two threads
				// from both constructing one.
				if (instance == null)
				{
					instance = new LocationManager(context.getApplicationContext());
				}
			} finally
			{
				lock.unlock();
			}
		}

		return instance;
	}
	
	private LocationController provider = null;
	private List<LocationListener> listeners = new ArrayList<LocationListener>();
	// forwards every location update to all registered listeners
	private LocationListener dispatcher = new LocationListener()
	{
		@Override
		public final void onLocationReceived(double lng, double lat, String city, String address, Object extra)
		{
			for (LocationListener listener : listeners)
			{
				listener.onLocationReceived(lng, lat, city, address, extra);
			}
		}
	};
	
	private LocationManager(Context context)
	{
		provider = new BaiduLocationProvider(context);
		provider.setCallback(dispatcher);
	}
	
	public final void start()
	{
		provider.start();
	}
	
	public final void addListener(LocationListener listener)
	{
		if (listener != null)
		{
			listeners.add(listener);
		}
	}
	
	public final void stop()
	{
		provider.stop();
	}
	
	public final void removeListener(LocationListener listener)
	{
		listeners.remove(listener);
	}
	
	public final void requestLocation()
	{
		provider.requestLocation();
	}
	
	public final void release()
	{
		listeners.clear();
		stop();
	}
}
