/*
 * Tests the 秀场 feed fragment hosted through Feeds, with the seeded videos as data. open() signs in
 * as a seeded user, hosts the fragment, waits for the pager to hold six pages and idles a second.
 * The first test covers playback: only the current page plays, a tap pauses and resumes, paging
 * moves playback and records a play, and the visibility hint pauses it. It then covers paging to
 * the end and refreshing. The second test covers likes, a double tap, following and opening the
 * author's profile.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.Feeds.playing;
import static com.rennerio.yaoxiu.TestSupport.idleUntil;
import static com.rennerio.yaoxiu.TestSupport.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rennerio.yaoxiu.activity.UserInfoActivity;
import com.rennerio.yaoxiu.fragment.VideoPlayerFragment;
import com.sackcentury.shinebuttonlib.ShineButton;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 秀场 feed: its pages, their player, and the page actions. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerFragmentTest {
    /**
     * Set by open() and used by both tests.
     */
    private VideoPlayerFragment feed;
    private VerticalViewPager pager;

    private void open(int user, String nick) {
        Feeds.asUser(user, nick);
        feed = Feeds.host(new VideoPlayerFragment());
        pager = feed.requireView().findViewById(R.id.vertical_view_pager);
        // the seeded users' six videos, one page of the feed
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
        // The tests expect page 0 to be playing right after open(), so the fragment gets a second
        // to settle first.
        Feeds.idleFor(1000);
    }

    @Test
    public void feedPlaysOnePageAtATimeAndPagesToItsEnd() {
        open(1, "小吆");
        SwipeRefreshLayout swipe = feed.requireView().findViewById(R.id.swipeRefreshLayout);
        // Pages are looked up by a view id equal to their position in the pager.
        View first = pager.findViewById(0);
        assertTrue(playing(first));
        // The cover image over a playing page is fully transparent.
        assertEquals(0f, first.findViewById(R.id.iv_bg_talent).getAlpha(), 0f);
        assertFalse(playing(pager.findViewById(1)));

        // A single tap on the page pauses it and a second tap resumes it. The test idles 400 ms
        // after each tap before checking.
        Feeds.tap(first.findViewById(R.id.heartContainer));
        Feeds.idleFor(400);
        assertFalse(playing(first));
        Feeds.tap(first.findViewById(R.id.heartContainer));
        Feeds.idleFor(400);
        assertTrue(playing(first));

        pager.setCurrentItem(1, false);
        Feeds.idleFor(1000);
        assertTrue(playing(pager.findViewById(1)));
        assertFalse(playing(first));
        // Pull-to-refresh is off away from the first page and comes back on at page 0.
        assertFalse(swipe.isEnabled());
        // Settling on page 1 makes the feed report a play of video 5, the video on that page.
        idleUntil(() -> !Feeds.request("addVideoPlayRecoder", "\"video_id\":\"5\"").isEmpty());

        // Hiding the fragment pauses the current page, and showing it again resumes that same
        // page.
        feed.setUserVisibleHint(false);
        assertFalse(playing(pager.findViewById(1)));
        feed.setUserVisibleHint(true);
        assertTrue(playing(pager.findViewById(1)));

        // the second to last page asks for the next one, which is empty: paging ends
        pager.setCurrentItem(4, false);
        idleUntil(() -> "没有更多了".equals(latestToast()));
        // The count stays at six because the next page came back empty.
        assertEquals(6, pager.getAdapter().getCount());

        pager.setCurrentItem(0, false);
        assertTrue(swipe.isEnabled());
        swipe.setRefreshing(true);
        // onRefresh is called by hand, as a pull would call it. The wait ends when the feed clears
        // the refreshing state, and the reload gives the same six pages.
        feed.onRefresh();
        idleUntil(() -> !swipe.isRefreshing());
        assertEquals(6, pager.getAdapter().getCount());
    }

    @Test
    public void likeUnlikeDoubleTapAndFollowOnAPage() {
        open(1, "小吆");
        View page = pager.findViewById(0);
        TextView likes = page.findViewById(R.id.tv_praise_count);
        ShineButton like = page.findViewById(R.id.iv_praise);
        // Page 0 holds video 6, which starts with no likes.
        assertEquals("0", likes.getText().toString());

        like.performClick();
        idleUntil(() -> "1".equals(likes.getText().toString()));
        assertEquals("点赞成功", latestToast());
        // The like is checked against the backend's record of video 6, not only against the label.
        assertEquals(1, Feeds.video(1, 6).get("is_like").getAsInt());
        like.performClick();
        idleUntil(() -> "0".equals(likes.getText().toString()));
        assertEquals("取消点赞", latestToast());
        assertEquals(0, Feeds.video(1, 6).get("is_like").getAsInt());

        // a double tap likes, once
        Feeds.doubleTap(page.findViewById(R.id.heartContainer));
        idleUntil(() -> "1".equals(likes.getText().toString()));
        // The extra 500 ms shows the count stays at 1. The page is still playing, so a double tap
        // does not pause it as a single tap does.
        Feeds.idleFor(500);
        assertEquals("1", likes.getText().toString());
        assertTrue(like.isChecked());
        assertTrue(playing(page));

        View follow = page.findViewById(R.id.iv_focuse);
        follow.performClick();
        // The follow icon is hidden once the follow succeeds, and the backend then reports
        // is_follow as 1.
        idleUntil(() -> follow.getVisibility() == View.GONE);
        assertEquals(1, Feeds.video(1, 6).get("is_follow").getAsInt());

        page.findViewById(R.id.circle_img).performClick();
        Intent profile = TestSupport.nextStarted();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The avatar opens the profile screen for user 3.
        assertEquals(3, profile.getIntExtra("userId", 0));
    }
}
