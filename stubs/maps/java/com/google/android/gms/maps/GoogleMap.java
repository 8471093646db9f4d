// Stand-in for the Google Maps Android API renderer: it keeps what it is given and draws nothing but a blank map with the markers' icons.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a SupportMapFragment. It keeps markers, overlays, the map type and the camera, and
 * shows each marker's icon in the fragment's view in the order the markers were added. There is
 * no projection and there are no tiles.
 */
public final class GoogleMap {
    /**
     * Only these two types are defined here, while the real GoogleMap also has satellite, terrain
     * and hybrid as 2 to 4. setMapType stores any value and changes nothing shown.
     */
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;

    private static final int BACKGROUND_COLOR = 0xFFF0F0F0;
    private static final int INFO_WINDOW_COLOR = Color.WHITE;

    /**
     * A marker with the icon it was added with and, while the view exists, its icon view.
     */
    private static final class MarkerEntry {
        final Marker marker;
        final Bitmap icon;
        ImageView iconView;

        MarkerEntry(Marker marker, Bitmap icon) {
            this.marker = marker;
            this.icon = icon;
        }
    }

    private final List<MarkerEntry> markers = new ArrayList<MarkerEntry>();
    private final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();
    private final UiSettings uiSettings = new UiSettings();

    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);

    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraChangeListener onCameraChangeListener;

    // The map view; all null while the fragment has no view.
    private FrameLayout root;
    private LinearLayout iconList;
    private TextView infoWindow;
    // The marker whose info window is shown, or null.
    private Marker infoWindowMarker;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        final MarkerEntry[] holder = new MarkerEntry[1];
        Marker marker = new Marker(options, new Runnable() {
            @Override
            public void run() {
                removeMarker(holder[0]);
            }
        });
        BitmapDescriptor icon = options.getIcon();
        MarkerEntry entry = new MarkerEntry(marker, icon == null ? null : icon.getBitmap());
        holder[0] = entry;
        markers.add(entry);
        if (iconList != null) {
            addIconView(entry);
        }
        return marker;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        final TileOverlay[] holder = new TileOverlay[1];
        TileOverlay overlay = new TileOverlay(options, new Runnable() {
            @Override
            public void run() {
                tileOverlays.remove(holder[0]);
            }
        });
        holder[0] = overlay;
        tileOverlays.add(overlay);
        return overlay;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // The camera moves at once, then the camera-change listener hears of it.
    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    // Nothing is drawn, so animating is the same as moving.
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    /**
     * Builds the map view: a blank FrameLayout holding a ScrollView with the icons in a vertical
     * LinearLayout, and a hidden info window on top.
     */
    View createView(Context context) {
        root = new FrameLayout(context);
        root.setBackgroundColor(BACKGROUND_COLOR);

        ScrollView scrollView = new ScrollView(context);
        iconList = new LinearLayout(context);
        iconList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(iconList, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scrollView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Kept in the layout and only shown or hidden, so views added later stay above it.
        infoWindow = new TextView(context);
        infoWindow.setBackgroundColor(INFO_WINDOW_COLOR);
        infoWindow.setTextColor(Color.BLACK);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        infoWindow.setPadding(padding, padding, padding, padding);
        infoWindow.setVisibility(View.GONE);
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInfoWindowTapped();
            }
        });
        root.addView(infoWindow, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        infoWindowMarker = null;

        for (MarkerEntry entry : markers) {
            addIconView(entry);
        }
        return root;
    }

    // Drops the view; markers and everything else are kept for the next view.
    void destroyView() {
        for (MarkerEntry entry : markers) {
            entry.iconView = null;
        }
        root = null;
        iconList = null;
        infoWindow = null;
        infoWindowMarker = null;
    }

    private void addIconView(final MarkerEntry entry) {
        ImageView iconView = new ImageView(iconList.getContext());
        // With no icon the view stays empty, where the real map would draw its default marker.
        if (entry.icon != null) {
            iconView.setImageBitmap(entry.icon);
        }
        // Lets a test find the icon by the marker's title.
        iconView.setContentDescription(entry.marker.getTitle());
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMarkerTapped(entry.marker);
            }
        });
        iconList.addView(iconView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        entry.iconView = iconView;
    }

    private void removeMarker(MarkerEntry entry) {
        markers.remove(entry);
        if (entry.iconView != null) {
            iconList.removeView(entry.iconView);
            entry.iconView = null;
        }
        if (infoWindowMarker == entry.marker) {
            hideInfoWindow();
        }
    }

    // The listener goes first; without one, or when it returns false, the info window shows.
    private void onMarkerTapped(Marker marker) {
        // The real map, with no listener or a false return, also moves the camera to the marker
        // before showing the info window; here only the info window shows.
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        showInfoWindow(marker);
    }

    private void onInfoWindowTapped() {
        if (infoWindowMarker != null && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    private void showInfoWindow(Marker marker) {
        // The listener may have removed the marker or the view may be gone.
        if (infoWindow == null || !isOnMap(marker)) {
            return;
        }
        String title = marker.getTitle() == null ? "" : marker.getTitle();
        String snippet = marker.getSnippet();
        infoWindow.setText(snippet == null || snippet.isEmpty() ? title : title + "\n" + snippet);
        infoWindow.setVisibility(View.VISIBLE);
        infoWindowMarker = marker;
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            infoWindow.setVisibility(View.GONE);
        }
        infoWindowMarker = null;
    }

    private boolean isOnMap(Marker marker) {
        for (MarkerEntry entry : markers) {
            if (entry.marker == marker) {
                return true;
            }
        }
        return false;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }
}
