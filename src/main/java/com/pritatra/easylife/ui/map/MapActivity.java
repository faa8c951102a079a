/*
 * Shows a map on which the user picks a destination, then hands that point to an external map app,
 * its store page or a web directions page. Each tap or long press on the map moves the one marker,
 * records its coordinates and starts a reverse geocode whose result fills the address bar. The
 * optional "latlng" and "address" extras preset that selection. Tapping the address bar swaps it
 * for a navigation panel. A location callback separately records the device's current position,
 * saves it to preferences and reports it to the server.
 */
package com.pritatra.easylife.ui.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.pritatra.easylife.R;
import com.pritatra.easylife.api.ApiRequests;
import com.pritatra.easylife.location.BaiduLocationProvider;
import com.pritatra.easylife.location.LocationListener;
import com.pritatra.easylife.data.AppPreferences;
import com.pritatra.easylife.data.entity.BaseHttpResponse;
import com.pritatra.easylife.data.entity.account.UserInfo;
import com.pritatra.easylife.global.UserSession;
import com.pritatra.easylife.http.ErrorType;
import com.pritatra.easylife.http.RequestCallback;
import com.pritatra.easylife.ui.base.BaseActivity;
import com.pritatra.easylife.utils.PackageUtils;
import com.pritatra.easylife.utils.ToastUtils;

import java.net.URISyntaxException;

public class MapActivity extends BaseActivity
{
	private Toolbar mapToolbar;
	LinearLayout addressLayout;
	LinearLayout navigationLayout;
	private TextView addressText;
	private MapView mapView;
	private BaiduMap baiduMap;
	private BaiduLocationProvider locationHelper;
	private GeoCoder geoCoder;

	/**
	 * The destination every navigation option sends. showMarker sets the coordinates. The address
	 * comes from the reverse geocode or the "address" extra. All three keep their defaults (0.0
	 * and null) until one of these runs.
	 */
	double selectedLatitude;
	double selectedLongitude;
	String selectedAddress;

	/**
	 * Filled only by the location callback. The web option reads them as its origin, so before a
	 * fix arrives it sends 0.0,0.0 and null names.
	 */
	double currentLatitude;
	double currentLongitude;
	String currentAddress;
	String currentCity;

	private String initialLatLng;
	private String initialAddress;
	/**
	 * The single marker overlay on the map, replaced by each call to showMarker.
	 */
	private Overlay marker;

	/**
	 * Stores the coordinates before drawing, so the navigation options use the newest point even
	 * while its reverse geocode is still pending. Removing the previous overlay keeps at most one
	 * marker on the map.
	 */
	private void showMarker(LatLng latLng)
	{
		selectedLatitude = latLng.latitude;
		selectedLongitude = latLng.longitude;

		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.mipmap.ic_location);
		MarkerOptions options = new MarkerOptions().animateType(MarkerOptions.MarkerAnimateType.grow).icon(bitmap).position(latLng);
		if (marker != null)
		{
			marker.remove();
			marker = null;
		}
		marker = baiduMap.addOverlay(options);
	}

	// Slides the navigation choices out and shows the address bar again
	private void hideNavigationLayout()
	{
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
		navigationLayout.setAnimation(animation);
		navigationLayout.setVisibility(View.GONE);
		addressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The Baidu map SDK must be initialized before setContentView inflates a layout that
		// contains a MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map);

		initialLatLng = getIntent().getStringExtra("latlng");
		initialAddress = getIntent().getStringExtra("address");

		mapToolbar = (Toolbar) findViewById(R.id.Toolbar);
		mapToolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		addressLayout = (LinearLayout) findViewById(R.id.LinearLayout_Address);
		navigationLayout = (LinearLayout) findViewById(R.id.LinearLayout_Avigation);
		addressText = (TextView) addressLayout.findViewById(R.id.TextView_Address);

		mapView = (MapView) findViewById(R.id.MapView);
		// The MapView gets the activity lifecycle forwarded to it here and in onPause, onResume
		// and onDestroy.
		mapView.onCreate(this, savedInstanceState);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);

		baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener()
		{
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus)
			{

			}

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int i)
			{

			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus)
			{

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus)
			{

			}
		});

		// Both listeners use geoCoder, which is assigned further down in onCreate. Map clicks only
		// arrive after onCreate returns, so the field is set by then.
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener()
		{
			@Override
			public void onMapClick(LatLng latLng)
			{
				showMarker(latLng);
				LatLng ptCenter = new LatLng(latLng.latitude, latLng.longitude);
				// The address arrives later in onGetReverseGeoCodeResult. Until then
				// selectedAddress still holds the previous point's address.
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi)
			{
				return false;
			}
		});


		baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener()
		{
			@Override
			public void onMapLongClick(LatLng latLng)
			{
				showMarker(latLng);
				LatLng ptCenter = new LatLng(latLng.latitude, latLng.longitude);
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
			}
		});

		// 初始化搜索模块，注册事件监听
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener()
		{
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult)
			{

			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult)
			{
				// On a null or failed result, only a toast is shown. The marker and coordinates
				// have already moved while selectedAddress and the bar keep the old text.
				if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR)
				{
					ToastUtils.showToast(MapActivity.this, "抱歉，未能找到结果");
					return;
				}
				selectedAddress = reverseGeoCodeResult.getAddress();
				addressText.setText(selectedAddress);
			}
		});

		if (initialLatLng != null)
		{
			addressLayout.setVisibility(View.VISIBLE);
			// Expects "lat,lng", e.g. "39.9,116.4" gives latitude 39.9 and longitude 116.4. Any
			// other number of parts skips centering and the marker. A part that is not a number
			// makes Double.valueOf throw NumberFormatException.
			String[] latlng = initialLatLng.split(",");
			if (latlng != null && latlng.length == 2)
			{
				LatLng center = new LatLng(Double.valueOf(latlng[0]), Double.valueOf(latlng[1]));
				double latitude = center.latitude;
				double longitude = center.longitude;
		        //设定中心点坐标
		        LatLng cenpt = new LatLng( latitude, longitude);
		        //定义地图状态
		        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(cenpt);
		        baiduMap.animateMapStatus(mapStatusUpdate);

				// showMarker also stores this point as the selected destination, so navigation
				// works without a tap.
				showMarker(center);
				MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(center);
				baiduMap.setMapStatus(status);
			}
			// Applied even when the coordinates did not parse. It is null if the extra was absent.
			addressText.setText(initialAddress);
			selectedAddress = initialAddress;

		}

		// Each tap rebuilds the panel state. App visibility is rechecked and every option's
		// listener is set again.
		addressLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Animation animation = AnimationUtils.loadAnimation(MapActivity.this, R.anim.slide_in_bottom);
				navigationLayout.setAnimation(animation);
				navigationLayout.setVisibility(View.VISIBLE);
				addressLayout.setVisibility(View.GONE);
				
				TextView baiduText = (TextView) navigationLayout.findViewById(R.id.TextView_Baidu);
				int baiduVisibility = View.GONE;
				// Hides the option when the app is missing. The click handler checks again and
				// falls back to opening the store page.
				boolean baiduInstalled = PackageUtils.isPackageInstalled(MapActivity.this, "com.baidu.BaiduMap");
				if (baiduInstalled)
				{
					baiduVisibility = View.VISIBLE;
				}
				baiduText.setVisibility(baiduVisibility);
				baiduText.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Context context = MapActivity.this;
						if (PackageUtils.isPackageInstalled(context, "com.baidu.BaiduMap"))
						{
							try
							{
								// The intent URI carries the selected point and address as
								// destination, driving mode and the app name as source. The
								// address is concatenated as it is, without encoding.
								context.startActivity(Intent.parseUri("intent://map/direction?destination=latlng:" + selectedLatitude + "," + selectedLongitude
										+ "|name:" + selectedAddress + "&mode=driving&region=&src="
										+ context.getResources().getString(R.string.app_name)
										+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0));
							}
							catch (URISyntaxException e)
							{
							}
						}
						else
						{
							Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
							Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
							context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
						}
						// Every option closes the panel afterwards, whether or not an app was
						// launched.
						hideNavigationLayout();
					}
				});

				TextView gaodeText = (TextView) navigationLayout.findViewById(R.id.TextView_Gaode);
				int gaodeVisibility = View.GONE;
				boolean gaodeInstalled = PackageUtils.isPackageInstalled(MapActivity.this, "com.autonavi.minimap");
				if (gaodeInstalled)
				{
					gaodeVisibility = View.VISIBLE;
				}
				gaodeText.setVisibility(gaodeVisibility);
				gaodeText.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Context context = MapActivity.this;
						if (PackageUtils.isPackageInstalled(context, "com.autonavi.minimap"))
						{
							try
							{
								// Same destination data in this app's navi URI form: poiname, lat
								// and lon, with the app name as sourceApplication.
								context.startActivity(Intent.parseUri("androidamap://navi?sourceApplication="
										+ context.getResources().getString(R.string.app_name) + "&poiname=" + selectedAddress
										+ "&lat=" + selectedLatitude + "&lon=" + selectedLongitude + "&dev=0", 0));
							}
							catch (URISyntaxException e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
							Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
							context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
						}
						hideNavigationLayout();
					}
				});
				
				TextView webText = (TextView) navigationLayout.findViewById(R.id.TextView_Web);
				webText.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Context context = MapActivity.this;
						String appName = context.getString(R.string.app_name);
						// Positional arguments 1 to 8: origin latitude, longitude and address from
						// the current* fields; destination from the selected* fields; region from
						// currentCity; src from the app name. For example, a selection of
						// 39.9,116.4 before any fix gives origin "latlng:0.0,0.0|name:null".
						Uri uri = Uri.parse(String.format("http://api.map.baidu.com/direction?origin=latlng:%1$s,%2$s|name:%3$s&destination=latlng:%4$s,%5$s|name:%6$s&mode=driving&region=%7$s&output=html&src=%8$s",
								String.valueOf(currentLatitude), String.valueOf(currentLongitude), currentAddress,
								String.valueOf(selectedLatitude), String.valueOf(selectedLongitude), selectedAddress, currentCity, appName));
						context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
						hideNavigationLayout();
					}
				});
				
				TextView cancelText = (TextView) navigationLayout.findViewById(R.id.TextView_Cancel);
				cancelText.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						hideNavigationLayout();
					}
				});
			}
		});
		// The panel starts hidden and appears only through the address bar's click listener.
		navigationLayout.setVisibility(View.GONE);

		// The provider is started and then asked for a fix. The callback below receives the
		// result.
		locationHelper = new BaiduLocationProvider(this);
		locationHelper.setCallback(new LocationListener()
		{
			@Override
			public void onLocationReceived(double longitude, double latitude, String citycode, String address, Object useData)
			{
				// Stopping on the first fix freezes the current* fields at that position for the
				// rest of the activity.
				locationHelper.stop();

				currentLatitude = latitude;
				currentLongitude = longitude;
				currentAddress = address;
				currentCity = citycode;

				// The city code and the full fix are both saved in preferences.
				AppPreferences.getInstance().saveCity(citycode);
				AppPreferences.getInstance().saveLocation(longitude, latitude, citycode, address);

				//报告服务员的位置更新
				final UserInfo userInfo = UserSession.getInstance().getUserInfo();
				// Skips the report only when both coordinates lie within 0.0001 of zero. For
				// example, (0.00005, -0.00003) is not sent, but (0.00005, 30.1) is.
				if (!(Math.abs(longitude) < 0.0001 && Math.abs(latitude) < 0.0001))
				{
					// The servant id comes from the session user, and both coordinates are sent as
					// strings.
					ApiRequests.gainServantPosition(userInfo.getServantId(), String.valueOf(longitude), String.valueOf(latitude), new RequestCallback()
					{
						@Override
						public void onSuccess(Object result)
						{
							BaseHttpResponse response = (BaseHttpResponse) result;
							response.isSuccessfull();
						}

						@Override
						public void onFailure(ErrorType errorType, String message)
						{

						}
					});
				}
			}
		});
		locationHelper.start();
		locationHelper.requestLocation();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the map view, stops the location provider and destroys the geocoder so no
		// callbacks outlive the activity.
		mapView.onDestroy();
		locationHelper.stop();
		geoCoder.destroy();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		mapView.onPause();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		mapView.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saves the initial extras under the same keys they were read from.
		outState.putString("latlng",initialLatLng);
		outState.putString("address",initialAddress);
	}
}
