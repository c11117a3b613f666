/*
 * Checks how duplicate pictures are found, moved away and recovered on seeded external storage.
 * setUp writes two beach.jpg files of different sizes in separate folders, a single dog.png and a
 * beach.jpg under .thumbnails, and the tests expect the two visible beach.jpg files alone to form
 * one duplicate group. DuplicatedPictureActivity moves checked copies into the recover folder and
 * records them through SessionManager. RecoverPhtoActivity reads those records back to restore the
 * files, so the tests pass from one screen to the other through that shared store.
 */
package com.taltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltefen.Model.PhotoItem;
import com.taltefen.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    Application app;
    File camera, copy, single, hidden;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        app = RuntimeEnvironment.getApplication();
        File storage = Environment.getExternalStorageDirectory();
        // The sizes differ so that each file can later be told apart by its length.
        camera = picture(new File(storage, "DCIM/Camera/beach.jpg"), 2000);
        copy = picture(new File(storage, "WhatsApp/Images/beach.jpg"), 3000);
        single = picture(new File(storage, "DCIM/Camera/dog.png"), 1000);
        hidden = picture(new File(storage, ".thumbnails/beach.jpg"), 500);
    }

    File picture(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    @Test
    public void duplicatesAreMovedAwayThenRecovered() {
        DuplicatedPictureActivity duplicates = Robolectric.setupActivity(DuplicatedPictureActivity.class);
        LinearLayout grids = duplicates.findViewById(R.id.layout_grid);
        assertEquals(1, grids.getChildCount());
        assertEquals(app.getString(R.string.total_found) + " 2 " + app.getString(R.string.photos),
                Phone.text(duplicates, R.id.total_found));
        // Both copies count: 2000 + 3000 = 5000 bytes, and 5000 / 1024 = 4.88 KB; the 500 bytes
        // under .thumbnails are not counted.
        assertEquals("4.88", Phone.text(duplicates, R.id.total));
        assertEquals("KB", Phone.text(duplicates, R.id.unity));

        GridView grid = grids.getChildAt(0).findViewById(R.id.gridView);
        // Lets the grid lay out its tiles before they are measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View first = grid.getChildAt(0);
        // tiles keep their size, and the grid is tall enough for its row
        assertTrue(first.getHeight() >= Math.round(110 * app.getResources().getDisplayMetrics().density));
        assertTrue(grid.getHeight() >= first.getBottom());
        PhotoItem kept = (PhotoItem) grid.getAdapter().getItem(0);
        first.findViewById(R.id.checkBox).performClick();
        // Tiles start checked, so this click unchecks the first tile, which is then kept.
        assertFalse(kept.isChecked());

        duplicates.findViewById(R.id.delete).performClick();
        // Which copy comes first follows the adapter's order, so the moved file is derived from
        // the kept one.
        File moved = kept.getPath().equals(camera.getPath()) ? copy : camera;
        assertFalse(moved.exists());
        assertTrue(new File(kept.getPath()).exists());
        assertEquals(View.VISIBLE, duplicates.findViewById(R.id.layout_empty).getVisibility());
        ArrayList<PhotoItem> recorded = new SessionManager(app).getListPictureToRemove();
        assertEquals(1, recorded.size());
        // The record keeps the picture's first path, where it was, and its path, where the moved
        // file now is.
        assertEquals(moved.getPath(), recorded.get(0).getFirstpath());
        assertTrue(new File(recorded.get(0).getPath()).exists());

        RecoverPhtoActivity recover = Robolectric.setupActivity(RecoverPhtoActivity.class);
        GridView recovered = recover.findViewById(R.id.gridView);
        assertEquals(1, recovered.getCount());
        recover.findViewById(R.id.restore).performClick();
        // Restore puts the file back at its first path, removes the moved copy and the record, and
        // empties the grid.
        assertTrue(moved.exists());
        assertFalse(new File(recorded.get(0).getPath()).exists());
        assertEquals(0, recovered.getCount());
        assertTrue(new SessionManager(app).getListPictureToRemove().isEmpty());
    }

    @Test
    public void sameNamedDuplicatesDeletedTogetherEachKeepTheirCopy() {
        // All copies start checked, so one delete moves both same-named files.
        Robolectric.setupActivity(DuplicatedPictureActivity.class).findViewById(R.id.delete).performClick();
        assertFalse(camera.exists() || copy.exists());
        HashSet<Long> kept = new HashSet<>();
        for (PhotoItem picture : new SessionManager(app).getListPictureToRemove()) {
            kept.add(new File(picture.getPath()).length());
        }
        // Both moved files remain with their own sizes, so the second move did not overwrite the
        // first.
        assertEquals(new HashSet<>(Arrays.asList(2000L, 3000L)), kept);
    }

    @Test
    public void picturesAreScannedAgainOnceStorageIsGranted() throws Exception {
        // before the grant the scan sees only what it may read: here, no copy yet
        Files.delete(copy.toPath());
        DuplicatedPictureActivity duplicates = Robolectric.setupActivity(DuplicatedPictureActivity.class);
        assertEquals(View.VISIBLE, duplicates.findViewById(R.id.layout_empty).getVisibility());
        // The copy is written only after the first scan, so only a second scan can find it.
        picture(copy, 3000);
        // Request code 11 with both storage permissions granted makes the screen scan again and
        // build the one group.
        duplicates.onRequestPermissionsResult(11,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, ((LinearLayout) duplicates.findViewById(R.id.layout_grid)).getChildCount());
    }

    @Test
    public void noneCheckedAsksForOne() {
        DuplicatedPictureActivity duplicates = Robolectric.setupActivity(DuplicatedPictureActivity.class);
        GridView grid = ((LinearLayout) duplicates.findViewById(R.id.layout_grid)).getChildAt(0).findViewById(R.id.gridView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        grid.getChildAt(0).findViewById(R.id.checkBox).performClick();
        grid.getChildAt(1).findViewById(R.id.checkBox).performClick();
        // Unchecking both tiles leaves a total of "0".
        assertEquals("0", Phone.text(duplicates, R.id.total));
        duplicates.findViewById(R.id.delete).performClick();
        // Delete with nothing checked only shows the least toast, and no file moves.
        assertEquals(app.getString(R.string.least), ShadowToast.getTextOfLatestToast());
        assertTrue(camera.exists() && copy.exists());

        RecoverPhtoActivity recover = Robolectric.setupActivity(RecoverPhtoActivity.class);
        // Nothing was moved, so the recover screen is empty, and restore also asks for a checked
        // picture.
        assertEquals(View.VISIBLE, recover.findViewById(R.id.layout_empty).getVisibility());
        recover.findViewById(R.id.restore).performClick();
        assertEquals(app.getString(R.string.least), ShadowToast.getTextOfLatestToast());
    }
}
