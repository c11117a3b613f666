/*
 * Scans external storage for .apk files, lists them with their package details, and deletes the
 * ones the user checks. Each onResume starts a LoadingData task unless one is already running. Its
 * onPreExecute swaps in a fresh listApp and shows the progress bar, doInBackground fills that list
 * through the recursive walkdir, and onPostExecute builds a new ApkAdapter over it and shows the
 * list. The clean button reads the checked items from that adapter, deletes their files after a
 * confirmation dialog, and starts a new scan.
 */
package com.taltefen.fragments;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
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

import com.taltefen.Adapters.ApkAdapter;
import com.taltefen.Model.Application;
import com.taltefen.R;
import com.taltefen.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ApkFileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ApkFileFragment extends Fragment {
    private ListView listView;
    private FloatingActionButton clean;
    private ProgressBar progressBar;
    private ApkAdapter adapter;
    Typeface font_medium;
    /**
     * Filled on the background thread by walkdir, then handed to the adapter. Each scan makes a
     * new list, so an adapter keeps the list it was built with.
     */
    ArrayList<Application> listApp;
    /**
     * The scan under way, from its onPreExecute until its list is shown; null otherwise.
     */
    private LoadingData loading;

    public static ApkFileFragment newInstance() {
        ApkFileFragment fragment = new ApkFileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ApkFileFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        Utils.SendAnalytics(getActivity(),"ApkFileFragment");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_apk_file, container, false);
        Initialise(rootview);
        return rootview;
    }

    private void Initialise(View rootview) {

        // Loaded here, before any scan, because onPostExecute passes it to each new ApkAdapter.
        font_medium = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Medium.ttf");

        this.listView = (ListView) rootview.findViewById(R.id.listView);
        this.clean = (FloatingActionButton) rootview.findViewById(R.id.clean);
        this.progressBar = (ProgressBar) rootview.findViewById(R.id.progressBar);

        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the checked items from the adapter built by the last finished scan.
                final ArrayList<Application> cheked = adapter.getcheked();
                if (cheked.size() > 0) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle(getString(R.string.app_name));
                    // Not cancelable, so the dialog closes only through one of its two buttons.
                    alertDialogBuilder
                            .setMessage(getString(R.string.message))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.clean), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {


                                    // Deletes the file behind each checked entry by its stored
                                    // absolute path; the boolean result of delete() is not read.
                                    for (int i = 0; i < cheked.size(); i++) {
                                        File file = new File(cheked.get(i).getApkpath());
                                        file.delete();
                                    }
                                    // Rescans so the list reflects the deletions. The new adapter
                                    // replaces the old one, along with its checks.
                                    new LoadingData().execute();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    // With nothing checked, only a short toast is shown and no dialog opens.
                    Toast.makeText(getActivity(),getString(R.string.least), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }



    @Override
    public void onResume() {
        super.onResume();
        // Rescans on every resume, so the list reflects files added or removed while the fragment
        // was in the background. A scan still under way is left to finish instead of adding a
        // second one to the same list.
        if (loading == null) {
            new LoadingData().execute();
        }
    }

    /**
     * Walks depth-first and adds each file whose name ends in .apk to listApp, in directory
     * listing order. Directories named exactly Android are skipped at any depth. When listFiles()
     * returns null, as for an unreadable path, that branch ends.
     */
    public void walkdir(File dir) {
        String apkPattern = ".apk";

        File listFile[] = dir.listFiles();

        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    if(!listFile[i].getName().equals("Android")) {
                        walkdir(listFile[i]);
                    }
                } else {
                    if (listFile[i].getName().endsWith(apkPattern)) {

                        Application newapk = new Application();
                        newapk.setApkpath(listFile[i].getAbsolutePath());
                        // The first divisions are on longs and drop the remainder before the float
                        // division. For example, 5,500,000 bytes gives 5371 KB, and 5371 / 1024f ≈
                        // 5.25 MB.
                        float totalsize = listFile[i].length() / 1024 / 1024f;
                        newapk.setSize(totalsize);

                        // If the archive can't be parsed, getPackageArchiveInfo returns null and
                        // reading applicationInfo throws. The catch swallows that, so the file is
                        // left out of the list.
                        try {
                            PackageInfo packageinfo = getActivity().getPackageManager().getPackageArchiveInfo(listFile[i].getAbsolutePath(), 0);
                            ApplicationInfo appinfo = packageinfo.applicationInfo;

                            newapk.setIcon(appinfo.loadIcon(getActivity().getPackageManager()));
                            newapk.setPname(appinfo.packageName);
                            newapk.setAppname(appinfo.loadLabel(getActivity().getPackageManager()).toString());
                            newapk.setVersionName(packageinfo.versionName);
                            listApp.add(newapk);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    }


    /**
     * Only doInBackground runs off the main thread. onPreExecute and onPostExecute change views,
     * while walkdir only appends to listApp.
     */
    private class LoadingData extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = this;

            listApp = new ArrayList<>();

            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            clean.setVisibility(View.GONE);

        }

        @Override
        protected Void doInBackground(Void... params) {


            walkdir(Environment.getExternalStorageDirectory());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // This Handler binds to the main looper, since onPostExecute runs there. The zero
            // delay still defers the UI update until after this callback returns.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {


                public void run() {

                    progressBar.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    clean.setVisibility(View.VISIBLE);
                    adapter = new ApkAdapter(getActivity(), listApp, font_medium);
                    listView.setAdapter(adapter);
                    // Cleared only once the list is on screen, so onResume won't start another
                    // scan before then.
                    loading = null;

                }
            }, 0);
            super.onPostExecute(aVoid);
        }
    }

}
