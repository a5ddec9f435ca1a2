package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.idleUntil;
import static com.rennerio.yaoxiu.TestSupport.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.rennerio.frame.bean.CommonMsgBean;
import com.rennerio.frame.bean.VideoListBean;
import com.rennerio.yaoxiu.activity.PreVideoActivity;
import com.rennerio.yaoxiu.fragment.FollowVideoFragment;

import backend.Failing;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The 关注 feed: the videos of the users one follows (小吆 follows 阿秀: videos 4 and 3). */
@RunWith(RobolectricTestRunner.class)
public class FollowVideoFragmentTest {

    /**
     * Runs the action and waits until the grid holds a new first page and its next page has ended it again.
     * The grid empties with its list meanwhile, so a video tapped before the answer opens nothing.
     */
    private static void reloads(RecyclerView grid, Runnable action) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        Object shown = adapter.getData().get(0);
        View video = TestSupport.row(grid, 1);
        action.run();
        video.performClick();
        idleUntil(() -> !adapter.getData().isEmpty() && adapter.getData().get(0) != shown
                && adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void gridRefreshesPagesAndOpensAVideoWithTheList() {
        Feeds.asUser(1, "小吆");
        FollowVideoFragment follows = Feeds.host(new FollowVideoFragment());
        RecyclerView grid = follows.requireView().findViewById(R.id.rvFollow);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        idleUntil(() -> adapter.getData().size() == 2);
        // the end of the grid asks for the next page, which is empty
        idleUntil(() -> "没有更多了".equals(latestToast()));
        assertEquals(2, adapter.getData().size());
        // a like changed elsewhere reloads the grid from its first page
        reloads(grid, () -> EventBus.getDefault().post(new CommonMsgBean("praisesuccess")));
        assertEquals(2, adapter.getData().size());

        SwipeRefreshLayout swipe = follows.requireView().findViewById(R.id.swipeLayout);
        swipe.setRefreshing(true);
        reloads(grid, follows::onRefresh);
        assertFalse(swipe.isRefreshing());
        assertEquals(2, adapter.getData().size());

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = TestSupport.nextStarted();
        assertEquals(PreVideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("index", -1));
        ArrayList<VideoListBean.Data> list = open.getParcelableArrayListExtra("data");
        assertEquals("4", list.get(0).getId());
        assertEquals("3", list.get(1).getId());

        // a refresh the server fails still stops its spinner
        swipe.setRefreshing(true);
        Failing.whileFailing(TestSupport.backend(), "followVideoList", () -> {
            follows.onRefresh();
            idleUntil(() -> !swipe.isRefreshing());
        });
    }

    /** The home pager lets the grid's view go two pages away and makes it again on the way back. */
    @Test
    public void aLikeWhileTheGridIsAwayAndTheWayBackShowOneList() {
        Feeds.asUser(1, "小吆");
        FollowVideoFragment follows = Feeds.host(new FollowVideoFragment());
        BaseQuickAdapter<?, ?> away = (BaseQuickAdapter<?, ?>) ((RecyclerView) follows.requireView().findViewById(R.id.rvFollow)).getAdapter();
        idleUntil(() -> away.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        Object shown = away.getData().get(0);
        FragmentManager pager = follows.getParentFragmentManager();
        TestSupport.failOnCrash(() -> {
            pager.beginTransaction().detach(follows).commitNow();
            EventBus.getDefault().post(new CommonMsgBean("praisesuccess"));
            idleUntil(() -> !away.getData().isEmpty() && away.getData().get(0) != shown);
            pager.beginTransaction().attach(follows).commitNow();
        });
        BaseQuickAdapter<?, ?> back = (BaseQuickAdapter<?, ?>) ((RecyclerView) follows.requireView().findViewById(R.id.rvFollow)).getAdapter();
        idleUntil(() -> back.getData().size() > 2 || back.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        assertEquals(2, back.getData().size());
    }
}
