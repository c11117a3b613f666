/*
 * Drives the app-manager screen under Robolectric against a faked package manager that holds two
 * user apps and one system app, each with a launcher activity and a fixed 2 MiB code size. setUp
 * builds the packages and their files. start opens the screen and grants its storage request. tab
 * switches the pager and returns that page's list once its rows are drawn. The tests then click
 * rows and buttons and check the files copied to the backup folder, the intents started, and the
 * toast and dialog texts.
 */
package com.taltefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.taltefen.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    Application app;
    File storage, backup, gameApk, chatApk;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        app = RuntimeEnvironment.getApplication();
        storage = Environment.getExternalStorageDirectory();
        // The backup folder the screen must create and copy into; its name is the app_name string
        // with "Backup" appended.
        backup = new File(storage, app.getString(R.string.app_name) + "Backup");
        // each app's package file is named base.apk, in its own folder
        gameApk = new File(app.getFilesDir(), "game/base.apk");
        chatApk = new File(app.getFilesDir(), "chat/base.apk");
        gameApk.getParentFile().mkdirs();
        chatApk.getParentFile().mkdirs();
        // The game package's file holds the bytes of target/app.ap_ and the chat one holds just
        // "chat", so each backup copy can be matched byte for byte to its source.
        Files.copy(new File("target/app.ap_").toPath(), gameApk.toPath());
        Files.write(chatApk.toPath(), "chat".getBytes());
        // Both user apps point their sourceDir at these files; the system app's path is never
        // created on disk, and it is flagged FLAG_SYSTEM.
        install("com.example.game", 0, gameApk.getPath());
        install("com.example.chat", 0, chatApk.getPath());
        install("com.android.phone", ApplicationInfo.FLAG_SYSTEM, "/system/app/Phone.apk");
    }

    /** An installed package with a launcher activity. */
    void install(String name, int flags, String sourceDir) {
        PackageInfo info = installWithoutLauncher(name, flags, sourceDir);
        ActivityInfo main = new ActivityInfo();
        main.packageName = name;
        main.name = name + ".Main";
        main.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(main);
        // Registering ACTION_MAIN with CATEGORY_LAUNCHER for Main makes the package launchable;
        // installWithoutLauncher alone leaves it without such an activity, which
        // backupCountsOnlyTheCopiesMade relies on.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(name, main.name), launcher);
    }

    /**
     * Adds a package with a fixed last-update time and a 2 MiB code size, and returns its
     * PackageInfo so install can attach an activity to the same ApplicationInfo.
     */
    PackageInfo installWithoutLauncher(String name, int flags, String sourceDir) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.lastUpdateTime = 1700000000000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // FLAG_INSTALLED is added to whatever flags the caller gives.
        info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = sourceDir;
        PackageStats stats = new PackageStats(name);
        // 2 * 1024 * 1024 = 2,097,152 bytes, which the installed tab shows as "2.00 MB".
        stats.codeSize = 2 * 1024 * 1024;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
        return info;
    }

    /**
     * Opens the screen and answers its permission request as granted; the assertion fails unless
     * the last request was exactly read and then write external storage.
     */
    AppManagerActivity start() {
        AppManagerActivity activity = Robolectric.setupActivity(AppManagerActivity.class);
        String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storagePermissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The request code 11 is passed back as is.
        activity.onRequestPermissionsResult(11, storagePermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Forgets any activity started during startup, so a later getNextStartedActivity sees only
        // what the test's own clicks start.
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    /** The list of a tab, once it is shown. */
    ListView tab(AppManagerActivity activity, int position, int rows) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position);
        // The page's fragment has no view until the pager has built it, so its list cannot be
        // looked up before this.
        Phone.await(() -> activity.adapter.getItem(position).getView() != null);
        ListView list = activity.adapter.getItem(position).getView().findViewById(R.id.listView);
        // rows counts the child views drawn, not the adapter's items, so a long list may hold more
        // entries than rows.
        Phone.await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == rows);
        return list;
    }

    @Test
    public void tabsFollowThePagesAndTheBackupFolderIsMade() {
        AppManagerActivity activity = start();
        // Starting the screen alone must leave a backup directory in place.
        assertTrue(backup.isDirectory());
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Selecting page 2 gives its tab label storage_color and the preinstalled text, while
        // label 0 keeps another colour.
        int highlight = app.getResources().getColor(R.color.storage_color);
        assertEquals(highlight, activity.listItems.get(2).getCurrentTextColor());
        assertEquals(app.getString(R.string.preinstalled), activity.listItems.get(2).getText().toString());
        assertFalse(highlight == activity.listItems.get(0).getCurrentTextColor());
    }

    @Test
    public void installedAppsAreUninstalledAndBackedUp() throws Exception {
        AppManagerActivity activity = start();
        ListView list = tab(activity, 0, 3);
        View game = Phone.row(list, "com.example.game");
        // The game row shows Utils.date of its fixed update time, then its 2 MiB size.
        assertEquals(Utils.date(1700000000000L), ((TextView) game.findViewById(R.id.date)).getText().toString());
        assertEquals("2.00 MB", ((TextView) game.findViewById(R.id.size)).getText().toString());
        // Only the game row is checked at this point.
        game.findViewById(R.id.checkBox).performClick();

        activity.adapter.getItem(0).getView().findViewById(R.id.uninstall).performClick();
        // One ACTION_DELETE intent is started per checked app; the null that follows shows exactly
        // one was started.
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.game", uninstall.getDataString());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // With chat checked as well, backup copies both apps, naming each copy after its package
        // with .apk.
        Phone.row(list, "com.example.chat").findViewById(R.id.checkBox).performClick();
        activity.adapter.getItem(0).getView().findViewById(R.id.backup).performClick();
        Phone.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The copies are compared only after the result dialog has appeared.
        assertArrayEquals(Files.readAllBytes(gameApk.toPath()), Files.readAllBytes(new File(backup, "com.example.game.apk").toPath()));
        assertArrayEquals("chat".getBytes(), Files.readAllBytes(new File(backup, "com.example.chat.apk").toPath()));
        // pop_message is filled with the number of copies made, here 2.
        assertEquals(String.format(app.getString(R.string.pop_message), "2"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void backupCountsOnlyTheCopiesMade() throws Exception {
        // The keyboard package shares the game's source file but gets no launcher activity.
        installWithoutLauncher("com.example.keyboard", 0, gameApk.getPath());
        AppManagerActivity activity = start();
        ListView list = tab(activity, 0, 3);
        Phone.row(list, "com.example.game").findViewById(R.id.checkBox).performClick();
        // Scrolling to position 3 and letting the main looper run for 100 ms brings the keyboard
        // row into view so it can be clicked.
        list.setSelection(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Phone.row(list, "com.example.keyboard").findViewById(R.id.checkBox).performClick();
        View backupButton = activity.adapter.getItem(0).getView().findViewById(R.id.backup);
        // an app with no launcher activity is not copied
        backupButton.performClick();
        Phone.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the game is copied, so the count is 1.
        assertEquals(String.format(app.getString(R.string.pop_message), "1"),
                ((TextView) first.findViewById(android.R.id.message)).getText().toString());
        // nor is anything where a file stands in place of the backup folder
        new File(backup, "com.example.game.apk").delete();
        backup.delete();
        Files.write(backup.toPath(), new byte[0]);
        backupButton.performClick();
        // The first dialog stays the latest until the second appears, so the wait compares against
        // it.
        Phone.await(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // With no folder to copy into, the count is 0.
        assertEquals(String.format(app.getString(R.string.pop_message), "0"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void installedAppsAreListedWithTheirSizes() throws Exception {
        // the app lists them on a worker thread, and reads the sizes as soon as the list is back
        FutureTask<Long> listing = new FutureTask<>(() -> {
            long total = 0;
            // Sums getTotal_Size over every application the utility returns.
            for (com.taltefen.Model.Application listed : Utils.GetInstalledApplication(app)) {
                total += listed.getTotal_Size();
            }
            return total;
        });
        Thread worker = new Thread(listing);
        worker.start();
        // the main thread runs nothing until the worker waits for it or is done
        while (worker.isAlive() && worker.getState() != Thread.State.WAITING) {
            // Polls every millisecond; a worker that ends before it ever waits also ends the loop,
            // because isAlive turns false.
            Thread.sleep(1);
        }
        // Phone.await then runs until the task reports done.
        Phone.await(listing::isDone);
        // Two of the three 2 MiB packages count: 2 × 2 MiB = 4,194,304 bytes, so one package's
        // size is left out of the total.
        assertEquals(2 * 2 * 1024 * 1024L, (long) listing.get());
    }

    @Test
    public void installedWithNoneCheckedAsksForOne() {
        AppManagerActivity activity = start();
        tab(activity, 0, 3);
        // With nothing checked, backup only shows the least toast, and uninstall starts no
        // activity.
        activity.adapter.getItem(0).getView().findViewById(R.id.backup).performClick();
        assertEquals(app.getString(R.string.least), ShadowToast.getTextOfLatestToast());
        activity.adapter.getItem(0).getView().findViewById(R.id.uninstall).performClick();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void apkFilesAreListedAndCleaned() throws Exception {
        // A package file under Download on external storage is what the second tab lists.
        File apk = new File(storage, "Download/old.apk");
        apk.getParentFile().mkdirs();
        Files.copy(new File("target/app.ap_").toPath(), apk.toPath());
        AppManagerActivity activity = start();
        ListView list = tab(activity, 1, 1);
        // The row is found by the app_name label read from the copied package, and it shows
        // version 1.0.
        View row = Phone.row(list, app.getString(R.string.app_name));
        assertEquals("1.0", ((TextView) row.findViewById(R.id.version)).getText().toString());

        View clean = activity.adapter.getItem(1).getView().findViewById(R.id.clean);
        // Clean with no row checked gives the least toast instead of a dialog.
        clean.performClick();
        assertEquals(app.getString(R.string.least), ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.checkBox).performClick();
        clean.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog deletes the checked file; 100 ms of main-looper time lets that run
        // before the file is checked.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(apk.exists());
        // Afterwards the list must be shown with no entries left.
        Phone.await(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 0);
    }

    @Test
    public void apkFilesResumedMidScanAreListedOnce() throws Exception {
        File apk = new File(storage, "Download/old.apk");
        apk.getParentFile().mkdirs();
        Files.copy(new File("target/app.ap_").toPath(), apk.toPath());
        List<Runnable> held = new ArrayList<>();
        // Every AsyncTask the screen starts is held in this list instead of being run.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class).setup();
        Phone.await(() -> controller.get().adapter.getItem(1).getView() != null);
        // Pausing and resuming before any held scan has run may queue another scan over the same
        // folder.
        controller.pause().resume();
        // A copy, so the thread below walks a fixed list while held may still take new tasks.
        List<Runnable> scans = new ArrayList<>(held);
        // All held scans run one after another on a separate thread while the screen is live.
        new Thread(() -> scans.forEach(Runnable::run)).start();
        // getCount is the adapter's item count, so a duplicate entry for the one file would make
        // it 2.
        assertEquals(1, tab(controller.get(), 1, 1).getCount());
    }

    @Test
    public void preInstalledAppsShowTheirStatusAndOpenTheirSettings() {
        // The system app is disabled before start, so its checkbox reads unchecked.
        app.getPackageManager().setApplicationEnabledSetting("com.android.phone",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        AppManagerActivity activity = start();
        ListView list = tab(activity, 2, 1);
        CheckBox phone = Phone.row(list, "com.android.phone").findViewById(R.id.checkBox);
        assertFalse(phone.isChecked());
        // A click on its box starts the details settings screen for that package.
        phone.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.android.phone", details.getDataString());
    }
}
