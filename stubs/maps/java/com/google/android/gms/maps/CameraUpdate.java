// Stand-in for the Google Maps Android API renderer: it keeps what it is given and draws nothing but a blank map with the markers' icons.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move: holds the position the camera will have afterwards.
 */
public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
