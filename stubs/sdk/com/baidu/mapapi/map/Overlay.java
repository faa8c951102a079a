// Stand-in for the Baidu map SDK: something drawn on a BaiduMap (here always a marker).
// Not the vendor's code.
package com.baidu.mapapi.map;

public class Overlay {
    private final BaiduMap map;
    private final MarkerOptions options;

    Overlay(BaiduMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void remove() {
        map.overlays.remove(this);
    }
}
