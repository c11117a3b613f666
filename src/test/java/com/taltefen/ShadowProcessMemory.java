/*
 * Replaces ActivityManager.getProcessMemoryInfo in Robolectric so tests can set a memory figure
 * per process id in pssKb. The result has one entry per pid, in the order given, and a pid with no
 * entry reports 0.
 */
package com.taltefen;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The memory a real phone reports for each running process; the host reports none.
 */
@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {
    /**
     * Static, so values put by one test persist until removed.
     */
    static final Map<Integer, Integer> pssKb = new HashMap<>();

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            // For example, pid 42 mapped to 2048 yields otherPss 2048.
            infos[i].otherPss = pssKb.getOrDefault(pids[i], 0);
        }
        return infos;
    }
}
