/*
 * Checks the map screen that a job's customer address opens. The screen shows the address and a
 * marker at the given "lat,lng" position, and moves the marker to a tapped or long-pressed point.
 * The address is then replaced by the reverse-geocoded one if GeoCoder returns one, and a toast is
 * shown if it does not. The address row reveals navigation, whose web option starts a view intent
 * with the destination.
 */
package com.pritatra.easylife.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.pritatra.easylife.AppTest;
import com.pritatra.easylife.R;
import com.pritatra.easylife.ui.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MapActivityTest extends AppTest {

	/** The map as a job's customer address opens it. */
	private MapActivity open(String address, String latlng) {
		// A plain activity stands in for the job screen, and its started intent is fed to a new
		// MapActivity.
		signIn("S1001");
		Activity job = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityNavigator.openMap(job, address, latlng);
		return Robolectric.buildActivity(MapActivity.class, shadowOf(job).getNextStartedActivity()).setup().get();
	}

	private static LatLng marker(BaiduMap map) {
		// There is exactly one overlay, so each tap replaces the marker and does not add to it.
		assertEquals(1, map.getOverlays().size());
		return map.getOverlays().get(0).getOptions().getPosition();
	}

	@After
	public void noAddress() {
		// The reverse address set on GeoCoder is static and outlives a test, so it is reset after
		// each one.
		GeoCoder.setReverseAddress(null);
	}

	@Test
	public void theMapShowsTheAddressAndItsPositionAndNavigatesToATappedPoint() {
		MapActivity map = open("杭州市西湖区文三路 100 号", "30.2741,120.1551");
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.MapView)).getMap();
		TextView address = map.findViewById(R.id.TextView_Address);
		assertEquals("杭州市西湖区文三路 100 号", address.getText().toString());
		// The position string is latitude first: 30.2741 becomes the marker's latitude and
		// 120.1551 the map centre's longitude.
		assertEquals(30.2741, marker(baiduMap).latitude, 1e-9);
		assertEquals(120.1551, baiduMap.getMapStatus().target.longitude, 1e-9);

		GeoCoder.setReverseAddress("杭州市西湖区天目山路 200 号");
		baiduMap.performMapClick(new LatLng(30.28, 120.13));
		// The reverse-geocoded result arrives on the main looper, so it must be idled before
		// checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(120.13, marker(baiduMap).longitude, 1e-9);
		assertEquals("杭州市西湖区天目山路 200 号", address.getText().toString());

		map.findViewById(R.id.LinearLayout_Address).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.LinearLayout_Avigation).getVisibility());
		map.findViewById(R.id.TextView_Web).performClick();
		Intent web = shadowOf(map).getNextStartedActivity();
		// The destination carries the tapped point and the new address.
		assertTrue(web.getDataString(), web.getDataString().contains("destination=latlng:30.28,120.13|name:杭州市西湖区天目山路 200 号"));
	}

	@Test
	public void aPositionThatIsNoPairOrAnUnknownPointKeepsTheAddress() {
		// "30.2741" has no comma-separated longitude, so the screen sets no map status and no
		// marker.
		MapActivity map = open("杭州市拱墅区湖墅南路 8 号", "30.2741");
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.MapView)).getMap();
		TextView address = map.findViewById(R.id.TextView_Address);
		assertNull(baiduMap.getMapStatus());
		assertTrue(baiduMap.getOverlays().isEmpty());
		assertEquals("杭州市拱墅区湖墅南路 8 号", address.getText().toString());

		// The reverse address is null at this point, so geocoding finds nothing and a toast is
		// shown.
		baiduMap.performMapLongClick(new LatLng(30.30, 120.16));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
		// The marker still moves to the pressed point while the address text is kept.
		assertEquals(30.30, marker(baiduMap).latitude, 1e-9);
		assertEquals("杭州市拱墅区湖墅南路 8 号", address.getText().toString());
	}
}
