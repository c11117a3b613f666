/*
 * Checks the boost screen, and the clean screen it leads to, against three fake running processes
 * whose memory use comes from ShadowProcessMemory's pid table. setUp installs the three packages,
 * gives them pids 300 to 302 with their sizes in KB, and hands the processes to the shadow
 * ActivityManager. start opens the boost screen with a totalram extra and waits for three rows.
 * The tests uncheck rows, press boost, and read the totals shown, the intent started and the
 * package passed on to be killed.
 */
package com.taltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.anastr.speedviewlib.base.Speedometer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessMemory.class)
public class BoostTest {
    Application app;
    ActivityManager am;

    @Before
    public void setUp() {
        Phone.setUp();
        app = RuntimeEnvironment.getApplication();
        am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        String[] names = {"com.example.chat", "com.example.game", "com.example.mail"};
        // Sizes in KB by index: chat 1024, game 3072, mail 2048, that is 1, 3 and 2 MB.
        int[] pssKb = {1024, 3072, 2048};
        ActivityManager.RunningAppProcessInfo[] processes = new ActivityManager.RunningAppProcessInfo[3];
        for (int i = 0; i < 3; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = names[i];
            shadowOf(app.getPackageManager()).installPackage(info);
            processes[i] = new ActivityManager.RunningAppProcessInfo(names[i], 300 + i, null);
            // Keyed by the same pid as the process entry, 300 + i.
            ShadowProcessMemory.pssKb.put(300 + i, pssKb[i]);
        }
        shadowOf(am).setProcesses(Arrays.asList(processes));
    }

    BoostDeviceSpeedActivity start() {
        // The totalram text is shown with spaces added around the slash.
        Intent intent = new Intent(app, BoostDeviceSpeedActivity.class).putExtra("totalram", "3072MB/4.00GB");
        BoostDeviceSpeedActivity activity = Robolectric.buildActivity(BoostDeviceSpeedActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Three child views mean every process row has been drawn.
        Phone.await(() -> list.getChildCount() == 3);
        return activity;
    }

    @Test
    public void listsRunningAppsLargestFirst() {
        BoostDeviceSpeedActivity activity = start();
        // The total is 1 + 3 + 2 = 6 MB.
        assertEquals("6", Phone.text(activity, R.id.total));
        assertEquals("MB", Phone.text(activity, R.id.unity));
        assertEquals("3072MB / 4.00GB", Phone.text(activity, R.id.total_consommed));
        ListView list = activity.findViewById(R.id.listView);
        // Sorted largest first: game 3 MB, mail 2 MB, chat 1 MB.
        String[] sizes = {"3.00 MB", "2.00 MB", "1.00 MB"};
        for (int i = 0; i < 3; i++) {
            assertEquals(sizes[i], Phone.text(list.getChildAt(i), R.id.size));
        }
    }

    @Test
    public void boostCleansTheCheckedApps() {
        BoostDeviceSpeedActivity activity = start();
        ListView list = activity.findViewById(R.id.listView);
        // Rows start checked, so this click unchecks the mail row, leaving game and chat to boost.
        list.getChildAt(1).findViewById(R.id.checkBox).performClick();
        activity.findViewById(R.id.boost).performClick();
        // Boost closes its own screen and starts CleanActivity.
        assertTrue(activity.isFinishing());
        Intent clean = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanActivity.class.getName(), clean.getComponent().getClassName());

        CleanActivity shown = Robolectric.buildActivity(CleanActivity.class, clean).setup().get();
        View root = shown.getWindow().getDecorView();
        // The cleaned total is 3 + 1 = 4 MB, and the speedometer is set to the same 4.
        assertEquals("4", Phone.text(root, R.id.total));
        assertEquals("MB", Phone.text(root, R.id.unity));
        assertEquals(4, ((Speedometer) shown.findViewById(R.id.speedometer)).getSpeed(), 0.01);
        // The shadow keeps the last package passed to killBackgroundProcesses; chat is the last of
        // the two.
        assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());
        View total = shown.findViewById(R.id.layout_total);
        // At 1.9 s the total layout is still hidden; after 2.2 s of looper time it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.INVISIBLE, total.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // the next frame starts down_in, which shows it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, total.getVisibility());
    }

    @Test
    public void boostWithNothingCheckedAsksForOne() {
        BoostDeviceSpeedActivity activity = start();
        ListView list = activity.findViewById(R.id.listView);
        for (int i = 0; i < 3; i++) {
            // Clicking each row unchecks all three, so none is left to boost.
            list.getChildAt(i).findViewById(R.id.checkBox).performClick();
        }
        activity.findViewById(R.id.boost).performClick();
        assertEquals(app.getString(R.string.least), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
