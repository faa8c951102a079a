// Stand-in for the Baidu map SDK: the map behind a MapView. It keeps the overlays, the map
// status and the listeners the app sets; performMapClick / performMapLongClick (for tests) act
// as a user's tap on a point. Not the vendor's code.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus mapStatus;
    private boolean myLocationEnabled;
    private OnMapStatusChangeListener statusListener;
    private OnMapClickListener clickListener;
    private OnMapLongClickListener longClickListener;

    BaiduMap() {
    }

    /**
     * Only a flag is kept in this stub, which draws nothing, unlike the Baidu SDK, which shows the
     * user's location layer when this is enabled.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public Overlay addOverlay(MarkerOptions options) {
        Overlay overlay = new Overlay(this, options);
        overlays.add(overlay);
        return overlay;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(new MapStatus(update.target));
    }

    /**
     * This stub applies the new status at once with the same callbacks as setMapStatus, unlike the
     * Baidu SDK, which animates the map to it.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(new MapStatus(update.target));
    }

    private void changeStatus(MapStatus status) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
        mapStatus = status;
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    /** The overlays now on the map, oldest first. */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void performMapClick(LatLng point) {
        if (clickListener != null) {
            clickListener.onMapClick(point);
        }
    }

    public void performMapLongClick(LatLng point) {
        if (longClickListener != null) {
            longClickListener.onMapLongClick(point);
        }
    }
}
