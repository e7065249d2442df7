// Stand-in for Google Play services' map: it draws nothing. It keeps the camera and logs, under
// the tag "GoogleMap", each line added (colour and points), each clear and each camera move.
package com.google.android.gms.maps;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public class GoogleMap {
    private static final String TAG = "GoogleMap";
    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private Button myLocationButton;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void clear() {
        // Only logs: Google's map also removes all lines and markers, while here nothing is kept
        // to remove.
        Log.i(TAG, "clear");
    }

    public Polyline addPolyline(PolylineOptions options) {
        Log.i(TAG, String.format("polyline color=#%08x points=%s", options.getColor(), options.getPoints()));
        return new Polyline();
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No location permission is checked; Google's map throws SecurityException without one.
        if (enabled && myLocationButton == null) {
            myLocationButton = new Button(mapView.getContext());
            myLocationButton.setText("ตำแหน่งของฉัน");
            myLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myLocationButtonClickListener != null) {
                        // Its return value is ignored, while Google's map moves to the user's
                        // location when it returns false.
                        myLocationButtonClickListener.onMyLocationButtonClick();
                    }
                }
            });
            mapView.addView(myLocationButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        if (myLocationButton != null) {
            myLocationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        this.myLocationButtonClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        Log.i(TAG, "camera " + cameraPosition);
    }

    /** Nothing is drawn, so the move takes effect at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
