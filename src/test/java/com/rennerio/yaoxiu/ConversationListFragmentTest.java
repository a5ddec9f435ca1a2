/*
 * Signs in two new phone numbers and leaves the second as the session, then opens the message
 * screen through its router path. After a message is sent from the first number to the second and
 * the conversation fragment is refreshed by hand, the test checks the first row's name and text.
 * It also checks that tapping the row starts the chat with the sender as target and title and a
 * draft extra of 0, and that the system-message entry opens its own screen.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.newPhone;
import static com.rennerio.yaoxiu.TestSupport.nextStarted;
import static com.rennerio.yaoxiu.TestSupport.signIn;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rennerio.yaoxiu.activity.MessagesActivity;
import com.rennerio.yaoxiu.activity.SystemMsgActivity;
import com.rennerio.yaoxiu.fragment.ConversationListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.im.android.api.JMessageServer;
import cn.jpush.im.android.ui.ChatActivity;

@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {

    @Test
    public void conversationsFromTheImOpenTheirChatAndTheSystemMessages() {
        String friend = newPhone();
        signIn(friend);
        String me = newPhone();
        signIn(me);
        ARouter.getInstance().build("/frame/message").navigation();
        Intent intent = nextStarted();
        assertEquals(MessagesActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the screen is built from it here.
        MessagesActivity screen = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
        // the tab opened with no conversations; a message comes in and the list is pulled down
        JMessageServer.send(friend, me, "晚上好");
        ((ConversationListFragment) screen.getSupportFragmentManager().findFragmentByTag("HomeFragment")).onRefresh();

        View row = Rows.row(screen.findViewById(R.id.rvTalent), 0);
        assertEquals(friend, Rows.text(row, R.id.tvName));
        assertEquals("晚上好", Rows.text(row, R.id.tvInfo));
        row.performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend, chat.getStringExtra("targetId"));
        assertEquals(friend, chat.getStringExtra("conv_title"));
        // The -1 default tells a missing extra apart from a present 0.
        assertEquals(0, chat.getIntExtra("draft", -1));

        screen.findViewById(R.id.rl_pm).performClick();
        assertEquals(SystemMsgActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
