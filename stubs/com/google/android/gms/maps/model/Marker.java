// Stand-in for Google Play services' map marker: the app adds none.
package com.google.android.gms.maps.model;

public class Marker {
}
