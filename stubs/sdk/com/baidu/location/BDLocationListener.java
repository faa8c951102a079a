// Stand-in for the Baidu location SDK: receives the fixes a LocationClient reports.
// Not the vendor's code.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
