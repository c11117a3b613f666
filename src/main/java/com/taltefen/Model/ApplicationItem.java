package com.taltefen.Model;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.SystemClock;

/**
 * One app's traffic, read from TrafficStats by uid. startRX and startTX hold the counters at the
 * last update, startTime its time, and Rx and Tx the bytes per second moved since the one before.
 */
public class ApplicationItem extends NetworkItem {
    private final ApplicationInfo app;
    private long startTime;

    private ApplicationItem(ApplicationInfo app) {
        this.app = app;
        setUid(app.uid);
        setPackageName(app.packageName);
    }

    /**
     * Returns null when the system keeps no traffic counters for the app's uid.
     */
    public static ApplicationItem create(ApplicationInfo app) {
        long rx = TrafficStats.getUidRxBytes(app.uid);
        long tx = TrafficStats.getUidTxBytes(app.uid);
        if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
            return null;
        }
        ApplicationItem item = new ApplicationItem(app);
        item.setStartRX(rx);
        item.setStartTX(tx);
        item.startTime = SystemClock.elapsedRealtime();
        return item;
    }

    public void update() {
        long rx = TrafficStats.getUidRxBytes(getUid());
        long tx = TrafficStats.getUidTxBytes(getUid());
        long now = SystemClock.elapsedRealtime();
        long elapsed = Math.max(1, now - startTime);
        setRx((rx - getStartRX()) * 1000 / elapsed);
        setTx((tx - getStartTX()) * 1000 / elapsed);
        setStartRX(rx);
        setStartTX(tx);
        startTime = now;
    }

    public long getCurrent_rx() {
        return getRx();
    }

    public long getCurrent_tx() {
        return getTx();
    }

    public Drawable getIcon(PackageManager pm) {
        return app.loadIcon(pm);
    }

    public String getApplicationLabel(PackageManager pm) {
        return app.loadLabel(pm).toString();
    }
}
