/*
 * Tests the settings screen: logout, the rows that open other screens, and the cache size and
 * clearing. Logout must start LoginActivity with a cleared task and finish settings. It must also
 * reset the stored login flag, token and user id, and leave no IM user. The cache test writes a
 * 2048-byte file between two openings of the screen, and the second opening shows the new size.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.latestToast;
import static com.rennerio.yaoxiu.TestSupport.nextStarted;
import static com.rennerio.yaoxiu.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.rennerio.frame.utils.SPHelper;
import com.rennerio.frame.widgets.CommonTitle;
import com.rennerio.yaoxiu.activity.AboutMeActivity;
import com.rennerio.yaoxiu.activity.CollectListActivity;
import com.rennerio.yaoxiu.activity.LoginActivity;
import com.rennerio.yaoxiu.activity.PersonalActivity;
import com.rennerio.yaoxiu.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.jpush.im.android.api.JMessageClient;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity open() {
        // Each call builds and resumes a new instance.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void logoutEndsTheSessionAndShowsLogin() {
        TestSupport.signIn("13800000001");
        SettingActivity settings = open();

        tap(settings.findViewById(R.id.tvLogout));

        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK clears the task when login starts, so back cannot return to
        // settings.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
        SPHelper prefs = SPHelper.Companion.getInstance();
        // The defaults passed (true, "x", -1) differ from the expected values, so each assert
        // proves the value was written and is not just missing.
        assertFalse(prefs.getBoolean("isLogin", true));
        assertEquals("", prefs.getString("token", "x"));
        assertEquals(0, prefs.getInt("userId", -1));
        // The IM session is ended too.
        assertNull(JMessageClient.getMyInfo());
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingActivity settings = open();
        tap(settings.findViewById(R.id.cslInfo));
        assertEquals(PersonalActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(settings.findViewById(R.id.cslCollect));
        assertEquals(CollectListActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(settings.findViewById(R.id.cslAbout));
        Intent about = nextStarted();
        assertEquals(AboutMeActivity.class.getName(), about.getComponent().getClassName());

        // The about screen is built from the captured intent so its title and version text can be
        // checked.
        AboutMeActivity page = Robolectric.buildActivity(AboutMeActivity.class, about).setup().get();
        assertEquals("关于我们", ((CommonTitle) page.findViewById(R.id.commonTitle)).getTvTitle().getText().toString());
        assertEquals("吆秀 1.0", ((TextView) page.findViewById(R.id.tvVersion)).getText().toString());
    }

    @Test
    public void cacheSizeAndClear() throws IOException {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        TextView size = open().findViewById(R.id.tvNumCache);
        // An empty cache reads 0K. Tapping its row then only toasts and opens no confirm dialog.
        assertEquals("0K", size.getText().toString());
        // The size label's parent is the tappable cache row.
        tap((android.view.View) size.getParent());
        assertEquals("已清理最佳状态", latestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        try (FileOutputStream out = new FileOutputStream(new File(cache, "clip.tmp"))) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = open();
        size = settings.findViewById(R.id.tvNumCache);
        // 2048 bytes are shown as 2048 / 1024 = 2.00 with the KB unit.
        assertEquals("2.00KB", size.getText().toString());
        tap(settings.findViewById(R.id.cslCache));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming deletes the file and resets the label to 0K.
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("0K", size.getText().toString());
        assertFalse(new File(cache, "clip.tmp").exists());
    }
}
