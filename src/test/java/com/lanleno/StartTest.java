/*
 * Starts the app as a launcher would and checks where the splash screen leads. start() finds this
 * package's MAIN/LAUNCHER activity and builds it. It then tries up to 50 times, every 100 ms, to
 * idle the main looper and look for a started activity, and finally builds that next activity from
 * the intent it received. With no saved preferences the test expects PaysScreen; with pays and
 * autoLogin saved it expects MainMenu showing MainHome in its frame.
 */
package com.lanleno;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the launcher activity as Android does, lets its 2 s pass, returns the screen it opened. */
    static Activity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // found.get(0) takes the first match; an empty result throws IndexOutOfBoundsException.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(context, found.get(0).activityInfo.name);
        // asSubclass turns the manifest's class name into an activity class and throws
        // ClassCastException for any other class.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        Intent next = null;
        // If nothing has started after the last try, next stays null and building the next screen
        // throws NullPointerException.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void firstRunReachesPaysScreen() throws Exception {
        Activity screen = start();
        System.out.println("Écran atteint : " + screen.getClass().getSimpleName());
        assertTrue(screen instanceof PaysScreen);
    }

    @Test
    public void savedAutoLoginReachesMainMenu() throws Exception {
        // Writes the same values Shop.choosePays writes, before start, so the splash finds a saved
        // login.
        RuntimeEnvironment.getApplication().getSharedPreferences("online_user", Context.MODE_PRIVATE).edit()
                .putString("pays", "Togo").putString("autoLogin", "Users").commit();
        Activity screen = start();
        System.out.println("Écran atteint : " + screen.getClass().getSimpleName());
        assertTrue(screen instanceof MainMenu);
        assertTrue(((MainMenu) screen).getSupportFragmentManager().findFragmentById(R.id.frame_main_menu) instanceof MainHome);
    }
}
