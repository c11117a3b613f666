/*
 * Checks the Device tab of the main screen: its overview page and its status page, each reached by
 * position through the tab's inner pager. setUp fixes the build's maker and model, two cameras
 * with set picture sizes, and the traffic counters, then opens the main screen. The tests read
 * view texts and progress values. They move the looper clock forward a second at a time to see
 * live values refresh, and they click status rows to check the screens these start.
 */
package com.taltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltefen.utils.SystemUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {
    Application app;
    MainActivity activity;

    @Before
    public void setUp() {
        Phone.setUp();
        app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("Taltefen");
        ShadowBuild.setModel("T1");
        // Camera 0 lists 4000x3000 first and camera 1 lists 3264x2448; each is the larger size of
        // its pair.
        camera(0, "4000x3000,1920x1080");
        camera(1, "3264x2448,640x480");
        // Starting counters are 10000 bytes received and 4000 sent; the status test measures its
        // rates from these.
        ShadowTrafficStats.setTotalRxBytes(10000);
        ShadowTrafficStats.setTotalTxBytes(4000);
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Registers a camera under id, then sets its picture-size-values parameter to the given list
     * before releasing it.
     */
    void camera(int id, String pictureSizes) {
        ShadowCamera.addCameraInfo(id, new Camera.CameraInfo());
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("picture-size-values", pictureSizes);
        camera.setParameters(parameters);
        camera.release();
    }

    /** A page of the Device tab's own pager. */
    View page(int position) {
        ViewPager main = activity.findViewById(R.id.viewpager);
        // Tab 1 of the main pager is the Device tab, and its fragment is fetched from the adapter
        // at that index.
        main.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Fragment deviceTab = ((MainActivity.ViewPagerAdapter) main.getAdapter()).getItem(1);
        ViewPager pager = deviceTab.getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // FragmentPagerAdapter tags each page fragment "android:switcher:" + pager id + ":" +
        // position, so this finds the page at position.
        return deviceTab.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    @Test
    public void overviewShowsTheDevice() {
        View overview = page(0);
        assertEquals("Taltefen", Phone.text(overview, R.id.manufacturer));
        assertEquals("T1", Phone.text(overview, R.id.modele));
        assertEquals(Build.VERSION.RELEASE, Phone.text(overview, R.id.android_ver));
        assertEquals("4 GB", Phone.text(overview, R.id.ram));
        assertEquals(app.getString(R.string.internal) + " 64 GB", Phone.text(overview, R.id.stockage));
        // 4000 × 3000 = 12,000,000 pixels shows as 12; 3264 × 2448 = 7,990,272 rounds to 8.
        assertEquals("12 Megapixel", Phone.text(overview, R.id.back));
        assertEquals("8 Megapixel", Phone.text(overview, R.id.front));
        assertEquals(Runtime.getRuntime().availableProcessors() + "", Phone.text(overview, R.id.core));
        assertEquals("Good", Phone.text(overview, R.id.battery_health));
        assertEquals("3.9V", Phone.text(overview, R.id.voltage));
        assertEquals("Li-ion", Phone.text(overview, R.id.technology));
        assertEquals("31°C", Phone.text(overview, R.id.temperature));
        assertEquals("Charging", Phone.text(overview, R.id.status));
        assertEquals("USB", Phone.text(overview, R.id.source_charge));
        // the platform's power profile in the host gives 1000 mAh
        assertEquals("1000mAh", Phone.text(overview, R.id.capacity_tot));
        // 57% of the 1000 mAh total is 570 mAh.
        assertEquals("570mAh / 57%", Phone.text(overview, R.id.capacity_ac));
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // Resolution is written height first, then width.
        assertEquals(metrics.heightPixels + "x" + metrics.widthPixels, Phone.text(overview, R.id.resolution));
        assertEquals(metrics.densityDpi + " dpi", Phone.text(overview, R.id.screen_density));
        assertFalse(Phone.text(overview, R.id.cpu).isEmpty());

        // A new sticky battery broadcast with level 80 of scale 100 makes the page show 80% of
        // 1000, that is 800 mAh, after a second.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("800mAh / 80%", Phone.text(overview, R.id.capacity_ac));
    }

    @Test
    public void statusShowsTemperaturesMemoryAndTraffic() {
        View status = page(1);
        assertEquals("31°C", Phone.text(status, R.id.battery_temp));
        // The battery progress bar holds the same 31 as the temperature text.
        assertEquals(31, ((ProgressBar) status.findViewById(R.id.progressbattery_temp)).getProgress());
        assertEquals(SystemUtils.getCurrentCPUTemperature() + "°C", Phone.text(status, R.id.cpu_temp));
        assertEquals("3072MB/4.00GB", Phone.text(status, R.id.ram_cons));
        // 3072 MB of 4.00 GB is 3072 / 4096 = 75%, and storage at 24 of 32 GB is also 75%.
        assertEquals(75, ((ProgressBar) status.findViewById(R.id.progressram)).getProgress());
        assertEquals("24.00GB/32.00GB", Phone.text(status, R.id.memory_cons));
        assertEquals(75, ((ProgressBar) status.findViewById(R.id.progressmemory)).getProgress());

        // The counters rise by 5000 received and 500 sent, so the next one-second refresh shows
        // those as rates.
        ShadowTrafficStats.setTotalRxBytes(15000);
        ShadowTrafficStats.setTotalTxBytes(4500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("5000 B/s", Phone.text(status, R.id.rx_value));
        assertEquals("500 B/s", Phone.text(status, R.id.tx_value));
        // With no change over the next second, the rate drops to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0 B/s", Phone.text(status, R.id.rx_value));

        // away to Settings and back, the page is made anew and still refreshes once a second
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View away = status;
        status = page(1);
        // The status view found after coming back must be a different object from the old one.
        assertFalse(status == away);
        // Going from 15000 to 20000 received in one second gives 5000 B/s again, which shows the
        // new page refreshes.
        ShadowTrafficStats.setTotalRxBytes(20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("5000 B/s", Phone.text(status, R.id.rx_value));
    }

    @Test
    public void statusRowsOpenTheirScreens() {
        View status = page(1);
        // The RAM row opens the boost screen and passes the same used/total text shown on the page
        // as totalram.
        status.findViewById(R.id.ram_improve).performClick();
        Intent boost = shadowOf(app).getNextStartedActivity();
        assertEquals(BoostDeviceSpeedActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals("3072MB/4.00GB", boost.getStringExtra("totalram"));
        // The storage and network rows open the junk-clean and net-speed screens.
        status.findViewById(R.id.sd_cart_clean).performClick();
        assertEquals(JunkCleanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        status.findViewById(R.id.network).performClick();
        assertEquals(NetSpeedActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
