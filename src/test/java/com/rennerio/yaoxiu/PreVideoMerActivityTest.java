/*
 * Drives the merchant video pager screen under Robolectric. open() first posts a comment on video
 * 101, then fetches the top merchant list and starts the screen at index 1 with that list as the
 * "data" extra. The first test covers play and pause by tapping the page, a like that changes only
 * the shown page's count and the server's is_like, and the comment sheet with a reply sent to the
 * latest commenter. The second test runs signed out and covers a comment like and a reply that the
 * server refuses.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.Feeds.playing;
import static com.rennerio.yaoxiu.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.rennerio.frame.bean.MerchantListBean;
import com.rennerio.yaoxiu.activity.PreVideoMerActivity;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** /frame/premer: a pager over the merchant videos it is given (the top ones: 103, 101). */
@RunWith(RobolectricTestRunner.class)
public class PreVideoMerActivityTest {

    /** The pager from index 1 (video 101, on which 阿秀 wrote "皮皮虾好吃"). */
    private static VerticalViewPager open() {
        // The comment is posted before the screen opens, so it already exists on video 101 when
        // the comment sheet loads it.
        TestSupport.post("addComment", "{\"access_token\":\"token-2\",\"action\":\"add\",\"data\":{\"comment_content\":"
                + "\"皮皮虾好吃\",\"root_id\":0,\"target_id\":0,\"target_user_id\":4,\"video_id\":101}}");
        // The screen gets the server's own tops list as a parcelable list. Index 1 selects its
        // second entry, which the class comment names as video 101.
        MerchantListBean tops = new Gson().fromJson(TestSupport.post("getMerchantList",
                "{\"access_token\":\"token-1\",\"action\":\"tops\",\"data\":{},\"paging\":{\"index\":0,\"size\":10}}"), MerchantListBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreVideoMerActivity.class)
                .putParcelableArrayListExtra("data", new ArrayList<>(tops.getData())).putExtra("index", 1);
        // setup() takes the activity through create, start and resume, so the pager exists and is
        // laid out when it is returned.
        return Robolectric.buildActivity(PreVideoMerActivity.class, intent).setup().get().findViewById(R.id.vertical_viewpager);
    }

    @Test
    public void pagerFromTheIndexLikesAndComments() {
        Feeds.asUser(1, "小吆");
        VerticalViewPager pager = open();
        assertEquals(1, pager.getCurrentItem());
        // The test looks pages up by an id equal to their pager position, so page 1 is the current
        // item checked above.
        View page = pager.findViewById(1);
        // Time is advanced by 1000 ms so that playback has started before the first check.
        Feeds.idleFor(1000);
        assertTrue(playing(page));
        // Each tap on the page toggles between pause and play.
        page.performClick();
        assertFalse(playing(page));
        page.performClick();
        assertTrue(playing(page));

        TextView likes = page.findViewById(R.id.tv_praise_count);
        page.findViewById(R.id.iv_praise).performClick();
        // The like goes through the server, so the count is awaited rather than asserted at once.
        idleUntil(() -> "1".equals(likes.getText().toString()));
        // The neighbouring page still reads 0, so the like only touched the shown video.
        assertEquals("0", ((TextView) pager.findViewById(0).findViewById(R.id.tv_praise_count)).getText().toString());
        assertEquals(1, Feeds.video(1, 101).get("is_like").getAsInt());

        page.findViewById(R.id.ctl_msg_item).performClick();
        // The comment sheet is the most recently shown dialog, and its list is read from it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.dialog_bottomsheet_rv_lists);
        idleUntil(() -> Feeds.shows(list, "皮皮虾好吃"));

        // rl_comment opens a second dialog for text input, which then becomes the latest dialog.
        sheet.findViewById(R.id.rl_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("想吃");
        input.findViewById(R.id.iv_confirm).performClick();
        idleUntil(() -> Feeds.shows(list, "想吃"));
        // a new comment on the video shown, to the author of its latest comment
        String sent = Feeds.request("addComment", "想吃");
        // The request carrying the reply must target the nickname of the earlier commenter. The
        // brace after 101 ties video_id to the end of the data object.
        assertTrue(sent.contains("\"target_user_nick_name\":\"阿秀\""));
        assertTrue(sent.contains("\"video_id\":101}"));
    }

    @Test
    public void aLikeOrReplyTheServerRefusesIsNotShownAsDone() {
        // signed out: the server refuses the like and the reply
        open().findViewById(1).findViewById(R.id.ctl_msg_item).performClick();
        // The sheet opened on page 1 lists that video's comments. Row 0 takes both the refused
        // like and the refused reply.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottomsheet_rv_lists);
        Feeds.refusedLike(Rows.row(list, 0).findViewById(R.id.ll_like));
        // After the refusal the row's like count must still read 0.
        assertEquals("0", Rows.text(Rows.row(list, 0), R.id.tv_like_count));
        Rows.row(list, 0).findViewById(R.id.rl_group).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("想吃");
        input.findViewById(R.id.iv_confirm).performClick();
        // The reply is not shown as sent; instead the 请重新登录 toast is awaited.
        idleUntil(() -> "请重新登录".equals(TestSupport.latestToast()));
    }
}
