// Stand-in for Google Play services' map initializer: the stand-in map needs no setup.
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
