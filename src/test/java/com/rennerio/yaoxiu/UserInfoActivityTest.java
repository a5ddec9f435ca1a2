/*
 * Signs in, opens the profile of user 3 through the "userId" extra, and checks the header, the tab
 * counts and the first tab's list. It then follows and unfollows, checking both the button label
 * and the backend's status_followed through followed(). Last, it checks the screens started by a
 * work, the message button and the avatar. The follow steps need the two accounts to start
 * unfollowed, since the first tap is expected to follow.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.frameUntil;
import static com.rennerio.yaoxiu.TestSupport.latestToast;
import static com.rennerio.yaoxiu.TestSupport.nextStarted;
import static com.rennerio.yaoxiu.TestSupport.postAsMe;
import static com.rennerio.yaoxiu.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.rennerio.yaoxiu.activity.PreVideoActivity;
import com.rennerio.yaoxiu.activity.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * Reads the follow state from the backend rather than from the screen: getUserInfo on user 3,
     * field data.status_followed, which is 1 after a follow and 0 after an unfollow.
     */
    private static int followed() {
        return postAsMe("getUserInfo", "view", "{\"user_id_target\":3}").getAsJsonObject("data").get("status_followed").getAsInt();
    }

    @Test
    public void profileFollowUnfollowWorksAndAvatar() {
        TestSupport.signIn("13800000001");
        // The extra chooses whose profile loads; 3 matches followed() and the expected name
        // 13800000003.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userId", 3);
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        TextView name = screen.findViewById(R.id.tvName);
        // The other header fields are read only after the name has appeared, which shows the
        // profile has loaded.
        frameUntil(() -> name.getText().toString().equals("13800000003"));
        assertEquals("吆秀号:yx3", ((TextView) screen.findViewById(R.id.tvId)).getText().toString());
        assertEquals("上海市.上海市", ((TextView) screen.findViewById(R.id.tvAgeAndAddress)).getText().toString());
        assertEquals("消息", ((TextView) screen.findViewById(R.id.tvMsg)).getText().toString());
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        // Each tab label joins a word with a count: two works and one like. The list on tab 0
        // below holds the same two works.
        assertEquals("作品2", tabs.getTabAt(0).getText().toString());
        assertEquals("喜欢1", tabs.getTabAt(1).getText().toString());
        assertEquals(2, FollowListActivityTest.page(screen, 0, 2).getAdapter().getItemCount());

        TextView follow = screen.findViewById(R.id.tvShopDetail);
        assertEquals("关注", follow.getText().toString());
        tap(follow);
        // The label is checked only after the success toast, so it reflects the backend's answer.
        frameUntil(() -> "关注成功".equals(latestToast()));
        assertEquals("取消关注", follow.getText().toString());
        assertEquals(1, followed());
        tap(follow);
        frameUntil(() -> "取消关注成功".equals(latestToast()));
        assertEquals("关注", follow.getText().toString());
        assertEquals(0, followed());

        // Tapping the second work opens PreVideoActivity with the whole list of two under "data"
        // and index 1, so playback starts at the tapped item.
        FollowListActivityTest.page(screen, 0, 2).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent video = nextStarted();
        assertEquals(PreVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(2, video.getParcelableArrayListExtra("data").size());
        assertEquals(1, video.getIntExtra("index", 0));
        tap(screen.findViewById(R.id.tvMsg));
        Intent chat = nextStarted();
        // The chat screen is named by string, and its targetId is the user name of the profile's
        // owner.
        assertEquals("cn.jpush.im.android.ui.ChatActivity", chat.getComponent().getClassName());
        assertEquals("13800000003", chat.getStringExtra("targetId"));

        // The avatar opens MainActivity with id 3 and finishes the profile screen.
        tap(screen.findViewById(R.id.ivAvatar));
        Intent next = nextStarted();
        assertEquals("com.rennerio.yaoxiu.activity.MainActivity", next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("id", 0));
        assertTrue(screen.isFinishing());
    }
}
