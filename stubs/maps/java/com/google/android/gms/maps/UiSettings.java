// Stand-in for the Google Maps Android API renderer: it keeps what it is given and draws nothing but a blank map with the markers' icons.
package com.google.android.gms.maps;

/**
 * The map's UI switches; the values are only kept.
 */
public final class UiSettings {
    /**
     * The real class also has getters such as isZoomControlsEnabled.
     */
    private boolean zoomControlsEnabled = true;
    private boolean rotateGesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
