/*
 * Lets the user pick one map tile source from three checkboxes that act as a radio group, and
 * stores the choice. Each box starts checked according to the class of the tile provider
 * TileProviderFactory returns now, with null meaning the Google map. A click on a row checks that
 * row's box and clears the other two. When the fragment pauses, the checked source is written
 * through LocalPreferenceManager.setMapProvider.
 */
package com.sylevan.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.gms.maps.model.UrlTileProvider;
import com.sylevan.android.R;
import com.sylevan.android.utils.LocalPreferenceManager;
import com.sylevan.android.utils.MapQuestTileProvider;
import com.sylevan.android.utils.OpenStreetMapTileProvider;
import com.sylevan.android.utils.TileProviderFactory;

public class SettingsFragment extends BaseFragment {

    private CheckBox googleMap;
    private CheckBox openstreetMap;
    private CheckBox mapquestMap;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_map_options;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * If the current provider is neither null nor one of the two tile classes, all three boxes
     * start unchecked.
     */
    protected void initViews() {
        UrlTileProvider tileProvider = TileProviderFactory.getTileProvider(getActivity());
        googleMap = (CheckBox) findViewById(R.id.google_map);
        googleMap.setChecked(tileProvider == null);
        googleMap.setFocusable(false);
        findViewById(R.id.google_map_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking a row that is already checked does nothing, so row clicks never leave
                // all three boxes unchecked.
                boolean isChecked = googleMap.isChecked();
                if (!isChecked) {
                    googleMap.setChecked(true);
                    openstreetMap.setChecked(false);
                    mapquestMap.setChecked(false);
                }
            }
        });

        openstreetMap = (CheckBox) findViewById(R.id.openstreet_map);
        openstreetMap.setChecked(tileProvider instanceof OpenStreetMapTileProvider);
        openstreetMap.setFocusable(false);
        findViewById(R.id.openstreet_map_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = openstreetMap.isChecked();
                if (!isChecked) {
                    googleMap.setChecked(false);
                    openstreetMap.setChecked(true);
                    mapquestMap.setChecked(false);
                }
            }
        });

        mapquestMap = (CheckBox) findViewById(R.id.mapquest_map);
        mapquestMap.setChecked(tileProvider instanceof MapQuestTileProvider);
        mapquestMap.setFocusable(false);
        findViewById(R.id.mapquest_map_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = mapquestMap.isChecked();
                if (!isChecked) {
                    googleMap.setChecked(false);
                    openstreetMap.setChecked(false);
                    mapquestMap.setChecked(true);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        saveOptions();
    }

    /**
     * Checks the boxes in order Google, OpenStreetMap, MapQuest and saves the first one that is
     * checked. If none is checked, nothing is written and the stored provider stays as it was.
     */
    private void saveOptions() {
        boolean isGoogleMapEnabled = googleMap.isChecked();
        if (isGoogleMapEnabled) {
            LocalPreferenceManager.setMapProvider(getActivity(), TileProviderFactory.GOOGLE_MAP);
        } else {
            boolean isOSMMapEnabled = openstreetMap.isChecked();
            if (isOSMMapEnabled) {
                LocalPreferenceManager.setMapProvider(getActivity(), TileProviderFactory.OSM_MAP);
            } else {
                boolean isMapQuestEnabled = mapquestMap.isChecked();
                if (isMapQuestEnabled) {
                    LocalPreferenceManager.setMapProvider(getActivity(), TileProviderFactory.MQ_MAP);
                }
            }
        }
    }
}
