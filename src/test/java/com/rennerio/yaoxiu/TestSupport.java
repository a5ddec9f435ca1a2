package com.rennerio.yaoxiu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** What the tests share: the backend stand-in on 127.0.0.1, and waiting on the main looper. */
public final class TestSupport {
    private static Backend backend;
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private static final AtomicInteger phones = new AtomicInteger();

    private TestSupport() {
    }

    /** Starts the backend once; the app's base URL setting points at it. */
    public static synchronized Backend backend() {
        if (backend == null) {
            backend = new Backend(new PrintStream(log, true));
            try {
                int port = backend.start(0);
                System.setProperty("yaoxiu.api", "http://127.0.0.1:" + port + "/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    /** A phone number no other test has used in this run. */
    public static String newPhone() {
        return String.format("139%08d", phones.incrementAndGet());
    }

    /** The last code the backend sent to this phone by SMS (its log), or null. */
    public static String smsCode(String phone) {
        Matcher m = Pattern.compile("SMS to " + phone + ": 验证码 (\\d{6})").matcher(backendLog());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Runs the main looper until the condition holds (network replies come from other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** What the backend has logged so far. */
    public static String backendLog() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The next activity the app starts (ARouter starts them from the main looper). */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The text of the latest toast, also for the app's own toast view. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view != null) {
            TextView text = view.findViewById(R.id.toast_tv);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
