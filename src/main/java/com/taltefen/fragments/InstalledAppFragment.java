/*
 * Lists the installed apps and lets the user check some of them. For each checked app it can open
 * the system uninstall screen or copy the app's package file into a backup folder on external
 * storage. Each time the fragment resumes, LoadingData fetches the list off the main thread. It
 * then shows the list and both buttons and builds a new InstalledAdapter, which both buttons read
 * for the checked items. BackupData resets the shared backedUp counter, copies through backupApp
 * and copyFile into ANDROID_PATH, and then reports the count in a dialog.
 */
package com.taltefen.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.taltefen.Adapters.InstalledAdapter;
import com.taltefen.Model.Application;
import com.taltefen.R;
import com.taltefen.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class InstalledAppFragment extends Fragment {

    private  ListView listView;
    private  ProgressBar progressBar;
    private  FloatingActionButton uninstall;
    private  FloatingActionButton backup;
    private  InstalledAdapter adapter;
    ArrayList<Application> listApp ;
    /**
     * Holds an empty string until onCreateView sets it, so backups depend on the view having been
     * created first.
     */
    String ANDROID_PATH="";
    private ProgressDialog _progress;
    /**
     * How many package files the backup under way has copied.
     */
    private int backedUp;
    Typeface font_medium ;

    public InstalledAppFragment() {
        // Required empty public constructor
    }


    /**
     * Attaches an empty Bundle, so getArguments in onCreate is non-null but carries nothing.
     */
    public static InstalledAppFragment newInstance() {
        InstalledAppFragment fragment = new InstalledAppFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        // Reports this screen to analytics under the fixed name "InstalledAppFragment" each time
        // the fragment is created.
        Utils.SendAnalytics(getActivity(),"InstalledAppFragment");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.fragment_installed_app, container, false);

        Initialise(rootView);
        // Built from the external storage root, a separator, the app_name string and the suffix
        // "Backup", for example "<storage root>/<app name>Backup".
        ANDROID_PATH= Environment.getExternalStorageDirectory().getAbsolutePath()+
                File.separator+getString(R.string.app_name)+"Backup";
        return rootView;
    }

    private void Initialise(View rootView) {
        font_medium =Typeface.createFromAsset(getResources().getAssets(), "Roboto-Medium.ttf");

        listView=(ListView)rootView.findViewById(R.id.listView);
        progressBar=(ProgressBar)rootView.findViewById(R.id.progressBar);
        uninstall=(FloatingActionButton)rootView.findViewById(R.id.uninstall);
        backup=(FloatingActionButton)rootView.findViewById(R.id.backup);

        // LoadingData.onPreExecute hides this button. The runnable that creates the adapter shows
        // it again, so a click here always finds adapter set.
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<Application> cheked= adapter.getcheked();
                // With nothing checked, no task starts and only the R.string.least toast appears.
                if(cheked.size()>0){
                    new BackupData().execute();
                }else{
                    Toast.makeText(getActivity(),getString(R.string.least),Toast.LENGTH_SHORT).show();
                }
            }
        });
        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<Application> cheked= adapter.getcheked();
                if(cheked.size()>0){
                    // Starts one ACTION_DELETE activity per checked package, with data "package:"
                    // plus its name, so three checked apps open three uninstall screens.
                    for(int i=0;i<cheked.size();i++){
                        Intent intent = new Intent(Intent.ACTION_DELETE);
                        intent.setData(Uri.parse( "package:" + cheked.get(i).getPname() ));
                        startActivity(intent);
                    }
                }else{
                    Toast.makeText(getActivity(),getString(R.string.least),Toast.LENGTH_SHORT).show();
                }



            }
        });

    }


    private void LoadData() {

        // Runs on the background thread from LoadingData.doInBackground and replaces listApp with
        // a fresh list.
        listApp=Utils.GetInstalledApplication(getActivity());

    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so apps removed through the uninstall screens drop out of the
        // list on return.
        new LoadingData().execute();

    }

    /**
     * Creates outputPath and any missing parents, then copies inputPath to outputPath/inputFile.
     * An existing file with that name is replaced. Only a finished copy counts in backedUp.
     */
    private  void copyFile(String inputPath, String inputFile, String outputPath) {
        try {
            //create output directory if it doesn't exist
            File dir = new File (outputPath);
            if (!dir.exists()){
                // mkdirs also creates missing parent folders, such as the backup folder itself on
                // the first run.
                dir.mkdirs();
            }
            // Both channels are closed whether or not the copy succeeds.
            try (FileChannel src = new FileInputStream(inputPath).getChannel();
                 FileChannel dst = new FileOutputStream(outputPath + File.separator + inputFile).getChannel()) {
                // Copies src.size() bytes from the start of the source into the destination,
                // starting at position 0.
                dst.transferFrom(src, 0, src.size());
            }
            // Any exception from opening or copying skips this increment, so the dialog count
            // leaves out failed copies.
            backedUp++;

        }
        catch (FileNotFoundException fnfe1) {
        }
        catch (Exception e) {
        }
    }

    /**
     * Resolves the package's launcher activity to find its public source file (the APK). That file
     * is copied into ANDROID_PATH as the package name plus ".apk", so apps whose files share a name
     * (base.apk) each keep their copy.
     */
    private void backupApp(String pName){

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(pName);
        // Resolves with no flags to the activity that handles the launcher intent for this
        // package.
        ResolveInfo result = getActivity().getPackageManager().resolveActivity(mainIntent, 0);
        // An app with no launcher activity resolves to nothing, and is not copied.
        if (result == null) {
            return;
        }
        // Points at the app's installed package file path.
        File file = new File( result.activityInfo.applicationInfo.publicSourceDir);
        copyFile(file.getAbsolutePath(), pName + ".apk", ANDROID_PATH );
    }

    /**
     * Hides the list and both buttons behind the progress bar while the app list loads on a
     * background thread.
     */
    private class LoadingData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            uninstall.setVisibility(View.GONE);
            backup.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            LoadData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Created on the main thread in onPostExecute, so the runnable runs there and can
            // touch the views.
            Handler handler = new Handler();
            // Waits 1500 ms after loading finishes before showing the list and the buttons.
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    uninstall.setVisibility(View.VISIBLE);
                    backup.setVisibility(View.VISIBLE);
                    // A new adapter on every load discards any checks made before the fragment
                    // resumed.
                    adapter=new InstalledAdapter(getActivity(), listApp,0,font_medium);
                    listView.setAdapter(adapter);
                }
            }, 1500);

            super.onPostExecute(result);
        }
    }

    /**
     * The dialog can't be dismissed by the user, so the screen stays blocked until hideDialog
     * runs.
     */
    private void displayDialog(){
        _progress=new ProgressDialog(getActivity());
        _progress.setMessage(getString(R.string.backupwait));
        _progress.show();
        _progress.setCanceledOnTouchOutside(false);
        _progress.setCancelable(false);
    }

    /**
     * Requires displayDialog to have run first; otherwise _progress is null.
     */
    private void hideDialog(){
        _progress.dismiss();
    }

    /**
     * Copies each checked package's file in the background behind a blocking dialog. When done, it
     * reports how many were copied.
     */
    private class BackupData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the count on the main thread before any copy starts, so each backup reports
            // only its own copies.
            backedUp = 0;
            displayDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads the checked items from the background thread while the blocking dialog keeps
            // the user from changing them.
            final ArrayList<Application> cheked= adapter.getcheked();
            for(int i=0;i<cheked.size();i++){
                backupApp(cheked.get(i).getPname());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            hideDialog();
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The count is how many package files were copied, passed as a string into
            // pop_message. For example, 3 checked apps whose copies all succeed give "3".
            builder.setMessage(String.format(getString(R.string.pop_message), backedUp+""))
                    .setTitle(R.string.pop_title)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                // Has an empty body; the button only closes the dialog.
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
            final AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();

            super.onPostExecute(result);
        }
    }
}
