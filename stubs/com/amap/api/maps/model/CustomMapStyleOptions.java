// Stand-in for AMap's CustomMapStyleOptions (AMap 3D map SDK, not served): keeps the style data the
// app loads; the stand-in renderer does not use it.
package com.amap.api.maps.model;

public class CustomMapStyleOptions {
    private boolean enable;
    private byte[] styleData;
    private byte[] styleExtraData;

    public CustomMapStyleOptions setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public byte[] getStyleData() {
        return styleData;
    }

    public void setStyleData(byte[] data) {
        styleData = data;
    }

    public byte[] getStyleExtraData() {
        return styleExtraData;
    }

    public void setStyleExtraData(byte[] data) {
        styleExtraData = data;
    }
}
