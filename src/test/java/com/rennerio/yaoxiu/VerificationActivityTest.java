/*
 * Tests the SMS verification screen against the backend. Opening it with a "phone" extra requests
 * a code, and open() waits until the backend holds that code and the success toast shows. The
 * countdown test routes RxJava's computation scheduler to a TestScheduler so that it can move time
 * by hand, and tearDown puts the default back. The other tests cover a refused send, the back
 * button, a correct code that logs in, a wrong code, and a short code that sends nothing.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.idleUntil;
import static com.rennerio.yaoxiu.TestSupport.latestToast;
import static com.rennerio.yaoxiu.TestSupport.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rennerio.frame.utils.SPHelper;
import com.rennerio.frame.widgets.CommonTitle;
import com.rennerio.yaoxiu.activity.LoginActivity;
import com.rennerio.yaoxiu.activity.MainActivity;
import com.rennerio.yaoxiu.activity.VerificationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.jpush.im.android.api.JMessageClient;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class VerificationActivityTest {
    /**
     * Shared preferences, read to check what a successful login stores.
     */
    private final SPHelper prefs = SPHelper.Companion.getInstance();

    @After
    public void tearDown() {
        // Undoes the scheduler handler set by the countdown test, so later tests do not run on a
        // clock that only moves when advanced.
        RxJavaPlugins.reset();
    }

    private VerificationActivity open(String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class).putExtra("phone", phone);
        VerificationActivity screen = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
        // Both conditions are needed: smsCode(phone) shows the backend made a code, and the toast
        // shows the screen got the answer.
        idleUntil(() -> smsCode(phone) != null && "验证码发送成功".equals(latestToast()));
        return screen;
    }

    @Test
    public void theCodeIsRequestedOnOpenAndCountsDownToResend() {
        TestScheduler clock = new TestScheduler();
        // This must be set before open(), so that the countdown's timer is created on the test
        // clock and advanceTimeBy drives it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        String phone = TestSupport.newPhone();
        VerificationActivity screen = open(phone);
        TextView countDown = screen.findViewById(R.id.tvCountDown);
        assertEquals(phone, ((TextView) screen.findViewById(R.id.tvPhoneNum)).getText().toString());
        assertEquals("60s后重新发送", countDown.getText().toString());
        assertFalse(countDown.isClickable());

        // The countdown starts at 60. After 59 seconds it shows "1 s后重新发送" (with a space, unlike
        // the first "60s"). Two more seconds, 61 in all, take it past the end, so the label
        // becomes "重新获取" and the view becomes clickable.
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        idleUntil(() -> countDown.getText().toString().equals("1 s后重新发送"));
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        idleUntil(() -> countDown.getText().toString().equals("重新获取"));
        assertTrue(countDown.isClickable());

        // The toast count is taken before the click, so the wait below needs a new success toast
        // and not the one left from opening.
        int sent = ShadowToast.shownToastCount();
        countDown.performClick();
        // the resend's reply restarts the countdown once more
        idleUntil(() -> ShadowToast.shownToastCount() > sent && "验证码发送成功".equals(latestToast()));
        assertEquals("60s后重新发送", countDown.getText().toString());
        // one timer runs after a resend, so the new countdown is not cut short
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        // 60 minus 30 leaves 30, and the view is still not clickable.
        idleUntil(() -> countDown.getText().toString().equals("30 s后重新发送"));
        assertFalse(countDown.isClickable());
    }

    @Test
    public void aSendTheServerRefusesIsReportedAsFailed() {
        // This number has only ten digits, so the backend's getSMS rejects it for not matching a 1
        // followed by ten digits.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class).putExtra("phone", "1390000000");
        Robolectric.buildActivity(VerificationActivity.class, intent).setup();

        idleUntil(() -> "验证码发送失败".equals(latestToast()));
    }

    @Test
    public void backReturnsToLogin() {
        VerificationActivity screen = open(TestSupport.newPhone());

        ((CommonTitle) screen.findViewById(R.id.commonTitle)).getIvBack().performClick();

        // The back arrow of the title bar starts LoginActivity and finishes this screen.
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSixDigitCodeLogsInThroughServerAndIm() {
        String phone = TestSupport.newPhone();
        VerificationActivity screen = open(phone);
        EditText code = screen.findViewById(R.id.inputEditextNum);

        // Entering all six digits is enough to log in; no button is pressed.
        code.setText(smsCode(phone));

        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // A login stores the flag, a token, the user id and the phone as userName, and also signs
        // in to JMessage with the phone as the user name.
        assertTrue(prefs.getBoolean("isLogin", false));
        assertNotEquals("", prefs.getString("token", ""));
        assertTrue(prefs.getInt("userId", 0) > 0);
        assertEquals(phone, prefs.getString("userName", ""));
        assertEquals("登陆成功", latestToast());
        assertNotNull(JMessageClient.getMyInfo());
        assertEquals(phone, JMessageClient.getMyInfo().getUserName());
    }

    @Test
    public void aWrongCodeIsRefused() {
        String phone = TestSupport.newPhone();
        VerificationActivity screen = open(phone);
        String right = smsCode(phone);
        // Picks a six-digit code that is sure to differ from the real one: if the real code is
        // 000000, 000001 is used instead.
        String wrong = right.equals("000000") ? "000001" : "000000";

        ((EditText) screen.findViewById(R.id.inputEditextNum)).setText(wrong);

        // A refused code shows a toast, leaves the login flag unset and keeps the screen open.
        idleUntil(() -> "验证输入不正确".equals(latestToast()));
        assertFalse(prefs.getBoolean("isLogin", false));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void fewerThanSixFiguresSendNothing() {
        String phone = TestSupport.newPhone();
        VerificationActivity screen = open(phone);

        ((EditText) screen.findViewById(R.id.inputEditextNum)).setText(smsCode(phone).substring(0, 5));
        // Nothing is expected to happen, so there is no event to wait for. The test idles 300 ms
        // of wall time and then checks the backend log, where each call is logged as "backend:
        // <name> <request>", for any login carrying this phone.
        long until = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > until);

        assertFalse(TestSupport.backendLog().lines().anyMatch(l -> l.startsWith("backend: login ") && l.contains(phone)));
        assertFalse(screen.isFinishing());
    }
}
