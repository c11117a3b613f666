// Stand-in for Google Analytics' tracker (the analytics service is not rebuilt here): keeps the
// screen name and sends nothing anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
    }
}
