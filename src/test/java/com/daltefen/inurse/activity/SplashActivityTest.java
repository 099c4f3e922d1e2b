/*
 * Launches the app's launcher activity the way the system would and checks the splash timing. On a
 * first launch, a three-page guide replaces the splash image after one second. The guide's start
 * button shows only on the last page, and clicking it records that the guide was seen and opens
 * WebActivity. On later launches, WebActivity opens after one second with no guide. The "isFirst"
 * flag in the "app_data" preferences selects between the two paths.
 */
package com.daltefen.inurse.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.util.PreferenceStore;

import com.daltefen.inurse.MyApplication;
import com.daltefen.inurse.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launcher intent's component name, so the cast below fails
        // unless the launcher is a SplashActivity.
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume before it is returned.
        return (SplashActivity) Robolectric.buildActivity(type.asSubclass(SplashActivity.class), intent).setup().get();
    }

    @Test
    public void launcherStartsSplashWithApplicationReady() throws Exception {
        SplashActivity splash = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(PreferenceStore.getInstance());
        TelephonyManager tm = (TelephonyManager) splash.getSystemService(Context.TELEPHONY_SERVICE);
        // Launching is expected to register a phone-state listener with the TelephonyManager.
        assertNotNull(shadowOf(tm).getListener());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_image).getVisibility());
        // The started splash must be in the application's activity list.
        assertTrue(MyApplication.activities.contains(splash));
    }

    @Test
    public void firstLaunchShowsGuideAndStartButtonOpensWeb() throws Exception {
        SplashActivity splash = launch();
        ViewPager pager = splash.findViewById(R.id.guide_pager);
        // The two idles, 900 ms and then 100 ms more, bracket the one-second delay: the pager is
        // still hidden at 900 ms and visible at 1000 ms.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, pager.getVisibility());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_image).getVisibility());
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        // Page index 1 is not the last of the three, so the start button stays hidden there.
        assertEquals(View.GONE, splash.findViewById(R.id.start_button).getVisibility());
        pager.setCurrentItem(2);
        View start = splash.findViewById(R.id.start_button);
        assertEquals(View.VISIBLE, start.getVisibility());
        // Reaching the last page alone starts nothing; only the click below does.
        assertNull(shadowOf(splash).getNextStartedActivity());

        start.performClick();
        // The default of true is passed, so a flag that was never written would fail this check.
        assertEquals(false, PreferenceStore.getInstance().getValue("isFirst", true));
        assertEquals(WebActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchOpensWebAfterOneSecond() throws Exception {
        // commit() writes synchronously, so the flag is already stored when the splash reads it
        // during launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_data", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirst", false).commit();
        SplashActivity splash = launch();
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        // At 900 ms nothing has started and the splash is still alive.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(WebActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
