/*
 * Drives the business tab fragment inside a bare activity under Robolectric. The session and
 * location are stored in SPHelper before the fragment is added. The single test waits until both
 * the merchant list and the header banner have arrived. It then checks row taps, the message and
 * search buttons, a different city picked through an activity result, and what a hide followed by
 * a show does. The adapter field is set once the fragment's view exists, and titles() and
 * bannerTitle() read it inside the wait conditions.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.idleUntil;
import static com.rennerio.yaoxiu.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.rennerio.frame.bean.MerchantListBean;
import com.rennerio.frame.utils.SPHelper;
import com.rennerio.yaoxiu.activity.CityListActivity;
import com.rennerio.yaoxiu.activity.PreVideoMerActivity;
import com.rennerio.yaoxiu.activity.SearchActivity;
import com.rennerio.yaoxiu.adapter.BusinessAdapter;
import com.rennerio.yaoxiu.fragment.BusinessFragment;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusinessFragmentTest {
    private BusinessAdapter adapter;

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (MerchantListBean.Data item : adapter.getData()) {
            out.add(item.getVideo_title());
        }
        return out;
    }

    private String bannerTitle() {
        // This is null until the adapter has a header layout, so the wait condition can poll it
        // before the banner has loaded.
        Banner<?, ?> banner = adapter.getHeaderLayout() == null ? null : adapter.getHeaderLayout().findViewById(R.id.banner);
        // Reads the title of the banner's first item, cast to the banner data type.
        return banner == null ? null : ((com.rennerio.frame.bean.BusinessBannerBean.Data) banner.getAdapter().getData(0)).getBanner_title();
    }

    @Test
    public void topMerchantsThenTheListWithTheCityBannersAndAnotherCityPicked() {
        SPHelper prefs = SPHelper.Companion.getInstance();
        // These values are stored before the fragment is attached; the search and city-picker
        // intents below expect this city.
        prefs.put("token", "token-1");
        prefs.put("city", "秦皇岛市");
        prefs.put("lat", 39.93f);
        prefs.put("longt", 119.60f);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BusinessFragment shop = new BusinessFragment();
        // A one-element array lets the lambda record the index it is given; -1 means the listener
        // was never called.
        int[] tab = {-1};
        shop.setChangeListener(index -> tab[0] = index);
        // commitNow attaches the fragment and creates its view synchronously, so requireView works
        // on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shop).commitNow();
        RecyclerView list = shop.requireView().findViewById(R.id.rvShop);
        adapter = (BusinessAdapter) list.getAdapter();

        // Both conditions must hold together because the list and the banner load separately.
        idleUntil(() -> titles().size() == 2 && "秦皇岛海鲜节".equals(bannerTitle()));
        // the banner keeps its 150dp in the list's header
        assertEquals(150 * host.getResources().getDisplayMetrics().density,
                adapter.getHeaderLayout().findViewById(R.id.banner).getLayoutParams().height, 1);
        assertEquals(Arrays.asList("海边小馆 招牌皮皮虾", "海边小馆 清蒸扇贝"), titles());
        assertTrue(adapter.getData().get(0).getDistance().endsWith("km"));
        // With two rows and End, the load-more module reports that there is no further page.
        assertEquals(LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());
        TestSupport.row(list, 1).performClick();
        Intent video = nextStarted();
        assertEquals(PreVideoMerActivity.class.getName(), video.getComponent().getClassName());
        // The video screen receives the whole list of 2 items, not only the tapped row.
        assertEquals(2, video.getParcelableArrayListExtra("data").size());

        shop.requireView().findViewById(R.id.msg).performClick();
        // The message button reports index 3 to the change listener set above instead of starting
        // an activity.
        assertEquals(3, tab[0]);
        shop.requireView().findViewById(R.id.rlSearch).performClick();
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("秦皇岛市", search.getStringExtra("city"));

        shop.requireView().findViewById(R.id.tvLocation).performClick();
        Intent pick = nextStarted();
        assertEquals(CityListActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("秦皇岛市", pick.getStringExtra("cityName"));
        // Returns another city as the picker's result, which makes the fragment reload both the
        // list and the banner for it.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city", "北京市"));
        idleUntil(() -> titles().equals(Arrays.asList("京味小吃铺 豆汁焦圈")) && "北京美食周".equals(bannerTitle()));
        // There is still one header after the reload, so the banner header is reused rather than
        // added a second time.
        assertEquals(1, adapter.getHeaderLayoutCount());

        // shown again, the tab reloads the city picked; the grid empties meanwhile, so a tap opens nothing
        View row = TestSupport.row(list, 1);
        host.getSupportFragmentManager().beginTransaction().hide(shop).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(shop).commitNow();
        row.performClick();
        // The test waits for the reload to finish before it checks that the earlier tap queued
        // nothing.
        idleUntil(() -> titles().equals(Arrays.asList("京味小吃铺 豆汁焦圈")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
