/*
 * Finds pictures that share a file name anywhere on external storage and lets the user move the
 * checked ones into a recovery folder under the app's Android/data directory. onCreate builds the
 * chain of recovery paths, asks for storage permission and runs LoadData. LoadData walks storage
 * with walkdir into the redendance map and adds one grid, with its own PhotoGalleryAdapter, for
 * each name found more than once. The delete button collects the checked items from every adapter,
 * copyFile moves each one into a timestamped subfolder and records it with SessionManager, and
 * LoadData then rebuilds all grids. Pictures are matched by name only, not by content.
 */
package com.taltefen;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltefen.Adapters.PhotoGalleryAdapter;
import com.taltefen.Model.PhotoItem;
import com.taltefen.utils.SessionManager;
import com.taltefen.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class DuplicatedPictureActivity extends AppCompatActivity {
    private HashMap<String, ArrayList<PhotoItem>> redendance = new HashMap<>();
    /**
     * Holds one adapter per grid on screen, and UpdateTotal and the delete button read checked
     * state only through this list.
     */
    private ArrayList<PhotoGalleryAdapter> listAdapters = new ArrayList<>();
    Typeface font_medium, font_regular,font_bold;
    ImageView btn_back;
    SessionManager session;
    private TextView total, total_found, text,empty,easy,unity;
    /**
     * Each path is the one before it plus one folder, ending in recovers under a dot-named app
     * folder, so createDirectory can build them one level at a time.
     */
    String STORAGE_PATH, ANDROID_PATH, DATA_PATH, PACKAGE_PATH, RECOVER_PATH;
    private LinearLayout layout_grid,layout_empty;
    FloatingActionButton delete;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicated_picture);
        font_medium = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Medium.ttf");
        font_regular = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf");
        font_bold = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Bold.ttf");
        btn_back = (ImageView) findViewById(R.id.btn_back);
        delete=(FloatingActionButton)findViewById(R.id.delete);
        total = (TextView) findViewById(R.id.total);
        total_found = (TextView) findViewById(R.id.total_found);
        text = (TextView) findViewById(R.id.text);
        empty = (TextView) findViewById(R.id.empty);
        easy = (TextView) findViewById(R.id.easy);
        unity=(TextView)findViewById(R.id.unity);
        text.setTypeface(font_medium);
        empty.setTypeface(font_medium);
        total_found.setTypeface(font_medium);
        total.setTypeface(font_bold);
        unity.setTypeface(font_regular);
        easy.setTypeface(font_regular);
        layout_grid=(LinearLayout)findViewById(R.id.layout_grid);
        layout_empty=(LinearLayout)findViewById(R.id.layout_empty);
        //path dynamic storage
        ANDROID_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android";
        DATA_PATH = ANDROID_PATH + File.separator + "data";
        PACKAGE_PATH = DATA_PATH + File.separator + getApplicationContext().getPackageName();
        STORAGE_PATH = PACKAGE_PATH + File.separator + "."+getString(R.string.app_name);
        RECOVER_PATH = STORAGE_PATH + File.separator + "recovers";
        ChkedPermittion();
        session=new SessionManager(this);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked pictures are gathered from every group first, so one tap moves checked
                // items from all grids.
                ArrayList<PhotoItem>listcheked=new ArrayList<>();
                for(int i=0;i<listAdapters.size();i++) {
                   listcheked.addAll(listAdapters.get(i).getcheked());
                }
                if(listcheked.size()>0) {
                    for (int i = 0; i < listcheked.size(); i++) {
                        File file = new File(listcheked.get(i).getPath());
                        // The current time in milliseconds names a subfolder for each picture.
                        // Where that folder already holds a picture of the same name, the next
                        // free millisecond is taken, so same-named pictures each keep their copy.
                        long date=Calendar.getInstance().getTimeInMillis();
                        while (new File(RECOVER_PATH + File.separator + date, file.getName()).exists()) {
                            date++;
                        }
                        // copyFile reads this value both to name the subfolder and to build the
                        // item's new path, so it has to be set before the copy.
                        listcheked.get(i).setDate_delete(date);
                        copyFile(listcheked.get(i), file.getAbsolutePath(), file.getName(), RECOVER_PATH);
                    }
                    // The rescan drops the moved pictures, because the recovery folder lies under
                    // Android, which walkdir never enters; a group left with one picture loses its
                    // grid.
                    LoadData();
                }else {
                    Toast.makeText(DuplicatedPictureActivity.this,getString(R.string.least),Toast.LENGTH_SHORT).show();
                }
            }
        });
        // This scan runs even while a permission request is still pending, and a later grant
        // triggers another LoadData.
        LoadData();

        // send analytic
        Utils.SendAnalytics(this,"DuplicatedPictureActivity");

    }


    /**
     * Recursively collects .png, .jpg and .jpeg files into redendance, keyed by the bare file
     * name, so /DCIM/a.jpg and /Download/a.jpg end up in one list of two. The suffix test is
     * case-sensitive, so a name ending in .JPG is left out.
     */
    public void walkdir(File dir) {
        String pngPattern = ".png";
        String jpgPattern = ".jpg";
        String jpegPattern = ".jpeg";
        File listFile[] = dir.listFiles();
        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    // Folders named Android, and any folder whose name contains a dot, are not
                    // entered; this keeps out hidden folders and the app's own recovery folder.
                    if(!listFile[i].getName().equals("Android") && !listFile[i].getName().contains(".") ){
                        walkdir(listFile[i]);
                    }
                } else {
                    if (listFile[i].getName().endsWith(pngPattern) || listFile[i].getName().endsWith(jpgPattern) || listFile[i].getName().endsWith(jpegPattern)) {
                        String name=listFile[i].getName();
                        if (redendance.containsKey(name)) {
                            ArrayList<PhotoItem>picturesWithName = redendance.get(name);
                            PhotoItem picture = new PhotoItem();
                            picture.setPath(listFile[i].getAbsolutePath());
                            picture.setName(name);
                            picture.setChecked(true);
                            picture.setSize(listFile[i].length());
                            picturesWithName.add(picture);
                            redendance.put(name, picturesWithName);
                        } else {
                            ArrayList<PhotoItem>picturesWithName = new ArrayList<>();
                            PhotoItem picture = new PhotoItem();
                            picture.setPath(listFile[i].getAbsolutePath());
                            picture.setName(name);
                            picture.setChecked(true);
                            picture.setSize(listFile[i].length());
                            picturesWithName.add(picture);
                            redendance.put(name, picturesWithName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates a grid layout without attaching it, sets its adapter and fixes its height, then
     * adds it to layout_grid and records the adapter for totals and deletion.
     */
    private void AddGrid(ArrayList<PhotoItem> listpicture) {
        final View layout = LayoutInflater.from(this).inflate(R.layout.layout_grid, layout_grid, false);
        PhotoGalleryAdapter adapter = new PhotoGalleryAdapter(this,listpicture,0);
        GridView gridView = (GridView) layout.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        setListViewHeightBasedOnChildren(adapter,gridView);
        layout_grid.addView(layout);
        listAdapters.add(adapter);
    }

    /**
     * Sets the GridView to its full content height, so each group shows whole inside the page. It
     * steps through the positions by three and measures one cell at each step, treating every run
     * of three cells as one row: for 7 pictures, positions 0, 3 and 6 are measured and their three
     * heights summed. measure(0, 0) passes unspecified specs, so each cell reports the height it
     * wants.
     */
    private void setListViewHeightBasedOnChildren(PhotoGalleryAdapter adapter,GridView gridView) {
        if (adapter == null)
            return;
        int totalHeight = 0;
        for (int i =0; i < adapter.getCount(); i+=3) {
            View listItem = adapter.getView(i, null, gridView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);

    }
    /**
     * count takes in every picture in the shown groups, checked or not, while size sums only the
     * checked ones.
     */
    public void UpdateTotal(){
        long size=0;
        int count=0;
        for(int i=0;i<listAdapters.size();i++){
            size+=listAdapters.get(i).gettotalsizecheked();
            count+=listAdapters.get(i).getCount();
        }
        total.setText(Utils.humanReadableBytewithoutDownload(size));
        unity.setText(Utils.humanReadableByteUnityDownload(size));
        total_found.setText(getString(R.string.total_found)+" "+ count+" "+getString(R.string.photos));
    }
    private void LoadData() {
        // A fresh map and adapter list keep a rescan from adding to the previous results, and the
        // old grids are cleared just below.
        redendance=new HashMap<>();
        listAdapters=new ArrayList<>();
        walkdir(Environment.getExternalStorageDirectory());
        layout_grid.removeAllViews();
        boolean empty=true;
        // HashMap iteration has no fixed order, so the order of the groups can change between
        // scans, and names seen only once get no grid.
        for (String name : redendance.keySet()) {
            if(redendance.get(name).size()>1) {
                AddGrid(redendance.get(name));
                empty=false;
            }
        }
        if(empty){
            layout_empty.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE hides the empty message but keeps its space in the layout.
            layout_empty.setVisibility(View.INVISIBLE);
        }
        UpdateTotal();
    }


    /**
     * On Android 6 and later, asks only for the storage permissions not yet granted and builds the
     * directories at once when none are missing; on older versions the directories are built
     * directly.
     */
    private void ChkedPermittion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<String>();
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!permissions.isEmpty()) {
                // Request code 11 is matched in onRequestPermissionsResult. Read is listed before
                // write, so when both are missing the first result is the read permission; when
                // only write is missing, the first result is the write permission.
                requestPermissions(permissions.toArray(new String[permissions.size()]), 11);
            } else {
                createDirectory();

            }
        } else {
            createDirectory();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11) {
            // The directories are created, and the pictures scanned again now that they can be
            // read, only when the first requested permission was granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createDirectory();
                LoadData();
            }
        }
    }


    /**
     * Builds the chain with mkdir, parent before child, because mkdir makes only the last folder
     * of a path. A level that fails is only logged, and every level below it then fails as well.
     */
    private void createDirectory() {
        try {

            File dirAndroid = new File(ANDROID_PATH);
            File dirData = new File(DATA_PATH);
            File dirPackage = new File(PACKAGE_PATH);
            File dir = new File(STORAGE_PATH);
            File dirrecover = new File(RECOVER_PATH);

            if (!dirAndroid.exists()) {
                if (dirAndroid.mkdir()) {
                    Log.e("dirAndroid", "Directory created ");
                } else {
                    Log.e("dirAndroid", "Directory is not created");
                }
            }
            if (!dirData.exists()) {
                if (dirData.mkdir()) {
                    Log.e("dirData", "Directory created ");
                } else {
                    Log.e("dirData", "Directory is not created");
                }
            }
            if (!dirPackage.exists()) {
                if (dirPackage.mkdir()) {
                    Log.e("dirPackage", "Directory created ");
                } else {
                    Log.e("dirPackage", "Directory is not created");
                }

            }
            if (!dir.exists()) {
                if (dir.mkdir()) {
                    Log.e("dir", "Directory created ");
                } else {
                    Log.e("dir", "Directory is not created");
                }

            }
            if (!dirrecover.exists()) {
                if (dirrecover.mkdir()) {
                    Log.e("dirrecover", "Directory created ");
                } else {
                    Log.e("dirrecover", "Directory is not created");
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FILE", "Error Package name not found ", e);
        }

    }

    /**
     * Moves one picture: copies it to outputPath/date/name, deletes the source, keeps the old path
     * as firstpath, points the item's path at the copy and saves the item through session.
     */
    private void copyFile(PhotoItem picture,String inputPath, String inputFile, String outputPath) {

        try {

            //create output directory if it doesn't exist
            File dir = new File(outputPath, ""+picture.getDate_delete());
            if (!dir.exists())
            {
                dir.mkdirs();
            }


            // Both channels are closed whether or not the copy succeeds.
            try (FileChannel src = new FileInputStream(inputPath).getChannel();
                 FileChannel dst = new FileOutputStream(outputPath + File.separator + picture.getDate_delete() + File.separator + inputFile).getChannel()) {
                dst.transferFrom(src, 0, src.size());
            }


            // The source is deleted only after the copy; an exception before this point skips both
            // the delete and the session record, so the picture stays where it was.
            File file=new File(inputPath);
            file.delete();

            picture.setFirstpath( picture.getPath());
            // Built from RECOVER_PATH, which is the outputPath the delete button passes, so the
            // stored path matches where the copy was written.
            picture.setPath(RECOVER_PATH + File.separator + picture.getDate_delete() + File.separator + picture.getName());
            session.savePictureToRemove(picture);


        }
        catch (FileNotFoundException fnfe1) {

        }catch (Exception e) {

        }

    }

}
