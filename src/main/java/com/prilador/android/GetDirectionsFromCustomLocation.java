package com.prilador.android;

/**
 * Hands the route from a typed place to the stylist to the maps app: the place screen of Custom,
 * with the place used as the start.
 */
public class GetDirectionsFromCustomLocation extends Custom {

    @Override
    void usePlace(String place) {
        GetDirectionsFromCurrentLocation.showDirections(this, place);
    }
}
