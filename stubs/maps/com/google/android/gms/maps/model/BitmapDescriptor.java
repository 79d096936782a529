// Stand-in for the Google Maps Android API, which is not served: a marker's look, which a map that
// draws nothing does not keep.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
