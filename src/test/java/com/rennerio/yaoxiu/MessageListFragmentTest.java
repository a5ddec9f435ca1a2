/*
 * Opens MessagesActivity as seeded user 1, switches to the works tab and reads the fragment tagged
 * MessageFragment. The first test checks the first row's name and video text. The second adds a
 * like from another account straight on the backend, calls the fragment's refresh listener, and
 * expects exactly one new row at the top and the spinner stopped.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.idleUntil;
import static com.rennerio.yaoxiu.TestSupport.post;
import static com.rennerio.yaoxiu.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rennerio.yaoxiu.activity.MessagesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Works messages: the likes others gave my videos, in the message screen's second tab. */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {

    /** Seeded user 1's works tab. */
    private static View worksTab() {
        signIn("13800000001");
        MessagesActivity screen = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        // Tapping the works button adds the fragment later, so the lookup waits until the tag is
        // found.
        screen.findViewById(R.id.rb_works).performClick();
        idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("MessageFragment") != null);
        return screen.getSupportFragmentManager().findFragmentByTag("MessageFragment").getView();
    }

    @Test
    public void worksMessagesListTheLikesOnMyVideos() {
        View row = Rows.row(worksTab().findViewById(R.id.rvTalent), 0);

        assertEquals("老王等2人赞了你的作品", Rows.text(row, R.id.tvName));
        assertEquals("老龙头日出", Rows.text(row, R.id.tvInfo));
    }

    @Test
    public void pullToRefreshReloadsTheListOnce() {
        View works = worksTab();
        RecyclerView list = works.findViewById(R.id.rvTalent);
        // The list is loaded before the new like, so the refresh has something to change.
        Rows.row(list, 0);
        // Posts as user 4's token, liking video 2 directly on the backend.
        post("praiseVideo", "{\"access_token\":\"token-4\",\"action\":\"praise\",\"data\":{\"status\":\"1\",\"video_id\":\"2\"}}");

        SwipeRefreshLayout swipe = works.findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        idleUntil(() -> list.getAdapter().getItemCount() > 1);

        // Two rows, not three, show that the refresh replaced the list instead of appending to it.
        assertEquals(2, list.getAdapter().getItemCount());
        // The newest like comes first.
        assertEquals("海边小馆赞了你的作品", Rows.text(Rows.row(list, 0), R.id.tvName));
        assertFalse(swipe.isRefreshing());
    }
}
