/*
 * Loads the system apps off the main thread each time the fragment resumes and shows them in a
 * list. onCreateView only looks up the views. LoadingData then hides the list behind a progress
 * bar, fills listApp through Utils.GetPreInstalledApplication in the background, and on completion
 * shows the list again with a fresh InstalledAdapter. The fragment lifecycle runs onCreateView
 * before onResume, so the views exist when the task starts.
 */
package com.taltefen.fragments;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.taltefen.Adapters.InstalledAdapter;
import com.taltefen.Model.Application;
import com.taltefen.R;
import com.taltefen.utils.Utils;

import java.util.ArrayList;

/**
 * Lists the system apps. The checkbox shows whether each one is enabled, and a click on it opens
 * the app's details settings (InstalledAdapter with pos 1).
 */
public class PreInstalledAppFragment extends Fragment {

    private ListView listView;
    private ProgressBar progressBar;
    /**
     * Written on the background thread and read in onPostExecute on the main thread; AsyncTask
     * orders these steps, so the read sees the result.
     */
    ArrayList<Application> listApp;
    Typeface font_medium;

    public PreInstalledAppFragment() {
        // Required empty public constructor
    }

    public static PreInstalledAppFragment newInstance() {
        PreInstalledAppFragment fragment = new PreInstalledAppFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics fires once per fragment creation, not on each resume.
        Utils.SendAnalytics(getActivity(), "PreInstalledAppFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pre_installed_app, container, false);
        // The font is created once per view creation and passed to each new adapter.
        font_medium = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Medium.ttf");
        listView = (ListView) rootView.findViewById(R.id.listView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so a status changed in the details settings shows on return.
        new LoadingData().execute();
    }

    private class LoadingData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list is GONE while loading, so a stale list is not shown under the progress bar.
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            listApp = Utils.GetPreInstalledApplication(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // INVISIBLE keeps the bar's layout space, unlike the GONE used for the list.
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            // Each run builds a new adapter over the latest listApp instead of updating the old
            // one.
            listView.setAdapter(new InstalledAdapter(getActivity(), listApp, 1, font_medium));
            super.onPostExecute(result);
        }
    }
}
