/*
 * Loads the saved list of moved pictures from SessionManager and shows it in a grid through
 * PhotoGalleryAdapter in mode 1. The restore button renames each checked file back to its
 * firstpath. Items that move back are dropped from listPhoto, which is then saved back to the
 * session and redrawn; items whose rename fails stay listed and checked. With nothing checked, the
 * button only shows a toast.
 */
package com.taltefen;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltefen.Adapters.PhotoGalleryAdapter;
import com.taltefen.Model.PhotoItem;
import com.taltefen.utils.SessionManager;
import com.taltefen.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the pictures that DuplicatedPictureActivity moved to the recover folder, and puts the
 * checked ones back where they were first found.
 */
public class RecoverPhtoActivity extends AppCompatActivity {
    SessionManager session;
    ArrayList<PhotoItem> listPhoto;
    PhotoGalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_photo);
        session = new SessionManager(this);
        Typeface font_medium = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Medium.ttf");
        ((TextView) findViewById(R.id.text)).setTypeface(font_medium);
        ((TextView) findViewById(R.id.empty)).setTypeface(font_medium);
        GridView gridView = (GridView) findViewById(R.id.gridView);
        FloatingActionButton restore = (FloatingActionButton) findViewById(R.id.restore);

        // listPhoto is both what the grid is built from and what is saved back after a restore.
        listPhoto = session.getListPictureToRemove();
        adapter = new PhotoGalleryAdapter(this, listPhoto, 1);
        gridView.setAdapter(adapter);
        // The empty layout shows whenever the adapter has no items.
        gridView.setEmptyView(findViewById(R.id.layout_empty));

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PhotoItem> cheked = adapter.getcheked();
                if (cheked.size() > 0) {
                    for (PhotoItem picture : cheked) {
                        File file = new File(picture.getPath());
                        File first = new File(picture.getFirstpath());
                        // Recreates the original folder in case it no longer exists, since
                        // renameTo fails when the target's parent is missing. renameTo can also
                        // fail when moving between file systems.
                        first.getParentFile().mkdirs();
                        // A picture leaves the list only once it is back, so the list keeps
                        // matching the recover folder.
                        if (file.renameTo(first)) {
                            // Its folder, named after the time of the move, is empty now.
                            file.getParentFile().delete();
                            listPhoto.remove(picture);
                        }
                    }
                    // Saves the list as it now stands, so the pictures left are those that were
                    // not checked or whose move back failed.
                    session.DeletePictureToRemove(listPhoto);
                    adapter.notifyDataSetChanged();
                } else {
                    // Nothing is checked, so no file or session state changes.
                    Toast.makeText(RecoverPhtoActivity.this, getString(R.string.least), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Reports this screen name to analytics.
        Utils.SendAnalytics(this, "RecoverPhtoActivity");
    }
}
