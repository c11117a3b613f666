/*
 * Shows a menu of five tool rows, each a LinearLayout that opens its own activity when tapped.
 * onCreateView loads two typefaces from assets and inflates the layout. Initiliase then looks up
 * the views and applies the typefaces, and AddAction wires the five click listeners. The typeface
 * fields must be loaded before Initiliase runs, since it reads them. onCreate sends one analytics
 * event naming this fragment.
 */
package com.taltefen.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltefen.DownloadManagerActivity;
import com.taltefen.DuplicatedPictureActivity;
import com.taltefen.NetSpeedActivity;
import com.taltefen.PowerBoostActivity;
import com.taltefen.R;
import com.taltefen.RecoverPhtoActivity;
import com.taltefen.utils.Utils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AdvancedFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AdvancedFragment extends Fragment {

    /**
     * font comes from the Font Awesome asset and is applied only to the five ic_ views;
     * font_medium is applied to the text labels.
     */
    Typeface font,font_medium;
    TextView text, useful,ic_powerboost,ic_wifi,ic_download,ic_remoceduplicated,ic_recover;
    TextView morespace,perfopt,recover,remoceduplicated,download,wifi,powerboost;

    /**
     * The tappable rows. AddAction gives each one a listener, so Initiliase must have found all
     * five first.
     */
    LinearLayout layout_boost,layout_wifi_speed,layout_download,layout_duplicate,layout_recover;

    /**
     * Attaches an empty Bundle, so getArguments() is non-null but holds no keys.
     */
    public static AdvancedFragment newInstance() {
        AdvancedFragment fragment = new AdvancedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public AdvancedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No arguments are read, because newInstance passes none.
        if (getArguments() != null) {

        }

        // Sends one analytics event, tagged with this fragment's name, on each onCreate call.
        Utils.SendAnalytics(getActivity(),"AdvancedFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fonts are created before inflation because Initiliase, called next, applies them to
        // the views it finds.
        font= Typeface.createFromAsset(getResources().getAssets(), "fontawesome-webfont.ttf");
        font_medium=Typeface.createFromAsset(getResources().getAssets(), "Roboto-Medium.ttf");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View  rootView=inflater.inflate(R.layout.fragment_advanced, container, false);
        Initiliase(rootView);
        AddAction();

        return rootView;
    }

    /**
     * Looks up the views and styles them: text labels get font_medium and icon views get font.
     * Each id must exist in fragment_advanced, or findViewById returns null and the setTypeface
     * call after it throws.
     */
    private void Initiliase(View rootView) {

        ic_powerboost=(TextView)rootView.findViewById(R.id.ic_powerboost);
        ic_wifi=(TextView)rootView.findViewById(R.id.ic_wifi);
        ic_download=(TextView)rootView.findViewById(R.id.ic_download);
        ic_remoceduplicated=(TextView)rootView.findViewById(R.id.ic_remoceduplicated);
        ic_recover=(TextView)rootView.findViewById(R.id.ic_recover);

        perfopt=(TextView)rootView.findViewById(R.id.perfopt);
        text=(TextView)rootView.findViewById(R.id.text);
        useful=(TextView)rootView.findViewById(R.id.useful);
        morespace=(TextView)rootView.findViewById(R.id.morespace);
        recover=(TextView)rootView.findViewById(R.id.recover);
        remoceduplicated=(TextView)rootView.findViewById(R.id.remoceduplicated);
        download=(TextView)rootView.findViewById(R.id.download);
        wifi=(TextView)rootView.findViewById(R.id.wifi);
        powerboost=(TextView)rootView.findViewById(R.id.powerboost);

        perfopt.setTypeface(font_medium);
        text.setTypeface(font_medium);
        useful.setTypeface(font_medium);
        morespace.setTypeface(font_medium);
        recover.setTypeface(font_medium);
        remoceduplicated.setTypeface(font_medium);
        download.setTypeface(font_medium);
        wifi.setTypeface(font_medium);
        powerboost.setTypeface(font_medium);

        layout_download=(LinearLayout)rootView.findViewById(R.id.layout_download);
        layout_duplicate=(LinearLayout)rootView.findViewById(R.id.layout_duplicate);
        layout_recover=(LinearLayout)rootView.findViewById(R.id.layout_recover);
        layout_boost=(LinearLayout)rootView.findViewById(R.id.layout_boost);
        layout_wifi_speed=(LinearLayout)rootView.findViewById(R.id.layout_wifi_speed);

        ic_powerboost.setTypeface(font);
        ic_wifi.setTypeface(font);
        ic_download.setTypeface(font);
        ic_remoceduplicated.setTypeface(font);
        ic_recover.setTypeface(font);
    }

    /**
     * Each row maps to one activity: download manager, duplicate pictures, photo recovery, power
     * boost and net speed. Each listener builds an explicit Intent from getActivity() and launches
     * it through the fragment's startActivity.
     */
    private void AddAction() {

        layout_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), DownloadManagerActivity.class);
                startActivity(intent);
            }
        });


        layout_duplicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), DuplicatedPictureActivity.class);
                startActivity(intent);
            }
        });

        layout_recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), RecoverPhtoActivity.class);
                startActivity(intent);
            }
        });

        layout_boost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), PowerBoostActivity.class);
                startActivity(intent);
            }
        });

        layout_wifi_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), NetSpeedActivity.class);
                startActivity(intent);
            }
        });
    }
}
