// Stand-in for the Google Maps Android API renderer: it keeps what it is given and draws nothing but a blank map with the markers' icons.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment whose view is its map: a blank FrameLayout showing the markers' icons.
 */
public class SupportMapFragment extends Fragment {
    // The fragment's single map; it outlives the view, so markers added to it stay.
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return map.createView(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
        map.destroyView();
        super.onDestroyView();
    }

    public GoogleMap getMap() {
        // The real getMap gives null until onCreateView has run; here the map exists from
        // construction.
        return map;
    }
}
