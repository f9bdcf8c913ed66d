/*
 * Checks that the shared AppManager singleton keeps added activities in order, with the last added
 * on top, and that killAllActivity finishes every tracked activity and empties the list. The test
 * runs under Robolectric with a paused main looper.
 */
package com.belvitro.base.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belvitro.testing.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Logging out finishes every tracked screen through AppManager. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppManagerTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    @Test
    public void killAllActivityFinishesEveryTrackedScreen() {
        AppManager manager = AppManager.getInstance();
        // The manager is a process-wide singleton, so it is emptied first. Otherwise activities
        // left by other tests would change the count and root checks.
        manager.killAllActivity();
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        manager.addActivity(first);
        manager.addActivity(second);
        assertEquals(second, manager.getTopActivity());
        // With two entries tracked, the second is on top and neither check should report a root
        // screen.
        assertFalse(manager.isRootActivity());

        manager.killAllActivity();

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertEquals(0, manager.countActivity());
    }
}
