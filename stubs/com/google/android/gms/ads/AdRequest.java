// Stand-in for Google Play services' ad request: it carries nothing, as there is no ad network here.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
