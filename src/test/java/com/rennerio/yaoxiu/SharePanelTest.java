/*
 * Tests the share panel opened from page 0 of the video feed, which Feeds hosts for user 1 with
 * six videos. The first test covers the friend list, the WeChat row, a download and its
 * completion, and private messages to each friend. The second covers the collect label following
 * the server in both directions, and the report intent. The third covers a chat cancelled before
 * its send completes, and the panel and chat restored after the host is recreated. lastMessages
 * logs in as the receiver through JMessageClient to read what arrived.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.idleUntil;
import static com.rennerio.yaoxiu.TestSupport.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The share panel of a feed page (video 6 of 老王, seen by 小吆, who follows 阿秀). */
@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {
    /**
     * A callback for register and login whose results the tests ignore.
     */
    private static final BasicCallback IGNORE = new BasicCallback() {
        @Override
        public void gotResult(int code, String message) {
        }
    };
    /**
     * Reassigned after a recreation, so chat() and openPanel() look in the current fragment.
     */
    private VideoPlayerFragment feed;
    private VerticalViewPager pager;

    private View openPanel() {
        // The share item on page 0 opens the panel as a child DialogFragment tagged "share".
        pager.findViewById(0).findViewById(R.id.ctl_transform_item).performClick();
        // A short idle lets the dialog fragment attach, so requireView() has a view.
        Feeds.idleFor(100);
        return ((DialogFragment) feed.getChildFragmentManager().findFragmentByTag("share")).requireView();
    }

    private void openFeed() {
        Feeds.asUser(1, "小吆");
        feed = Feeds.host(new VideoPlayerFragment());
        pager = feed.requireView().findViewById(R.id.vertical_view_pager);
        // All six feed videos must be loaded before the panel is opened.
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
    }

    @Test
    public void friendsDownloadWeChatAndSendingToAFriend() {
        // The IM accounts are registered before the panel loads friends. The sender registers and
        // logs in last, so it is the current user.
        JMessageClient.register("13800000002", "im-2", IGNORE);
        JMessageClient.register("13800000003", "im-3", IGNORE);
        JMessageClient.register("13800000001", "im-1", IGNORE);
        JMessageClient.login("13800000001", "im-1", IGNORE);
        openFeed();
        View panel = openPanel();
        RecyclerView friends = panel.findViewById(R.id.rvShareFriend);
        idleUntil(() -> Feeds.shows(friends, "阿秀"));
        // The friend header is visible once friends are listed.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.llHeaderContain).getVisibility());

        panel.findViewById(R.id.ll_wechat).performClick();
        // Without the app installed, the WeChat row only shows this toast.
        assertEquals("请先安装微信", latestToast());

        // The video's play URL, read from the server, is what the download must fetch.
        String url = Feeds.video(1, 6).get("video_play_url").getAsString();
        panel.findViewById(R.id.ll_download).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        idleUntil(() -> shadowOf(downloads).getRequestCount() == 1);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(url, shadowOf(request).getUri().toString());
        // The file goes to a Download directory under the URL's last path segment, so .../a/b.mp4
        // is saved as /Download/b.mp4.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download" + url.substring(url.lastIndexOf('/'))));
        // the system's download finishes
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The request is marked successful first, then the completion broadcast is sent, and the
        // saved toast is awaited.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idleUntil(() -> "视频已保存到相册".equals(latestToast()));

        // 小吆 follows 老王 too: each friend tapped gets the message written for them
        TestSupport.postAsMe("follow", "add", "{\"user_id\":1,\"user_id_target\":3}");
        // The panel is reopened so the friend list loads again and now holds two rows.
        View panelAgain = openPanel();
        RecyclerView friendsAgain = panelAgain.findViewById(R.id.rvShareFriend);
        idleUntil(() -> friendsAgain.getChildCount() == 2);
        sendTo(friendsAgain, "阿秀", "看看这个");
        sendTo(friendsAgain, "老王", "给老王");
        // Each friend receives only the text written for them.
        assertEquals("给老王", ((TextContent) lastMessages("13800000003").get(0).getContent()).getText());

        List<Message> got = lastMessages("13800000002");
        // Each send arrives as a text message followed by an image card that carries the video's
        // URL and id as extras.
        Message text = got.get(0);
        Message image = got.get(1);
        assertEquals("看看这个", ((TextContent) text.getContent()).getText());
        assertTrue(image.getContent() instanceof ImageContent);
        assertEquals(url, image.getContent().getStringExtra("videoUrl"));
        assertEquals("6", image.getContent().getStringExtra("videoID"));
    }

    private void sendTo(RecyclerView friends, String nick, String text) {
        pick(friends, nick);
        // The chat is the share panel's child fragment tagged "private", which is opened by the
        // pick.
        DialogFragment chat = chat();
        ((EditText) chat.getDialog().findViewById(R.id.et_input_message)).setText(text);
        // The toast is reset so that an earlier 发送成功 cannot satisfy the wait.
        ShadowToast.reset();
        chat.getDialog().findViewById(R.id.tv_confirm).performClick();
        idleUntil(() -> "发送成功".equals(latestToast()));
    }

    /** Taps the friend's row (none when there is no list), which opens the chat. */
    private static void pick(RecyclerView friends, String nick) {
        // A null list skips the loop. sendTo uses this after a recreation, when the chat is
        // already restored.
        for (int i = 0; friends != null && i < friends.getChildCount(); i++) {
            // Every row that shows the nick is tapped.
            if (Feeds.shows(friends.getChildAt(i), nick)) {
                friends.getChildAt(i).performClick();
            }
        }
        Feeds.idleFor(100);
    }

    private DialogFragment chat() {
        return (DialogFragment) feed.getChildFragmentManager().findFragmentByTag("share")
                .getChildFragmentManager().findFragmentByTag("private");
    }

    /** The last two messages (text, then video card) from 小吆 as the user sees them. */
    private static List<Message> lastMessages(String user) {
        // The password follows the pattern used at registration: im- plus the account's last
        // digit, so 13800000002 logs in with im-2.
        JMessageClient.login(user, "im-" + user.charAt(user.length() - 1), IGNORE);
        // The conversation with the sender is read from the receiver's side. Its last two messages
        // are the latest send.
        List<Message> got = JMessageClient.getSingleConversation("13800000001", "").getAllMessage();
        return got.subList(got.size() - 2, got.size());
    }

    @Test
    public void collectLabelFollowsTheVideosState() {
        openFeed();
        View panel = openPanel();
        TextView label = panel.findViewById(R.id.tv_collect);
        // the video's state, answered, has come in before the tap
        idleUntil(() -> !Feeds.request("getVideoDetailById", "").isEmpty());
        long answered = System.currentTimeMillis();
        idleUntil(() -> System.currentTimeMillis() - answered > 200);
        assertEquals("收藏", label.getText().toString());
        panel.findViewById(R.id.ll_collect).performClick();
        idleUntil(() -> "已收藏".equals(label.getText().toString()));
        // After the toast, the server's is_collect for video 6 reads 1.
        assertEquals("收藏成功", latestToast());
        // the video's own id is collected, not its author's
        assertEquals(1, Feeds.video(1, 6).get("is_collect").getAsInt());

        ((DialogFragment) feed.getChildFragmentManager().findFragmentByTag("share")).dismiss();
        // A new panel reads the collected state from the server again.
        View again = openPanel();
        TextView labelAgain = again.findViewById(R.id.tv_collect);
        idleUntil(() -> "已收藏".equals(labelAgain.getText().toString()));
        ((View) labelAgain.getParent()).performClick();
        // Tapping the label's parent uncollects, and the label and the server's is_collect go back
        // to 0.
        idleUntil(() -> "收藏".equals(labelAgain.getText().toString()));
        assertEquals("取消收藏", latestToast());
        assertEquals(0, Feeds.video(1, 6).get("is_collect").getAsInt());

        // the report is about this video and its author
        again.findViewById(R.id.ll_report).performClick();
        Intent report = TestSupport.nextStarted();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // userID is the video's author, 3, and videoID is the video itself, 6.
        assertEquals(3, report.getIntExtra("userID", 0));
        assertEquals(6, report.getIntExtra("videoID", 0));
    }

    @Test
    public void aChatClosedBeforeItsAnswerAndThePanelAfterARecreation() {
        JMessageClient.register("13800000002", "im-2", IGNORE);
        JMessageClient.register("13800000001", "im-1", IGNORE);
        JMessageClient.login("13800000001", "im-1", IGNORE);
        Feeds.asUser(1, "小吆");
        // The controller is kept so that the host can be recreated below.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // feed is assigned in place, so openPanel() and chat() use this fragment.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed = new VideoPlayerFragment()).commitNow();
        pager = feed.requireView().findViewById(R.id.vertical_view_pager);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
        RecyclerView friends = openPanel().findViewById(R.id.rvShareFriend);
        idleUntil(() -> Feeds.shows(friends, "阿秀"));
        // the chat is closed by a tap outside before the IM answers
        pick(friends, "阿秀");
        Dialog chat = chat().getDialog();
        ShadowToast.reset();
        chat.findViewById(R.id.tv_confirm).performClick();
        // The chat is cancelled right after the tap. The send must still complete and toast.
        chat.cancel();
        idleUntil(() -> "发送成功".equals(latestToast()));

        // after a rotation the panel and the chat are back, for the same friend and video
        pick(friends, "阿秀");
        // The chat is open again for the same friend when the host is recreated, and the fragment
        // manager restores both dialogs.
        host.recreate();
        // The restored fragment replaces the old reference before chat() is used.
        feed = (VideoPlayerFragment) host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // No list is passed: the restored chat is found by its tag and sends to the same friend
        // and video.
        sendTo(null, null, "又一条");
        List<Message> got = lastMessages("13800000002");
        assertEquals("又一条", ((TextContent) got.get(0).getContent()).getText());
        // The card sent after the recreation still carries video 6.
        assertEquals("6", got.get(1).getContent().getStringExtra("videoID"));
    }
}
