/*
 * Shows live download and upload rates for the device, the name of the current network, and a list
 * of installed apps that request internet access. Rates come from TrafficStats totals measured
 * against the previous sample, so each call of initData both reports a rate and resets the
 * baseline. A background LoadApps task scans installed packages. Only when it finishes is the
 * adapter built and the 2500 ms refresh loop started, which calls initData and updateAdapter on
 * each tick. The loop is removed in onDestroy, and the scan is skipped when the device reports
 * traffic counters as unsupported.
 */
package com.taltefen;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltefen.Adapters.NetworkAdapter;
import com.taltefen.Model.ApplicationItem;
import com.taltefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NetSpeedActivity extends AppCompatActivity {
    private ListView listView;
    private TextView down;
    private TextView up;
    private TextView net_name;
    private TextView rx_value;
    private TextView tx_value;
    private TextView text;
    private NetworkAdapter adapter;
    /**
     * These counters hold the total at the last sample, and mStartTime its time. initData reports
     * the difference from them per second.
     */
    private long mStartRX = 0;
    private long mStartTX = 0;
    private long mStartTime = 0;
    private int firstsize = 0;
    private WifiManager wifiManger;
    TelephonyManager telephonyManager;
    ImageView btn_back;
    Typeface font;
    Typeface font_medium ,font_regular , font_bold;


    /**
     * Filled on the background thread by GetInternetApplication and handed to the adapter only
     * after the scan ends.
     */
    ArrayList<ApplicationItem> listApp = new ArrayList<>();
    Handler handler = new Handler();
    /**
     * Reschedules itself on each tick; it must not run before LoadApps sets adapter, because
     * updateAdapter reads it.
     */
    Runnable runnable = new Runnable() {

        public void run() {
            initData();
            updateAdapter();
            handler.postDelayed(runnable, 2500);

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_speed);
        mStartRX = TrafficStats.getTotalRxBytes();
        mStartTX = TrafficStats.getTotalTxBytes();
        mStartTime = SystemClock.elapsedRealtime();

        font = Typeface.createFromAsset(getResources().getAssets(), "fontawesome-webfont.ttf");
        font_medium = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Medium.ttf");
        font_regular = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        font_bold = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Bold.ttf");

        wifiManger = (WifiManager) getSystemService(WIFI_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        up = (TextView) findViewById(R.id.up);
        down = (TextView) findViewById(R.id.down);
        text = (TextView) findViewById(R.id.text);
        net_name = (TextView) findViewById(R.id.net_name);
        tx_value = (TextView) findViewById(R.id.tx_value);
        rx_value = (TextView) findViewById(R.id.rx_value);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        listView = (ListView) findViewById(R.id.listView);
        down.setTypeface(font);
        up.setTypeface(font);
        text.setTypeface(font_medium);
        net_name.setTypeface(font_bold);
        tx_value.setTypeface(font_regular);
        rx_value.setTypeface(font_regular);

        // Both totals must be supported; otherwise no app list is built and the refresh loop never
        // starts, leaving only the single reading from onCreate.
        if (TrafficStats.getTotalRxBytes() != TrafficStats.UNSUPPORTED && TrafficStats.getTotalTxBytes() != TrafficStats.UNSUPPORTED) {
            new LoadApps().execute();
        }
        // This first call spans only onCreate's own run time, so its rates rest on a very short
        // interval; Math.max keeps the divisor at 1 ms or more.
        initData();

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Utils.SendAnalytics(this,"NetSpeedActivity");

    }

    private void initData() {
        long rxBytes = 0;
        long txBytes = 0;

        // If either baseline is UNSUPPORTED the rate labels are skipped, but the network name is
        // still refreshed below.
        if (mStartRX == TrafficStats.UNSUPPORTED || mStartTX == TrafficStats.UNSUPPORTED) {

        } else {
            // Example: total 15000 now and 10000 at the sample 2500 ms ago shows 2000.
            long elapsed = Math.max(1, SystemClock.elapsedRealtime() - mStartTime);
            // Bytes since the last sample, times 1000, divided by the elapsed milliseconds gives
            // bytes per second.
            rxBytes = (TrafficStats.getTotalRxBytes() - mStartRX) * 1000 / elapsed;
            rx_value.setText(rxBytes + " B/s");
            txBytes = (TrafficStats.getTotalTxBytes() - mStartTX) * 1000 / elapsed;
            tx_value.setText(txBytes + " B/s");

            mStartRX = TrafficStats.getTotalRxBytes();
            mStartTX = TrafficStats.getTotalTxBytes();
            mStartTime = SystemClock.elapsedRealtime();

        }
        setNetworkState(getNetworkType());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);

    }

    /**
     * Maps the active connection to 0 for none or for any exception, 1 for Wi-Fi, and 2 for mobile
     * with extra info; mobile without extra info and every other type give 0.
     */
    public int getNetworkType() {
        int netType = 0;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                return netType;
            }
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                if (networkInfo.getExtraInfo() != null) {
                    netType = 2;
                }
                return netType;
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            }
            return netType;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Groups a TelephonyManager network type into a generation label; types not listed give an
     * empty string, so nothing follows the operator name but a space.
     */
    private String MobileDataType(int netType) {
        String type = "";
        switch (netType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                type = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                type = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                type = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                type = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                type = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                type = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                type = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                type = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                type = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                type = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                type = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                type = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                type = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                type = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                type = "4G";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                type = "unknown";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Takes the code from getNetworkType: 0 shows the no-network text, 1 the Wi-Fi SSID, 2 the
     * operator name plus the generation label; any other code leaves the label empty.
     */
    public void setNetworkState(int net) {
        String networkName = "";
        switch (net) {
            case 0:
                networkName = getResources().getString(R.string.no_networks);
                break;
            case 1:
                WifiInfo info = wifiManger.getConnectionInfo();
                networkName = info.getSSID();
                // SSIDs are reported wrapped in double quotes, so "Home" becomes Home.
                networkName = networkName.replace("\"", "");
                break;
            case 2:
                String netname = telephonyManager.getNetworkOperatorName();
                networkName = netname + " " + MobileDataType(telephonyManager.getNetworkType());
                break;
        }
        net_name.setText(networkName);
    }


    /**
     * Runs the package scan off the main thread, then back on the main thread attaches the list
     * and starts the refresh loop.
     */
    private class LoadApps extends AsyncTask<Void, Void, Void> {

        public LoadApps() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... voids) {
            GetInternetApplication();
            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A screen closed during the scan starts no refresh loop.
            if (isDestroyed()) {
                return;
            }
            adapter = new NetworkAdapter(NetSpeedActivity.this, listApp);
            listView.setAdapter(adapter);
            // A delay of 0 runs the first tick at once, and the runnable then reposts itself every
            // 2500 ms.
            handler.postDelayed(runnable, 0);
        }
    }

    /**
     * Adds an item for each installed package whose requested permissions include INTERNET;
     * packages without permissions are skipped, and a null from ApplicationItem.create is dropped.
     */
    private void GetInternetApplication() {
        PackageManager pm = getPackageManager();
        // GET_PERMISSIONS fills requestedPermissions, which would otherwise be null and skip every
        // package; GET_UNINSTALLED_PACKAGES also includes packages removed with their data kept.
        List<PackageInfo> appList = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo app : appList) {
            final String[] requestedPermissions = app.requestedPermissions;
            if (requestedPermissions == null || requestedPermissions.length <= 0) {
                continue;
            }
            for (String permission : requestedPermissions) {
                if ("android.permission.INTERNET".equals(permission)) {
                    ApplicationItem item = ApplicationItem.create(app.applicationInfo);
                    if (item != null) {
                        listApp.add(item);
                    }
                }
            }
        }

    }


    /**
     * Calls update on every adapter item, logs its current rx and tx, then notifyDataSetChanged so
     * the list redraws with the new values.
     */
    public void updateAdapter() {
        int firstPosition = 0;
        int view_count = adapter.getCount();
        for (int i = firstPosition; i < view_count; i++) {
            ApplicationItem item = (ApplicationItem) adapter.getItem(i);
            item.update();
            Log.e("updateAdapter", "updateAdapter " + item.getApplicationLabel(getApplicationContext().getPackageManager()) + item.getCurrent_rx() + "  " + item.getCurrent_tx());

        }
        adapter.notifyDataSetChanged();
    }
}
