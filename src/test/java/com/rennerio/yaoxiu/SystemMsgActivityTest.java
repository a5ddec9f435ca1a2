/*
 * Opens the system message screen through its ARouter route and checks the title and the two
 * notices listed, in order. It also checks that once the screen is destroyed, an IM message to the
 * signed-in user raises no toast. TestFrameApplication empties the IM server's maps and the
 * client's receivers for each new application.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.idleUntil;
import static com.rennerio.yaoxiu.TestSupport.newPhone;
import static com.rennerio.yaoxiu.TestSupport.nextStarted;
import static com.rennerio.yaoxiu.TestSupport.signIn;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rennerio.frame.widgets.CommonTitle;
import com.rennerio.yaoxiu.activity.SystemMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.im.android.api.JMessageServer;

@RunWith(RobolectricTestRunner.class)
public class SystemMsgActivityTest {

    @Test
    public void systemMessagesListTheNotices() {
        ARouter.getInstance().build("/frame/sysmsg").navigation();
        // The navigation is only recorded, and nextStarted hands back that intent, so the activity
        // is built with whatever the route put in it.
        SystemMsgActivity screen = Robolectric.buildActivity(SystemMsgActivity.class, nextStarted()).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvTalent);

        assertEquals("消息", ((CommonTitle) screen.findViewById(R.id.commonTitle)).getTvTitle().getText().toString());
        View latest = Rows.row(list, 0);
        assertEquals("吆秀团队", Rows.text(latest, R.id.tvName));
        assertEquals("社区公约更新", Rows.text(latest, R.id.tvInfo));
        assertEquals("欢迎来到吆秀", Rows.text(Rows.row(list, 1), R.id.tvInfo));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aClosedScreenHearsNoMoreMessages() {
        String friend = newPhone();
        signIn(friend);
        String me = newPhone();
        // "me" signs in last, so the stored session and the latest IM login belong to the
        // receiver.
        signIn(me);
        ActivityController<SystemMsgActivity> screen = Robolectric.buildActivity(SystemMsgActivity.class).setup();

        screen.pause().stop().destroy();
        int shown = ShadowToast.shownToastCount();
        JMessageServer.send(friend, me, "你好");
        // One looper pass lets any delivery queued on the main thread run before the toast count
        // is compared.
        idleUntil(() -> true);
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
