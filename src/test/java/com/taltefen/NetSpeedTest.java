/*
 * Checks the network speed screen against traffic counters set through ShadowTrafficStats for the
 * device and ShadowUidTraffic.rxTx for each uid. setUp installs a browser and a notes app with
 * their starting counters. Each test then moves the counters or the active network and runs the
 * main looper's clock until the screen's periodic refresh reads them. One test holds the app
 * scan's AsyncTask so the screen can be closed before the scan completes.
 */
package com.taltefen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUidTraffic.class)
public class NetSpeedTest {
    Application app;
    ConnectivityManager connectivity;

    @Before
    public void setUp() {
        Phone.setUp();
        app = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starting device totals: 10000 bytes in and 4000 out.
        ShadowTrafficStats.setTotalRxBytes(10000);
        ShadowTrafficStats.setTotalTxBytes(4000);
        // Browser uid 10100 asks for INTERNET and has moved 700 bytes in and 300 out; notes uid
        // 10101 asks for CAMERA and has moved nothing; only the browser is expected in the list.
        install("com.example.browser", 10100, "android.permission.INTERNET");
        install("com.example.notes", 10101, "android.permission.CAMERA");
        ShadowUidTraffic.rxTx.put(10100, new long[]{700, 300});
        ShadowUidTraffic.rxTx.put(10101, new long[]{0, 0});
    }

    void install(String name, int uid, String permission) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.requestedPermissions = new String[]{permission};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void showsTheTrafficPerSecondForAllAndForEachApp() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        WifiInfo home = ShadowWifiInfo.newInstance();
        // The platform reports an SSID wrapped in quotes, and the screen is expected to show Home
        // without them.
        shadowOf(home).setSSID("\"Home\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);

        NetSpeedActivity activity = Robolectric.setupActivity(NetSpeedActivity.class);
        ListView list = activity.findViewById(R.id.listView);
        // Waits for the background app scan to put its single row in the list.
        Phone.await(() -> list.getChildCount() == 1);
        assertEquals("Home", Phone.text(activity, R.id.net_name));
        assertEquals("com.example.browser", Phone.text(list.getChildAt(0), R.id.title));

        ShadowTrafficStats.setTotalRxBytes(15000);
        ShadowTrafficStats.setTotalTxBytes(4500);
        ShadowUidTraffic.rxTx.put(10100, new long[]{3200, 1300});
        // 2500 ms reaches the next refresh, and the extra 100 ms lets its posted update run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // what moved in the 2.5 s between refreshes, per second
        assertEquals("2000 B/s", Phone.text(activity, R.id.rx_value));
        assertEquals("200 B/s", Phone.text(activity, R.id.tx_value));
        assertEquals("1000 B/s", Phone.text(list.getChildAt(0), R.id.rx_value));
        assertEquals("400 B/s", Phone.text(list.getChildAt(0), R.id.tx_value));
    }

    @Test
    public void closedDuringTheAppScanStartsNoRefresh() {
        List<Runnable> held = new ArrayList<>();
        // Holds the scan's AsyncTask work so the screen can be destroyed while the scan is still
        // pending.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<NetSpeedActivity> controller = Robolectric.buildActivity(NetSpeedActivity.class).setup();
        String shown = Phone.text(controller.get(), R.id.rx_value);
        controller.pause().stop().destroy();
        ShadowTrafficStats.setTotalRxBytes(15000);
        // The scan completes only after destroy; the new total must not reach the screen, so the
        // rx text stays as it was.
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(shown, Phone.text(controller.get(), R.id.rx_value));
    }

    @Test
    public void namesTheMobileNetworkOrNone() {
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(mobile).setExtraInfo("internet");
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("Orange");
        // A connected LTE mobile network is named by its operator followed by 4G.
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        NetSpeedActivity activity = Robolectric.setupActivity(NetSpeedActivity.class);
        assertEquals("Orange 4G", Phone.text(activity, R.id.net_name));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network, the refresh after 2600 ms names none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals(app.getString(R.string.no_networks), Phone.text(activity, R.id.net_name));
    }
}
