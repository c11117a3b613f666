/*
 * Lists running apps with their memory footprint and lets the user pick some to stop. Each time
 * the screen resumes, a background task reloads the running-app list with the pager and button
 * hidden. It then totals and sorts the list on the main thread, shows the total and binds a
 * checkable adapter. The boost button hands the checked apps to CleanActivity through its static
 * UpdateListToclean before starting it and closing this screen. The RAM summary text arrives as
 * the "totalram" intent extra.
 */
package com.taltefen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltefen.Adapters.InstalledAdapter;
import com.taltefen.Model.Application;
import com.taltefen.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BoostDeviceSpeedActivity extends AppCompatActivity {

    /**
     * Created only after the first load finishes, so it stays null until then.
     */
    private InstalledAdapter adapter;

    private ImageView btn_back;

    private ListView listView;
    ArrayList<Application> listApp;
    FloatingActionButton boost;

    LinearLayout layout_back;
    TextView total_consommed;

    TextView total;
    Typeface font_medium;
    Typeface font_regular;
    Typeface font_bold;
    TextView unity;
    TextView text;
    TextView easy;
    TextView processanal;
    TextView pleasewait;
    LinearLayout layout_progress;

    /**
     * Sum of getTotal_Size over the loaded apps; reset before every reload so totals do not pile
     * up across resumes.
     */
    long totalcache = 0;
    /**
     * Empty default keeps the summary line's replace call from hitting null when the intent
     * carries no extras.
     */
    String totalram="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_device_speed);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            totalram=extras.getString("totalram");
        }
        Initialise();
        Utils.SendAnalytics(this,"BoostDeviceSpeedActivity");
    }


    private void Initialise() {
        font_medium = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Medium.ttf");
        font_regular = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        font_bold = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Bold.ttf");

        listView = (ListView) findViewById(R.id.listView);
        boost = (FloatingActionButton) findViewById(R.id.boost);
        total_consommed = (TextView) findViewById(R.id.total_consommed);
        total = (TextView) findViewById(R.id.total);
        unity = (TextView) findViewById(R.id.unity);
        text = (TextView) findViewById(R.id.text);
        easy = (TextView) findViewById(R.id.easy);
        processanal = (TextView) findViewById(R.id.processanal);
        pleasewait = (TextView) findViewById(R.id.pleasewait);
        layout_progress = (LinearLayout) findViewById(R.id.layout_progress);

        text.setTypeface(font_medium);
        total_consommed.setTypeface(font_medium);
        pleasewait.setTypeface(font_medium);
        processanal.setTypeface(font_medium);
        total.setTypeface(font_bold);
        unity.setTypeface(font_regular);
        easy.setTypeface(font_regular);

        // Pads the slash with spaces, e.g. "1.2GB/3GB" shows as "1.2GB / 3GB".
        total_consommed.setText(totalram.replace("/"," / "));

        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        btn_back = (ImageView) findViewById(R.id.btn_back);


        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        boost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only reachable once loading ends, because the button stays GONE until the
                // adapter exists.
                ArrayList<Application> cheked=adapter.getcheked();
                if(cheked.size()>0) {
                    Intent intent = new Intent(BoostDeviceSpeedActivity.this, CleanActivity.class);
                    // The list must be handed over before startActivity, since CleanActivity reads
                    // the static list in its onCreate.
                    CleanActivity.UpdateListToclean(cheked);
                    startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(BoostDeviceSpeedActivity.this, getString(R.string.least), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void LoadData() {

        // Runs on the worker thread from doInBackground and only assigns listApp; all view work
        // happens in onPostExecute.
        listApp = Utils.getRunningMemoryApp(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first, so the list reflects processes that
        // stopped while away.
        new LoadingData().execute();
    }


    private class LoadingData extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layout_progress.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // Hiding the button blocks boost clicks while the adapter is missing or about to be
            // replaced.
            boost.setVisibility(View.GONE);

            totalcache=0;
            total.setText("  "+0);
        }

        @Override
        protected Void doInBackground(Void... params) {

            LoadData();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Handler handler = new Handler();
            // A zero delay still defers the work to a later turn of the main loop, after
            // onPostExecute returns.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {



                    // Summed here on the main thread, after totalcache was zeroed in onPreExecute.
                    for (Application app : listApp) {
                        totalcache += app.getTotal_Size();
                    }
                    SortedListe();
                    // The number and its unit go to two views, e.g. the total split as "350" and
                    // "MB".
                    total.setText(Utils.humanReadableBytewithout(totalcache));
                    unity.setText(Utils.humanReadableByteUnity(totalcache));

                    layout_progress.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    boost.setVisibility(View.VISIBLE);

                    // Built after sorting, so rows appear largest first.
                    adapter = new InstalledAdapter(BoostDeviceSpeedActivity.this, listApp, 0, font_medium);
                    listView.setAdapter(adapter);
                }
            }, 0);
            super.onPostExecute(result);
        }
    }


    /*Sorting App List*/

    private void SortedListe() {
        // Sorts listApp in place by total size, largest first.
        Collections.sort(listApp, new Comparator<Application>() {
            /*
             * total_size descending order
             */
            @Override
            public int compare(Application obj1, Application obj2) {
                // Comparing obj2 to obj1 reverses natural order; sizes 5 and 10 give 10 before 5.
                return Long.valueOf(obj2.getTotal_Size()).compareTo(Long.valueOf(obj1.getTotal_Size()));
            }
        });
    }

    /**
     * Asks the system to kill the package's background processes, but only when the
     * running-process query returns a list. The call needs the KILL_BACKGROUND_PROCESSES
     * permission.
     */
    public void clearMem(String pack) {

        ActivityManager amgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = amgr
                .getRunningAppProcesses();
        if (list != null) {

            amgr.killBackgroundProcesses(pack);
        }

    }


}
