/*
 * Launches MainActivity after Phone.setUp and checks the application class and the four tabs. Each
 * tab's custom view must be a TextView showing its glyph string in the activity's font.
 */
package com.taltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsFourTabs() {
        Phone.setUp();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getApplication() instanceof AnalyticsApplication);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        int[] glyphs = {R.string.ic_home, R.string.ic_device, R.string.ic_advanced, R.string.ic_settings};
        for (int i = 0; i < 4; i++) {
            // Each tab's custom view must be a TextView, or the cast fails.
            TextView tab = (TextView) tabs.getTabAt(i).getCustomView();
            assertEquals(activity.getString(glyphs[i]), tab.getText().toString());
            assertEquals(activity.font, tab.getTypeface());
            // Tab 0 must use storage_color and tabs 1 to 3 white.
            int colour = activity.getResources().getColor(i == 0 ? R.color.storage_color : R.color.white);
            assertEquals(colour, tab.getCurrentTextColor());
        }
    }
}
