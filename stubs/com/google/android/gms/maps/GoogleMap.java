/*
 * Plain stand-in for a Google map, which can't be drawn here: it keeps the camera and the
 * markers, and shows the last marker's title on its placeholder.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final TextView placeholder;
    private CameraUpdate camera;
    private final List<Marker> markers = new ArrayList<Marker>();

    GoogleMap(TextView placeholder) {
        this.placeholder = placeholder;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        if (marker.getTitle() != null) {
            placeholder.setText(marker.getTitle());
        }
        return marker;
    }
}
