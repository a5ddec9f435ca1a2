package com.rennerio.yaoxiu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennerio.frame.utils.SPHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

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

    /** Runs the steps while the backend is stopped (the app's calls fail to connect), then starts it again. */
    public static void whileBackendDown(Runnable steps) {
        Backend server = backend();
        server.stop();
        try {
            steps.run();
        } finally {
            try {
                server.start(URI.create(System.getProperty("yaoxiu.api")).getPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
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

    /**
     * Signs the phone's user in as the verification screen does (server login, IM sign-up and
     * sign-in, the stored session), for tests that start behind the sign-in. Returns the user id.
     */
    public static int signIn(String phone) {
        JsonObject sms = post("getSMS", "{\"action\":\"code\",\"data\":{\"user_name\":\"" + phone + "\"}}");
        String temp = sms.getAsJsonObject("data").get("temp_user_id").getAsString();
        JsonObject data = post("login", "{\"action\":\"register_login\",\"data\":{\"code\":\"" + smsCode(phone)
                + "\",\"temp_user_id\":\"" + temp + "\",\"user_name\":\"" + phone + "\"}}").getAsJsonObject("data");
        String password = data.get("password_im").getAsString();
        BasicCallback ignore = new BasicCallback() {
            @Override
            public void gotResult(int code, String message) {
            }
        };
        JMessageClient.register(phone, password, ignore);
        JMessageClient.login(phone, password, ignore);
        SPHelper prefs = SPHelper.Companion.getInstance();
        prefs.put("token", data.get("access_token").getAsString());
        prefs.put("isLogin", true);
        prefs.put("userId", data.get("id").getAsInt());
        String nick = data.get("user_nick_name").getAsString();
        prefs.put("userName", nick.isEmpty() ? phone : nick);
        return data.get("id").getAsInt();
    }

    /** Calls the backend stand-in directly, as the app would. */
    public static JsonObject post(String method, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("yaoxiu.api") + method).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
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

    /** Runs the main looper with its clock moving (frames, layout) until the condition holds. */
    public static void frameUntil(BooleanSupplier condition) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** The row at that position of the list, once the list shows it. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder[] row = new RecyclerView.ViewHolder[1];
        frameUntil(() -> (row[0] = list.findViewHolderForAdapterPosition(position)) != null);
        return row[0].itemView;
    }

    /** Calls the backend as the signed-in user (the stored token), with this action and data. */
    public static JsonObject postAsMe(String method, String action, String data) {
        String token = SPHelper.Companion.getInstance().getString("token", "");
        return post(method, "{\"access_token\":\"" + token + "\",\"action\":\"" + action + "\",\"data\":" + data
                + ",\"paging\":{\"index\":0,\"size\":20}}");
    }

    /** Taps the view as a user would, after the time that throttled click listeners wait out. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the steps with a crash on the main thread failing the test, as it ends the app on a device. */
    public static void failOnCrash(Runnable steps) {
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError(e);
        });
        try {
            steps.run();
        } finally {
            main.setUncaughtExceptionHandler(before);
        }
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
