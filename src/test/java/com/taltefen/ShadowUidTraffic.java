/*
 * Answers TrafficStats per-uid byte counts from rxTx, where index 0 holds bytes received and index
 * 1 bytes sent. A uid with no entry reports TrafficStats.UNSUPPORTED.
 */
package com.taltefen;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.HashMap;
import java.util.Map;

/**
 * The bytes a real phone counts for each app's uid; the host counts none.
 */
@Implements(TrafficStats.class)
public class ShadowUidTraffic extends ShadowTrafficStats {
    /**
     * For example, uid 10001 mapped to {500, 200} gives 500 received and 200 sent.
     */
    static final Map<Integer, long[]> rxTx = new HashMap<>();

    @Implementation
    protected static long getUidRxBytes(int uid) {
        return rxTx.containsKey(uid) ? rxTx.get(uid)[0] : TrafficStats.UNSUPPORTED;
    }

    @Implementation
    protected static long getUidTxBytes(int uid) {
        return rxTx.containsKey(uid) ? rxTx.get(uid)[1] : TrafficStats.UNSUPPORTED;
    }
}
