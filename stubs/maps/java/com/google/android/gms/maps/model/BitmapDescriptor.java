// Stand-in for the Google Maps Android API renderer: it keeps what it is given and draws nothing but a blank map with the markers' icons.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Holds the bitmap a marker shows as its icon.
 */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    // Read by the map to draw the marker's icon.
    public Bitmap getBitmap() {
        // The real BitmapDescriptor has no such public getter.
        return bitmap;
    }
}
