/*
 * Chooses the tile provider named by the stored map provider preference.
 */
package com.sylevan.android.utils;

import android.content.Context;

import com.google.android.gms.maps.model.UrlTileProvider;

public class TileProviderFactory {

    public static final String GOOGLE_MAP = "googleMap";
    public static final String OSM_MAP = "osmMap";
    public static final String MQ_MAP = "mqMap";

    public static UrlTileProvider getTileProvider(final Context context) {
        final String provider = LocalPreferenceManager.getMapProvider(context);
        final UrlTileProvider tileProvider;

        // Only OSM_MAP and MQ_MAP get a provider. GOOGLE_MAP, any other value or no value yields
        // null, so callers must handle null.
        if (OSM_MAP.equals(provider))
            tileProvider = new OpenStreetMapTileProvider();

        else if (MQ_MAP.equals(provider))
            tileProvider = new MapQuestTileProvider();

        else tileProvider = null;

        return tileProvider;
    }

}
