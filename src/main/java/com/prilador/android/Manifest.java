/*
 * Holds the MAPS_RECEIVE custom permission name as a string constant.
 */
package com.prilador.android;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.prilador.android.permission.MAPS_RECEIVE";

    }

}
