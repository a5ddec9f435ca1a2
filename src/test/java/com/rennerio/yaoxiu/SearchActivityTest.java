/*
 * Tests the search screen against the test backend, with a stored token and position and an empty
 * history database. Searches run through the keyboard's search action, and titles() reads results
 * as video or merchant beans. history() reads the stored keywords. The tests cover video searches
 * with a history popup that reruns or deletes keywords, deduplication, and merchant searches
 * scoped by the city extra and paged ten at a time. addShopVideos adds shop videos to the
 * backend's private store by reflection.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rennerio.frame.bean.CommonMsgBean;
import com.rennerio.frame.bean.MerchantListBean;
import com.rennerio.frame.bean.VideoListBean;
import com.rennerio.frame.db.DBManager;
import com.rennerio.frame.utils.SPHelper;
import com.rennerio.yaoxiu.activity.PreVideoActivity;
import com.rennerio.yaoxiu.activity.PreVideoMerActivity;
import com.rennerio.yaoxiu.activity.SearchActivity;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Set by open(), which each test must call before search(), titles() or history().
     */
    private SearchActivity activity;
    private EditText input;
    private RecyclerView results;

    @Before
    public void signedIn() {
        SPHelper prefs = SPHelper.Companion.getInstance();
        prefs.put("token", "token-1");
        prefs.put("lat", 39.93f);
        prefs.put("longt", 119.60f);
        // The history is emptied before each test, so no keywords from an earlier test appear.
        DBManager.Companion.getManager(RuntimeEnvironment.getApplication()).deleteAllName();
    }

    private void open(String city) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        // Without a city extra the screen searches videos; with one it searches that city's
        // merchants, as the third test shows.
        if (city != null) {
            start.putExtra("city", city);
        }
        activity = Robolectric.buildActivity(SearchActivity.class, start).setup().get();
        input = activity.findViewById(R.id.etSearch);
        results = activity.findViewById(R.id.rvSearch);
    }

    private void search(String keyword) {
        input.setText(keyword);
        // Sends the keyboard search action, which runs the search and stores the keyword.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) results.getAdapter()).getData()) {
            // Video and merchant results are different bean types, so each item is cast by its
            // runtime type.
            out.add(item instanceof VideoListBean.Data ? ((VideoListBean.Data) item).getVideo_title() : ((MerchantListBean.Data) item).getVideo_title());
        }
        return out;
    }

    private List<String> history() {
        return DBManager.Companion.getManager(activity).getAllContent();
    }

    @Test
    public void videosAreSearchedKeptInHistoryAndPickedFromIt() {
        open(null);
        search("看海");
        idleUntil(() -> titles().equals(Arrays.asList("鸽子窝看海")));
        search("夜景");
        idleUntil(() -> titles().equals(Arrays.asList("三里屯夜景")));
        // The history holds the newest keyword first.
        assertEquals(Arrays.asList("夜景", "看海"), history());

        // Typing into the field shows the history popup.
        input.setText("x");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView rows = popup.getContentView().findViewById(R.id.rv_history);
        // The three rows are the two keywords and a last row that clears the history.
        idleUntil(() -> rows.getChildCount() == 3);
        assertEquals("清空搜索历史", ((TextView) rows.getChildAt(2).findViewById(R.id.tvHistory)).getText().toString());
        // Row 1 is the older keyword. Picking it fills the field, reruns the search and closes the
        // popup.
        rows.getChildAt(1).findViewById(R.id.tvHistory).performClick();
        assertEquals("看海", input.getText().toString());
        idleUntil(() -> titles().equals(Arrays.asList("鸽子窝看海")));
        assertFalse(popup.isShowing());

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeLayout);
        swipe.setRefreshing(true);
        // The spinner is set and onRefresh is called directly. Once the spinner stops, the same
        // single result must be back.
        activity.onRefresh();
        idleUntil(() -> !swipe.isRefreshing());
        assertEquals(Arrays.asList("鸽子窝看海"), titles());

        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent video = TestSupport.nextStarted();
        assertEquals(PreVideoActivity.class.getName(), video.getComponent().getClassName());
        // Only the one result is passed to the player.
        assertEquals(1, video.getParcelableArrayListExtra("data").size());
        // the video page's own events are not picks from the history
        EventBus.getDefault().post(new CommonMsgBean("praisesuccess"));
        // After that event the field and the results are unchanged.
        assertEquals("看海", input.getText().toString());
        assertEquals(Arrays.asList("鸽子窝看海"), titles());

        // clearing the history empties the results with their list
        input.setText("x");
        RecyclerView again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_history);
        idleUntil(() -> again.getChildCount() == 3);
        // Row 2 is the clear row. It also empties the results list.
        again.getChildAt(2).findViewById(R.id.tvHistory).performClick();
        assertTrue(titles().isEmpty());
    }

    @Test
    public void aKeywordIsKeptOnceNewestFirstAndTheHistoryIsDeletedByRowOrAll() {
        open(null);
        // 看海 is searched twice. The history keeps it once and moves it to the front.
        for (String keyword : new String[]{"看海", "夜景", "看海"}) {
            search(keyword);
        }
        assertEquals(Arrays.asList("看海", "夜景"), history());

        input.setText("x");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = popup.getContentView().findViewById(R.id.rv_history);
        idleUntil(() -> rows.getChildCount() == 3);
        // rlClose deletes only row 1, 夜景. That leaves one keyword and the clear row.
        rows.getChildAt(1).findViewById(R.id.rlClose).performClick();
        assertEquals(Arrays.asList("看海"), history());
        idleUntil(() -> rows.getChildCount() == 2);
        // With one keyword left, row 1 is now the clear row. It empties the history, closes the
        // popup and blanks the field.
        rows.getChildAt(1).findViewById(R.id.tvHistory).performClick();
        assertTrue(history().isEmpty());
        assertFalse(popup.isShowing());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void merchantsOfTheCityAreSearchedTenAPageUntilAShortPage() throws Exception {
        // Twelve shop videos in the city make sure there is more than one page of 10.
        addShopVideos("秦皇岛市", 12);
        open("秦皇岛市");
        search("小馆");
        // The first page holds 10 results.
        idleUntil(() -> titles().size() == 10);
        // The log's length is noted so that only the requests made after this point are checked.
        int logged = TestSupport.backendLog().length();
        MerchantListBean.Data first = (MerchantListBean.Data) ((BaseQuickAdapter<?, ?>) results.getAdapter()).getItem(0);
        assertTrue(first.getDistance().endsWith("km"));

        results.scrollToPosition(9);
        // Scrolling to the last loaded row fetches the next page. 13 results means the first 10
        // plus a second page of 3.
        idleUntil(() -> titles().size() == 13);
        assertTrue(titles().contains("海边小馆 清蒸扇贝"));
        assertFalse(titles().contains("海边小馆 招牌皮皮虾"));
        String paged = TestSupport.backendLog().substring(logged);
        assertTrue(paged.contains("\"index\":1"));
        // A page shorter than 10 ends the paging, so page index 2 is never requested.
        assertFalse(paged.contains("\"index\":2"));

        results.scrollToPosition(0);
        // After scrolling back, the first row may not be bound yet, so frames run until it is.
        TestSupport.frameUntil(() -> results.findViewHolderForAdapterPosition(0) != null);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent shop = TestSupport.nextStarted();
        assertEquals(PreVideoMerActivity.class.getName(), shop.getComponent().getClassName());
        // The merchant pager gets all 13 loaded results, not only the tapped one.
        assertEquals(13, shop.getParcelableArrayListExtra("data").size());

        // a pick from the history starts the list again, and its full page pages again
        input.setText("x");
        RecyclerView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_history);
        // The popup holds the single keyword and the clear row.
        idleUntil(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.tvHistory).performClick();
        // Picking from the history starts again from page 0, and scrolling pages it again to 13.
        idleUntil(() -> titles().size() == 10);
        results.scrollToPosition(9);
        idleUntil(() -> titles().size() == 13);
    }

    /** Shop videos in the backend's store beside its seed (it has no method that adds them). */
    @SuppressWarnings("unchecked")
    static void addShopVideos(String city, int count) throws ReflectiveOperationException {
        // The backend has no method that adds videos, so its private store field is read by
        // reflection.
        Field field = Backend.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(TestSupport.backend());
        field = store.getClass().getDeclaredField("videos");
        field.setAccessible(true);
        // Each video is built by Gson from a lenient JSON literal into the nested Store$Video
        // class. Ids run from 900 and created_at rises by one per video, so a count of 12 gives
        // ids 900 to 911.
        Class<?> type = Class.forName("backend.Store$Video");
        for (int i = 0; i < count; i++) {
            ((List<Object>) field.get(store)).add(new Gson().fromJson("{id:" + (900 + i) + ",user_id:1,merchant_id:1,city:" + city
                    + ",video_title:'小馆 " + i + "',latitude:39.9,longitude:119.6,created_at:" + (1600000000 + i) + "}", type));
        }
    }
}
