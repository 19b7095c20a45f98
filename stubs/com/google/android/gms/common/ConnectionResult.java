// Stand-in for Google Play services' ConnectionResult (needs the Google Play services app).
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
