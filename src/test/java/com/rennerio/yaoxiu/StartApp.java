/*
 * Walks the app from its launcher entry, one activity per step. Each intent becomes an activity
 * built through to resume, the main looper is drained once, and the screen and its showing dialogs
 * are printed. act then plays the user's part. The next intent is whatever start the application
 * records within five seconds. The walk ends when none comes, when act meets a screen it has no
 * script for, or after ten steps.
 */
package com.rennerio.yaoxiu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app as its launcher would, against the backend stand-in on 127.0.0.1, and walks it
 * as a new user: the agreement, a phone number, the SMS code, to the main screen. Prints each
 * screen on the way.
 * Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final String PHONE = "13912345678";

    @Test
    public void start() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Asks the package manager for this package's MAIN/LAUNCHER activities. The first one
        // listed is used, and an empty result throws IndexOutOfBoundsException.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Intent intent = main.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        for (int step = 0; intent != null && step < 10; step++) {
            Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            // The condition holds at once, so this runs the main looper's due tasks a single time
            // before printing.
            TestSupport.idleUntil(() -> true);
            print(screen);
            if (!act(screen)) {
                break;
            }
            intent = next();
        }
    }

    /** Does what a new user does on this screen; false where the walk ends. */
    private boolean act(Activity screen) {
        // Screens are matched by simple class name, and any screen without a branch returns false.
        String name = screen.getClass().getSimpleName();
        if (name.equals("SplashActivity")) {
            // The agree button sits in the dialog's own window, outside the activity's view tree,
            // so findDialogView searches dialogs first.
            click(screen, "agree", findDialogView(screen, R.id.agree));
        } else if (name.equals("LoginActivity")) {
            say("type " + PHONE + ", tick the agreement, tap 获取验证码");
            ((EditText) screen.findViewById(R.id.etPhone)).setText(PHONE);
            ((CompoundButton) screen.findViewById(R.id.cb_protocol)).setChecked(true);
            screen.findViewById(R.id.tvLogin).performClick();
        } else if (name.equals("VerificationActivity")) {
            // The success toast means the code request was answered. Only then does the backend
            // log hold the code that smsCode reads. Each wait throws AssertionError after 10
            // seconds.
            TestSupport.idleUntil(() -> "验证码发送成功".equals(TestSupport.latestToast()));
            say("the SMS brings " + TestSupport.smsCode(PHONE) + "; type it");
            ((EditText) screen.findViewById(R.id.inputEditextNum)).setText(TestSupport.smsCode(PHONE));
            TestSupport.idleUntil(screen::isFinishing);
            say("signed in: token, isLogin, userId and userName are stored");
        } else {
            return false;
        }
        return true;
    }

    private Intent next() {
        // Polls for five wall-clock seconds, running the looper once per round, since a start can
        // follow a reply that arrives on another thread. getNextStartedActivity removes the intent
        // it returns, so each start is handed out once.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            TestSupport.idleUntil(() -> true);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        say("(no further screen)");
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks each DialogFragment's dialog before the activity's own views. It returns null if no
     * view has the id, and the cast fails for a screen that is not a FragmentActivity.
     */
    private static View findDialogView(Activity screen, int id) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            if (dialog != null && dialog.findViewById(id) != null) {
                return dialog.findViewById(id);
            }
        }
        return screen.findViewById(id);
    }

    private static void click(Activity screen, String what, View view) {
        say("tap " + what);
        view.performClick();
    }

    private static void say(String line) {
        System.out.println("  > " + line);
    }

    /** Prints the screen's visible views: texts, inputs, pages, images and lists. */
    static void print(Activity screen) {
        // Prints a header with the class name, the activity's views at two spaces, then each
        // showing dialog under "[dialog]" at four spaces.
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
        if (screen instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("  [dialog]");
                    print(dialog.getWindow().getDecorView(), "    ");
                }
            }
        }
    }

    private static void print(View view, String indent) {
        // pages that a pager keeps beside the one it shows lie outside the window
        boolean offScreen = view.getWidth() > 0 && !view.getGlobalVisibleRect(new Rect());
        // A hidden or off-screen view returns here, so its children are skipped too. A view of
        // width zero is never counted as off screen.
        if (view.getVisibility() != View.VISIBLE || offScreen) {
            return;
        }
        String line = null;
        // CompoundButton and EditText are both TextViews, so they must be tested before the plain
        // TextView branch. An empty field prints its hint in brackets, and an empty TextView
        // prints nothing.
        if (view instanceof CompoundButton) {
            line = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((CompoundButton) view).getText();
        } else if (view instanceof EditText) {
            EditText e = (EditText) view;
            line = "[" + (e.getText().length() > 0 ? e.getText() : e.getHint()) + "]";
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = ((TextView) view).getText().toString();
        } else if (view instanceof WebView) {
            line = "(web page " + shadowOf((WebView) view).getLastLoadedUrl() + ")";
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            line = "(" + view.getContentDescription() + ")";
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            line = "(list of " + ((RecyclerView) view).getAdapter().getItemCount() + ")";
        }
        if (line != null) {
            System.out.println(indent + line);
        }
        // Children keep the same indent, so nesting is flattened.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
