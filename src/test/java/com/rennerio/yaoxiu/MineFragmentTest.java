/*
 * Robolectric tests for MineFragment, the profile tab, hosted in a plain AppCompatActivity. Each
 * test signs in a fixed or new phone, then reads the profile's TextViews, the TabLayout titles and
 * the grids on the ViewPager2 pages. The grids are RecyclerViews backed by BaseQuickAdapter. Taps
 * go through TestSupport.tap, and the Intent each tap starts is read with nextStarted. The data
 * fills in after the fragment opens, so open and grid poll with frameUntil until the expected
 * state shows. Some tests change the backend with postAsMe, and one edits a merchant's approval
 * through reflection.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.PersonalActivityTest.showing;
import static com.rennerio.yaoxiu.TestSupport.frameUntil;
import static com.rennerio.yaoxiu.TestSupport.latestToast;
import static com.rennerio.yaoxiu.TestSupport.newPhone;
import static com.rennerio.yaoxiu.TestSupport.nextStarted;
import static com.rennerio.yaoxiu.TestSupport.postAsMe;
import static com.rennerio.yaoxiu.TestSupport.signIn;
import static com.rennerio.yaoxiu.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.rennerio.frame.bean.CommonMsgBean;
import com.rennerio.frame.utils.SPHelper;
import com.rennerio.yaoxiu.activity.FollowListActivity;
import com.rennerio.yaoxiu.activity.MerchantVerificationActivity;
import com.rennerio.yaoxiu.activity.MessagesActivity;
import com.rennerio.yaoxiu.activity.MyYFriendActivity;
import com.rennerio.yaoxiu.activity.PreVideoActivity;
import com.rennerio.yaoxiu.activity.SettingActivity;
import com.rennerio.yaoxiu.fragment.MineFragment;
import com.tencent.liteav.demo.videojoiner.TCVideoJoinChooseActivity;
import com.tencent.liteav.demo.videorecord.TCVideoRecordActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Predicate;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /** The Mine tab in a plain host, once the signed-in user's profile shows. */
    private static MineFragment open() {
        // Each call makes a fresh host and fragment, so a second open loads the profile again from
        // the backend's current state.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        // A non-empty tvId is taken as the sign that the profile has loaded; later reads of other
        // fields rely on this wait.
        frameUntil(() -> text(mine, R.id.tvId).length() > 0);
        return mine;
    }

    private static String text(MineFragment mine, int id) {
        return ((TextView) mine.requireView().findViewById(id)).getText().toString();
    }

    /**
     * The tap must start an activity; otherwise nextStarted has no Intent to give and getComponent
     * fails.
     */
    private static String started(MineFragment mine, int id) {
        tap(mine.requireView().findViewById(id));
        return nextStarted().getComponent().getClassName();
    }

    /** The videos of the pager's grid at that position, once it holds that many. */
    private static RecyclerView grid(MineFragment mine, int position, int videos) {
        // Passes an always-true test, so the wait rests only on the row count.
        return grid(mine, position, videos, adapter -> true);
    }

    /** The same, once the adapter also passes the test. */
    private static RecyclerView grid(MineFragment mine, int position, int videos, Predicate<BaseQuickAdapter<?, ?>> test) {
        // A one-slot array lets the lambda hand back the grid it found, since a lambda cannot
        // assign a local variable.
        RecyclerView[] grid = new RecyclerView[1];
        frameUntil(() -> {
            // ViewPager2's FragmentStateAdapter tags pages "f" plus the item id; the lookup
            // assumes the item id equals the position, so page 1 is "f1".
            Fragment page = mine.getChildFragmentManager().findFragmentByTag("f" + position);
            // Before the page exists or has a view, grid stays null, the condition is false, and
            // frameUntil keeps polling.
            grid[0] = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.rvVideo);
            BaseQuickAdapter<?, ?> adapter = grid[0] == null ? null : (BaseQuickAdapter<?, ?>) grid[0].getAdapter();
            // The size must match exactly, e.g. grid(mine, 0, 10) waits for the first 10 rows and
            // fails to stop early at 14.
            return adapter != null && adapter.getData().size() == videos && test.test(adapter);
        });
        return grid[0];
    }

    @Test
    public void profileCountsGridsAndLinks() throws Exception {
        // Extra videos are added before sign-in so the profile and grids loaded below already
        // include them.
        SearchActivityTest.addShopVideos("秦皇岛市", 12);
        signIn("13800000001");
        MineFragment mine = open();
        assertEquals("小吆", text(mine, R.id.tvName));
        assertEquals("吆秀号:yx1", text(mine, R.id.tvId));
        assertEquals("河北省.秦皇岛市", text(mine, R.id.tvAgeAndAddress));
        assertEquals("爱拍海边", text(mine, R.id.tvUserInfo));
        assertEquals("2", text(mine, R.id.tvPriseCount));
        assertEquals("1", text(mine, R.id.tvFocusCount));
        assertEquals("2", text(mine, R.id.tvFollowCount));
        TabLayout tabs = mine.requireView().findViewById(R.id.tabLayout);
        assertEquals("作品 14", tabs.getTabAt(0).getText().toString());
        assertEquals("喜欢 1", tabs.getTabAt(1).getText().toString());

        // With 14 works, the grid first holds 10; scrolling to position 10 fetches the remaining
        // 4, and the second call waits for 14.
        RecyclerView works = grid(mine, 0, 10);
        works.scrollToPosition(10);
        grid(mine, 0, 14);
        ((ViewPager2) mine.requireView().findViewById(R.id.vpMine)).setCurrentItem(1);
        // The liked grid holds one video, and tapping it opens PreVideoActivity with a "data" list
        // of that one video.
        TestSupport.row(grid(mine, 1, 1), 0).performClick();
        Intent liked = nextStarted();
        assertEquals(PreVideoActivity.class.getName(), liked.getComponent().getClassName());
        assertEquals(1, liked.getParcelableArrayListExtra("data").size());

        assertEquals(SettingActivity.class.getName(), started(mine, R.id.ivSet));
        assertEquals(MyYFriendActivity.class.getName(), started(mine, R.id.rl_yy));
        assertEquals(MessagesActivity.class.getName(), started(mine, R.id.tvMsg));
        tap(mine.requireView().findViewById(R.id.llFansArea));
        // The fans area sends currentitem 0, which is also getIntExtra's default, so this line
        // does not show the extra is present; the follow area's 1 below does.
        assertEquals(0, nextStarted().getIntExtra("currentitem", 0));
        tap(mine.requireView().findViewById(R.id.llFollowArea));
        Intent fans = nextStarted();
        assertEquals(FollowListActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(1, fans.getIntExtra("currentitem", 0));
    }

    @Test
    public void aReloadKeepsTheTabTheUserIsOn() {
        signIn(newPhone());
        MineFragment mine = open();
        ViewPager2 pager = mine.requireView().findViewById(R.id.vpMine);
        // false skips the smooth scroll, so the pager is on item 1 at once, before the reload
        // starts.
        pager.setCurrentItem(1, false);
        // The follow is made on the backend first, so the reload set off by the "followsuccess"
        // event reads a focus count of 1.
        postAsMe("follow", "add", "{\"user_id_target\":3}");
        EventBus.getDefault().post(new CommonMsgBean("followsuccess"));
        // Waiting for the new count shows the reload has finished before the pager and tab
        // positions are checked.
        frameUntil(() -> text(mine, R.id.tvFocusCount).equals("1"));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, ((TabLayout) mine.requireView().findViewById(R.id.tabLayout)).getSelectedTabPosition());
    }

    /** A sign-in on another device ends this one's session: the grids get answers with no list, and stay empty. */
    @Test
    public void gridsOfAnEndedSessionStayEmpty() {
        String phone = newPhone();
        signIn(phone);
        // The first token is kept, a second sign-in with the same phone makes a new one, and the
        // old token is then put back, so the fragment's requests carry the earlier token.
        String ended = SPHelper.Companion.getInstance().getString("token", "");
        signIn(phone);
        SPHelper.Companion.getInstance().put("token", ended);
        // The block runs inside TestSupport.failOnCrash, so the loads with the old token are
        // driven through the whole fragment.
        TestSupport.failOnCrash(() -> {
            MineFragment mine = open();
            // The grid must end with no rows but with its item click listener set, so the adapter
            // is wired even when no list comes back.
            grid(mine, 0, 0, adapter -> adapter.getOnItemClickListener() != null);
            ((ViewPager2) mine.requireView().findViewById(R.id.vpMine)).setCurrentItem(1, false);
            grid(mine, 1, 0, adapter -> adapter.getOnItemClickListener() != null);
        });
    }

    /** A rotation makes the tab and its grids again. */
    @Test
    public void theGridsComeBackWhenTheScreenIsMadeAgain() {
        signIn("13800000003");
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        MineFragment mine = new MineFragment();
        // The fragment is added by hand instead of through open because the controller is needed
        // for recreate.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        grid(mine, 0, 2);
        host.recreate();
        // The old mine belongs to the destroyed activity, so the restored fragment is taken as the
        // first fragment of the new manager.
        grid((MineFragment) host.get().getSupportFragmentManager().getFragments().get(0), 0, 2);
    }

    @Test
    public void anApprovedMerchantPicksWhatToPublish() {
        signIn("13800000004");
        MineFragment mine = open();
        // Confirming without picking a row (-1) starts TCVideoRecordActivity; picking row 2 starts
        // the join chooser with TYPE 2.
        assertEquals(TCVideoRecordActivity.class.getName(), publish(mine, -1).getComponent().getClassName());
        Intent join = publish(mine, 2);
        assertEquals(TCVideoJoinChooseActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(2, join.getIntExtra("TYPE", 0));
    }

    /** Taps the shop entry, picks that row of the chooser (none: -1) and confirms. */
    private static Intent publish(MineFragment mine, int row) {
        // The shop entry opens a list dialog, found through PersonalActivityTest.showing, which
        // waits until it is showing with a list.
        tap(mine.requireView().findViewById(R.id.tvShopDetail));
        AlertDialog chooser = showing();
        if (row >= 0) {
            shadowOf(chooser).clickOnItem(row);
        }
        // The positive button confirms the choice, and the Intent it starts is returned for the
        // caller to check.
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return nextStarted();
    }

    @Test
    public void theShopEntryCertifiesThenToastsByReview() throws Exception {
        signIn("13800000001");
        // Before any certification is sent, the shop entry starts MerchantVerificationActivity.
        assertEquals(MerchantVerificationActivity.class.getName(), started(open(), R.id.tvShopDetail));

        // Sends a certification as the signed-in user, then opens a fresh fragment so the shop
        // entry sees the new request.
        postAsMe("certifyMerchant", "add", "{\"merchant_name\":\"海港小馆\",\"papers\":[{\"merchant_paper_img\":\"http://x/p.png\"}]}");
        MineFragment mine = open();
        tap(mine.requireView().findViewById(R.id.tvShopDetail));
        frameUntil(() -> "信息审核中,请稍等...".equals(latestToast()));

        // Reaches through Backend's private store to its merchants list with reflection, since the
        // test changes the approval without a request.
        Field field = Backend.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(TestSupport.backend());
        field = store.getClass().getDeclaredField("merchants");
        field.setAccessible(true);
        List<?> merchants = (List<?>) field.get(store);
        // The newest entry is the merchant just added by postAsMe.
        Object merchant = merchants.get(merchants.size() - 1);
        field = merchant.getClass().getDeclaredField("approve_status");
        field.setAccessible(true);
        // With approve_status set to -1, the next tap on the shop entry shows the rejected toast
        // instead of the under-review toast.
        field.setInt(merchant, -1);
        tap(mine.requireView().findViewById(R.id.tvShopDetail));
        frameUntil(() -> "信息已驳回".equals(latestToast()));
    }
}
