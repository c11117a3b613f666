/*
 * Drives PowerBoostActivity on a fake package manager holding three apps with boot or connectivity
 * receivers and one with none, one of the three already recorded in the session. Each test opens
 * the activity through start, which waits for loading to end and checks the grid's row count. It
 * then clicks checkboxes, the boost button or dialog buttons and checks the total label, dialogs,
 * toasts, started intents and the saved session list.
 */
package com.taltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.taltefen.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PowerBoostTest {
    /**
     * Both fields are filled anew by setUp before each test.
     */
    Application app;
    SessionManager session;

    @Before
    public void setUp() {
        Phone.setUp();
        app = RuntimeEnvironment.getApplication();
        session = new SessionManager(app);
        // Two apps listen for boot and one for connectivity changes, so receivers on either action
        // count as auto-start.
        autoStart("com.example.game", Intent.ACTION_BOOT_COMPLETED);
        autoStart("com.example.chat", "android.net.conn.CONNECTIVITY_CHANGE");
        autoStart("com.example.saved", Intent.ACTION_BOOT_COMPLETED);
        // Marked as already boosted, so the tests expect only game and chat in the grid.
        session.saveAutoLuncherPowerBoost("com.example.saved");
        // Installed with no receiver, so it is not auto-start and never appears in the grid.
        PackageInfo plain = new PackageInfo();
        plain.packageName = "com.example.plain";
        shadowOf(app.getPackageManager()).installPackage(plain);
    }

    /** An installed app that starts on this broadcast. */
    void autoStart(String name, String action) {
        // For name "com.example.game" the receiver becomes "com.example.game.Starter", and the
        // filter makes it answer to the given action.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName receiver = new ComponentName(name, name + ".Starter");
        // The receiver is registered before its filter so that the filter has a component to
        // attach to.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(action));
    }

    /**
     * Opens the activity and returns it once loading ends, failing unless the grid holds exactly
     * the given number of rows.
     */
    PowerBoostActivity start(int apps) {
        PowerBoostActivity activity = Robolectric.setupActivity(PowerBoostActivity.class);
        View progress = activity.findViewById(R.id.layout_progress);
        // Blocks until the progress layout is hidden, which marks the end of loading.
        Phone.await(() -> progress.getVisibility() == View.INVISIBLE);
        // Lets main-thread work posted after loading run, so the grid has its rows before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(apps, ((GridView) activity.findViewById(R.id.gridView)).getChildCount());
        return activity;
    }

    /**
     * Reads the label that reports how many apps are selected.
     */
    String text(PowerBoostActivity activity) {
        return ((TextView) activity.findViewById(R.id.total)).getText().toString();
    }

    @Test
    public void listsTheAutoStartAppsNotBoostedYet() {
        PowerBoostActivity activity = start(2);
        // Both rows start checked, and the label uses the plural.
        assertEquals("2 Apps\nselected", text(activity));
        GridView grid = activity.findViewById(R.id.gridView);
        grid.getChildAt(0).findViewById(R.id.checkBox).performClick();
        // Unchecking one row drops the count to 1 with the singular "App".
        assertEquals("1 App\nselected", text(activity));
    }

    @Test
    public void boostWithTheServiceOffLeadsToItsSettings() {
        // With no accessibility setting written, the service counts as off.
        PowerBoostActivity activity = start(2);
        activity.findViewById(R.id.boost).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.message_boost),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The positive button must open the accessibility settings screen.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Declining to boost leaves the saved list holding only the app saved in setUp.
        assertEquals(Arrays.asList("com.example.saved"), session.getListAutoLuncherPowerBoost());
    }

    @Test
    public void boostWithTheServiceOnStopsTheAppsAndSavesThem() {
        // The value is a colon-separated list whose first entry is another service, so the app's
        // service is found only by looking past it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other/.Reader:com.taltefen/.PowerAccessibilityService");
        PowerBoostActivity activity = start(2);
        activity.findViewById(R.id.boost).performClick();
        assertTrue(activity.isFinishing());
        // Three entries: the one from setUp plus the two just boosted.
        assertEquals(3, session.getListAutoLuncherPowerBoost().size());
        // The boost time must have been stored within the last minute.
        assertTrue(System.currentTimeMillis() - session.GetLastPowerBoost() < 60000);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The last package the activity asked to kill in the background must be one of the saved
        // apps.
        assertTrue(session.getListAutoLuncherPowerBoost().contains(shadowOf(am).getBackgroundPackage()));

        Intent done = shadowOf(app).getNextStartedActivity();
        PowerBoostCleanActivity clean = Robolectric.buildActivity(PowerBoostCleanActivity.class, done).setup().get();
        // The clean screen reports the two apps stopped.
        assertEquals("2", ((TextView) clean.findViewById(R.id.total)).getText().toString());
        clean.findViewById(R.id.btn_back).performClick();
        assertTrue(clean.isFinishing());

        // Reopening finds every auto-start app saved, so the grid is empty and the empty layout
        // shows.
        View empty = start(0).findViewById(R.id.layout_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void boostWithNoneCheckedAsksForOne() {
        PowerBoostActivity activity = start(2);
        GridView grid = activity.findViewById(R.id.gridView);
        // Unchecking both rows leaves nothing selected, so boosting must show the least toast
        // instead.
        grid.getChildAt(0).findViewById(R.id.checkBox).performClick();
        grid.getChildAt(1).findViewById(R.id.checkBox).performClick();
        activity.findViewById(R.id.boost).performClick();
        assertEquals(app.getString(R.string.least), ShadowToast.getTextOfLatestToast());
    }
}
