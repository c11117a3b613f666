/*
 * Drives the junk cleaner screen against a seeded device. setUp installs a package with 5 MB of
 * cache that runs at 2 MB, puts one archive in Download and one in the app's backup folder, makes
 * an empty folder, and sums in junk what a full clean should free. scan opens the screen and waits
 * for its five groups, and each test then reads sizes, unchecks groups or cleans from there. The
 * clean test carries the reported total into the result screen and checks that screen's banner and
 * its shutdown.
 */
package com.taltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.taltefen.Model.Application;
import com.taltefen.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowProcessMemory.class, ShadowFreeStorage.class})
public class JunkCleanTest {
    // Bytes in a mebibyte, held as a long so that products such as 5 * MB are computed in long.
    static final long MB = 1024 * 1024;
    android.app.Application app;
    File apk, backupApk, empty;
    long junk;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        app = RuntimeEnvironment.getApplication();
        File storage = Environment.getExternalStorageDirectory();
        // an app with 5 MB of cache, running with 2 MB
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(game.packageName);
        stats.cacheSize = 5 * MB;
        shadowOf(app.getPackageManager()).addPackage(game, stats);
        // Gives pid 201 a size of 2048 KB, which is the 2 * MB counted in junk and shown for the
        // last group.
        ShadowProcessMemory.pssKb.put(201, 2048);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 201, null)));
        // a package archive in Download, another in the backup folder, an empty folder
        apk = new File(storage, "Download/old.apk");
        backupApk = new File(storage, app.getString(R.string.app_name) + "Backup/kept.apk");
        empty = new File(storage, "EmptyFolder");
        for (File file : new File[]{apk, backupApk}) {
            file.getParentFile().mkdirs();
            // Both files are copies of target/app.ap_, so they read as package archives, unlike
            // the zero-filled broken.apk of the first test.
            Files.copy(new File("target/app.ap_").toPath(), file.toPath());
        }
        empty.mkdirs();
        // Sums the five groups in list order: the cache, the one archive outside the backup
        // folder, zero, the empty folder as File.length reports it on the host, and the running
        // memory.
        junk = 5 * MB + apk.length() + empty.length() + 2 * MB;
    }

    JunkCleanActivity scan() {
        JunkCleanActivity activity = Robolectric.setupActivity(JunkCleanActivity.class);
        ExpandableListView list = activity.findViewById(R.id.listView);
        // Phone.await advances the main looper until the list is shown with one row for each of
        // the five groups.
        Phone.await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 5);
        return activity;
    }

    @Test
    public void scanFindsEachKindOfJunk() throws Exception {
        // an archive that is no package is neither listed nor counted
        File broken = new File(Environment.getExternalStorageDirectory(), "Games/broken.apk");
        broken.getParentFile().mkdirs();
        Files.write(broken.toPath(), new byte[200 * 1024]);
        JunkCleanActivity activity = scan();
        // The total is split over two views, a number and its unit, both formatted from the same
        // byte count.
        assertEquals(Utils.humanReadableBytewithout(junk), Phone.text(activity, R.id.total));
        assertEquals(Utils.humanReadableByteUnity(junk), Phone.text(activity, R.id.unity));
        ExpandableListView list = activity.findViewById(R.id.listView);
        long[] sizes = {5 * MB, apk.length(), 0, empty.length(), 2 * MB};
        for (int i = 0; i < 5; i++) {
            assertEquals(Utils.humanReadableByteCount(sizes[i]), Phone.text(list.getChildAt(i), R.id.size));
        }
        // each group's title stands clear of the expand arrow
        assertEquals(Math.round(40 * app.getResources().getDisplayMetrics().density), list.getChildAt(0).getPaddingLeft());
        // only the archive outside the backup folder is obsolete
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // The backup copy is left out, so group 1 holds only old.apk.
        assertEquals(1, groups.getChildrenCount(1));
        // The child's title is the expected label rather than the file name old.apk.
        assertEquals("TalteFen", Phone.text(groups.getChildView(1, 0, true, null, list), R.id.title));
        assertEquals(1, groups.getChildrenCount(3));
        // Children of group 4 are Application models that carry the running package's name.
        assertEquals("com.example.game", ((Application) groups.getChild(4, 0)).getPname());
    }

    @Test
    public void cleanDoesTheCheckedGroupsOnly() {
        JunkCleanActivity activity = scan();
        ExpandableListView list = activity.findViewById(R.id.listView);
        // Every group starts checked, so this click unchecks group 3, the empty folder, and the
        // total drops by its size.
        list.getChildAt(3).findViewById(R.id.checkBox).performClick();
        long checked = junk - empty.length();
        assertEquals(Utils.humanReadableBytewithout(checked), Phone.text(activity, R.id.total));

        activity.findViewById(R.id.clean).performClick();
        // Cleaning ends by finishing the screen, so the files are checked only after that.
        Phone.await(activity::isFinishing);
        assertFalse(apk.exists());
        assertTrue(backupApk.exists());
        assertTrue(empty.exists());
        // The shadow records the byte count passed to the free-storage request, and the cleaner
        // asks for Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, ShadowFreeStorage.requested);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Robolectric's activity manager shadow keeps the last package passed to
        // killBackgroundProcesses.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());

        Intent result = shadowOf(app).getNextStartedActivity();
        // The freed total sent to the result screen is the checked sum, not junk.
        assertEquals(checked, result.getLongExtra("totalcleared", 0));
        ActivityController<JunkCleanResultActivity> controller = Robolectric.buildActivity(JunkCleanResultActivity.class, result).setup();
        JunkCleanResultActivity shown = controller.get();
        assertEquals(Utils.humanReadableBytewithout(checked), ((TextView) shown.findViewById(R.id.total)).getText().toString());
        AdView banner = shown.findViewById(R.id.bannerAdView);
        // Lets the banner's posted work run before its visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, banner.getVisibility());
        shown.findViewById(R.id.btn_back).performClick();
        assertTrue(shown.isFinishing());
        // the closed screen reloads its banner no more
        controller.pause().stop().destroy();
        // After destroy, no message with what 0 may stay queued on the screen's handler field, or
        // a reload would fire on a closed screen.
        assertFalse(((Handler) ReflectionHelpers.getField(shown, "handler")).hasMessages(0));
    }

    @Test
    public void cleanWithNoGroupCheckedAsksForOne() {
        JunkCleanActivity activity = scan();
        ExpandableListView list = activity.findViewById(R.id.listView);
        for (int i = 0; i < 5; i++) {
            list.getChildAt(i).findViewById(R.id.checkBox).performClick();
        }
        // Unchecking all five groups leaves a total of "0".
        assertEquals("0", Phone.text(activity, R.id.total));
        activity.findViewById(R.id.clean).performClick();
        // With nothing checked, clean only shows the least toast: the files stay and the screen
        // stays open.
        assertEquals(app.getString(R.string.least), ShadowToast.getTextOfLatestToast());
        assertTrue(apk.exists());
        assertFalse(activity.isFinishing());
    }
}
