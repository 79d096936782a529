// Stand-in for the Google Maps Android API, which is not served.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_YELLOW = 60.0F;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
