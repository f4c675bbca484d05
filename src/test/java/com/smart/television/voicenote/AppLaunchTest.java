/*
 * Starts the app the way the launcher would, under Robolectric. It reads the launch intent from
 * the package manager, starts that activity and waits for it to finish. It then starts the
 * activity that was opened next and checks the home screen with no notes stored. The start helper
 * runs whichever activity an intent's component names through the full setup lifecycle.
 */
package com.smart.television.voicenote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.AdFragment;

/**
 * The app's start: the launcher activity from the manifest opens the home screen. Run alone, it
 * prints what the home screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        // The class name comes from the intent's component, so the test does not name the launcher
        // activity. An intent with no component throws NullPointerException here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void launcherOpensHomeWithItsEmptyView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        System.out.println("Started " + splash.getClass().getSimpleName() + " from the launcher intent");

        // The splash thread starts the home screen and then finishes, so once it has finished the
        // home screen's intent is there.
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            // Up to 200 rounds of 50 ms, about 10 seconds in all. Each round lets the splash
            // thread run, then drains the main looper so that work posted to it runs.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(splash.isFinishing());
        // Robolectric records a started intent instead of starting it, so the test starts this one
        // by hand.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the splash screen opened nothing", next);

        FragmentActivity home = (FragmentActivity) start(next);
        View emptyView = home.findViewById(R.id.empty_view);
        View list = home.findViewById(R.id.recycler_view);
        // True only when the fragment in the ad container is an AdFragment.
        boolean adShown = home.getSupportFragmentManager().findFragmentById(R.id.ad_container_view) instanceof AdFragment;
        System.out.println("Opened " + home.getClass().getSimpleName() + ": empty view "
                + (emptyView.isShown() ? "shown" : "hidden") + ", note list "
                + (list.isShown() ? "shown" : "hidden") + ", ad placeholder " + (adShown ? "shown" : "missing"));
        assertEquals("ActivityHome", home.getClass().getSimpleName());
        // With no notes in the store, the empty view is shown and the list is removed from the
        // layout.
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(adShown);
    }
}
