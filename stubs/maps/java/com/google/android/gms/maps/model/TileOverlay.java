// Stand-in for the Google Maps Android API renderer: it keeps what it is given and draws nothing but a blank map with the markers' icons.
package com.google.android.gms.maps.model;

/**
 * A tile overlay on the map. Its tiles are never loaded or drawn.
 */
public final class TileOverlay {
    /**
     * Never asked for tiles here; a real overlay requests tiles from it as they come into view.
     */
    private final TileProvider tileProvider;
    private final Runnable onRemove;
    private boolean removed;

    // Made by GoogleMap.addTileOverlay; onRemove takes the overlay off that map's list.
    public TileOverlay(TileOverlayOptions options, Runnable onRemove) {
        this.tileProvider = options.tileProvider;
        this.onRemove = onRemove;
    }

    // No tiles are cached, so there is nothing to clear.
    public void clearTileCache() {
    }

    // Takes the overlay off its map; later calls do nothing.
    public void remove() {
        if (removed) {
            return;
        }
        removed = true;
        onRemove.run();
    }
}
