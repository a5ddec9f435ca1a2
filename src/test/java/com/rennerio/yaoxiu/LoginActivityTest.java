/*
 * Checks LoginActivity's submit checks in the order they fire: an empty phone, a malformed phone
 * and an unchecked agreement each show their own toast and start nothing, and only then is
 * VerificationActivity started with the phone and the login screen finished. It also checks
 * isValidPhone on sample numbers, and that the agreement link opens CommonWebView with its title
 * and page, closed by its back icon.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.latestToast;
import static com.rennerio.yaoxiu.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rennerio.frame.widgets.CommonTitle;
import com.rennerio.yaoxiu.activity.LoginActivity;
import com.rennerio.yaoxiu.activity.VerificationActivity;
import com.rennerio.yaoxiu.common.CommonWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {


    @Test
    public void phoneChecksThenVerificationWithThePhone() {
        // setup() takes the activity through create, start and resume, so its click listeners are
        // live.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.etPhone);
        TextView submit = login.findViewById(R.id.tvLogin);

        submit.performClick();
        assertEquals("请输入手机号", latestToast());

        // Ten digits, one short, so the format check rejects it before the agreement is checked.
        phone.setText("1231234567");
        submit.performClick();
        assertEquals("请输入正确手机号", latestToast());

        // A well-formed number moves on to the agreement check, which still fails.
        phone.setText("13812345678");
        submit.performClick();
        assertEquals("请同意用户协议", latestToast());
        // Nothing is started while the agreement box is unchecked.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        submit.performClick();
        // nextStarted reads the intent that the click just started.
        Intent next = nextStarted();
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13812345678", next.getStringExtra("phone"));
        // The login screen finishes once it hands over to verification.
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneRule() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Per these samples, 11 digits starting with 13 or 18 pass; prefixes 12 and 19, 10 or 12
        // digits, and a comma all fail.
        assertTrue(login.isValidPhone("13812345678"));
        assertTrue(login.isValidPhone("18812345678"));
        assertFalse(login.isValidPhone("12812345678"));
        assertFalse(login.isValidPhone("19812345678"));
        assertFalse(login.isValidPhone("1381234567"));
        assertFalse(login.isValidPhone("138123456789"));
        assertFalse(login.isValidPhone("1,123456789"));
    }

    @Test
    public void userAgreementOpensTheWebPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.tv_protocol).performClick();

        Intent next = nextStarted();
        assertEquals(CommonWebView.class.getName(), next.getComponent().getClassName());
        // The web screen is built from the captured intent so that it gets the extras the login
        // screen sent.
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, next).setup().get();
        CommonTitle title = page.findViewById(R.id.commonTitle);
        assertEquals("用户协议", title.getTvTitle().getText().toString());
        // The shadow WebView reports the last URL it was asked to load.
        assertEquals("https://www.app.example/agreementuser.html",
                shadowOf((WebView) page.findViewById(R.id.webviewCommon)).getLastLoadedUrl());
        // The title bar's back icon finishes the page.
        title.getIvBack().performClick();
        assertTrue(page.isFinishing());
    }
}
