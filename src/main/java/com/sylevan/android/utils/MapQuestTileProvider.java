/*
 * Supplies map tiles from a fixed URL pattern: the map asks for each tile by x, y and zoom, and
 * getTileUrl fills the pattern with them.
 */
package com.sylevan.android.utils;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class MapQuestTileProvider extends UrlTileProvider {

    /**
     * The path order is zoom, then x, then y. Tiles are 256 pixels square.
     */
    private static final String FORMAT = "http://otile1.mqcdn.com/tiles/1.0.0/map/%d/%d/%d.jpg";

    public MapQuestTileProvider() {
        super(256, 256);
    }

    @Override
    public URL getTileUrl(int x, int y, int z) {
        // A null URL tells the map there is no tile at this position.
        URL url = null;
        try {
            // The arguments go in as z, x, y because the path starts with the zoom, so tile (3, 5)
            // at zoom 4 ends in /map/4/3/5.jpg.
            url = new URL(String.format(FORMAT, z, x, y));
        } catch (MalformedURLException e) {
            // no tile for this position
        }
        return url;
    }
}
