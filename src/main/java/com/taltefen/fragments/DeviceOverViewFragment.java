/*
 * Shows a one-time summary of the device's hardware and OS, plus battery readings that refresh
 * once a second. onCreateView makes a DeviceInfo before inflating. Initialise then finds and
 * styles every label, fills the fixed fields from DeviceInfo, SystemUtils and the two cameras,
 * calls initData once, and queues the runnable. initData rewrites only the changing battery
 * fields, and the runnable repeats it through the handler until the view or the fragment is
 * destroyed. Camera and memory sizes are converted and rounded here; all other values are shown as
 * returned.
 */
package com.taltefen.fragments;

import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltefen.R;
import com.taltefen.utils.DeviceInfo;
import com.taltefen.utils.SystemUtils;
import com.taltefen.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceOverViewFragment extends Fragment {


    /**
     * Medium typeface, applied to both value labels and title labels.
     */
    Typeface font_medium;
    TextView back,back_ver_title, front, front_ver_title,android_ver, android_ver_title,manufacturer, device_title, model_title, model_head_title, modele, cpu_title, cpu_head_title, cpu, screen_density,
            screen_density_title, ram, ram_title, stockage, stockage_title, resolution, resolution_title, core, core_title, frequency, frequency_title, modele_cpu;
    TextView battery_title,health_title,capacity_ac_title,technology,technology_title,capacity_tot_title,voltage_title,temperature_title,status_title,source_charge_title,battery_health,capacity_ac
            ,capacity_tot,voltage,temperature,status,source_charge;
    /**
     * Made in onCreateView before Initialise, which reads it at once; every initData call reads it
     * again.
     */
    DeviceInfo device;
    /**
     * Posts to the looper of the thread that constructs the fragment. The runnable is queued and
     * removed only through this handler.
     */
    Handler handler = new Handler();
    /**
     * Refreshes the battery fields, then reposts itself. The cycle ends when onDestroyView or
     * onDestroy removes the callback.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            initData();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Attaches an empty argument Bundle; onCreate reads nothing from it.
     */
    public static DeviceOverViewFragment newInstance() {
        DeviceOverViewFragment fragment = new DeviceOverViewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public DeviceOverViewFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        Utils.SendAnalytics(getActivity(),"DeviceOverViewFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must come before Initialise, because both its field filling and initData read device.
        device = new DeviceInfo(getActivity());

        View RootView = inflater.inflate(R.layout.fragment_device_over_view, container, false);
        Initialise(RootView);

        return RootView;
    }


    /**
     * Shows camera 0's largest supported picture size in back and camera 1's in front. The width
     * and height maxima are taken separately, so they can come from two different sizes. The
     * product is divided by 1,024,000 and rounded: 4160 × 3120 = 12,979,200, and / 1,024,000 ≈
     * 12.68, shown as 13 Megapixel. If a camera reports no sizes, its text view keeps its layout
     * text.
     */
    private void camera() {




        Camera camera = Camera.open(0);
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        ArrayList<Integer> arrayListForWidth = new ArrayList<Integer>();
        ArrayList<Integer> arrayListForHeight = new ArrayList<Integer>();
        for (int i= 0; i < sizes.size(); i++){
            Camera.Size result = sizes.get(i);
            arrayListForWidth.add(result.width);
            arrayListForHeight.add(result.height);
        }

        if(arrayListForWidth.size() != 0 && arrayListForHeight.size() != 0) {
            int resolutionwidth = Collections.max(arrayListForWidth);
            int resolutionHeight = Collections.max(arrayListForHeight);

            float megapixels = (float)(resolutionwidth * resolutionHeight) / 1024000 ;

            back.setText(Math.round(megapixels) + " Megapixel");
        }

        // Camera 0 is released before camera 1 is opened, and the lists are cleared so camera 1's
        // maxima ignore camera 0's sizes.
        camera.release();

        arrayListForWidth.clear();
        arrayListForHeight.clear();

        camera = Camera.open(1);
        params = camera.getParameters();
        sizes = params.getSupportedPictureSizes();
        for (int i= 0; i < sizes.size(); i++){
            Camera.Size result = sizes.get(i);
            arrayListForWidth.add(result.width);
            arrayListForHeight.add(result.height);
        }
        if(arrayListForWidth.size() != 0 && arrayListForHeight.size() != 0) {
            int resolutionwidth = Collections.max(arrayListForWidth);
            int resolutionHeight = Collections.max(arrayListForHeight);

            float megapixels = (float)(resolutionwidth * resolutionHeight) /1024000 ;

            front.setText(Math.round(megapixels) + " Megapixel");

        }

        camera.release();


    }

    /**
     * Finds every label, applies font_medium, then writes the fixed values once; afterwards only
     * the fields set in initData change. Ends by filling those live fields once and queuing the
     * first refresh one second later.
     */
    private void Initialise(View RootView) {

        font_medium=Typeface.createFromAsset(getResources().getAssets(),"Roboto-Medium.ttf");
        manufacturer = (TextView) RootView.findViewById(R.id.manufacturer);
        modele = (TextView) RootView.findViewById(R.id.modele);
        cpu = (TextView) RootView.findViewById(R.id.cpu);
        screen_density = (TextView) RootView.findViewById(R.id.screen_density);
        ram = (TextView) RootView.findViewById(R.id.ram);
        stockage = (TextView) RootView.findViewById(R.id.stockage);
        resolution = (TextView) RootView.findViewById(R.id.resolution);
        android_ver = (TextView) RootView.findViewById(R.id.android_ver);
        front = (TextView) RootView.findViewById(R.id.front);
        back = (TextView) RootView.findViewById(R.id.back);
        core = (TextView) RootView.findViewById(R.id.core);
        frequency = (TextView) RootView.findViewById(R.id.frequency);
        modele_cpu = (TextView) RootView.findViewById(R.id.modele_cpu);
        battery_health=(TextView)RootView.findViewById(R.id.battery_health);
        capacity_ac=(TextView)RootView.findViewById(R.id.capacity_ac);
        capacity_tot=(TextView)RootView.findViewById(R.id.capacity_tot);
        voltage=(TextView)RootView.findViewById(R.id.voltage);
        temperature=(TextView)RootView.findViewById(R.id.temperature);
        status=(TextView)RootView.findViewById(R.id.status);
        source_charge=(TextView)RootView.findViewById(R.id.source_charge);
        technology=(TextView)RootView.findViewById(R.id.technology);

        manufacturer.setTypeface(font_medium);
        modele.setTypeface(font_medium);
        cpu.setTypeface(font_medium);
        screen_density.setTypeface(font_medium);
        ram.setTypeface(font_medium);
        stockage.setTypeface(font_medium);
        resolution.setTypeface(font_medium);
        android_ver.setTypeface(font_medium);
        front.setTypeface(font_medium);
        back.setTypeface(font_medium);
        core.setTypeface(font_medium);
        frequency.setTypeface(font_medium);
        modele_cpu.setTypeface(font_medium);
        battery_health.setTypeface(font_medium);
        capacity_ac.setTypeface(font_medium);
        capacity_tot.setTypeface(font_medium);
        voltage.setTypeface(font_medium);
        temperature.setTypeface(font_medium);
        status.setTypeface(font_medium);
        source_charge.setTypeface(font_medium);
        technology.setTypeface(font_medium);

        device_title = (TextView) RootView.findViewById(R.id.device_title);
        model_title = (TextView) RootView.findViewById(R.id.model_title);
        cpu_title = (TextView) RootView.findViewById(R.id.cpu_title);
        screen_density_title = (TextView) RootView.findViewById(R.id.screen_density_title);
        ram_title = (TextView) RootView.findViewById(R.id.ram_title);
        stockage_title = (TextView) RootView.findViewById(R.id.stockage_title);
        resolution_title = (TextView) RootView.findViewById(R.id.resolution_title);
        android_ver_title = (TextView) RootView.findViewById(R.id.android_ver_title);
        front_ver_title = (TextView) RootView.findViewById(R.id.front_ver_title);
        back_ver_title = (TextView) RootView.findViewById(R.id.back_ver_title);


        cpu_head_title = (TextView) RootView.findViewById(R.id.cpu_head_title);
        model_head_title = (TextView) RootView.findViewById(R.id.model_head_title);
        core_title = (TextView) RootView.findViewById(R.id.core_title);
        frequency_title = (TextView) RootView.findViewById(R.id.frequency_title);

        battery_title = (TextView) RootView.findViewById(R.id.battery_title);
        health_title = (TextView) RootView.findViewById(R.id.health_title);
        capacity_ac_title = (TextView) RootView.findViewById(R.id.capacity_ac_title);
        capacity_tot_title = (TextView) RootView.findViewById(R.id.capacity_tot_title);
        voltage_title = (TextView) RootView.findViewById(R.id.voltage_title);
        temperature_title = (TextView) RootView.findViewById(R.id.temperature_title);
        status_title = (TextView) RootView.findViewById(R.id.status_title);
        source_charge_title = (TextView) RootView.findViewById(R.id.source_charge_title);
        technology_title = (TextView) RootView.findViewById(R.id.technology_title);

        device_title.setTypeface(font_medium);
        model_title.setTypeface(font_medium);
        cpu_title.setTypeface(font_medium);
        screen_density_title.setTypeface(font_medium);
        ram_title.setTypeface(font_medium);
        stockage_title.setTypeface(font_medium);
        resolution_title.setTypeface(font_medium);
        android_ver_title.setTypeface(font_medium);
        front_ver_title.setTypeface(font_medium);
        back_ver_title.setTypeface(font_medium);
        cpu_head_title.setTypeface(font_medium);
        model_head_title.setTypeface(font_medium);
        core_title.setTypeface(font_medium);
        frequency_title.setTypeface(font_medium);
        battery_title.setTypeface(font_medium);
        health_title.setTypeface(font_medium);
        capacity_ac_title.setTypeface(font_medium);
        capacity_tot_title.setTypeface(font_medium);
        voltage_title.setTypeface(font_medium);
        temperature_title.setTypeface(font_medium);
        status_title.setTypeface(font_medium);
        source_charge_title.setTypeface(font_medium);
        technology_title.setTypeface(font_medium);


        manufacturer.setText(device.getManufacturer());
        modele.setText(device.getModel());
        // The same ReadCPUinfo string is shown in both cpu and modele_cpu.
        String hardware = device.ReadCPUinfo();
        cpu.setText(hardware);
        modele_cpu.setText(hardware);
        screen_density.setText(device.getScreenDensity());
        // Total RAM is converted to GB and rounded to a whole number. For example, 3,900,000,000
        // bytes ≈ 3.63 GB, shown as 4 GB.
        float mem = convertToGb(device.getTotalRAM());
        ram.setText(Math.round(mem) + " GB");
        // Storage adds the internal and external totals before converting, and the label uses the
        // internal string for that sum.
        mem = convertToGb(device.getTotalInternalMemorySize() + device.getTotalExternalMemorySize());
        stockage.setText(getString(R.string.internal) + " " + Math.round(mem) + " GB");

        // Resolution is written height first, then width.
        resolution.setText(device.getScreenHeight() + "x" + device.getScreenWidth());
        android_ver.setText(device.getOSVersion());
        // Both cameras are opened and released here, before the view is returned.
        camera();
        core.setText(device.getNumCores() + "");

        // Shows the minimum and maximum CPU frequency as a range, each followed by MHz.
        frequency.setText(SystemUtils.getCPUFrequencyMin() + " MHz" + "-" + SystemUtils.getCPUFrequencyMax() + " MHz");
        battery_health.setText(device.getBatteryHealth());
        voltage.setText(device.getVoltage() + "V");
        technology.setText(device.getBatteryTechnology());
        capacity_tot.setText(device.getBatteryCapacity() + "mAh");

        initData();
        // The first refresh runs one second after creation, and the runnable then reposts itself.
        handler.postDelayed(runnable, 1000);
    }



    /**
     * Divides by 1024³ = 1,073,741,824, which fits in an int. For example, 2,147,483,648 bytes
     * gives 2.0.
     */
    private float convertToGb(long valInBytes) {

        return ((float) valInBytes) / (1024 * 1024 * 1024);
    }

    /**
     * Rewrites the battery values that change while charging or draining. The current charge is
     * total capacity × percent / 100 in integer math: 3000 mAh at 57% gives 171000 / 100 = 1710,
     * shown as "1710mAh / 57%".
     */
    private void initData() {

        int battery_capacity=device.getBatteryCapacity();
        int val = (battery_capacity * device.getBatteryPercent()) / 100;
        capacity_ac.setText(val+"mAh / "+device.getBatteryPercent()+"%");
        temperature.setText(device.getBatteryTemperature()+"°C");
        status.setText(device.getBatteryStaus());
        source_charge.setText(device.getChargingSource());
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is made again, with its own refresh, when the fragment comes back.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the callback again. This does nothing when onDestroyView has already removed it.
        handler.removeCallbacks(runnable);
    }
}
