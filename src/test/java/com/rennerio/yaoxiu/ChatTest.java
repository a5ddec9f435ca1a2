package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.idleUntil;
import static com.rennerio.yaoxiu.TestSupport.newPhone;
import static com.rennerio.yaoxiu.TestSupport.nextStarted;
import static com.rennerio.yaoxiu.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.JMessageServer;
import cn.jpush.im.android.ui.ChatActivity;

/** The chat screen at /frame/chat, opened as the app's callers open it. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void chatListsTheMessagesWithOneUserAndSendsAText() {
        String friend = newPhone();
        signIn(friend);
        String me = newPhone();
        signIn(me);
        JMessageServer.send(friend, me, "在吗");
        ARouter.getInstance().build("/frame/chat").withString("targetId", friend).withString("conv_title", friend)
                .withString("targetAppKey", JMessageClient.getMyInfo().getAppKey()).navigation();
        Intent intent = nextStarted();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        Activity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
        TextView messages = (TextView) ((ScrollView) screen.getChildAt(1)).getChildAt(0);
        assertEquals(friend, ((TextView) screen.getChildAt(0)).getText().toString());
        assertTrue(messages.getText().toString().contains(friend + ": 在吗"));

        ((EditText) screen.getChildAt(2)).setText("在的");
        screen.getChildAt(3).performClick();
        idleUntil(() -> messages.getText().toString().contains(me + ": 在的"));
        signIn(friend);
        assertEquals("在的", JMessageClient.getSingleConversation(me, null).getLatestText());
    }
}
