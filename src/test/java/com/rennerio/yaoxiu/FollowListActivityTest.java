/*
 * Covers the follow list screen's two pages for a user who is signed in before each test. page()
 * waits frame by frame until the pager's fragment for a position exists, has its view, and that
 * view's list holds the expected number of rows; it then returns the list. The first test opens on
 * the fans page and toggles following for each fan, checking the button text, the toast and the
 * server's follow list. The second test recreates the activity and checks that the follows page
 * still opens a profile and a chat.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.frameUntil;
import static com.rennerio.yaoxiu.TestSupport.latestToast;
import static com.rennerio.yaoxiu.TestSupport.nextStarted;
import static com.rennerio.yaoxiu.TestSupport.postAsMe;
import static com.rennerio.yaoxiu.TestSupport.row;
import static com.rennerio.yaoxiu.TestSupport.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.rennerio.frame.bean.FansListBean;
import com.rennerio.frame.widgets.CommonTitle;
import com.rennerio.yaoxiu.activity.FollowListActivity;
import com.rennerio.yaoxiu.activity.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FollowListActivityTest {

    @Before
    public void signIn() {
        TestSupport.signIn("13800000001");
    }

    /** The list of the pager's page, once it holds that many rows. */
    static RecyclerView page(androidx.fragment.app.FragmentActivity screen, int position, int rows) {
        Fragment[] page = new Fragment[1];
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which
        // equals the position unless ids are overridden. The one-element array keeps the fragment
        // found inside the lambda.
        frameUntil(() -> (page[0] = screen.getSupportFragmentManager().findFragmentByTag("f" + position)) != null
                && page[0].getView() != null && ((RecyclerView) page[0].getView()).getAdapter().getItemCount() == rows);
        return (RecyclerView) page[0].getView();
    }

    private static TextView button(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.tvManager);
    }

    @Test
    public void fansTabFollowsBackAndUnfollows() {
        // currentitem 1 opens the fans page, as the pager and tab assertions below confirm.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowListActivity.class).putExtra("currentitem", 1);
        FollowListActivity screen = Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();
        ViewPager2 pager = screen.findViewById(R.id.vpList);
        TabLayout tabs = screen.findViewById(R.id.mTab);
        // The title shows the signed-in user's nickname.
        assertEquals("小吆", ((CommonTitle) screen.findViewById(R.id.commonTitle)).getTvTitle().getText().toString());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("粉丝", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

        RecyclerView fans = page(screen, 1, 2);
        @SuppressWarnings("unchecked")
        List<FansListBean.Data> rows = ((BaseQuickAdapter<FansListBean.Data, ?>) fans.getAdapter()).getData();
        // The server's row order is not fixed, so the fan not yet followed is found by user name:
        // index 0 if the first row is that user, otherwise 1.
        int stranger = rows.get(0).getUser_name().equals("13800000003") ? 0 : 1;
        TextView follow = button(fans, stranger);
        assertEquals("关注", follow.getText().toString());
        tap(follow);
        frameUntil(() -> follow.getText().toString().equals("互相关注"));
        assertEquals("关注成功", latestToast());
        // After the follow-back, the server's follow list holds 2 users.
        assertEquals(2, postAsMe("getFollowListData", "follow_follows", "{\"user_id_target\":0}").getAsJsonArray("data").size());
        // tapped again, the fan is unfollowed
        tap(follow);
        frameUntil(() -> follow.getText().toString().equals("关注"));
        assertEquals("取消关注成功", latestToast());

        // 1 - stranger picks the other row: 0 becomes 1 and 1 becomes 0.
        TextView unfollow = button(fans, 1 - stranger);
        assertEquals("互相关注", unfollow.getText().toString());
        tap(unfollow);
        frameUntil(() -> unfollow.getText().toString().equals("关注"));
        assertEquals("取消关注成功", latestToast());

        JsonArray follows = postAsMe("getFollowListData", "follow_follows", "{\"user_id_target\":0}").getAsJsonArray("data");
        // 2 after the follow-back, less the two unfollows, leaves 0.
        assertEquals(0, follows.size());

        // with no IM conversations yet, a fan's row opens the chat with that fan
        tap(row(fans, stranger));
        Intent chat = nextStarted();
        assertEquals("cn.jpush.im.android.ui.ChatActivity", chat.getComponent().getClassName());
        assertEquals("13800000003", chat.getStringExtra("targetId"));
        assertEquals("老王", chat.getStringExtra("conv_title"));
    }

    @Test
    public void followsTabRowOpensTheProfile() {
        // a rotation makes the screen and its page again
        FollowListActivity screen = Robolectric.buildActivity(FollowListActivity.class).setup().recreate().get();
        // Without the currentitem extra, the recreated pager starts on page 0, the follows page.
        assertEquals(0, ((ViewPager2) screen.findViewById(R.id.vpList)).getCurrentItem());
        RecyclerView follows = page(screen, 0, 1);
        // A followed user's button offers a private message and opens the chat rather than
        // toggling the follow.
        assertEquals("私信", button(follows, 0).getText().toString());

        tap(row(follows, 0).findViewById(R.id.ivAvatar));

        Intent next = nextStarted();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        // 0 is the default, so a missing userId extra fails against the expected 2.
        assertEquals(2, next.getIntExtra("userId", 0));

        tap(button(follows, 0));
        Intent chat = nextStarted();
        assertEquals("cn.jpush.im.android.ui.ChatActivity", chat.getComponent().getClassName());
        assertEquals("13800000002", chat.getStringExtra("targetId"));
        assertEquals("阿秀", chat.getStringExtra("conv_title"));
    }
}
