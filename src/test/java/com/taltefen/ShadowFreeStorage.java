package com.taltefen;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDataObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Records the requests to free app caches, which the host takes and forgets.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowFreeStorage extends ShadowApplicationPackageManager {
    static long requested = 0;

    @Implementation
    @Override
    protected void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
        requested = freeStorageSize;
    }
}
