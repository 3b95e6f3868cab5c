/*
 * Checks when the rate dialog appears at launch and what its buttons do. The counters live in the
 * "apprater" preferences: launchAfter writes a launch count and a first-launch time, launches the
 * app, and returns the dialog's view group, or null when no dialog was shown. The dialog needs six
 * earlier launches and a first launch at least three days back. Its buttons open the market page,
 * close the dialog, or close it and stop the counting.
 */
package com.talnolor.perfect.mirror_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    /**
     * One day in milliseconds, 86 400 000; the L makes the product a long.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    static SharedPreferences rater() {

        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
    }

    /**
     * Launches the app after the given number of earlier launches, the first of them daysAgo days
     * ago, and returns the rate dialog's buttons: Rate, Remind me later, No thanks.
     */
    static ViewGroup launchAfter(long launches, long daysAgo) {

        // Written before launch, which then adds one launch to the count.
        rater().edit().putLong("launch_count", launches)
                .putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * DAY).commit();
        MainActivityTest.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.content holds the dialog's layout as its first child.
        return dialog == null ? null : (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void seventhLaunchAfterThreeDaysOffersToRateInTheMarket() {

        ViewGroup buttons = launchAfter(6, 4);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Children 0 and 1 come before the buttons, so index 2 is Rate.
        buttons.getChildAt(2).performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market link carries the app's package name.
        assertEquals("market://details?id=com.talnolor.perfect.mirror_pro", market.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noDialogBeforeTheSeventhLaunch() {

        // Five stored launches make this the sixth, one short, and the count still rises to 6.
        assertNull(launchAfter(5, 4));
        assertEquals(6, rater().getLong("launch_count", 0));
    }

    @Test
    public void noDialogBeforeThreeDays() {

        // Two days is short of the three needed.
        assertNull(launchAfter(6, 2));
    }

    @Test
    public void remindMeLaterOnlyClosesTheDialog() {

        launchAfter(6, 4).getChildAt(3).performClick();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(rater().getBoolean("dontshowagain", false));
    }

    @Test
    public void noThanksStopsTheCounting() {

        launchAfter(6, 4).getChildAt(4).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(rater().getBoolean("dontshowagain", false));

        MainActivityTest.launch();
        // The count stays at the 7 reached by the launch that showed the dialog, so this launch
        // was not counted.
        assertEquals(7, rater().getLong("launch_count", 0));
    }
}
