// Stand-in for Google Play services' line on the map: the stand-in map draws nothing.
package com.google.android.gms.maps.model;

public class Polyline {
}
