/*
 * Lists the plain files directly inside the external Downloads folder, each checked at the start,
 * and lets the user delete the checked ones. onCreate binds views and fonts, then LoadData builds
 * the DownloadItem list, gives it to a DownloadAdapter and shows the checked-size total. The
 * delete button reads the adapter's checked items, deletes them from disk, drops them from
 * listFiles and refreshes the total. Subfolders are not entered.
 */
package com.taltefen;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltefen.Adapters.DownloadAdapter;
import com.taltefen.Model.DownloadItem;
import com.taltefen.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class DownloadManagerActivity extends AppCompatActivity {
    Typeface font_medium,font_regular,font_bold;
    ArrayList<DownloadItem> listFiles;
    DownloadAdapter adapter;
    ListView listView;
    ImageView btn_back;
    private TextView empty;
    private FloatingActionButton delete;
    private TextView total, text, easy, unity;
    LinearLayout layout_empty;
    long total_freelable = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        font_medium = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Medium.ttf");
        font_regular = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        font_bold = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Bold.ttf");
        listView = (ListView) findViewById(R.id.listView);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        delete = (FloatingActionButton) findViewById(R.id.delete);
        total = (TextView) findViewById(R.id.total);
        text = (TextView) findViewById(R.id.text);
        empty = (TextView) findViewById(R.id.empty);
        easy = (TextView) findViewById(R.id.easy);
        unity = (TextView) findViewById(R.id.unity);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        text.setTypeface(font_medium);
        empty.setTypeface(font_medium);
        total.setTypeface(font_bold);
        unity.setTypeface(font_regular);
        easy.setTypeface(font_regular);
        // LoadData has to run after the views are bound and the fonts are loaded, because it fills
        // total and unity and passes font_medium to the adapter.
        LoadData();
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each checked file is deleted on its own, and a file whose delete returns false
                // is not added to removed, so it stays in listFiles and on screen.
                ArrayList<DownloadItem>cheked=adapter.getcheked();
                if(cheked.size()>0) {
                    ArrayList<DownloadItem>removed=new ArrayList<>();
                    for(int i=0;i<cheked.size();i++) {
                        File file = new File(cheked.get(i).getPath());
                        if (file.delete()) {
                            removed.add(cheked.get(i));
                        }
                    }

                    // Removing only the files that were really deleted keeps the list in step with
                    // the disk; notifyDataSetChanged then redraws the rows.
                    listFiles.removeAll(removed);
                    adapter.notifyDataSetChanged();
                    // The checked total is read back from the adapter after the removal, not
                    // adjusted by the deleted sizes.
                    total.setText(Utils.humanReadableBytewithoutDownload(adapter.gettotalsizecheked()));
                    unity.setText(Utils.humanReadableByteUnityDownload(adapter.gettotalsizecheked()));

                }else {
                    Toast.makeText(DownloadManagerActivity.this,getString(R.string.least),Toast.LENGTH_SHORT).show();
                }
            }
        });
        // send analytic
        Utils.SendAnalytics(this,"DownloadManagerActivity");

    }


    private void LoadData() {
        listFiles=new ArrayList<>();
        // File.listFiles returns null when the folder is missing or can't be read, which leaves
        // the list empty so that the empty view is shown.
        File downloads = new File(Environment.getExternalStorageDirectory(),Environment.DIRECTORY_DOWNLOADS);
        File[] listFile = downloads.listFiles();
        if(listFile!=null) {
            for (int i = 0; i < listFile.length; i++) {
                if (!listFile[i].isDirectory()) {
                    DownloadItem item = new DownloadItem();
                    item.setName(listFile[i].getName());
                    item.setPath(listFile[i].getAbsolutePath());
                    item.setSize(listFile[i].length());
                    // Every file starts checked, so the first total covers the whole folder.
                    item.setChecked(true);
                    total_freelable += listFile[i].length();
                    if (listFile[i].getName().endsWith(".apk")) {
                        // getPackageArchiveInfo returns null for an archive it can't parse, and
                        // the NullPointerException on the next line is caught, so the item simply
                        // has no icon.
                        PackageInfo packageinfo = getPackageManager().getPackageArchiveInfo(listFile[i].getAbsolutePath(), 0);
                        try {
                            final ApplicationInfo appinfo = packageinfo.applicationInfo;
                            item.setApkPic(appinfo.loadIcon(getPackageManager()));
                        } catch (Exception e) {
                        }

                    }
                    listFiles.add(item);

                }
            }
        }
         adapter=new DownloadAdapter(this,listFiles,font_medium);
        listView.setAdapter(adapter);
        // With no items, the ListView shows layout_empty in place of rows.
        listView.setEmptyView(layout_empty);
        total.setText(Utils.humanReadableBytewithoutDownload(adapter.gettotalsizecheked()));
        unity.setText(Utils.humanReadableByteUnityDownload(adapter.gettotalsizecheked()));
    }

    /**
     * Recomputes both text views from the adapter's checked size without reloading the files.
     */
    public void UpdateTotal(){
        total.setText(Utils.humanReadableBytewithoutDownload(adapter.gettotalsizecheked()));
        unity.setText(Utils.humanReadableByteUnityDownload(adapter.gettotalsizecheked()));
    }

}
