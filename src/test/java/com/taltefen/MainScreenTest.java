/*
 * Checks the main screen and the screens, alarm and notification it leads to, using the device
 * figures that Phone sets. page switches the main pager and returns that page fragment's view,
 * started pops the next started activity's class, and the tests click rows on those pages. A
 * SessionManager built over the same application lets the tests seed stored records before start
 * and read them afterwards. fire delivers the scheduled reminder, and improve runs the Improve
 * screen's held background task on a real thread to check what the screen shows, from which thread
 * it shows it, and that closing the screen clears its handler.
 */
package com.taltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltefen.Model.PhotoItem;
import com.taltefen.utils.SessionManager;
import com.taltefen.utils.SystemUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessMemory.class)
public class MainScreenTest {
    /**
     * A day in milliseconds, kept as a long so that 8 * DAY and 7 * DAY + 60000 are computed in
     * long.
     */
    static final long DAY = 24L * 60 * 60 * 1000;
    Application app;
    SessionManager session;

    @Before
    public void setUp() {
        Phone.setUp();
        app = RuntimeEnvironment.getApplication();
        // Tests seed and read the same stored records the screens use through this instance.
        session = new SessionManager(app);
    }

    MainActivity start() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** The root view of the main pager's page. */
    View page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Selecting the page and then idling 100 ms lets the pager create that fragment's view
        // before getView is read.
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((MainActivity.ViewPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    String started() {
        // Each call consumes one started intent, so calls must follow the clicks in the same
        // order.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pageChangeMovesTheHighlight() {
        MainActivity activity = start();
        page(activity, 2);
        int highlight = activity.getResources().getColor(R.color.storage_color);
        // Page 2 turns its tab's text to storage_color and leaves tab 0 in another colour.
        assertEquals(highlight, activity.listItems.get(2).getCurrentTextColor());
        assertFalse(highlight == activity.listItems.get(0).getCurrentTextColor());
    }

    @Test
    public void secondBackWithinThreeSecondsCloses() {
        MainActivity activity = start();
        activity.onBackPressed();
        // The first back press only shows the press-again toast.
        assertEquals(activity.getString(R.string.backepress), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 3001 ms is past the three-second window, so the next back press counts as a first press
        // again and the one after it closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3001));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A picture moved to the recover folder, in the folder named by its delete time. */
    PhotoItem picture(String name, long age) throws Exception {
        PhotoItem photo = new PhotoItem();
        photo.setName(name);
        // The delete time is now minus age, and it also names the picture's folder, so the record
        // and the folder stay matched.
        photo.setDate_delete(System.currentTimeMillis() - age);
        File file = new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.taltefen/.TalteFen/recovers/" + photo.getDate_delete() + "/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        photo.setPath(file.getPath());
        return photo;
    }

    @Test
    public void startDropsRecordsOlderThanSevenDays() throws Exception {
        // old.jpg is 8 days old and week.jpg is 7 days and one minute old; only week.jpg is
        // expected to stay, so the cutoff lies between those two ages.
        PhotoItem old = picture("old.jpg", 8 * DAY), week = picture("week.jpg", 7 * DAY + 60000);
        session.savePictureToRemove(old);
        session.savePictureToRemove(week);
        session.saveAutoLuncherPowerBoost("com.example.game");
        // A last power boost 8 days ago clears the saved auto-launch list; at 6 days, in the next
        // test, the list is kept.
        session.SaveLastPowerBoost(System.currentTimeMillis() - 8 * DAY);
        start();
        ArrayList<PhotoItem> left = session.getListPictureToRemove();
        assertEquals(1, left.size());
        assertEquals("week.jpg", left.get(0).getName());
        // The dropped picture's whole delete-time folder is removed, not only the file.
        assertFalse(new File(old.getPath()).getParentFile().exists());
        assertTrue(new File(week.getPath()).exists());
        assertTrue(session.getListAutoLuncherPowerBoost().isEmpty());
    }

    @Test
    public void startKeepsARecentPowerBoost() {
        session.saveAutoLuncherPowerBoost("com.example.game");
        session.SaveLastPowerBoost(System.currentTimeMillis() - 6 * DAY);
        start();
        assertEquals(Arrays.asList("com.example.game"), session.getListAutoLuncherPowerBoost());
    }

    @Test
    public void homeShowsStorageRamAndCpuEverySecond() {
        MainActivity activity = start();
        View home = page(activity, 0);
        // Phone registers 8,388,608 blocks of 4 KB with 2,097,152 free: 32 GB in total, 8 GB free
        // and 24 GB used, which is 75%.
        assertEquals("24.00GB/32.00GB", Phone.text(home, R.id.stockage_value));
        assertEquals("75%", Phone.text(home, R.id.stockage_percent));
        // Phone sets 4 GB of memory with 1 GB available, so 3 GB is used, shown as 3072MB and 75%.
        assertEquals("3072MB/4.00GB", Phone.text(home, R.id.ram_value));
        assertEquals("75%", Phone.text(home, R.id.ram_percent));
        // The temperature is read through the same SystemUtils call the screen uses, so the
        // expected value follows the host.
        assertEquals(SystemUtils.getCurrentCPUTemperature() + "°C", Phone.text(home, R.id.cpu_tmp));

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = 4 * Phone.GB;
        mi.availMem = 3 * Phone.GB;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        // With 3 GB now available, the refresh one second later shows 1 GB used of 4 GB, which is
        // 25%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("25%", Phone.text(home, R.id.ram_percent));
    }

    @Test
    public void homeRowsAndPiesOpenTheirScreens() {
        MainActivity activity = start();
        View home = page(activity, 0);
        home.findViewById(R.id.layout_clean).performClick();
        assertEquals(JunkCleanActivity.class.getName(), started());
        home.findViewById(R.id.pielayout1).performClick();
        assertEquals(JunkCleanActivity.class.getName(), started());
        home.findViewById(R.id.layout_manage).performClick();
        assertEquals(AppManagerActivity.class.getName(), started());
        home.findViewById(R.id.pielayout2).performClick();
        assertEquals(BoostDeviceSpeedActivity.class.getName(), started());
        home.findViewById(R.id.layout_optimase).performClick();
        // The optimise row also passes the used/total RAM text as an extra named totalram.
        Intent boost = shadowOf(app).getNextStartedActivity();
        assertEquals(BoostDeviceSpeedActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals("3072MB/4.00GB", boost.getStringExtra("totalram"));

        home.findViewById(R.id.pielayout3).performClick();
        // Pie 3 switches pages through posted work, so the looper is idled before the pager is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // It also moves the inner pager of the device page to its second tab.
        ViewPager device = page(activity, 1).findViewById(R.id.viewpager);
        assertEquals(1, device.getCurrentItem());
    }

    @Test
    public void advancedRowsOpenTheirScreens() {
        View advanced = page(start(), 2);
        // rows and screens pair by index, so both arrays must keep the same length and order.
        int[] rows = {R.id.layout_download, R.id.layout_duplicate, R.id.layout_recover, R.id.layout_boost,
                R.id.layout_wifi_speed};
        Class<?>[] screens = {DownloadManagerActivity.class, DuplicatedPictureActivity.class,
                RecoverPhtoActivity.class, PowerBoostActivity.class, NetSpeedActivity.class};
        for (int i = 0; i < rows.length; i++) {
            advanced.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
    }

    @Test
    public void settingsLinksOpenChoosersAndTheBrowser() {
        View settings = page(start(), 3);
        settings.findViewById(R.id.layout_ic_contactus).performClick();
        Intent contact = shadowOf(app).getNextStartedActivity();
        // Contact us and share go through choosers, and share wraps an intent whose text ends with
        // this package name; the last link opens a view intent for its web address with no
        // chooser.
        assertEquals(Intent.ACTION_CHOOSER, contact.getAction());
        assertEquals(app.getString(R.string.contactus), contact.getStringExtra(Intent.EXTRA_TITLE));
        settings.findViewById(R.id.layout_ic_sharewithfriends).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));
        settings.findViewById(R.id.layout_ic_facebook).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://facebook.com", browser.getDataString());
    }

    void fire(ShadowAlarmManager alarms) {
        // Fires only the first scheduled alarm, then idles so that work the receiver posts runs on
        // the main thread.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void weeklyReminderPostsTheCleanNotification() {
        CheckBox box = page(start(), 3).findViewById(R.id.checkBox);
        // Checking the settings box sets the service flag and schedules a single alarm that
        // repeats every 7 days.
        box.performClick();
        assertTrue(session.GetServiceLunched());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(7 * DAY, alarms.getScheduledAlarms().get(0).getIntervalMs());

        fire(alarms);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The reminder shows ic_app and the cleanjunk title, and its content intent opens
        // ImproveActivity.
        assertEquals(R.drawable.ic_app, notification.getSmallIcon().getResId());
        assertEquals(app.getString(R.string.cleanjunk), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ImproveActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A second click clears the flag and cancels the alarm.
        box.performClick();
        assertFalse(session.GetServiceLunched());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void reminderWithTheFlagOffCancelsItsAlarm() {
        page(start(), 3).findViewById(R.id.checkBox).performClick();
        // The flag is cleared without the screen, so when the alarm fires it cancels itself and
        // posts nothing.
        session.SaveServiceLunched(false);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        fire(alarms);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void improveKillsTheRunningAppsAndShowsWhatWasFreed() throws InterruptedException {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);
        // pid 101 uses 2048 KB and pid 102 uses 1024 KB; only the installed game counts, so the
        // text reads one app and 2.00 MB.
        ShadowProcessMemory.pssKb.put(101, 2048);
        ShadowProcessMemory.pssKb.put(102, 1024);
        // a process that is no installed package is neither counted nor killed
        assertEquals(String.format(app.getString(R.string.cleanned), "1", "2.00 MB"), improve(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 101, null),
                new ActivityManager.RunningAppProcessInfo("com.example.ghost", 102, null)));
        // Only the game's package is killed.
        assertEquals("com.example.game", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }

    @Test
    public void improveWithOnlyItsOwnProcessSaysTheDeviceIsBoosted() throws InterruptedException {
        // Its own process, at 8192 KB, is neither counted nor killed: the text reads deviceboosted
        // and no package is recorded as killed.
        ShadowProcessMemory.pssKb.put(103, 8192);
        assertEquals(app.getString(R.string.deviceboosted),
                improve(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 103, null)));
        assertEquals(null, shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
    }

    /**
     * What Improve shows once it has gone through these running processes, its work done on a
     * worker thread; it shows it from the main thread, and stops its banner reloads when closed.
     */
    String improve(ActivityManager.RunningAppProcessInfo... processes) throws InterruptedException {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(processes));
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is collected into held instead of run, so the test decides when that work
        // runs and on which thread.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<ImproveActivity> controller = Robolectric.buildActivity(ImproveActivity.class).setup();
        View result = controller.get().findViewById(R.id.layout_result);
        List<Thread> shownFrom = new ArrayList<>();
        ((TextView) result.findViewById(R.id.total)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shownFrom.add(Thread.currentThread());
            }
        });
        // Runs the first held task on a new thread and joins it, so the work happens off the main
        // thread; setup must have queued at least one task.
        Thread worker = new Thread(held.get(0));
        worker.start();
        worker.join();
        // Results posted back to the main thread arrive only as its looper advances, which
        // Phone.await does.
        Phone.await(() -> result.getVisibility() == View.VISIBLE);
        // The total was set exactly once, and from the main thread.
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), shownFrom);
        controller.pause().stop().destroy();
        // After destroy, no what-0 message is left on the handler, so no banner reload follows.
        assertFalse(((Handler) ReflectionHelpers.getField(controller.get(), "handler")).hasMessages(0));
        return Phone.text(result, R.id.total);
    }
}
