// Stand-in for AMap's AMapOptions (AMap 3D map SDK, not served): the app passes it on only.
package com.amap.api.maps;

public class AMapOptions {
}
