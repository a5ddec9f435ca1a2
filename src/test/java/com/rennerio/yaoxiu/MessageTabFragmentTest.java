/*
 * Robolectric tests for MessageTabFragment, hosted either in a plain AppCompatActivity through
 * open or inside MessagesActivity. Each test signs in phones made by TestSupport and finds the two
 * child pages by the tags "HomeFragment" and "MessageFragment". It switches pages with the
 * rb_works and rb_message buttons. Where a message matters, it sends one through JMessageServer
 * from friend to me and watches the toast text or the ShadowToast count. Recreation tests check
 * that the fragment managers bring the pages back once each.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.idleUntil;
import static com.rennerio.yaoxiu.TestSupport.latestToast;
import static com.rennerio.yaoxiu.TestSupport.newPhone;
import static com.rennerio.yaoxiu.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.rennerio.frame.widgets.CommonTitle;
import com.rennerio.yaoxiu.activity.MessagesActivity;
import com.rennerio.yaoxiu.fragment.ConversationListFragment;
import com.rennerio.yaoxiu.fragment.MessageListFragment;
import com.rennerio.yaoxiu.fragment.MessageTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.jpush.im.android.api.JMessageServer;

@RunWith(RobolectricTestRunner.class)
public class MessageTabFragmentTest {

    /**
     * Builds the tab with the argument 0 and adds it with commitNow, which runs the transaction at
     * once, so getView and the child fragment manager are ready when open returns.
     */
    private static MessageTabFragment open(AppCompatActivity host) {
        MessageTabFragment tab = new MessageTabFragment(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The condition is true from the start, so this call is one pass of idleUntil with nothing
        // to wait for.
        idleUntil(() -> true);
        return tab;
    }

    @Test
    public void subTabsSwitchAndAnIncomingMessageShowsAToast() {
        // Both phones are signed in, friend first and me last; the message sent below goes from
        // friend to me, the last phone signed in.
        String friend = newPhone();
        signIn(friend);
        String me = newPhone();
        signIn(me);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MessageTabFragment tab = open(host);
        FragmentManager fm = tab.getChildFragmentManager();
        assertEquals("消息", ((CommonTitle) tab.getView().findViewById(R.id.commonTitle)).getTvTitle().getText().toString());
        // The chats page sits under the tag "HomeFragment" although it is a
        // ConversationListFragment, so the test pins both the tag and the type.
        Fragment chats = fm.findFragmentByTag("HomeFragment");
        assertTrue(chats instanceof ConversationListFragment);
        assertTrue(chats.isVisible());

        // Switching to works must hide the chats page, not remove it; the later checks on the same
        // chats instance depend on it staying attached.
        tab.getView().findViewById(R.id.rb_works).performClick();
        idleUntil(() -> true);
        Fragment works = fm.findFragmentByTag("MessageFragment");
        assertTrue(works instanceof MessageListFragment);
        assertTrue(chats.isHidden());
        assertFalse(works.isHidden());

        tab.getView().findViewById(R.id.rb_message).performClick();
        idleUntil(() -> true);
        // assertSame shows that switching back reuses the first chats instance rather than adding
        // a new one under the same tag.
        assertSame(chats, fm.findFragmentByTag("HomeFragment"));
        assertFalse(chats.isHidden());
        assertTrue(works.isHidden());

        JMessageServer.send(friend, me, "你好");
        // The test passes once idleUntil sees the latest toast equal to the text sent; no other
        // assertion follows.
        idleUntil(() -> "你好".equals(latestToast()));
    }

    /** A rotation makes the tab again: once, with one chats page, and only the new tab hears the IM. */
    @Test
    public void theTabComesBackWholeWhenItsHostIsMadeAgain() {
        String friend = newPhone();
        signIn(friend);
        String me = newPhone();
        signIn(me);
        // The controller is kept, not just the activity, because recreate is called on it.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        open(host.get());
        // recreate destroys the activity and builds a new one, whose fragment manager restores the
        // tab from saved state.
        host.recreate();
        idleUntil(() -> true);
        List<Fragment> tabs = host.get().getSupportFragmentManager().getFragments();
        // A count of one shows the restored tab was not added a second time next to it.
        assertEquals(1, tabs.size());
        // Only the chats page was ever shown before the rotation, so the restored tab must hold
        // exactly that one child.
        assertEquals(1, tabs.get(0).getChildFragmentManager().getFragments().size());

        JMessageServer.send(friend, me, "你好");
        idleUntil(() -> "你好".equals(latestToast()));
        // One toast for one message: a listener left on the destroyed tab would raise the count to
        // 2.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void theMessageScreenRecreatedTakesBackItsTabsAndClosedHearsNoMessages() {
        String friend = newPhone();
        signIn(friend);
        String me = newPhone();
        signIn(me);
        // MessagesActivity keeps the pages in its own support fragment manager, so rb_works is
        // found on the activity itself.
        ActivityController<MessagesActivity> screen = Robolectric.buildActivity(MessagesActivity.class).setup();
        screen.get().findViewById(R.id.rb_works).performClick();
        idleUntil(() -> true);

        // recreate returns the controller, so get() here is the new activity instance and its
        // fragment manager.
        FragmentManager fm = screen.recreate().get().getSupportFragmentManager();
        idleUntil(() -> true);
        // Exactly 2 pages of these two types means each was restored once and none was duplicated
        // by the recreated activity.
        assertEquals(2, fm.getFragments().stream().filter(f -> f instanceof ConversationListFragment || f instanceof MessageListFragment).count());
        // the works tab stays checked and shown
        assertTrue(fm.findFragmentByTag("HomeFragment").isHidden());
        // The checked button survives recreation, and the page shown follows it rather than
        // falling back to chats.
        assertFalse(fm.findFragmentByTag("MessageFragment").isHidden());

        // The toast count is read after destroy, so any toast from the message that follows would
        // show as a change.
        screen.pause().stop().destroy();
        int shown = ShadowToast.shownToastCount();
        JMessageServer.send(friend, me, "你好");
        idleUntil(() -> true);
        // An unchanged count means the destroyed screen showed no toast for the message.
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void theTitleHasNoBackThatClosesTheHost() {
        // One user is enough here because no message is sent.
        signIn(newPhone());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MessageTabFragment tab = open(host);

        // The back icon is gone and a click on the left area must not finish the host, so the
        // title's left slot does nothing in this tab.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.ivBack).getVisibility());
        tab.getView().findViewById(R.id.rlLeft).performClick();
        assertFalse(host.isFinishing());
    }
}
