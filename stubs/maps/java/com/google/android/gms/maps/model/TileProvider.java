// Stand-in for the Google Maps Android API renderer: it keeps what it is given and draws nothing but a blank map with the markers' icons.
package com.google.android.gms.maps.model;

/**
 * Supplies tiles for a tile overlay. Nothing is drawn here, so nothing is asked of it.
 */
public interface TileProvider {
}
