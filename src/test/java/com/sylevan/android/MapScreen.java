/*
 * Locates the parts of the online map on the master screen after the plain user's login: the
 * OnlineMapFragment in content_frame, its map fragment in map_container, and the views under that
 * map's view. Marker icons are taken to be the ImageViews under the map and the info window the
 * first TextView, so these lookups rely on the map view holding no other views of those types.
 */
package com.sylevan.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.sylevan.android.activities.MasterActivity;
import com.sylevan.android.fragments.OnlineMapFragment;

import java.util.ArrayList;
import java.util.List;

/** Finds the online map's parts on the master screen: the map, its marker icons and its info window. */
final class MapScreen {

    private MapScreen() {
    }

    /** Logs anna in and waits until the online map shows its markers. */
    static MasterActivity open() throws Exception {
        MasterActivity master = (MasterActivity) AppFlow.loginAndOpen("anna", "apw").get();
        // Markers appear only after the objects load, so an empty list means the map is not ready
        // yet.
        AppFlow.await("the markers", () -> !markers(master).isEmpty());
        return master;
    }

    static OnlineMapFragment fragment(MasterActivity master) {
        return (OnlineMapFragment) master.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static GoogleMap map(MasterActivity master) {
        return mapView(master).getMap();
    }

    private static SupportMapFragment mapView(MasterActivity master) {
        // The map fragment is a child of the online map fragment, so it is looked up in that
        // fragment's child manager and not in the activity's.
        return (SupportMapFragment) fragment(master).getChildFragmentManager().findFragmentById(R.id.map_container);
    }

    /** The views of the given type in the map's view, in layout order. */
    static <T extends View> List<T> views(MasterActivity master, Class<T> type) {
        return views(mapView(master).getView(), type);
    }

    /** The views of the given type under the root, in layout order. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // A matching view is taken and its children are not searched, so views of the same type
        // nested inside a match are left out.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The marker icons, in the order the markers were added. */
    static List<ImageView> markers(MasterActivity master) {
        return views(master, ImageView.class);
    }

    static List<String> titles(MasterActivity master) {
        List<String> titles = new ArrayList<>();
        for (ImageView icon : markers(master)) {
            // Each icon's content description holds its marker's title, and an icon without one
            // makes toString throw.
            titles.add(icon.getContentDescription().toString());
        }
        return titles;
    }

    static ImageView marker(MasterActivity master, String title) {
        // An unknown title gives -1, and get then throws IndexOutOfBoundsException.
        return markers(master).get(titles(master).indexOf(title));
    }

    static TextView infoWindow(MasterActivity master) {
        return views(master, TextView.class).get(0);
    }
}
