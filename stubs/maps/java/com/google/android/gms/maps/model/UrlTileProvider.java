// Stand-in for the Google Maps Android API renderer: it keeps what it is given and draws nothing but a blank map with the markers' icons.
package com.google.android.gms.maps.model;

import java.net.URL;

/**
 * A tile provider that names each tile by URL. The URLs are never fetched here.
 */
public abstract class UrlTileProvider implements TileProvider {
    /**
     * Never read here; the real provider gives its tiles this pixel size.
     */
    private final int width;
    private final int height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // A null URL means there is no tile at that position.
    public abstract URL getTileUrl(int x, int y, int zoom);
}
