/*
 * Tests MyYFriendActivity for a seeded user: the count, the tab titles and the first row of the
 * direct page, then the same page again after a rotation.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.frameUntil;
import static com.rennerio.yaoxiu.TestSupport.row;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.rennerio.yaoxiu.activity.MyYFriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyYFriendActivityTest {

    @Test
    public void directFriendsAndTheirCount() {
        TestSupport.signIn("13800000001");
        MyYFriendActivity screen = Robolectric.buildActivity(MyYFriendActivity.class).setup().get();
        TextView count = screen.findViewById(R.id.tv_yycount);
        // The count fills in later, so the test waits until it reads "1" before checking the tabs.
        frameUntil(() -> count.getText().toString().equals("1"));
        TabLayout tabs = screen.findViewById(R.id.mTab1);
        assertEquals("直接吆友", tabs.getTabAt(0).getText().toString());
        assertEquals("间接吆友", tabs.getTabAt(1).getText().toString());

        // FollowListActivityTest.page gives page 0's list once it holds one row, the same helper
        // as the follow list screen's tests.
        RecyclerView direct = FollowListActivityTest.page(screen, 0, 1);
        assertEquals("13800000002", ((TextView) row(direct, 0).findViewById(R.id.tvName)).getText().toString());

        // a rotation makes the screen and its page again
        MyYFriendActivity again = Robolectric.buildActivity(MyYFriendActivity.class).setup().recreate().get();
        // again is the instance made by recreate on a freshly built screen, so its page comes back
        // from saved state.
        direct = FollowListActivityTest.page(again, 0, 1);
        assertEquals("13800000002", ((TextView) row(direct, 0).findViewById(R.id.tvName)).getText().toString());
    }
}
