/*
 * Shows tracked objects as markers on a Google map, and keeps a selection bar, a follow lock and
 * an optional details dialog in step with data from MapDataManager. doCreate subscribes this
 * activity as an observer before requesting map info, so mapInfoLoaded, objectsLoaded and
 * loadingFailed reach it. mapInfoLoaded asks for markers, and objectsLoaded redraws them. Marker,
 * selection and lock state live in mapInfoMap, currentItem and trackLocked, which the map
 * listeners, the observer callbacks and onActivityResult all read and rewrite. When
 * TileProviderFactory yields a provider, its tiles replace the Google base map.
 */
package com.sylevan.android.old_activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.sylevan.android.activities.BaseActivity;
import com.sylevan.android.data.entity.Group;
import com.sylevan.android.data.entity.MapInfo;
import com.sylevan.android.data.services.MapDataManager;
import com.sylevan.android.utils.LocalPreferenceManager;
import com.sylevan.android.utils.TileProviderFactory;
import com.sylevan.android.view.BitmapMarkerCreator;
import com.sylevan.android.view.MapDetailsDialog;
import com.sylevan.android.view.MapFragment;

import java.util.HashMap;
import java.util.Map;

public class MapActivity extends BaseActivity implements MapDataManager.MapInfoObserver {

    /**
     * onActivityResult compares this with resultCode, not requestCode, so only a returning
     * activity that sets this result reloads the map type.
     */
    public static int SETTINGS_ACTIVITY_RESULT = 20;
    /**
     * Holds exactly the markers now drawn, so a marker click can be mapped back to its MapInfo;
     * populateMarkers empties and rebuilds it on each redraw.
     */
    private final Map<Marker, MapInfo> mapInfoMap = new HashMap<Marker, MapInfo>();
    private GoogleMap map;
    private MapDataManager mapDataManager;
    private MapFragment mapFragment;
    private TileOverlay mapTileOverlay;
    /**
     * The selected object, or null; after each reload it is swapped for the fresh instance with
     * the same id, so the selection bar and dialog show current data.
     */
    private MapInfo currentItem;
    /**
     * When true, each objectsLoaded call animates the camera onto currentItem at the current zoom.
     */
    private boolean trackLocked;
    private ImageView lockIconView;
    private TextView currentItemName;
    private ImageView currentItemIcon;
    private View trackView;
    /**
     * Null until an info window is first clicked; kept so populateMarkers can push refreshed data
     * into the dialog.
     */
    private MapDetailsDialog mapDetailsDialog;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_map;
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WayMapApplication application = (WayMapApplication) getApplication();
        this.mapDataManager = application.getMapDataManager();

        mapDataManager.subscribe(this);

        // initMap must run before showProgress, since it is what assigns mapFragment.
        initMap();
        initView();
        mapFragment.showProgress();
        // Starts the load chain: mapInfoLoaded then requests markers, and objectsLoaded draws
        // them.
        mapDataManager.getMapInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Markers are rebuilt first because the returning screen may have changed the filter or
        // the selection; the previous currentItem is still used for id matching here.
        populateMarkers();
        currentItem = mapDataManager.getSelectedObject();
        // Checked before moving the camera, so a hidden offline object is neither centred nor
        // shown in the selection bar.
        validateCurrentItem();

        // Zooms to 15 on the selection; with no selection the call does nothing and
        // updateSelection hides the track button.
        moveToCurrentMarker(15f);

        updateSelection();

        if (resultCode == SETTINGS_ACTIVITY_RESULT) {
            updateMapType();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;

        switch (item.getItemId()) {
            case R.id.menu_search:
                res = true;
                break;
            case R.id.menu_options:
                res = true;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    @Override
    protected void onDestroy() {
        // Paired with the subscribe in doCreate, so callbacks stop once the activity is gone.
        mapDataManager.unscribe(this);

        LocalPreferenceManager.clearFilterFlag(this);

        super.onDestroy();
    }

    // MapInfoObserver implementation
    @Override
    public void mapInfoLoaded() {
        // Map info is only the first stage; the progress indicator is hidden here, before the
        // markers arrive in objectsLoaded.
        mapDataManager.loadMarkers();
        mapFragment.hideProgress();
    }

    @Override
    public void objectsLoaded() {
        // Markers are redrawn before the next update is requested; with the lock on, passing null
        // keeps the user's zoom while recentring on the selection.
        populateMarkers();
        mapDataManager.requestUpdate();
        if (trackLocked) {
            moveToCurrentMarker(null);
        }
    }

    @Override
    public void loadingFailed() {
        // Only the progress indicator changes; markers already drawn stay on the map.
        mapFragment.hideProgress();
    }

    private void populateMarkers() {

        // Each old marker is removed from the map before the lookup is cleared; clearing alone
        // would leave them drawn with no MapInfo behind them.
        for (Marker marker : mapInfoMap.keySet()) {
            marker.remove();
        }
        mapInfoMap.clear();

        // Filtering shows either the selected object alone or the selected group; the unfiltered
        // path passes null to populateAllMarkers.
        if (LocalPreferenceManager.shoulFilterObjects(this)) {
            populateSelectedMarker();
        } else {
            populateAllMarkers(null);
        }

        // update maps details dialog
        if (currentItem != null && mapDetailsDialog != null) {
            // Re-fetched by id so the dialog shows the newly loaded values instead of the old
            // object.
            currentItem = mapDataManager.getMapInfoByID(currentItem.getId());

            mapDetailsDialog.updateDialog(currentItem);
        }
    }

    private void populateSelectedMarker() {
        // With no selected object, the selected group's markers are drawn; otherwise only that
        // object's marker is drawn and it becomes currentItem. The offline setting is not read on
        // this second path.
        if (mapDataManager.getSelectedObject() == null) {
            populateAllMarkers(mapDataManager.getSelectedGroup());
        } else {
            currentItem = mapDataManager.getSelectedObject();
            Marker marker = map.addMarker(createMarkerOptions(currentItem));
            mapInfoMap.put(marker, currentItem);
        }
    }

    private void populateAllMarkers(Group nullableGroup) {
        boolean showOffline = LocalPreferenceManager.shouldShowOfflineMarkers(this);

        for (MapInfo mapInfo : mapDataManager.getMapInfoListByGroup(nullableGroup, showOffline)) {
            Marker marker = map.addMarker(createMarkerOptions(mapInfo));
            mapInfoMap.put(marker, mapInfo);

            // Matching on id keeps the selection across reloads: if currentItem had id 7 and the
            // new list holds another instance with id 7, currentItem now points to that instance.
            if (currentItem != null && currentItem.getId() == mapInfo.getId()) {
                currentItem = mapInfo;
            }
        }
    }

    private MarkerOptions createMarkerOptions(MapInfo mapInfo) {
        LatLng coords = new LatLng(mapInfo.getLatitude(), mapInfo.getLongitude());

        String title = mapInfo.getOwner();
        String snippet = mapInfo.getDriver();

        // The bitmap is built once and cached on the MapInfo, so later redraws and updateSelection
        // reuse it.
        if (mapInfo.getMarker() == null) {
            Bitmap marker = BitmapMarkerCreator.createMarker(this, mapInfo);
            mapInfo.setMarker(marker);
        }

        // Owner and driver become the info window's title and snippet.
        return new MarkerOptions().position(coords).icon(BitmapDescriptorFactory.fromBitmap(mapInfo.getMarker()))
                .title(title).snippet(snippet);
    }

    private void initView() {
        lockIconView = (ImageView) findViewById(R.id.lock_image);
        currentItemName = (TextView) findViewById(R.id.map_selection);
        currentItemIcon = (ImageView) findViewById(R.id.marker);
        // Sets the initial unlocked icon; trackLocked is false and currentItem null at this point,
        // so no camera move happens.
        updateLockStatusUI();
        this.trackView = findViewById(R.id.track_button);
        // The track button stays hidden until updateSelection finds a selection; clicking it
        // toggles the lock.
        trackView.setVisibility(View.GONE);
        trackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateTrackStatus();
            }
        });
    }

    private void initMap() {
        mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        map = mapFragment.getMap();
        setMapType();

        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        // Starts from the position and zoom saved in preferences.
        moveMapToDefaultPosition();

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // The selection follows the tapped marker through the lookup built by
                // populateMarkers.
                currentItem = mapInfoMap.get(marker);
                updateSelection();
                // Returning false keeps the map's default handling, which centres on the marker
                // and opens its info window.
                return false;
            }
        });

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                // The dialog shows currentItem, which the marker click that opened this info
                // window has just set.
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

    // custom tile providers only serve whole zoom levels, so snap fractional zooms down
    private void updateNotGoogle(CameraPosition cameraPresition) {

        UrlTileProvider provider = TileProviderFactory.getTileProvider(this);
        if (provider != null) {
            // Example: a pinch ending at zoom 12.6 leaves 0.6 after truncation, so the camera
            // jumps to zoom 12 on the same target. That move fires the listener again with a whole
            // zoom, where the difference is 0 and nothing further happens.
            float zoom = cameraPresition.zoom;

            if (zoom - (int) cameraPresition.zoom != 0f) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(cameraPresition.target, (int) zoom);
                map.moveCamera(cameraUpdate);
            }
        }
    }

    private void setMapType() {
        UrlTileProvider provider = TileProviderFactory.getTileProvider(this);

        // Without a provider nothing is added, and the map keeps its default Google type.
        if (provider != null) {
            setMapTileOverlay(provider);
        }
    }

    /**
     * Runs after the settings screen returns; it removes the previous overlay before applying the
     * new choice.
     */
    private void updateMapType() {
        UrlTileProvider provider = TileProviderFactory.getTileProvider(this);
        if (provider == null) {
            clearTileOverlay();
            // Restores the normal Google base layer that setMapTileOverlay switched off.
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else {
            clearTileOverlay();
            setMapTileOverlay(provider);
        }
    }

    private void clearTileOverlay() {
        if (mapTileOverlay != null) {
            mapTileOverlay.clearTileCache();
            mapTileOverlay.remove();
        }
    }

    private void setMapTileOverlay(UrlTileProvider provider) {
        // The Google base layer is switched off so only the provider's tiles show.
        map.setMapType(GoogleMap.MAP_TYPE_NONE);

        TileOverlayOptions opts = new TileOverlayOptions();
        opts.tileProvider(provider);

        // Kept so clearTileOverlay can remove this overlay when the map type changes again.
        mapTileOverlay = map.addTileOverlay(opts);
    }

    private void validateCurrentItem() {
        // if the selected item is offline and offline markers are hidden, clear it
        if (currentItem != null && !LocalPreferenceManager.shouldShowOfflineMarkers(this) && !currentItem.isOnline())
            currentItem = null;
    }

    private void updateSelection() {
        if (currentItem == null) {
            trackView.setVisibility(View.GONE);
        } else {

            // The open animation plays only when the button goes from hidden to visible, so
            // selecting another marker does not replay it.
            if (trackView.getVisibility() == View.GONE) {
                Animation openAnimation = AnimationUtils.loadAnimation(this, R.anim.anim);
                trackView.setVisibility(View.VISIBLE);
                trackView.startAnimation(openAnimation);
            }

            currentItemIcon.setVisibility(View.VISIBLE);
            currentItemName.setText(currentItem.getOwner());

            // Same lazy bitmap cache as createMarkerOptions, for an object whose marker has not
            // been drawn yet.
            if (currentItem.getMarker() == null) {
                Bitmap marker = BitmapMarkerCreator.createMarker(this, currentItem);
                currentItem.setMarker(marker);
            }
            currentItemIcon.setImageBitmap(currentItem.getMarker());
        }
    }

    private void openDetailsDialog() {
        // A new dialog is created on each click, and the reference is replaced.
        mapDetailsDialog = new MapDetailsDialog(this, currentItem);
        mapDetailsDialog.show();
    }

    private void moveMapToDefaultPosition() {
        double latitude = LocalPreferenceManager.getLatitude(this);
        double longintude = LocalPreferenceManager.getLongitude(this);

        LatLng position = new LatLng(latitude, longintude);
        float zoom = LocalPreferenceManager.getZoom(this);
        CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(position, zoom);
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
        map.moveCamera(update);
    }

    private void updateTrackStatus() {
        // After the toggle, updateLockStatusUI refreshes the icon and, when locking with a
        // selection, centres on it at once.
        trackLocked = !trackLocked;
        updateLockStatusUI();
    }

    private void updateLockStatusUI() {
        int drawable = trackLocked ? R.drawable.accent_locked : R.drawable.accent_unlocked;
        lockIconView.setImageResource(drawable);

        if (trackLocked && currentItem != null) {
            moveToCurrentMarker(null);
        }
    }

    private void moveToCurrentMarker(Float zoom) {
        if (currentItem != null) {
            LatLng coords = new LatLng(currentItem.getLatitude(), currentItem.getLongitude());

            // A null zoom keeps the current zoom, as follow mode needs; onActivityResult passes
            // 15f instead. The camera animates rather than jumps.
            CameraPosition position = CameraPosition.fromLatLngZoom(coords, zoom == null ? map.getCameraPosition().zoom
                    : zoom);
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(position);
            map.animateCamera(update);
        }
    }

    @Override
    protected void initActionBar() {
        getSupportActionBar().setNavigationMode(com.actionbarsherlock.app.ActionBar.NAVIGATION_MODE_STANDARD);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        setTitle(R.string.map_online);
    }

}
