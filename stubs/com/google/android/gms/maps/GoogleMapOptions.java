// Stand-in for Google Maps' GoogleMapOptions (play-services-maps cannot run without the Google Play
// services app): the app passes it on only.
package com.google.android.gms.maps;

public final class GoogleMapOptions {
}
