/*
 * Runs the splash screen under Robolectric through each of its branches. On a first launch the
 * agreement dialog decides whether login follows. Once "isagreement" is stored, the screen counts
 * down on skipTv and moves on by itself, or at once on a skip tap. Each test starts from empty
 * preferences, because TestFrameApplication clears SPHelper's cache for every new application, so
 * flags put in one test never reach the next.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.idleUntil;
import static com.rennerio.yaoxiu.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.rennerio.frame.utils.SPHelper;
import com.rennerio.yaoxiu.activity.LoginActivity;
import com.rennerio.yaoxiu.activity.MainActivity;
import com.rennerio.yaoxiu.activity.SplashActivity;
import com.rennerio.yaoxiu.dialog.PrivateAgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Finds the dialog fragment under the tag "private". If the screen added none, the cast yields
     * null and getDialog throws NullPointerException, which fails the test.
     */
    private Dialog agreement(SplashActivity splash) {
        PrivateAgreementDialog dialog = (PrivateAgreementDialog) splash.getSupportFragmentManager().findFragmentByTag("private");
        return dialog.getDialog();
    }


    @Test
    public void firstLaunchShowsTheAgreementAndAgreeGoesOn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = agreement(splash);
        // Robolectric renders no page, so the WebView's shadow is asked for the last URL it was
        // given.
        assertEquals("https://www.videoapp.example/privacy.html",
                shadowOf((WebView) dialog.findViewById(R.id.wv)).getLastLoadedUrl());

        dialog.findViewById(R.id.agree).performClick();

        assertTrue(SPHelper.Companion.getInstance().getBoolean("isagreement", false));
        // nextStarted runs the main looper for up to 10 seconds until an activity start is
        // recorded.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        agreement(splash).findViewById(R.id.refuse).performClick();

        assertTrue(splash.isFinishing());
        // The default false comes back only if nothing stored the flag.
        assertEquals(false, SPHelper.Companion.getInstance().getBoolean("isagreement", false));
    }

    @Test
    public void laterLaunchesCountDownThenGoToLogin() {
        SPHelper.Companion.getInstance().put("isagreement", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = splash.findViewById(R.id.skipTv);

        // The label is polled through "跳过 3" and then "跳过 2". The login start is then observed
        // while the label still reads "跳过 1".
        idleUntil(() -> "跳过 3".equals(skip.getText().toString()));
        idleUntil(() -> "跳过 2".equals(skip.getText().toString()));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("跳过 1", skip.getText().toString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheCountdownLeavesTheAppClosed() {
        SPHelper.Companion.getInstance().put("isagreement", true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();

        // Back is pressed, then the activity is taken down through pause, stop and destroy.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Four seconds of wall time, with the main looper run about every 10 ms, gives any pending
        // countdown step time to fire before the check that no start was recorded.
        long until = System.currentTimeMillis() + 4000;
        idleUntil(() -> System.currentTimeMillis() > until);

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void skipGoesOnAtOnceToMainWhenLoggedIn() {
        SPHelper.Companion.getInstance().put("isagreement", true);
        SPHelper.Companion.getInstance().put("isLogin", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The tap comes straight after setup, so the start must come from the skip itself.
        splash.findViewById(R.id.skipTv).performClick();

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
