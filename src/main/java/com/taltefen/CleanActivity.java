/*
 * Shows how much memory is being freed and stops the selected apps' background processes. Before
 * this screen starts, BoostDeviceSpeedActivity must call the static UpdateListToclean, which
 * stores the chosen apps and sums their sizes into total_to_free. onCreate sets the speedometer's
 * maximum and target to that total and shows it in number and unit form. It kills each chosen
 * package, then slides the total panel in after two seconds. onDestroy cancels that delayed step.
 */
package com.taltefen;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.anastr.speedviewlib.base.Speedometer;
import com.taltefen.Model.Application;
import com.taltefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CleanActivity extends AppCompatActivity {



    Speedometer speedometer;
    Typeface font_bold;
    Typeface font_regular;
    TextView easy;
    /**
     * Static so the previous screen can fill it before this activity exists; onCreate reads it
     * directly.
     */
    public static ArrayList<Application> cheked = new ArrayList<>();
    /**
     * Sum of getTotal_Size over cheked, recomputed by every UpdateListToclean call.
     */
    static long total_to_free = 0;
    TextView total;
    TextView unity;
    Handler handler = new Handler();
    LinearLayout layout_total;
    private Animation down_in;
    private Animation up_out;

    /**
     * Slides the total panel in; the animation's start listener makes the panel visible.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            layout_total.startAnimation(down_in);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        // The listeners reference layout_total and speedometer only when the animations run, so
        // loading them before those views are found is fine.
        InitialiseAnim();
        speedometer = (Speedometer) findViewById(R.id.speedometer);
        layout_total = (LinearLayout) findViewById(R.id.layout_total);
        font_regular = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        font_bold = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Bold.ttf");
        // Kept hidden until down_in starts, so the panel only appears with its animation.
        layout_total.setVisibility(View.INVISIBLE);
        total = (TextView) findViewById(R.id.total);
        easy = (TextView) findViewById(R.id.easy);
        unity = (TextView) findViewById(R.id.unity);
        total.setTypeface(font_bold);
        unity.setTypeface(font_regular);
        easy.setTypeface(font_regular);


        // Integer.parseInt throws NumberFormatException unless humanReadableBytewithout returns a
        // plain integer string. Maximum and target are equal, so the needle sweeps to full scale.
        speedometer.setMaxSpeed(Integer.parseInt(Utils.humanReadableBytewithout(total_to_free)));
        speedometer.setUnit(Utils.humanReadableByteUnity(total_to_free));
        speedometer.speedTo(Integer.parseInt(Utils.humanReadableBytewithout(total_to_free)));
        total.setText(Utils.humanReadableBytewithout(total_to_free));
        unity.setText(Utils.humanReadableByteUnity(total_to_free));

        // Runs once per selected package on the main thread while the speedometer animates.
        for (int i=0;i<cheked.size();i++){
            clearMem(cheked.get(i).getPname());

        }
        // The two-second delay lets the speedometer sweep before the total panel appears.
        handler.postDelayed(runnable, 2000);
    }


    /**
     * Empties the previous list, then adopts the caller's list and re-adds sizes from zero. For
     * example, sizes 100 and 250 give total_to_free 350.
     */
    public static void UpdateListToclean(ArrayList<Application> listcheked) {
        cheked.clear();
        cheked = listcheked;
        total_to_free=0;
        for (int i=0;i<cheked.size();i++){
            total_to_free=total_to_free+cheked.get(i).getTotal_Size();

        }
    }

    public void clearMem(String pack) {

        ActivityManager amgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = amgr
                .getRunningAppProcesses();
        if (list != null) {

            amgr.killBackgroundProcesses(pack);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending slide-in so it cannot run against a destroyed activity's views.
        handler.removeCallbacks(runnable);
    }

    private void InitialiseAnim() {
        down_in = AnimationUtils.loadAnimation(this, R.anim.down_in);
        up_out = AnimationUtils.loadAnimation(this, R.anim.up_out);



        down_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                layout_total.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        up_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // When up_out finishes, the speedometer is removed from layout entirely rather than
            // just hidden.
            @Override
            public void onAnimationEnd(Animation animation) {
                speedometer.setVisibility(View.GONE);
            }
        });
    }
}
