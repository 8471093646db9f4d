// Stand-in for the Google Maps Android API renderer: it keeps what it is given and draws nothing but a blank map with the markers' icons.
package com.google.android.gms.maps.model;

/**
 * A marker on the map. Markers compare by identity, so they can be used as map keys.
 */
public final class Marker {
    /**
     * Fixed when the marker is made, unlike a real marker, whose position follows setPosition and
     * dragging.
     */
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final Runnable onRemove;
    private boolean removed;

    // Made by GoogleMap.addMarker; onRemove takes the marker off that map.
    public Marker(MarkerOptions options, Runnable onRemove) {
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.onRemove = onRemove;
    }

    // Takes the marker off its map; later calls do nothing.
    public void remove() {
        if (removed) {
            return;
        }
        removed = true;
        onRemove.run();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }
}
