/*
 * Shows the shared map items as markers on a child map fragment and keeps one selected item in
 * step with them. Data comes from the application's MapDataManager, which this fragment subscribes
 * to: once the map is ready it requests map info, mapInfoLoaded asks for markers, and
 * objectsLoaded rebuilds them. mapInfoMap ties each drawn marker to its item, and currentItem
 * holds the selection used by marker clicks, the track lock, the details dialog and the bottom
 * views. A tile provider preference picks either the normal Google map or a URL tile overlay.
 * Returning from another activity rebuilds markers and the selection.
 */
package com.sylevan.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.sylevan.android.R;
import com.sylevan.android.WayMapApplication;
import com.sylevan.android.data.entity.Group;
import com.sylevan.android.data.entity.MapInfo;
import com.sylevan.android.data.services.MapDataManager;
import com.sylevan.android.intents.activity.SearchActivityIntent;
import com.sylevan.android.utils.LocalPreferenceManager;
import com.sylevan.android.utils.TileProviderFactory;
import com.sylevan.android.view.BitmapMarkerCreator;
import com.sylevan.android.view.MapDetailsDialog;
import com.sylevan.android.view.MapFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineMapFragment extends BaseFragment implements MapDataManager.MapInfoObserver {

    /**
     * Compared with the result code, not the request code, in onActivityResult; a result of 20
     * makes the map re-read its tile source.
     */
    public static int SETTINGS_ACTIVITY_RESULT = 20;

    private TextView currentItemName;
    private ImageView currentItemIcon;
    /**
     * Track lock button, hidden while nothing is selected and faded in when a selection appears.
     */
    private View trackView;
    private ImageView lockIconView;

    private GoogleMap map;
    /**
     * When true, each marker reload and each lock toggle recenters the camera on currentItem.
     */
    private boolean trackLocked;

    /**
     * Overlay added for a non-Google tile source, kept so it can be removed when the source
     * changes.
     */
    private TileOverlay mapTileOverlay;

    /**
     * Lets a clicked Marker be turned back into its MapInfo; rebuilt as a whole on each
     * populateMarkers call.
     */
    private final Map<Marker, MapInfo> mapInfoMap = new HashMap<Marker, MapInfo>();
    private MapDataManager mapDataManager;

    /**
     * Selected item; null means no selection. It is re-pointed at fresh instances with the same id
     * when markers are rebuilt.
     */
    private MapInfo currentItem;
    private MapFragment mapFragment;
    /**
     * Stays null until an info window is first clicked; after that populateMarkers pushes
     * refreshed data into it.
     */
    private MapDetailsDialog mapDetailsDialog;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_map;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WayMapApplication application = (WayMapApplication) getActivity().getApplication();
        mapDataManager = application.getMapDataManager();
        mapDataManager.subscribe(this);

        mapFragment = new MapFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.map_container, mapFragment);
        fragmentTransaction.commit();

        // Map setup waits for this callback because initMap needs mapFragment.getMap(). initMap
        // runs before initView since updateLockStatusUI can move the camera, and data is requested
        // last because its callbacks draw markers on the map.
        mapFragment.setOnMapReadyListener(new MapFragment.OnMapReadyListener() {
            @Override
            public void onMapready() {
                mapFragment.showProgress();
                initMap();
                initView();
                mapDataManager.getMapInfo();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        populateMarkers();
        currentItem = mapDataManager.getSelectedObject();
        validateCurrentItem();
        moveToCurrentMarker(15.f);
        updateSelection();

        if (resultCode == SETTINGS_ACTIVITY_RESULT) {
            updateMapType();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.menu_search) {
            Intent mapConfigIntent = new SearchActivityIntent(getActivity());
            startActivityForResult(mapConfigIntent, 0);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onDestroy() {
        mapDataManager.unscribe(this);
        LocalPreferenceManager.clearFilterFlag(getActivity());
        super.onDestroy();
    }

    /**
     * Stores the current camera target and zoom, which moveMapToDefaultPosition reads the next
     * time the map is set up; needs the map to be ready.
     */
    public void saveMapPosition() {
        CameraPosition cameraPosition = map.getCameraPosition();

        double latitude = cameraPosition.target.latitude;
        double longitude = cameraPosition.target.longitude;
        float zoom = cameraPosition.zoom;

        LocalPreferenceManager.saveLatLonZoom(getActivity(), latitude, longitude, zoom);
        Toast.makeText(getActivity(), R.string.done, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void mapInfoLoaded() {
        mapDataManager.loadMarkers();
        mapFragment.hideProgress();
    }

    @Override
    public void objectsLoaded() {
        populateMarkers();
        mapDataManager.requestUpdate();
        if (trackLocked) {
            moveToCurrentMarker(null);
        }
    }

    @Override
    public void loadingFailed() {
        mapFragment.hideProgress();
    }

    /**
     * Each old marker is removed from the map before the dictionary is cleared, otherwise it would
     * stay drawn with no entry left to reach it. When a dialog is open for the selection, the item
     * is fetched again by id so the dialog shows the new data.
     */
    private void populateMarkers() {
        for (Marker marker : mapInfoMap.keySet()) {
            marker.remove();
        }
        mapInfoMap.clear();

        boolean shoulFilterObjects = LocalPreferenceManager.shoulFilterObjects(getActivity());
        if (shoulFilterObjects) {
            populateSelectedMarker();
        } else {
            populateAllMarkers(null);
        }
        if (currentItem != null && mapDetailsDialog != null) {
            currentItem = mapDataManager.getMapInfoByID(currentItem.getId());
            mapDetailsDialog.updateDialog(currentItem);
        }
    }


    /**
     * With filtering on, only the selected object gets a marker and becomes the selection; with no
     * selected object, the markers of the selected group are drawn instead.
     */
    private void populateSelectedMarker() {
        if (mapDataManager.getSelectedObject() == null) {
            populateAllMarkers(mapDataManager.getSelectedGroup());
        } else {
            currentItem = mapDataManager.getSelectedObject();
            Marker marker = map.addMarker(createMarkerOptions(currentItem));
            mapInfoMap.put(marker, currentItem);
        }
    }

    /**
     * Group null comes from the unfiltered path. The list is filtered by the show-offline-markers
     * preference, and a matching id re-points currentItem at the new instance so the camera
     * follows its latest coordinates.
     */
    private void populateAllMarkers(Group group) {
        Context context = getActivity();
        boolean online = LocalPreferenceManager.shouldShowOfflineMarkers(context);
        List<MapInfo> list = mapDataManager.getMapInfoListByGroup(group, online);
        for (MapInfo info : list) {
            Marker marker = map.addMarker(createMarkerOptions(info));
            mapInfoMap.put(marker, info);
            if (currentItem != null && currentItem.getId() == info.getId()) {
                currentItem = info;
            }
        }
    }

    /**
     * The marker bitmap is built once and cached on the MapInfo, so later rebuilds reuse it; owner
     * and driver become the info window's title and snippet.
     */
    private MarkerOptions createMarkerOptions(MapInfo info) {
        LatLng latLng = new LatLng(info.getLatitude(), info.getLongitude());
        String title = info.getOwner();
        String snippet = info.getDriver();

        if (info.getMarker() == null) {
            Bitmap bitmap = BitmapMarkerCreator.createMarker(getActivity(), info);
            info.setMarker(bitmap);
        }
        return new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(info.getMarker()))
                .title(title)
                .snippet(snippet);


    }

    /**
     * The lock icon is drawn from the current trackLocked value right away, and each click of the
     * track button flips the lock.
     */
    private void initView() {
        lockIconView = (ImageView) findViewById(R.id.lock_image);
        currentItemName = (TextView) findViewById(R.id.map_selection);
        currentItemIcon = (ImageView) findViewById(R.id.marker);
        updateLockStatusUI();

        trackView = findViewById(R.id.track_button);
        trackView.setVisibility(View.GONE);
        trackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTrackStatus();
            }
        });

    }

    /**
     * Zoom buttons and rotation are turned off, and the camera starts at the stored position.
     */
    private void initMap() {
        map = mapFragment.getMap();
        setMapType();
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        moveMapToDefaultPosition();

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                currentItem = mapInfoMap.get(marker);
                updateSelection();
                // Returning false keeps the map's default behaviour, which centres the marker and
                // opens its info window.
                return false;
            }
        });
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Opens the dialog for currentItem, which the click on this marker set first.
                openDetailsDialog();
            }
        });
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                updateNotGoogle(cameraPosition);
            }
        });
    }

    // Tile overlays only render sharply at whole zoom levels, so snap fractional zooms down.
    private void updateNotGoogle(CameraPosition cameraPosition) {
        // Only applies when a URL tile source is active. Example: zoom 12.7 casts to 12, so the
        // camera moves to 12.0; that move fires this listener again with a whole zoom, and nothing
        // more happens.
        UrlTileProvider tileProvider = TileProviderFactory.getTileProvider(getActivity());
        if (tileProvider != null) {
            float zoom = cameraPosition.zoom;
            int zoomInt = (int) cameraPosition.zoom;
            boolean isWholeZoom = zoom - zoomInt == 0.f;
            if (!isWholeZoom) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(cameraPosition.target, zoomInt);
                map.moveCamera(cameraUpdate);
            }
        }
    }

    /**
     * Used at first setup; with no tile provider the map keeps its default type.
     */
    private void setMapType() {
        UrlTileProvider tileProvider = TileProviderFactory.getTileProvider(getActivity());
        if (tileProvider != null) {
            setMapTileOverlay(tileProvider);
        }
    }

    /**
     * Both paths remove the old overlay. The Google path must also restore MAP_TYPE_NORMAL,
     * because setMapTileOverlay had set MAP_TYPE_NONE.
     */
    private void updateMapType() {
        UrlTileProvider tileProvider = TileProviderFactory.getTileProvider(getActivity());
        if (tileProvider == null) {
            clearTileOverlay();
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else {
            clearTileOverlay();
            setMapTileOverlay(tileProvider);
        }

    }


    /**
     * Clears cached tiles before removing so they are not reused; does nothing before any overlay
     * was added.
     */
    private void clearTileOverlay() {
        if (mapTileOverlay != null) {
            mapTileOverlay.clearTileCache();
            mapTileOverlay.remove();
        }
    }


    private void setMapTileOverlay(UrlTileProvider tileProvider) {
        // MAP_TYPE_NONE stops Google base tiles being drawn beneath the overlay.
        map.setMapType(GoogleMap.MAP_TYPE_NONE);
        TileOverlayOptions options = new TileOverlayOptions();
        options.tileProvider(tileProvider);
        mapTileOverlay = map.addTileOverlay(options);
    }


    /**
     * Drops an offline selection when offline markers are hidden, so the selection matches the
     * markers that are drawn.
     */
    private void validateCurrentItem() {
        if (currentItem != null && !LocalPreferenceManager.shouldShowOfflineMarkers(getActivity())) {
            if (!currentItem.isOnline()) {
                currentItem = null;
            }
        }
    }

    private void updateSelection() {
        if (currentItem == null) {
            trackView.setVisibility(View.GONE);
        } else {
            // The animation plays only on the hidden-to-visible change, so picking another item
            // while one is already selected does not replay it.
            if (trackView.getVisibility() == View.GONE) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim);
                trackView.setVisibility(View.VISIBLE);
                trackView.startAnimation(animation);
            }
            currentItemIcon.setVisibility(View.VISIBLE);
            currentItemName.setText(currentItem.getOwner());
            if (currentItem.getMarker() == null) {
                Bitmap bitmap = BitmapMarkerCreator.createMarker(getActivity(), currentItem);
                currentItem.setMarker(bitmap);
            }
            currentItemIcon.setImageBitmap(currentItem.getMarker());
        }
    }

    /**
     * The dialog is kept in a field so populateMarkers can update it after later loads.
     */
    private void openDetailsDialog() {
        mapDetailsDialog = new MapDetailsDialog(getActivity(), currentItem);
        mapDetailsDialog.show();
    }


    private void moveMapToDefaultPosition() {
        double latitude = LocalPreferenceManager.getLatitude(getActivity());
        double longitude = LocalPreferenceManager.getLongitude(getActivity());
        LatLng position = new LatLng(latitude, longitude);
        float zoom = LocalPreferenceManager.getZoom(getActivity());
        CameraUpdate center = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(position, zoom));
        map.moveCamera(center);
    }

    private void updateTrackStatus() {
        // Turning the lock on with a selection recenters at once, through updateLockStatusUI.
        trackLocked = !trackLocked;
        updateLockStatusUI();
    }

    private void updateLockStatusUI() {
        int id = trackLocked ? R.drawable.accent_locked : R.drawable.accent_unlocked;
        lockIconView.setImageResource(id);
        if (trackLocked && currentItem != null) {
            moveToCurrentMarker(null);
        }
    }


    /**
     * The boxed Float allows null, which keeps the current zoom; onActivityResult passes 15. The
     * camera animates, and nothing happens without a selection.
     */
    private void moveToCurrentMarker(Float zoom) {
        if (currentItem != null) {
            LatLng position = new LatLng(currentItem.getLatitude(), currentItem.getLongitude());
            float z = zoom == null ? map.getCameraPosition().zoom : zoom;
            CameraUpdate center = CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(position, z));
            map.animateCamera(center);
        }
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Sets the action bar title to the online-map string.
        getSupportActionBar().setTitle(R.string.map_online);
    }
}
