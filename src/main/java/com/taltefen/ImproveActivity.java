/*
 * Stops the background processes of other installed apps and reports how many were stopped and how
 * much memory they held, with a banner ad shown meanwhile. onCreate loads the banner, starts its
 * 30-second reload loop and runs a CleanProcess task. The task starts the spinner, runs
 * getRunningMemoryApp off the main thread, and then swaps the progress layout for the result
 * layout. The reload loop uses the handler field, which onDestroy clears.
 */
package com.taltefen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.taltefen.utils.Utils;

import java.util.List;

public class ImproveActivity extends AppCompatActivity {
    Typeface font_medium;
    ImageView progress;
    TextView total;
    Animation rotate;
    LinearLayout layout_result;
    RelativeLayout layout_progress;
    AdView mAdView;
    private final int delay = 30000; // 1000 milliseconds = 1 second
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve);
        rotate = AnimationUtils.loadAnimation(this, R.anim.refresh_button_anim);
        progress = (ImageView)findViewById(R.id.progress);
        total = (TextView)findViewById(R.id.total);
        font_medium = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Medium.ttf");
        total.setTypeface(font_medium);
        layout_result=(LinearLayout)findViewById(R.id.layout_result);
        layout_progress=(RelativeLayout)findViewById(R.id.layout_progress);
        mAdView = (AdView) findViewById(R.id.bannerAdView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // The banner has just loaded once, so loadAds schedules only the later reloads, the first
        // of them after 30 seconds.
        loadAds();
        // Restarting the animation whenever it ends keeps the progress image spinning until its
        // layout is hidden.
        rotate.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                progress.startAnimation(rotate);
            }
        });
        new CleanProcess().execute();
    }
    /**
     * For each running process whose name is an installed package other than this app, adds its
     * memory to total_ram, asks the system to kill that package's background processes, and counts
     * it. The count is per process, so a package with two running processes counts twice.
     */
    public void getRunningMemoryApp() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        long total_ram = 0;
        int killed = 0;
        PackageManager packageManager = getPackageManager();
        // A process whose name is not an installed package throws NameNotFoundException and is
        // neither counted nor killed, and the app's own package is left out.
        for (int i = 0; i < procInfos.size(); ++i) {
            int pid = procInfos.get(i).pid;
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(procInfos.get(i).processName, 0);
                if (applicationInfo.packageName.equals(getPackageName())) continue;
                Debug.MemoryInfo memoryInfoArray[] = am.getProcessMemoryInfo(new int[]{pid});
                for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
                    // getTotalPss is in kilobytes, and multiplying by 1024L gives bytes in long
                    // arithmetic, so 2048 kB adds 2,097,152.
                    total_ram += pidMemoryInfo.getTotalPss() * 1024L;
                }
                // Memory is measured before the kill, so the reported figure is what the processes
                // held, not a measured gain.
                am.killBackgroundProcesses(applicationInfo.packageName);
                killed++;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // This runs on the background task's thread, so the result is shown from the main thread.
        final int killedApps = killed;
        final long freed = total_ram;
        runOnUiThread(new Runnable() {
            public void run() {
                // When nothing was stopped, the fixed boosted message is shown instead of a count
                // of 0.
                if(killedApps==0){
                    total.setText(getString(R.string.deviceboosted));
                }else {
                    total.setText(String.format(getString(R.string.cleanned), killedApps + "", Utils.humanReadableByteCount(freed)));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Ends the banner reloads along with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void loadAds(){
        // The runnable posts itself again, so a reload repeats every 30 seconds until onDestroy.
        handler.postDelayed(new Runnable(){
            public void run(){
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);
                handler.postDelayed(this, delay);
            }
        }, delay);
    }

    private class CleanProcess extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the spinner starts before the
            // scan.
            progress.startAnimation(rotate);

        }

        @Override
        protected Void doInBackground(Void... params) {
            getRunningMemoryApp();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // This is a new local Handler, not the field, so onDestroy does not cancel this post;
            // with a delay of 0, the layout swap runs as the next queued message on the main
            // thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout_progress.setVisibility(View.GONE);
                    layout_result.setVisibility(View.VISIBLE);
                }


            }, 0);
            super.onPostExecute(result);
        }
    }


}
