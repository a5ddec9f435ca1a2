package com.rennerio.yaoxiu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rennerio.frame.bean.VideoListBean;
import com.rennerio.frame.utils.SPHelper;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;

/** What the feed, video and comment tests share. */
final class Feeds {
    /** Where the backend's log stood when the test signed in: request() looks after it. */
    private static int mark;

    private Feeds() {
    }

    /** Acts as a seeded user (1-4), as a signed-in session would. */
    static void asUser(int id, String nick) {
        SPHelper prefs = SPHelper.Companion.getInstance();
        prefs.put("token", "token-" + id);
        prefs.put("isLogin", true);
        prefs.put("userId", id);
        prefs.put("userName", nick);
        mark = TestSupport.backendLog().length();
    }

    /** Hosts the fragment in a plain activity, as the home screen hosts it. */
    static <F extends Fragment> F host(F fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** One tap (down, up) on the view; a lone tap counts once the double-tap time has passed. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Two taps in quick succession. */
    static void doubleTap(View view) {
        tap(view);
        tap(view);
    }

    /** Whether the page's video plays (its video surface keeps the screen on meanwhile). */
    static boolean playing(View page) {
        return page.findViewById(R.id.txVideo).getKeepScreenOn();
    }

    /** Whether a view under the root shows the text. */
    static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The last request of the method that the backend logged with the text in it since asUser, or "". */
    static String request(String method, String text) {
        String found = "";
        for (String line : TestSupport.backendLog().substring(mark).split("\n")) {
            if (line.startsWith("backend: " + method + " ") && line.contains(text)) {
                found = line.substring(0, line.indexOf(" -> "));
            }
        }
        return found;
    }

    /** The video as the seeded user sees it. */
    static JsonObject video(int user, int id) {
        return TestSupport.post("getVideoDetailById", "{\"access_token\":\"token-" + user
                + "\",\"action\":\"view\",\"data\":{\"id\":" + id + "}}").getAsJsonObject("data");
    }

    /** The first page of the 秀场 feed as user 1 sees it (videos 6 to 1). */
    static ArrayList<VideoListBean.Data> feed() {
        JsonObject page = TestSupport.post("getVideoListBody",
                "{\"access_token\":\"token-1\",\"action\":\"list\",\"data\":{},\"paging\":{\"index\":0,\"size\":20}}");
        return new ArrayList<>(new Gson().fromJson(page, VideoListBean.class).getData());
    }

    /** Taps a like that the server refuses, and lets its answer reach the app. */
    static void refusedLike(View like) {
        int logged = TestSupport.backendLog().length();
        like.performClick();
        TestSupport.idleUntil(() -> TestSupport.backendLog().indexOf("likeComment", logged) >= 0);
        long answered = System.currentTimeMillis();
        TestSupport.idleUntil(() -> System.currentTimeMillis() > answered + 500);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
