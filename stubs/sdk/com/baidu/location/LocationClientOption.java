// Stand-in for the Baidu location SDK: the client's settings. Only the scan span changes what
// the stand-in does; the rest is kept as given. Not the vendor's code.
package com.baidu.location;

public class LocationClientOption {
    String coorType;
    int scanSpan;
    boolean needAddress;
    boolean openGps;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
