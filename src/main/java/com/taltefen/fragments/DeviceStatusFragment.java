/*
 * Shows live device readings (RAM, battery and CPU temperature, internal storage, network traffic)
 * in progress bars and labels, and opens other screens when their sections are tapped.
 * onCreateView inflates the layout and hands it to Initialis, which looks up the views, applies
 * fonts, draws a first reading through initData and starts a Handler loop that calls initData
 * again every second. The traffic totals taken in onCreate and replaced by each initData call are
 * the state carried between samples, so onCreate must run before the first sample. The loop is
 * cancelled when the view or the fragment is destroyed.
 */
package com.taltefen.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltefen.BoostDeviceSpeedActivity;
import com.taltefen.JunkCleanActivity;
import com.taltefen.Model.Ram;
import com.taltefen.Model.Stockage;
import com.taltefen.NetSpeedActivity;
import com.taltefen.R;
import com.taltefen.utils.SystemUtils;
import com.taltefen.utils.Utils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DeviceStatusFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DeviceStatusFragment extends Fragment {

    ProgressBar progressbattery_cpu;
    ProgressBar progressbattery_temp;
    ProgressBar progressram;
    ProgressBar progressmemory;

    TextView cpu_temp;
    TextView battery_temp;
    TextView refroid_cpu;
    TextView refroid_battery;
    TextView ram_cons;
    TextView memory_cons;
    TextView clean_ram;
    TextView clean_memory;

    TextView  temp_title ,cpu_title,temp_title_bat,ram_title,sdcart_title,network_title,
             protec,tx_value,rx_value;

    Typeface font_medium;
    /**
     * Icon typeface loaded in onCreateView; only the down and up labels use it.
     */
    Typeface font;


    TextView down;
    TextView up;
    LinearLayout ram_improve;
    LinearLayout sd_cart_clean;
    LinearLayout network;

    public DeviceStatusFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with an empty argument bundle; onCreate only checks that arguments
     * exist and reads nothing from them.
     */
    public static DeviceStatusFragment newInstance() {
        DeviceStatusFragment fragment = new DeviceStatusFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Byte totals taken here are the baseline for the first traffic sample, so the first
        // figures shown cover the whole time from onCreate to the first initData call, not one
        // second.
        mStartRX=TrafficStats.getTotalRxBytes();
        mStartTX=TrafficStats.getTotalTxBytes();
        if (getArguments() != null) {

        }
        Utils.SendAnalytics(getActivity(),"DeviceStatusFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_device_status, container, false);
        // Loaded before Initialis, which applies it to the up and down arrows; loading it
        // afterwards would leave those labels in the default typeface.
        font = Typeface.createFromAsset(getResources().getAssets(), "fontawesome-webfont.ttf");
        Initialis(view);
        return view;
    }

    /**
     * Every lookup here targets the view just inflated, so it must run after inflation; it also
     * posts runnable, so each call starts one more refresh.
     */
    private void Initialis(View view) {
        font_medium= Typeface.createFromAsset(getResources().getAssets(),  "Roboto-Medium.ttf");

        progressbattery_cpu=(ProgressBar)view.findViewById(R.id.progressbattery_cpu);
        progressbattery_temp=(ProgressBar)view.findViewById(R.id.progressbattery_temp);
        progressram=(ProgressBar)view.findViewById(R.id.progressram);
        progressmemory=(ProgressBar)view.findViewById(R.id.progressmemory);

        cpu_temp=(TextView)view.findViewById(R.id.cpu_temp);
        battery_temp=(TextView)view.findViewById(R.id.battery_temp);
        refroid_cpu=(TextView)view.findViewById(R.id.refroid_cpu);
        refroid_battery=(TextView)view.findViewById(R.id.refroid_battery);
        ram_cons=(TextView)view.findViewById(R.id.ram_cons);
        memory_cons=(TextView)view.findViewById(R.id.memory_cons);
        clean_ram=(TextView)view.findViewById(R.id.clean_ram);
        clean_memory=(TextView)view.findViewById(R.id.clean_memory);

        temp_title=(TextView)view.findViewById(R.id.temp_title);
        cpu_title=(TextView)view.findViewById(R.id.cpu_title);
        temp_title_bat=(TextView)view.findViewById(R.id.temp_title_bat);
        ram_title=(TextView)view.findViewById(R.id.ram_title);
        sdcart_title=(TextView)view.findViewById(R.id.sdcart_title);
        network_title=(TextView)view.findViewById(R.id.network_title);
        protec=(TextView)view.findViewById(R.id.protec);

        tx_value=(TextView)view.findViewById(R.id.tx_value);
        rx_value=(TextView)view.findViewById(R.id.rx_value);

        cpu_temp.setTypeface(font_medium);
        battery_temp.setTypeface(font_medium);
        refroid_cpu.setTypeface(font_medium);
        refroid_battery.setTypeface(font_medium);
        ram_cons.setTypeface(font_medium);
        memory_cons.setTypeface(font_medium);
        clean_ram.setTypeface(font_medium);
        clean_memory.setTypeface(font_medium);

        tx_value.setTypeface(font_medium);
        rx_value.setTypeface(font_medium);


        temp_title.setTypeface(font_medium);
        cpu_title.setTypeface(font_medium);
        temp_title_bat.setTypeface(font_medium);
        ram_title.setTypeface(font_medium);
        sdcart_title.setTypeface(font_medium);
        network_title.setTypeface(font_medium);
        protec.setTypeface(font_medium);

        down=(TextView)view.findViewById(R.id.down);

        up=(TextView)view.findViewById(R.id.up);
        ram_improve=(LinearLayout)view.findViewById(R.id.ram_improve);
        sd_cart_clean=(LinearLayout)view.findViewById(R.id.sd_cart_clean);
        network=(LinearLayout)view.findViewById(R.id.network);

        down.setTypeface(font);
        up.setTypeface(font);
        // Fixed starting value of 27 for bar and label; initData, called next, overwrites both
        // with the real reading.
        progressbattery_cpu.setProgress(27);
        cpu_temp.setText("27°C");
        initData();
        // The first repeat fires one second after the initial reading; from then on runnable
        // reschedules itself.
        handler.postDelayed(runnable, 1000);
        ram_improve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getActivity(),BoostDeviceSpeedActivity.class);
                // Passes the RAM label text as shown, e.g. "1844MB/3.50GB", so the receiving
                // screen gets a formatted string rather than a number.
                intent.putExtra("totalram",ram_cons.getText().toString());
                startActivity(intent);
            }
        });

        sd_cart_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  Intent intent=new Intent(getActivity(), JunkCleanActivity.class);
                startActivity(intent);
            }
        });

        network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),NetSpeedActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Created with no looper argument, so it uses the looper of the thread that constructs the
     * fragment; runnable, and with it initData, run on that thread.
     */
    Handler handler=new Handler();
    // Refreshes the displayed values every second
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            initData();
            // Re-posts itself, so the loop continues until onDestroyView or onDestroy removes it.
            // onStop leaves it running.
            handler.postDelayed(runnable,1000);
        }
    };

    /**
     * Last sampled totals of received and transmitted bytes; each initData call replaces them so
     * the next difference covers only the time since that sample.
     */
    private  long mStartRX = 0;
    private  long mStartTX = 0;
    /**
     * Reads each value fresh from SystemUtils and writes it to the labels and bars; it is called
     * once from Initialis and then by runnable every second, so it relies on the views already
     * being found.
     */
    private void initData() {

        Ram valuesRam= SystemUtils.ShowValue(getActivity());
        // Example: consumed 1843.6 and total 3.5 give "1844MB/3.50GB"; String.format uses the
        // default locale, so the decimal separator may be a comma.
        ram_cons.setText( Math.round(valuesRam.getConsommed())+"MB/"+String.format("%.2f",valuesRam.getMemTotal())+ "GB");
        progressram.setProgress(valuesRam.getPercent());

        int bat_temp= SystemUtils.getBatteryTemperature(getActivity());
        // The temperature in degrees goes straight in as the progress value, so 35°C sets progress
        // to 35.
        progressbattery_temp.setProgress(bat_temp);
        battery_temp.setText(bat_temp+"°C");

        Stockage memory= SystemUtils.getInternalStorage();
        memory_cons.setText(memory.getConsommed()+"GB/"+memory.getTotal()+"GB");
        progressmemory.setProgress(memory.getPercent());

        int tmp=SystemUtils.getCurrentCPUTemperature();
        cpu_temp.setText(tmp+"°C");
        progressbattery_cpu.setProgress(tmp);


        // TrafficStats.UNSUPPORTED marks a device without these counters; if either baseline from
        // onCreate has that value, the traffic labels are never updated.
        if (mStartRX == TrafficStats.UNSUPPORTED || mStartTX == TrafficStats.UNSUPPORTED) {

        } else {
            // Bytes since the previous sample; with samples about one second apart this is shown
            // as a per-second rate, e.g. totals of 10,000 then 15,120 show "5120 B/s".
            long bytesIn = TrafficStats.getTotalRxBytes() - mStartRX;
            rx_value.setText(bytesIn + " B/s");
            long bytesOut = TrafficStats.getTotalTxBytes() - mStartTX;
            tx_value.setText(bytesOut + " B/s");
            // Moves the baseline to the current totals for the next sample.
            mStartRX = TrafficStats.getTotalRxBytes();
            mStartTX = TrafficStats.getTotalTxBytes();

        }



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
        // Removes any post still pending; removing a callback that is not queued does nothing, so
        // running after onDestroyView is harmless.
        handler.removeCallbacks(runnable);
    }
}
