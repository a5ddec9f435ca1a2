/*
 * Opens the comment sheet of the feed's last page as a seeded user and works it through the views
 * in the dialog. openSheet hosts the player fragment, waits for six pages, moves to page 5, taps
 * its comment button and waits until a comment and its reply are drawn. It stores the sheet's list
 * and the pager in fields that the helpers read. shown() returns the adapter's first item, so a
 * test can tell by identity when the list has been replaced. Feeds.request searches the backend's
 * log to check what each post sent.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rennerio.frame.utils.SPHelper;
import com.rennerio.yaoxiu.fragment.VideoPlayerFragment;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The comment sheet of the 秀场 feed: comments with replies, posting, replying, liking. */
@RunWith(RobolectricTestRunner.class)
public class CommentSheetTest {
    private RecyclerView list;
    private VerticalViewPager pager;

    /** As 阿秀, the sheet of video 1: 阿秀's "太美了", with 小吆's reply "谢谢". */
    private void openSheet() {
        Feeds.asUser(2, "阿秀");
        VideoPlayerFragment feed = Feeds.host(new VideoPlayerFragment());
        pager = feed.requireView().findViewById(R.id.vertical_view_pager);
        // The count must reach 6 before setCurrentItem, otherwise page 5 would not exist yet.
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
        pager.setCurrentItem(5, false);
        // Each page view is found by an id equal to its position.
        pager.findViewById(5).findViewById(R.id.ctl_msg_item).performClick();
        list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottomsheet_rv_lists);
        idleUntil(() -> row("太美了") != null && Feeds.shows(list, "小吆 回复 阿秀: 谢谢"));
    }

    private View row(String content) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows that are detached or not yet bound fail the match; null is returned when no
            // attached row shows the text.
            if (content.equals(((TextView) row.findViewById(R.id.tv_content)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static void write(String text) {
        // At this point the latest dialog is the input box opened by the preceding tap, not the
        // sheet.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText(text);
        input.findViewById(R.id.iv_confirm).performClick();
    }

    private static String likes(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Object shown() {
        // This throws on an empty list, so call it only after comments have loaded.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
    }

    private View firstReply() {
        // A comment's replies are child rows of its VerticalCommentLayout; child 0 is the first
        // reply.
        return ((ViewGroup) row("太美了").findViewById(R.id.verticalCommentLayout)).getChildAt(0);
    }

    @Test
    public void commentsWithRepliesPostReplyAndLike() {
        openSheet();
        Dialog sheet = ShadowDialog.getLatestDialog();

        // each like shows at once, then the list is loaded again (its items are new)
        Object before = shown();
        row("太美了").findViewById(R.id.ll_like).performClick();
        // The count goes from 1 to 2, and the identity check requires the reloaded list, not only
        // the immediate update.
        idleUntil(() -> shown() != before && "2".equals(likes(row("太美了"), R.id.tv_like_count)));

        // a reply to the comment or to one of its replies: the comment's thread, to its author
        row("太美了").findViewById(R.id.rl_group).performClick();
        write("同感");
        idleUntil(() -> Feeds.shows(list, "阿秀 回复 阿秀: 同感"));
        firstReply().performClick();
        write("哈哈");
        idleUntil(() -> Feeds.shows(list, "哈哈"));
        // Both replies carry root and target 1 and target user 2, including the one made from a
        // reply row.
        assertTrue(Feeds.request("addComment", "同感").contains("\"root_id\":1,\"target_id\":1,\"target_user_id\":2,"));
        assertTrue(Feeds.request("addComment", "哈哈").contains("\"root_id\":1,\"target_id\":1,\"target_user_id\":2,"));

        // a new comment on the video, which the server lists first
        sheet.findViewById(R.id.rl_comment).performClick();
        write("一起去");
        idleUntil(() -> row("一起去") != null && row("太美了") != null);
        // Root and target are 0 for a comment on the video itself.
        assertTrue(Feeds.request("addComment", "一起去").contains("\"root_id\":0,\"target_id\":0,"));
        assertTrue(Feeds.request("addComment", "一起去").contains("\"video_id\":1}"));
        // the rows keep the server's order, so a reply's like finds its own comment
        assertEquals(row("一起去"), list.getChildAt(0));
        Object posted = shown();
        // firstReply finds its comment by text, so it still reaches the earlier comment's reply
        // after that comment has moved off index 0.
        firstReply().findViewById(R.id.ll_reply_like).performClick();
        idleUntil(() -> shown() != posted && row("太美了") != null
                && "1".equals(likes(firstReply(), R.id.tv_reply_like_count)));
    }

    @Test
    public void aLikeOfALapsedSessionChangesNothing() {
        openSheet();
        // Replacing the token after the sheet has loaded makes the server refuse the likes that
        // follow.
        SPHelper.Companion.getInstance().put("token", "lapsed");
        Feeds.refusedLike(row("太美了").findViewById(R.id.ll_like));
        // The counts stay at their loaded values, 1 for the comment and 0 for the reply.
        assertEquals("1", likes(row("太美了"), R.id.tv_like_count));
        Feeds.refusedLike(firstReply().findViewById(R.id.ll_reply_like));
        assertEquals("0", likes(firstReply(), R.id.tv_reply_like_count));
    }

    @Test
    public void aVideoWithoutCommentsShowsNone() {
        openSheet();
        ShadowDialog.getLatestDialog().dismiss();

        pager.setCurrentItem(4, false);
        pager.findViewById(4).findViewById(R.id.ctl_msg_item).performClick();
        // list still refers to the view found in openSheet; the wait ends when its adapter reports
        // no items.
        idleUntil(() -> list.getAdapter().getItemCount() == 0);
    }
}
