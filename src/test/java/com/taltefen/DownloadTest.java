/*
 * Checks the download manager screen against a Downloads folder that holds a 3 MiB movie, a
 * package file, and a subfolder with a photo. Each test opens the screen and lets the looper run
 * briefly. It then reads the list and the total, clicks checkboxes and presses delete.
 */
package com.taltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    Application app;
    File downloads, movie, apk, inFolder;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        app = RuntimeEnvironment.getApplication();
        downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        new File(downloads, "album").mkdirs();
        movie = new File(downloads, "movie.mp4");
        // 3 × 1024 × 1024 = 3,145,728 zero bytes, later shown as 3.00 MB.
        Files.write(movie.toPath(), new byte[3 * 1024 * 1024]);
        apk = new File(downloads, "tool.apk");
        Files.copy(new File("target/app.ap_").toPath(), apk.toPath());
        inFolder = new File(downloads, "album/photo.jpg");
        // A file inside the album subfolder, which the listing must leave out.
        Files.write(inFolder.toPath(), new byte[1024]);
    }

    DownloadManagerActivity start() {
        DownloadManagerActivity activity = Robolectric.setupActivity(DownloadManagerActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    @Test
    public void listsTheFilesAndDeletesTheCheckedOnes() {
        DownloadManagerActivity activity = start();
        ListView list = activity.findViewById(R.id.listView);
        // Two rows, the movie and the apk; neither the album folder nor its photo appears.
        assertEquals(2, list.getCount());
        long all = movie.length() + apk.length();
        // The starting total is both file sizes in MiB, to two decimals.
        assertEquals(String.format("%.2f", all / (1024.0 * 1024)), Phone.text(activity, R.id.total));
        assertEquals("MB", Phone.text(activity, R.id.unity));

        // Rows start checked, so this unchecks the apk, leaving only the movie's 3.00 MB.
        Phone.row(list, "tool.apk").findViewById(R.id.checkBox).performClick();
        assertEquals("3.00", Phone.text(activity, R.id.total));

        // Delete removes only the checked movie; the apk and the file in the subfolder stay, one
        // row is left and the total becomes 0.
        activity.findViewById(R.id.delete).performClick();
        assertFalse(movie.exists());
        assertTrue(apk.exists());
        assertTrue(inFolder.exists());
        assertEquals(1, list.getCount());
        assertEquals("0", Phone.text(activity, R.id.total));
    }

    @Test
    public void deleteWithNoneCheckedAsksForOne() {
        DownloadManagerActivity activity = start();
        ListView list = activity.findViewById(R.id.listView);
        // Unchecking both rows leaves nothing to delete, so delete shows the least toast and the
        // movie stays.
        Phone.row(list, "tool.apk").findViewById(R.id.checkBox).performClick();
        Phone.row(list, "movie.mp4").findViewById(R.id.checkBox).performClick();
        activity.findViewById(R.id.delete).performClick();
        assertEquals(app.getString(R.string.least), ShadowToast.getTextOfLatestToast());
        assertTrue(movie.exists());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyView() {
        // With both files gone, only the album folder remains, and the empty layout is shown.
        movie.delete();
        apk.delete();
        DownloadManagerActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty).getVisibility());
    }
}
