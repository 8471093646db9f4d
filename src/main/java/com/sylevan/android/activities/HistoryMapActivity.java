/*
 * Opens for one object, found by the ID its intent carries, and puts a MapFragment in the content
 * frame. When the map is ready, initMap draws the points and parkings that the shared
 * TrackDataManager holds at that moment. This file never loads a track itself. The two marker maps
 * filled in initMap are the only link between a tapped marker and its data.
 */
package com.sylevan.android.activities;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sylevan.android.R;
import com.sylevan.android.WayMapApplication;
import com.sylevan.android.data.entity.MapInfo;
import com.sylevan.android.data.entity.ParkingPoint;
import com.sylevan.android.data.entity.TrackPoint;
import com.sylevan.android.data.services.TrackDataManager;
import com.sylevan.android.fragments.FragmentNavigatorHelper;
import com.sylevan.android.intents.activity.HistoryMapActivityIntent;
import com.sylevan.android.view.BitmapMarkerCreator;
import com.sylevan.android.view.MapFragment;
import com.sylevan.android.view.ParkingDialog;
import com.sylevan.android.view.TrackPointDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the track loaded on the details screen as markers: a dot for each track point and the
 * object's own marker for each parking. Tapping one opens its dialog.
 */
public class HistoryMapActivity extends BaseActivity {

  /**
   * Used only to centre on the first track point; it does not frame the whole track.
   */
  private static final float TRACK_ZOOM = 14f;

  /**
   * Filled in initMap and read by the click listener. It is keyed by the Marker objects that
   * addMarker returns, so a clicked marker can be traced back to its point.
   */
  private final Map<Marker, TrackPoint> trackPointMarkers = new HashMap<Marker, TrackPoint>();
  /**
   * The same lookup for parkings. Each marker is added to exactly one of the two maps.
   */
  private final Map<Marker, ParkingPoint> parkingMarkers = new HashMap<Marker, ParkingPoint>();
  private MapInfo mapInfo;
  private TrackDataManager trackDataManager;
  private MapFragment mapFragment;

  @Override
  protected int getLayoutResID() {
    return R.layout.activity_fragment;
  }

  @Override
  protected void doCreate(Bundle savedInstanceState) {
    WayMapApplication application = (WayMapApplication) getApplication();
    HistoryMapActivityIntent intent = new HistoryMapActivityIntent(getIntent());
    // mapInfo is used unchecked below and by both dialogs, so the intent's ID must name a known
    // object.
    mapInfo = application.getMapDataManager().getMapInfoByID(intent.getObjectID());
    trackDataManager = application.getTrackDataManager();
    setTitle(mapInfo.getOwner());

    mapFragment = new MapFragment();
    // The listener must be set before the fragment's view exists, or it is never called.
    mapFragment.setOnMapReadyListener(new MapFragment.OnMapReadyListener() {
      @Override
      public void onMapready() {
        initMap(mapFragment.getMap());
      }
    });
    // Adding the fragment starts its lifecycle. initMap then runs from the ready callback, after
    // this line rather than within it.
    new FragmentNavigatorHelper(this, R.id.content_frame).switchToFragment(mapFragment);
  }

  private void initMap(GoogleMap map) {
    List<TrackPoint> trackPoints = trackDataManager.getTrackPoints();
    // One bitmap descriptor is built once and shared by every point marker.
    BitmapDescriptor pointIcon = BitmapDescriptorFactory.fromBitmap(BitmapMarkerCreator.createMarkerForPoint());
    for (TrackPoint point : trackPoints) {
      MarkerOptions options = new MarkerOptions()
          .position(new LatLng(point.getLatitude(), point.getLongitude()))
          .icon(pointIcon)
          .title(point.getDate());
      // addMarker returns the marker that the click listener later receives, which is why it
      // serves as the key.
      trackPointMarkers.put(map.addMarker(options), point);
    }

    // Every parking gets the same icon, built from this object's marker via createMarker(mapInfo),
    // not the dot used for points.
    BitmapDescriptor parkingIcon = BitmapDescriptorFactory.fromBitmap(BitmapMarkerCreator.createMarker(mapInfo));
    for (ParkingPoint parking : trackDataManager.getParkingPoints()) {
      MarkerOptions options = new MarkerOptions()
          .position(new LatLng(parking.getLatitude(), parking.getLongitude()))
          .icon(parkingIcon)
          .title(parking.getDateBegin());
      parkingMarkers.put(map.addMarker(options), parking);
    }

    // With no track points the camera stays where it is, even if there are parkings. For example,
    // points [A, B, C] put the camera on A at zoom 14.
    if (!trackPoints.isEmpty()) {
      TrackPoint first = trackPoints.get(0);
      map.moveCamera(CameraUpdateFactory.newLatLngZoom(
          new LatLng(first.getLatitude(), first.getLongitude()), TRACK_ZOOM));
    }

    // Every marker click lands here. A marker in neither map opens nothing but is still consumed.
    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
      @Override
      public boolean onMarkerClick(Marker marker) {
        // containsKey is checked first, so get never returns null to the dialog.
        if (trackPointMarkers.containsKey(marker)) {
          new TrackPointDialog(HistoryMapActivity.this, mapInfo, trackPointMarkers.get(marker)).show();
        } else if (parkingMarkers.containsKey(marker)) {
          new ParkingDialog(HistoryMapActivity.this, mapInfo, parkingMarkers.get(marker)).show();
        }
        // The dialog takes the place of the info window.
        return true;
      }
    });
  }
}
