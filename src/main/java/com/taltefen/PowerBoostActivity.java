/*
 * Lists auto-start apps in a grid so the user can pick some to stop, and records the pick. Each
 * resume runs LoadingData, which fetches the list in the background. After a further 1000 ms it
 * hides the progress view and drops apps already saved by an earlier boost. The boost button needs
 * at least one checked app and the accessibility service enabled; otherwise it shows a toast or a
 * dialog that leads to accessibility settings. A boost that goes ahead kills each checked app's
 * background processes, saves its package name and the boost time through SessionManager, and
 * passes the count to PowerBoostCleanActivity.
 */
package com.taltefen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltefen.Adapters.PowerBoostAdapter;
import com.taltefen.Model.Application;
import com.taltefen.utils.SessionManager;
import com.taltefen.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PowerBoostActivity extends AppCompatActivity {
    ImageView btn_back;
    FloatingActionButton boost;
    GridView gridView;
    PowerBoostAdapter adapter;
    Typeface font_bold, font_medium, font_regular;
    /**
     * Replaced by the background load, then trimmed on the main thread of already boosted apps
     * before the adapter gets it.
     */
    ArrayList<Application> autoStartList = new ArrayList<>();
    LinearLayout layout_empty, layout_progress;
    private TextView total, processanal, pleasewait, message, text;
    private TextView no_auto;
    SessionManager session;
    /**
     * The load under way, from its onPreExecute until its list is shown; null otherwise.
     */
    private LoadingData loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_boost);
        session = new SessionManager(this);

        boost = (FloatingActionButton) findViewById(R.id.boost);
        total = (TextView) findViewById(R.id.total);
        message = (TextView) findViewById(R.id.message);
        text = (TextView) findViewById(R.id.text);
        processanal = (TextView) findViewById(R.id.processanal);
        pleasewait = (TextView) findViewById(R.id.pleasewait);
        no_auto = (TextView) findViewById(R.id.no_auto);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        gridView = (GridView) findViewById(R.id.gridView);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        layout_progress = (LinearLayout) findViewById(R.id.layout_progress);

        font_medium = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Medium.ttf");
        font_regular = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        font_bold = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Bold.ttf");

        text.setTypeface(font_medium);
        message.setTypeface(font_medium);
        processanal.setTypeface(font_medium);
        pleasewait.setTypeface(font_medium);
        no_auto.setTypeface(font_medium);
        total.setTypeface(font_bold);


        // Shows 0 until a load finishes and sets the real count.
        updateSelected(0);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        boost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter exists only once a load completes; LoadingData keeps the button GONE
                // until then, so this is reached after the grid is set.
                ArrayList<Application> checkedList = adapter.getcheked();
                if (checkedList.size() > 0) {
                    // Without the accessibility service the boost only opens the dialog from
                    // VerifSetting; nothing is killed or saved.
                    if (PowerAccessibilityService.isEnabled(PowerBoostActivity.this)) {
                            for (int i = 0; i < checkedList.size(); i++) {
                                clearMem(checkedList.get(i).getPname());
                                // Saved names are filtered out of later loads, so a boosted app
                                // stays hidden until MainActivity clears the list after seven
                                // days.
                                session.saveAutoLuncherPowerBoost(checkedList.get(i).getPname());

                            }
                            // Timestamp in milliseconds, which MainActivity compares against seven
                            // days on launch.
                            session.SaveLastPowerBoost(Calendar.getInstance().getTimeInMillis());
                            Intent intent = new Intent(PowerBoostActivity.this, PowerBoostCleanActivity.class);
                            // The extra nb carries how many apps were boosted.
                            intent.putExtra("nb", checkedList.size());
                            startActivity(intent);
                            // Finishing here means coming back from the clean screen does not show
                            // this list again.
                            finish();

                    } else {
                        VerifSetting();
                    }
                } else
                    Toast.makeText(PowerBoostActivity.this, getString(R.string.least), Toast.LENGTH_SHORT).show();
            }
        });

        Utils.SendAnalytics(this,"PowerBoostActivity");



    }

    /**
     * The process list is only checked for null; killBackgroundProcesses is then called for the
     * package whether or not it appears in that list.
     */
    public void clearMem(String pack) {
        ActivityManager amgr = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = amgr.getRunningAppProcesses();
        if (procInfos != null) {
            amgr.killBackgroundProcesses(pack);
        }

    }

    /**
     * Example: 0 or 1 gives the singular App, 2 gives Apps; the number is shown in the highlight
     * colour and the word selected below it in white.
     */
    public void updateSelected(int selected) {
        String text;
        if (selected > 1)
            text = ("<font color=#65f4ff>" + selected + " </font>" + "Apps<br><font color=#ffffff>selected</font>");
        else text = ("<font color=#65f4ff>" + selected + " </font>" + "App<br><font color=#ffffff>selected</font>");

        total.setText(Html.fromHtml(text));


    }

    private void VerifSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PowerBoostActivity.this);
        builder.setTitle(getString(R.string.powerboost));
        builder.setMessage(getString(R.string.message_boost));

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent goToSettings = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                // NEW_TASK and NO_HISTORY open settings as a separate task that is not kept in
                // history; onResume reloads the list when the user comes back.
                goToSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(goToSettings);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        // Not cancelable, so only OK or Cancel closes the dialog.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is current after the user returns from
        // accessibility settings. A load still under way is left to finish instead.
        if (loading == null) {
            new LoadingData().execute();
        }
    }

    /**
     * Sets loading in onPreExecute and clears it only at the end of the delayed runnable, so a
     * resume during the load or the 1000 ms wait starts no second load.
     */
    private class LoadingData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = this;
            layout_progress.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.INVISIBLE);
            boost.setVisibility(View.GONE);



        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread; the list is read only inside the delayed runnable posted
            // by onPostExecute.
            autoStartList = Utils.getAutoStartList(0, PowerBoostActivity.this);
            return null;
        }


        @Override
        protected void onPostExecute(Void _result) {
            // The 1000 ms delay keeps the progress view shown for at least that long after loading
            // ends.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout_progress.setVisibility(View.INVISIBLE);
                    gridView.setVisibility(View.VISIBLE);
                    total.setVisibility(View.VISIBLE);
                    message.setVisibility(View.VISIBLE);
                    boost.setVisibility(View.VISIBLE);
                    ArrayList<String> listsaved =session.getListAutoLuncherPowerBoost() ;
                    ArrayList<Application> list =new ArrayList<>();
                    for(int i=0;i<autoStartList.size();i++){
                        if(listsaved.contains(autoStartList.get(i).getPname())){
                         list.add( autoStartList.get(i));
                        }
                    }
                    // Example: loaded apps a, b and c with b saved give a grid of a and c, and the
                    // label reads 2 Apps.
                    autoStartList.removeAll(list);
                    adapter = new PowerBoostAdapter(PowerBoostActivity.this, autoStartList);
                    gridView.setAdapter(adapter);
                    // If every app was filtered out, layout_empty is shown in place of the grid.
                    gridView.setEmptyView(layout_empty);
                    updateSelected(autoStartList.size());
                    loading = null;

                }
            }, 1000);
            super.onPostExecute(_result);
        }

    }

}
