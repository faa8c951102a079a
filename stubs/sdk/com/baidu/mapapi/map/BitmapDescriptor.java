// Stand-in for the Baidu map SDK: a marker image, named by its drawable resource.
// Not the vendor's code.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
