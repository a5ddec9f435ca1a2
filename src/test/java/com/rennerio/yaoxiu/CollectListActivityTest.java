/*
 * Signs in and records two collected videos through the collectStatus call. It then opens the
 * collection screen and waits frame by frame until the adapter holds both. Video ids are compared
 * as a set because the test does not assert the server's order. It also checks the first row's
 * text, that a Glide request built afterwards carries no placeholder or transformation, and that
 * tapping a cover starts the player with that row's play URL.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.frameUntil;
import static com.rennerio.yaoxiu.TestSupport.postAsMe;
import static com.rennerio.yaoxiu.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rennerio.frame.bean.CollectListBean;
import com.rennerio.yaoxiu.activity.CollectListActivity;
import com.rennerio.yaoxiu.activity.PrePrivateChatVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CollectListActivityTest {

    @Test
    public void collectedVideosShow() {
        TestSupport.signIn("13800000001");
        // Each call records one video for the signed-in user, before the screen makes its first
        // load.
        postAsMe("collectStatus", "status", "{\"status\":\"1\",\"video_id\":\"3\"}");
        postAsMe("collectStatus", "status", "{\"status\":\"1\",\"video_id\":\"5\"}");
        CollectListActivity screen = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvCollect);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<CollectListBean.Data, ?> adapter = (BaseQuickAdapter<CollectListBean.Data, ?>) list.getAdapter();
        frameUntil(() -> adapter.getData().size() == 2);

        Set<String> videos = new HashSet<>();
        adapter.getData().forEach(row -> videos.add(row.getVideo_id()));
        assertEquals(new HashSet<>(Arrays.asList("3", "5")), videos);
        // The play-count view shows the item's status field, read from the same adapter row.
        assertEquals(adapter.getData().get(0).getStatus(), ((TextView) row(list, 0).findViewById(R.id.tvPlayCount)).getText().toString());
        // The covers' placeholder and crop stay with their own loads, not the screen's later ones.
        RequestBuilder<Drawable> next = Glide.with(screen).load("x");
        // 0 means no placeholder resource is set on this new request.
        assertEquals(0, next.getPlaceholderId());
        assertFalse(next.isTransformationSet());

        row(list, 0).findViewById(R.id.ivCollect).performClick();
        Intent play = TestSupport.nextStarted();
        assertEquals(PrePrivateChatVideo.class.getName(), play.getComponent().getClassName());
        // The URL of the tapped row is passed, so row 0 and getData().get(0) refer to the same
        // item.
        assertEquals(adapter.getData().get(0).getVideo_play_url(), play.getStringExtra("videoUrl"));
    }
}
