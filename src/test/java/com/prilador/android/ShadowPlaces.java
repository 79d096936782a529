/*
 * Robolectric shadow that replaces Android's Geocoder so tests control place lookups. Tests seed
 * one shared static list with add(). Forward lookup matches on the place name, and reverse lookup
 * matches on exact coordinates. isPresent reports a geocoder as available, so code that checks for
 * one goes on to call these lookups.
 */
package com.prilador.android;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder for tests: a small gazetteer the tests fill, looked up by place name or by
 * exact position (Robolectric's own shadow has no synchronous name lookup).
 */
@Implements(Geocoder.class)
public class ShadowPlaces {

    /**
     * Static, so entries are shared by every Geocoder instance, and results come back in insertion
     * order.
     */
    static final List<Address> places = new ArrayList<>();

    /**
     * Only the name and coordinates vary between entries. Each entry gets the fixed sub-locality
     * "Central", admin area "Nairobi" and country "Kenya", which a screen can combine into an
     * address line.
     */
    static void add(String name, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        address.setFeatureName(name);
        address.setSubLocality("Central");
        address.setAdminArea("Nairobi");
        address.setCountryName("Kenya");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        places.add(address);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /**
     * Whole-name, case-insensitive match: "moi avenue nairobi" finds the entry "Moi Avenue
     * Nairobi", while "Moi Avenue" alone finds nothing. At most maxResults entries are kept, and
     * no match gives an empty list.
     */
    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address address : places) {
            if (address.getFeatureName().equalsIgnoreCase(name) && found.size() < maxResults) {
                found.add(address);
            }
        }
        return found;
    }

    /**
     * Uses exact double equality, so an entry added at (-1.2841, 36.8233) is returned only for
     * exactly those values; nearby positions return an empty list.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address address : places) {
            if (address.getLatitude() == latitude && address.getLongitude() == longitude && found.size() < maxResults) {
                found.add(address);
            }
        }
        return found;
    }
}
