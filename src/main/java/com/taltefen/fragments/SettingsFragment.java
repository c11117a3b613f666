/*
 * Builds a settings screen with labels in a Roboto font and icon glyphs in an icon font. Tapping
 * its three rows opens the contact action, the invite action or the Facebook site. A checkbox
 * turns a weekly broadcast alarm to MyBroadcastReceiver on or off. onCreateView loads both fonts
 * and the SessionManager before Initiliase uses them. The checkbox starts from the saved state,
 * and each click saves the new state before it sets or cancels the alarm.
 */
package com.taltefen.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltefen.R;
import com.taltefen.utils.MyBroadcastReceiver;
import com.taltefen.utils.SessionManager;
import com.taltefen.utils.Utils;

import java.util.Calendar;

public class SettingsFragment extends Fragment {

    TextView ic_contactus;
    TextView ic_sharewithfriends;
    TextView ic_facebook;
    Typeface font;
    Typeface font_medium;
    TextView app_name;
    TextView version;
    TextView pop_up_title;
    TextView contactus;
    TextView sharewithfriends;
    TextView facebook;
    LinearLayout layout_ic_contactus;
    LinearLayout layout_ic_sharewithfriends;
    LinearLayout layout_ic_facebook;
    CheckBox checkBox;
    /**
     * Stores whether the weekly alarm is turned on, so the checkbox can show it on the next visit.
     */
    SessionManager session;






    public SettingsFragment() {
        // Required empty public constructor
    }


    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        Utils.SendAnalytics(getActivity(),"SettingsFragment");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both typefaces must load here, before Initiliase applies them to the views.
        font =Typeface.createFromAsset(getResources().getAssets(), "fontawesome-webfont.ttf");
        font_medium =Typeface.createFromAsset(getResources().getAssets(), "Roboto-Medium.ttf");

        // Inflate the layout for this fragment
        View rootView= inflater.inflate(R.layout.fragment_settings, container, false);
        // Must exist before Initiliase, which reads the saved checkbox state from it.
        session=new SessionManager(getActivity());
       Initiliase(rootView);

        return rootView;
    }


    private void Initiliase(View rootView) {

        ic_contactus=(TextView)rootView.findViewById(R.id.ic_contactus);
        ic_sharewithfriends=(TextView)rootView.findViewById(R.id.ic_sharewithfriends);
        ic_facebook=(TextView)rootView.findViewById(R.id.ic_facebook);
        app_name=(TextView)rootView.findViewById(R.id.app_name);
        version=(TextView)rootView.findViewById(R.id.version);
        pop_up_title=(TextView)rootView.findViewById(R.id.pop_up_title);
        contactus=(TextView)rootView.findViewById(R.id.contactus);
        sharewithfriends=(TextView)rootView.findViewById(R.id.sharewithfriends);
        facebook=(TextView)rootView.findViewById(R.id.facebook);
        checkBox=(CheckBox)rootView.findViewById(R.id.checkBox);


        app_name.setTypeface(font_medium);
        version.setTypeface(font_medium);
        pop_up_title.setTypeface(font_medium);
        contactus.setTypeface(font_medium);
        sharewithfriends.setTypeface(font_medium);
        facebook.setTypeface(font_medium);
        checkBox.setTypeface(font_medium);



        // These three views show icon glyphs from the icon font; the other text uses Roboto
        // Medium.
        ic_contactus.setTypeface(font);
        ic_sharewithfriends.setTypeface(font);
        ic_facebook.setTypeface(font);

        layout_ic_contactus=(LinearLayout)rootView.findViewById(R.id.layout_ic_contactus);
        layout_ic_sharewithfriends=(LinearLayout)rootView.findViewById(R.id.layout_ic_sharewithfriends);
        layout_ic_facebook=(LinearLayout)rootView.findViewById(R.id.layout_ic_facebook);

        // Shows the saved state rather than asking AlarmManager whether an alarm is set.
        checkBox.setChecked(session.GetServiceLunched());
        layout_ic_contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.onContactClick(getActivity());
            }
        });

        layout_ic_sharewithfriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.onInvitClick(getActivity());
            }
        });

        layout_ic_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands a plain https link to whatever app handles ACTION_VIEW.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com"));
                startActivity(browserIntent);
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same receiver intent and request code 7 on every click produce a matching
                // PendingIntent. Cancel therefore removes the alarm that an earlier setRepeating
                // scheduled, and FLAG_CANCEL_CURRENT replaces any previous one.
                Intent intent= new Intent(getActivity(), MyBroadcastReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 7, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                // The click listener runs after the toggle, so isChecked already holds the new
                // state saved here.
                session.SaveServiceLunched(checkBox.isChecked());
                // 604800000 ms is 7 × 24 × 60 × 60 × 1000, one week. RTC_WAKEUP fires at that
                // wall-clock time even if the device is asleep.
                if(checkBox.isChecked()) {
                    // repeat weekly, first run one week from now
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + 604800000L, 604800000L, pendingIntent);
                }else{
                    // Clears the weekly alarm; the saved state is already false at this point.
                    alarmManager.cancel(pendingIntent);
                }


            }
        });
    }

}
