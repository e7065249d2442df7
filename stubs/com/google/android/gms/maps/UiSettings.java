// Stand-in for Google Play services' map settings: the stand-in map draws no controls.
package com.google.android.gms.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
