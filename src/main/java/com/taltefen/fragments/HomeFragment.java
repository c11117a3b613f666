/*
 * Home dashboard showing storage, RAM and CPU temperature as three pie charts with text, refreshed
 * every second, and routing taps to other screens. onCreateView loads three Roboto typefaces and
 * passes the inflated view to InitialiseView, which colours the pies, applies fonts, calls
 * initData once, starts the Handler loop and a 2.5-second animation on each pie, and sets six
 * click listeners. initData reads SystemUtils and writes both the labels and the pie percentages,
 * so it needs the views InitialiseView found. The loop keeps running until onDestroy removes it.
 */
package com.taltefen.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import az.plainpie.PieView;
import az.plainpie.animation.PieAngleAnimation;

import com.taltefen.AppManagerActivity;
import com.taltefen.BoostDeviceSpeedActivity;
import com.taltefen.JunkCleanActivity;
import com.taltefen.MainActivity;
import com.taltefen.Model.Ram;
import com.taltefen.Model.Stockage;
import com.taltefen.R;
import com.taltefen.utils.SystemUtils;
import com.taltefen.utils.Utils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends Fragment {

    /**
     * Tap areas around the pies: 1 is storage, 2 is RAM, 3 is CPU, matching pieView1 to pieView3.
     */
    RelativeLayout pielayout3;
    RelativeLayout pielayout2;
    RelativeLayout pielayout1;
    TextView ram_title,ram_value, cpu_title,cpu_tmp ,stockage_percent,mangeapps,boostspeed,cleanjunk,
    stockage_title,stockage_value,ram_percent,text_title;
    LinearLayout layout_manage;
    LinearLayout layout_optimase;
    LinearLayout layout_clean;
    Typeface font_bold;
    Typeface font_regular;
    Typeface font_medium;
    /**
     * Uses the looper of the thread that constructs the fragment; runnable and therefore initData
     * run there.
     */
    Handler handler=new Handler();
    // Refreshes the displayed values every second
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            initData();
            handler.postDelayed(runnable,1000);
        }
    };

    /**
     * Attaches an empty argument bundle; onCreate only checks that it exists.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * pieView1 shows storage, pieView2 RAM and pieView3 CPU temperature, each set by initData.
     */
    private PieView pieView1;
    private PieView pieView2;
    private PieView pieView3;
    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        Utils.SendAnalytics(getActivity(),"HomeFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_home, container, false);
        // Loaded on every onCreateView and before InitialiseView, which applies them; reordering
        // would leave the labels in the default typeface.
        font_medium= Typeface.createFromAsset(getResources().getAssets(),  "Roboto-Medium.ttf");
        font_regular= Typeface.createFromAsset(getResources().getAssets(),  "Roboto-Regular.ttf");
        font_bold= Typeface.createFromAsset(getResources().getAssets(),  "Roboto-Bold.ttf");
        InitialiseView(view);
        return view;
    }

    private void InitialiseView(View view) {

        // All three pies share the empty-ring and centre colours; only the percentage colour
        // differs and identifies the metric.
        pieView1 = (PieView) view.findViewById(R.id.pieView1);
        pieView1.setPercentageBackgroundColor(getResources().getColor(R.color.storage_color));
        pieView1.setMainBackgroundColor(getResources().getColor(R.color.pie_empty_color));
        pieView1.setInnerBackgroundColor(getResources().getColor(R.color.home_back));


        pieView2 = (PieView) view.findViewById(R.id.pieView2);
        pieView2.setPercentageBackgroundColor(getResources().getColor(R.color.ram_color));
        pieView2.setMainBackgroundColor(getResources().getColor(R.color.pie_empty_color));
        pieView2.setInnerBackgroundColor(getResources().getColor(R.color.home_back));

        pieView3 =(PieView) view.findViewById(R.id.pieView3);
        pieView3.setPercentageBackgroundColor(getResources().getColor(R.color.cpu_color));
        pieView3.setMainBackgroundColor(getResources().getColor(R.color.pie_empty_color));
        pieView3.setInnerBackgroundColor(getResources().getColor(R.color.home_back));

        layout_clean=(LinearLayout)view.findViewById(R.id.layout_clean);
        layout_optimase=(LinearLayout)view.findViewById(R.id.layout_optimase);
        layout_manage =(LinearLayout)view.findViewById(R.id.layout_manage);

        pielayout3=(RelativeLayout)view.findViewById(R.id.pielayout3);
        pielayout2=(RelativeLayout)view.findViewById(R.id.pielayout2);
        pielayout1=(RelativeLayout)view.findViewById(R.id.pielayout1);



        cleanjunk=(TextView) view.findViewById(R.id.cleanjunk);
        boostspeed=(TextView)view.findViewById(R.id.boostspeed);
        mangeapps=(TextView) view.findViewById(R.id.mangeapps);
        stockage_percent=(TextView)view.findViewById(R.id.stockage_percent);
        stockage_value=(TextView)view.findViewById(R.id.stockage_value);
        cpu_tmp=(TextView)view.findViewById(R.id.cpu_tmp);
        ram_value=(TextView)view.findViewById(R.id.ram_value);
        ram_percent=(TextView)view.findViewById(R.id.ram_percent);
        text_title=(TextView)view.findViewById(R.id.text_title);

        stockage_title=(TextView)view.findViewById(R.id.stockage_title);
        cpu_title=(TextView)view.findViewById(R.id.cpu_title);
        ram_title=(TextView)view.findViewById(R.id.ram_title);

        text_title.setTypeface(font_medium);

        stockage_percent.setTypeface(font_bold);
        ram_percent.setTypeface(font_bold);
        cpu_tmp.setTypeface(font_bold);

        stockage_value.setTypeface(font_regular);
        ram_value.setTypeface(font_regular);

        stockage_title.setTypeface(font_medium);
        cpu_title.setTypeface(font_medium);
        ram_title.setTypeface(font_medium);

        cleanjunk.setTypeface(font_medium);
        boostspeed.setTypeface(font_medium);
        mangeapps.setTypeface(font_medium);
         // Draws the first reading right away so the labels are filled before the first one-second
         // repeat.
         initData();

        handler.postDelayed(runnable,1000);
       // Each pie gets its own animation object lasting 2500 ms, all started together after
       // initData has set the percentages.
       PieAngleAnimation animation1=new PieAngleAnimation(pieView1);
        animation1.setDuration(2500);
        PieAngleAnimation animation2=new PieAngleAnimation(pieView2);
        animation2.setDuration(2500);
        PieAngleAnimation animation3=new PieAngleAnimation(pieView3);
        animation3.setDuration(2500);
        pieView1.startAnimation(animation1);
        pieView2.startAnimation(animation2);
        pieView3.startAnimation(animation3);
        layout_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 Intent intent=new Intent(getActivity(), AppManagerActivity.class);
                 startActivity(intent);
            }
        });

        layout_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), JunkCleanActivity.class);
                startActivity(intent);
            }
        });


        layout_optimase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),BoostDeviceSpeedActivity.class);
                // Passes the RAM label text, e.g. "1844MB/3.50GB"; the RAM pie below opens the
                // same screen with the same extra, so both entry points must stay in step.
                intent.putExtra("totalram",ram_value.getText().toString());
                startActivity(intent);

            }
        });

        // Switches to the device status view through the host activity; the cast requires the
        // fragment to be hosted by MainActivity, otherwise the tap throws ClassCastException.
        pielayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity)getActivity()).GotoDeviceStaus();

            }
        });

        pielayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),BoostDeviceSpeedActivity.class);
                intent.putExtra("totalram",ram_value.getText().toString());
                startActivity(intent);

            }
        });

        // The storage pie opens the same junk-clean screen as layout_clean.
        pielayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), JunkCleanActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Called once from InitialiseView and then every second by runnable, so all views and pies
     * must already be assigned.
     */
    private void initData() {

        Ram valuesRam= SystemUtils.ShowValue(getActivity());
        // Example: consumed 1843.6 and total 3.5 give "1844MB/3.50GB"; the decimal separator
        // follows the default locale.
        ram_value.setText( Math.round(valuesRam.getConsommed())+"MB/"+String.format("%.2f",valuesRam.getMemTotal())+ "GB");
        ram_percent.setText(valuesRam.getPercent()+"%");
        // The same percentage feeds text and pie, e.g. 57 shows "57%" and fills 57% of pieView2.
        pieView2.setPercentage(valuesRam.getPercent());

        Stockage memory= SystemUtils.getInternalStorage();
        // Example: 12 used of 32 shows "12GB/32GB".
        stockage_value.setText(memory.getConsommed()+"GB/"+memory.getTotal()+"GB");
        stockage_percent.setText(memory.getPercent()+"%");
        pieView1.setPercentage(memory.getPercent());

        int tmp=SystemUtils.getCurrentCPUTemperature();
        cpu_tmp.setText(tmp+"°C");
        // The temperature in degrees is used as a percentage, so 42°C fills 42% of the pie.
        pieView3.setPercentage(tmp);

    }


    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending post of runnable, ending the loop; onStop does not touch it, so
        // readings keep updating while the fragment is stopped.
        handler.removeCallbacks(runnable);
    }


}
