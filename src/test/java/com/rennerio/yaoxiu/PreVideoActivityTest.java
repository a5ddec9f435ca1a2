/*
 * Robolectric tests for PreVideoActivity, a vertical pager built from Feeds.feed and an index
 * extra. Given the feed order, position 1 holds video 5, position 2 video 4 and position 3 video
 * 3, which is why the request checks look for those ids. Tests use the page views, found by an id
 * equal to their position, to check playback, pause, likes, follow and share. Comments open a
 * DialogFragment under the tag "tag", whose writing dialog is its child under "comment".
 * Feeds.request reads what was sent to the backend.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.Feeds.playing;
import static com.rennerio.yaoxiu.TestSupport.idleUntil;
import static com.rennerio.yaoxiu.TestSupport.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rennerio.yaoxiu.activity.LoginActivity;
import com.rennerio.yaoxiu.activity.PreVideoActivity;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** /frame/pre: a pager over the videos it is given (6 to 1), from the given index. */
@RunWith(RobolectricTestRunner.class)
public class PreVideoActivityTest {

    private static PreVideoActivity open(int index) {
        // The same feed list is passed each time, and only the starting index changes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreVideoActivity.class)
                .putParcelableArrayListExtra("data", Feeds.feed()).putExtra("index", index);
        return Robolectric.buildActivity(PreVideoActivity.class, intent).setup().get();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void pagerFromTheIndexWithThePageActions() {
        Feeds.asUser(1, "小吆");
        PreVideoActivity screen = open(1);
        VerticalViewPager pager = screen.findViewById(R.id.vertical_viewpager);
        assertEquals(1, pager.getCurrentItem());
        // The page view is found by the id 1, which the pager's pages carry as their position.
        View page = pager.findViewById(1);
        assertEquals("外滩散步", text(page, R.id.tv_detail));
        // A second of idle time lets the page start playing before playing() is checked.
        Feeds.idleFor(1000);
        assertTrue(playing(page));
        assertEquals(View.GONE, page.findViewById(R.id.iv_bg_talent).getVisibility());

        View follow = page.findViewById(R.id.iv_focuse);
        follow.performClick();
        // The follow button hides once the follow is saved, and the backend then marks video 5 as
        // followed.
        idleUntil(() -> follow.getVisibility() == View.GONE);
        assertEquals(1, Feeds.video(1, 5).get("is_follow").getAsInt());

        // Moving to position 2 must start its video and stop the one on position 1.
        pager.setCurrentItem(2, false);
        Feeds.idleFor(1000);
        View next = pager.findViewById(2);
        assertTrue(playing(next));
        assertFalse(playing(page));
        // A single tap on the heart area toggles pause; the 400 ms waits come before iv_pause is
        // checked each time.
        Feeds.tap(next.findViewById(R.id.heartContainer));
        Feeds.idleFor(400);
        assertEquals(View.VISIBLE, next.findViewById(R.id.iv_pause).getVisibility());
        assertFalse(playing(next));
        Feeds.tap(next.findViewById(R.id.heartContainer));
        Feeds.idleFor(400);
        assertEquals(View.GONE, next.findViewById(R.id.iv_pause).getVisibility());

        // likes count on their own page
        Feeds.doubleTap(next.findViewById(R.id.heartContainer));
        // After the count reaches 1, another 500 ms shows it stays at 1, and page 1 still reads 0,
        // so the like went to this page only.
        idleUntil(() -> "1".equals(text(next, R.id.tv_praise_count)));
        Feeds.idleFor(500);
        assertEquals("1", text(next, R.id.tv_praise_count));
        assertEquals("0", text(page, R.id.tv_praise_count));
        // The praise button on an already liked video takes the like back, and the backend records
        // is_like 0 for video 4.
        next.findViewById(R.id.iv_praise).performClick();
        idleUntil(() -> "0".equals(text(next, R.id.tv_praise_count)));
        assertEquals(0, Feeds.video(1, 4).get("is_like").getAsInt());

        next.findViewById(R.id.ctl_msg_item).performClick();
        Feeds.idleFor(100);
        // The comments sheet is found under the tag "tag" on the activity's fragment manager.
        DialogFragment comments = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("tag");
        RecyclerView list = comments.requireView().findViewById(R.id.rvComment);
        comments.requireView().findViewById(R.id.tvComment).performClick();
        Feeds.idleFor(100);
        DialogFragment write = (DialogFragment) comments.getChildFragmentManager().findFragmentByTag("comment");
        ((EditText) write.getDialog().findViewById(R.id.etComment)).setText("好看");
        write.getDialog().findViewById(R.id.btnComment).performClick();
        idleUntil(() -> Feeds.shows(list, "好看"));
        // The request body must name video 4, the video on the page where the sheet was opened.
        assertTrue(Feeds.request("addComment", "好看").contains("\"video_id\":4}"));

        list.getChildAt(0).findViewById(R.id.ivPrise).performClick();
        idleUntil(() -> "点赞成功".equals(latestToast()));
        list.getChildAt(0).findViewById(R.id.tvCommentItem).performClick();
        Feeds.idleFor(100);
        // a tap on a comment opens the reply dialog
        Object reply = comments.getChildFragmentManager().findFragmentByTag("comment");
        assertNotNull(reply);
        assertNotSame(write, reply);
        Dialog replyDialog = ((DialogFragment) reply).getDialog();
        ((EditText) replyDialog.findViewById(R.id.etComment)).setText("同意");
        replyDialog.findViewById(R.id.btnComment).performClick();
        // the list is loaded again, not added to
        idleUntil(() -> Feeds.shows(list, "同意"));
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        comments.dismiss();

        // The share button shows a fragment under the tag "share".
        next.findViewById(R.id.ctl_transform_item).performClick();
        Feeds.idleFor(300);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("share"));

        screen.findViewById(R.id.rl_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theCommentSheetPostsOnTheVideoShown() {
        Feeds.asUser(1, "小吆");
        PreVideoActivity screen = open(1);
        // the sheet that the layout's comment button names (show)
        screen.show(screen.findViewById(R.id.vertical_viewpager));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's comment button opens an input dialog, which becomes the latest dialog.
        sheet.findViewById(R.id.rl_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_message)).setText("真好");
        input.findViewById(R.id.iv_confirm).performClick();
        idleUntil(() -> Feeds.shows(sheet.findViewById(R.id.dialog_bottomsheet_rv_lists), "真好"));
        // The comment must post against video 5, the one at index 1.
        assertTrue(Feeds.request("addComment", "真好").contains("\"video_id\":5}"));
    }

    @Test
    public void likingSignedOutOpensTheLogin() {
        // No asUser call here, so the viewer is signed out and the praise button must start
        // LoginActivity.
        PreVideoActivity screen = open(0);
        ((VerticalViewPager) screen.findViewById(R.id.vertical_viewpager)).findViewById(0)
                .findViewById(R.id.iv_praise).performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aCommentsLikeShowsAndTheWritingDialogOutlivesARecreation() {
        Feeds.asUser(1, "小吆");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreVideoActivity.class)
                .putParcelableArrayListExtra("data", Feeds.feed()).putExtra("index", 3);
        ActivityController<PreVideoActivity> screen = Robolectric.buildActivity(PreVideoActivity.class, intent).setup();
        // Index 3 holds video 3, so its page is found by the id 3 below.
        Feeds.idleFor(1000);
        ((VerticalViewPager) screen.get().findViewById(R.id.vertical_viewpager)).findViewById(3)
                .findViewById(R.id.ctl_msg_item).performClick();
        Feeds.idleFor(100);
        DialogFragment comments = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("tag");
        RecyclerView list = comments.requireView().findViewById(R.id.rvComment);
        // The seeded comment "看饿了" must show before its like button is tapped.
        idleUntil(() -> Feeds.shows(list, "看饿了"));
        // the like shows once the server has it, and the next tap takes it back
        list.getChildAt(0).findViewById(R.id.ivPrise).performClick();
        // The count shows 1 only after the backend answers; the second tap brings it back to 0.
        TestSupport.frameUntil(() -> "1".equals(text(list.getChildAt(0), R.id.tvPriseCountItem)));
        list.getChildAt(0).findViewById(R.id.ivPrise).performClick();
        TestSupport.frameUntil(() -> "0".equals(text(list.getChildAt(0), R.id.tvPriseCountItem)));
        // The last likeComment request carries status "0", the taking back of the like.
        assertTrue(Feeds.request("likeComment", "").contains("\"status\":\"0\""));

        // the sheet and its writing dialog come back with their video after a rotation
        comments.requireView().findViewById(R.id.tvComment).performClick();
        // The writing dialog is opened before recreate, so the restored sheet must bring it back
        // too.
        Feeds.idleFor(100);
        screen.recreate();
        // After recreate, the sheet and its writing dialog are found again under the same tags on
        // the new activity.
        DialogFragment write = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("tag")
                .getChildFragmentManager().findFragmentByTag("comment");
        ((EditText) write.getDialog().findViewById(R.id.etComment)).setText("好饿");
        write.getDialog().findViewById(R.id.btnComment).performClick();
        // A comment posted from the restored dialog must still name video 3.
        idleUntil(() -> Feeds.request("addComment", "好饿").contains("\"video_id\":3}"));
    }
}
