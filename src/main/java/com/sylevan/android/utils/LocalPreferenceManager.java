/*
 * Each getter reads one key with a fixed default, and each setter writes one key with commit,
 * which writes synchronously on the calling thread. Nothing is cached here, so a value changed on
 * one screen is what the next read returns anywhere. LoginActivity reads the username, password
 * and save flag on every resume.
 */
package com.sylevan.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's settings in its own SharedPreferences file: the map filter and source,
 * the map's start position, and the login screen's saved username and password.
 */
public class LocalPreferenceManager {

    /**
     * Changing this name or any key below leaves values already saved under the old name unread.
     */
    private static final String PREFERENCES_NAME = "SyleVanPreferences";

    private static final String SHOW_OFFLINE_MARKERS = "showOfflineMarkers";
    private static final String FILTER_OBJECTS = "filterObjects";
    private static final String MAP_PROVIDER = "mapProvider";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String ZOOM = "zoom";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String SAVE_PASSWORD = "savePassword";

    private static final float DEFAULT_ZOOM = 2f;

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean shouldShowOfflineMarkers(Context context) {
        // Offline markers are shown until this is turned off.
        return getPreferences(context).getBoolean(SHOW_OFFLINE_MARKERS, true);
    }

    public static void setShowOfflineMarkers(Context context, boolean show) {
        getPreferences(context).edit().putBoolean(SHOW_OFFLINE_MARKERS, show).commit();
    }

    /**
     * Defaults to false, so no filter applies until one is set.
     */
    public static boolean shoulFilterObjects(Context context) {
        return getPreferences(context).getBoolean(FILTER_OBJECTS, false);
    }

    public static void setFilterObjects(Context context, boolean filter) {
        getPreferences(context).edit().putBoolean(FILTER_OBJECTS, filter).commit();
    }

    /**
     * Equivalent to setFilterObjects(context, false).
     */
    public static void clearFilterFlag(Context context) {
        setFilterObjects(context, false);
    }

    /**
     * One of TileProviderFactory's GOOGLE_MAP, OSM_MAP and MQ_MAP; Google until one is chosen.
     */
    public static String getMapProvider(Context context) {
        return getPreferences(context).getString(MAP_PROVIDER, TileProviderFactory.GOOGLE_MAP);
    }

    public static void setMapProvider(Context context, String provider) {
        getPreferences(context).edit().putString(MAP_PROVIDER, provider).commit();
    }

    // Coordinates are kept as the bits of the double, so they come back exactly as saved.
    public static double getLatitude(Context context) {
        // The default 0L decodes to 0.0, so with nothing saved the map starts at latitude 0,
        // longitude 0 and zoom 2.
        return Double.longBitsToDouble(getPreferences(context).getLong(LATITUDE, 0L));
    }

    public static double getLongitude(Context context) {
        return Double.longBitsToDouble(getPreferences(context).getLong(LONGITUDE, 0L));
    }

    public static float getZoom(Context context) {
        return getPreferences(context).getFloat(ZOOM, DEFAULT_ZOOM);
    }

    /**
     * All three values go into one edit and one commit, so they are written together.
     */
    public static void saveLatLonZoom(Context context, double latitude, double longitude, float zoom) {
        getPreferences(context).edit()
                .putLong(LATITUDE, Double.doubleToLongBits(latitude))
                .putLong(LONGITUDE, Double.doubleToLongBits(longitude))
                .putFloat(ZOOM, zoom)
                .commit();
    }

    public static String getUsername(Context context) {
        // Returns an empty string, not null, when nothing is saved, so LoginActivity's setText
        // always gets a value.
        return getPreferences(context).getString(USERNAME, "");
    }

    public static void saveUsername(Context context, String username) {
        getPreferences(context).edit().putString(USERNAME, username).commit();
    }

    /**
     * Stored as plain text in the preferences file.
     */
    public static String getPassword(Context context) {
        return getPreferences(context).getString(PASSWORD, "");
    }

    public static void savePassword(Context context, String password) {
        getPreferences(context).edit().putString(PASSWORD, password).commit();
    }

    /**
     * Removes the key, after which getPassword returns the empty default.
     */
    public static void clearPassword(Context context) {
        getPreferences(context).edit().remove(PASSWORD).commit();
    }

    public static boolean shouldSavePassword(Context context) {
        // False by default, so on first use the login screen shows an empty password field.
        return getPreferences(context).getBoolean(SAVE_PASSWORD, false);
    }

    public static void setSavePassword(Context context, boolean savePassword) {
        getPreferences(context).edit().putBoolean(SAVE_PASSWORD, savePassword).commit();
    }
}
