// Stand-in for Google Analytics' tracker (the analytics service is not rebuilt here): sends
// nothing anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
