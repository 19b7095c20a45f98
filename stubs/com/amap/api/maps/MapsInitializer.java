// Stand-in for AMap's MapsInitializer (AMap 3D map SDK, not served): the stand-in map needs no
// key, consent or set-up, so these calls only return.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public static void initialize(Context context) {
    }
}
