package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.idleUntil;
import static com.rennerio.yaoxiu.TestSupport.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rennerio.yaoxiu.activity.ReportActivity;
import com.rennerio.yaoxiu.fragment.VideoPlayerFragment;

import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;
import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share panel of a feed page (video 6 of 老王, seen by 小吆, who follows 阿秀). */
@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {
    private static final BasicCallback IGNORE = new BasicCallback() {
        @Override
        public void gotResult(int code, String message) {
        }
    };
    private VideoPlayerFragment feed;
    private VerticalViewPager pager;

    private View openPanel() {
        pager.findViewById(0).findViewById(R.id.ctl_transform_item).performClick();
        Feeds.idleFor(100);
        return ((DialogFragment) feed.getChildFragmentManager().findFragmentByTag("share")).requireView();
    }

    private void openFeed() {
        Feeds.asUser(1, "小吆");
        feed = Feeds.host(new VideoPlayerFragment());
        pager = feed.requireView().findViewById(R.id.vertical_view_pager);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
    }

    @Test
    public void friendsDownloadWeChatAndSendingToAFriend() {
        JMessageClient.register("13800000002", "im-2", IGNORE);
        JMessageClient.register("13800000001", "im-1", IGNORE);
        JMessageClient.login("13800000001", "im-1", IGNORE);
        openFeed();
        View panel = openPanel();
        RecyclerView friends = panel.findViewById(R.id.rvShareFriend);
        idleUntil(() -> Feeds.shows(friends, "阿秀"));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.llHeaderContain).getVisibility());

        panel.findViewById(R.id.ll_wechat).performClick();
        assertEquals("请先安装微信", latestToast());

        String url = Feeds.video(1, 6).get("video_play_url").getAsString();
        panel.findViewById(R.id.ll_download).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        idleUntil(() -> shadowOf(downloads).getRequestCount() == 1);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(url, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download" + url.substring(url.lastIndexOf('/'))));
        // the system's download finishes
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idleUntil(() -> "视频已保存到相册".equals(latestToast()));

        View panelAgain = openPanel();
        RecyclerView friendsAgain = panelAgain.findViewById(R.id.rvShareFriend);
        idleUntil(() -> friendsAgain.getChildCount() == 1);
        friendsAgain.getChildAt(0).performClick();
        Feeds.idleFor(100);
        DialogFragment chat = (DialogFragment) feed.getChildFragmentManager().findFragmentByTag("share")
                .getChildFragmentManager().findFragmentByTag("private");
        ((EditText) chat.getDialog().findViewById(R.id.et_input_message)).setText("看看这个");
        chat.getDialog().findViewById(R.id.tv_confirm).performClick();
        idleUntil(() -> "发送成功".equals(latestToast()));

        JMessageClient.login("13800000002", "im-2", IGNORE);
        List<Message> got = JMessageClient.getSingleConversation("13800000001", "").getAllMessage();
        Message text = got.get(got.size() - 2);
        Message image = got.get(got.size() - 1);
        assertEquals("看看这个", ((TextContent) text.getContent()).getText());
        assertTrue(image.getContent() instanceof ImageContent);
        assertEquals(url, image.getContent().getStringExtra("videoUrl"));
        assertEquals("6", image.getContent().getStringExtra("videoID"));
    }

    @Test
    public void collectLabelFollowsTheVideosState() {
        openFeed();
        View panel = openPanel();
        TextView label = panel.findViewById(R.id.tv_collect);
        assertEquals("收藏", label.getText().toString());
        panel.findViewById(R.id.ll_collect).performClick();
        idleUntil(() -> "已收藏".equals(label.getText().toString()));
        assertEquals("收藏成功", latestToast());
        // the video's own id is collected, not its author's
        assertEquals(1, Feeds.video(1, 6).get("is_collect").getAsInt());

        ((DialogFragment) feed.getChildFragmentManager().findFragmentByTag("share")).dismiss();
        View again = openPanel();
        TextView labelAgain = again.findViewById(R.id.tv_collect);
        idleUntil(() -> "已收藏".equals(labelAgain.getText().toString()));
        ((View) labelAgain.getParent()).performClick();
        idleUntil(() -> "收藏".equals(labelAgain.getText().toString()));
        assertEquals("取消收藏", latestToast());
        assertEquals(0, Feeds.video(1, 6).get("is_collect").getAsInt());

        // the report is about this video and its author
        again.findViewById(R.id.ll_report).performClick();
        Intent report = TestSupport.nextStarted();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(3, report.getIntExtra("userID", 0));
        assertEquals(6, report.getIntExtra("videoID", 0));
    }
}
