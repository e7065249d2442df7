// Stand-in for Google Play services' analytics tracker: nothing is sent anywhere; each hit, with
// the screen name set on the tracker, is written to the log under the tag "Tracker".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<>(hit);
        sent.put("screen", screenName);
        Log.i("Tracker", trackingId + " " + sent);
    }
}
