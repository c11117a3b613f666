/*
 * Wraps one Context and answers each question with a fresh read: build constants for maker, model
 * and OS, /proc/cpuinfo for the chip name, display metrics for the screen, and ActivityManager and
 * StatFs for memory and storage totals. Each battery getter queries the sticky battery intent
 * again, so separate calls can describe slightly different moments. Nothing is cached. When a read
 * fails, the fallbacks are Build.HARDWARE, 0 or "Unknown".
 */
package com.taltefen.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Reads the device's fixed facts from the platform, and the battery's from the sticky battery
 * intent at each call.
 */
public class DeviceInfo {
    private final Context _context;

    public DeviceInfo(Context context) {
        _context = context;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The Hardware line of /proc/cpuinfo, or the build's hardware name when the kernel gives none.
     */
    public String ReadCPUinfo() {
        // try-with-resources closes the reader even when the loop returns early.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Requiring ':' keeps the substring safe; for example, a line "Hardware : X"
                // yields "X" after trimming.
                if (line.startsWith("Hardware") && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the file has no Hardware line or cannot be read.
        return Build.HARDWARE;
    }

    public int getNumCores() {
        // Counts the processors available to the runtime at the moment of the call.
        return Runtime.getRuntime().availableProcessors();
    }

    private DisplayMetrics metrics() {
        return _context.getResources().getDisplayMetrics();
    }

    public String getScreenDensity() {
        // For example, a density of 480 gives "480 dpi".
        return metrics().densityDpi + " dpi";
    }

    public int getScreenWidth() {
        // In pixels from the current display metrics, so width and height swap with orientation.
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public long getTotalRAM() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        // Total RAM in bytes, as reported by the platform.
        return mi.totalMem;
    }

    public long getTotalInternalMemorySize() {
        return SystemUtils.getTotalInternalMemorySize();
    }

    /**
     * 0 when no external storage is mounted.
     */
    public long getTotalExternalMemorySize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Block count times block size gives bytes; for example, 1,000,000 blocks of 4,096 bytes
        // is 4,096,000,000 bytes.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    private Intent battery() {
        // A null receiver returns the last sticky battery intent without registering anything, so
        // there is nothing to unregister.
        return _context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public int getBatteryPercent() {
        Intent battery = battery();
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // For example, level 45 of scale 50 gives 90, and integer division turns level 2 of scale
        // 3 into 66. A scale of 0 returns 0 instead of dividing by zero.
        return scale > 0 ? level * 100 / scale : 0;
    }

    public int getBatteryTemperature() {
        return SystemUtils.getBatteryTemperature(_context);
    }

    /**
     * EXTRA_VOLTAGE is in millivolts.
     */
    public float getVoltage() {
        // For example, 3850 becomes 3.85; a missing extra gives 0.
        return battery().getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f;
    }

    public String getBatteryTechnology() {
        // getStringExtra returns null when the intent lacks the extra.
        return battery().getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
    }

    public String getBatteryHealth() {
        // A missing extra or any code not listed below maps to "Unknown".
        switch (battery().getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "Good";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "Overheat";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "Dead";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "Over voltage";
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return "Failure";
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "Cold";
            default:
                return "Unknown";
        }
    }

    public String getBatteryStaus() {
        // A missing extra or any unlisted status falls to "Unknown".
        switch (battery().getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "Charging";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "Discharging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "Full";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "Not charging";
            default:
                return "Unknown";
        }
    }

    public String getChargingSource() {
        // 0 means unplugged and falls to the default "Battery", as does any value not listed
        // below.
        switch (battery().getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return "AC";
            case BatteryManager.BATTERY_PLUGGED_USB:
                return "USB";
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return "Wireless";
            default:
                return "Battery";
        }
    }

    /**
     * The design capacity in mAh from the platform's power profile, which is not public API; 0
     * when it can't be read.
     */
    public int getBatteryCapacity() {
        try {
            // Builds the platform's PowerProfile by reflection through its Context constructor. A
            // missing class, constructor or method, or any other failure, lands in the catch.
            Object profile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(_context);
            // The reflected call returns a Double that is rounded and narrowed; for example,
            // 3000.4 becomes 3000.
            return (int) Math.round((Double) profile.getClass().getMethod("getBatteryCapacity").invoke(profile));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
