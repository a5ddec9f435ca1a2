/*
 * Hosts the same-city fragment in a bare activity and gives it a location fix through the
 * amap.location system property. The test checks that the fix names the city and loads its videos
 * with distances, and that a tapped video opens the player with the whole list. It then checks
 * that cities returned from CityListActivity either reload the list or show the empty view. noFix
 * clears the property after each test, so the fix does not carry into the next one.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.idleUntil;
import static com.rennerio.yaoxiu.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rennerio.frame.bean.VideoListBean;
import com.rennerio.frame.utils.SPHelper;
import com.rennerio.yaoxiu.activity.CityListActivity;
import com.rennerio.yaoxiu.activity.PreVideoActivity;
import com.rennerio.yaoxiu.adapter.PlayCountVideoAdapter;
import com.rennerio.yaoxiu.fragment.SameCityFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SameCityFragmentTest {
    /**
     * Set once the fragment is hosted; titles() reads it and needs it to be set.
     */
    private PlayCountVideoAdapter adapter;

    @After
    public void noFix() {
        System.clearProperty("amap.location");
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (VideoListBean.Data item : adapter.getData()) {
            out.add(item.getVideo_title());
        }
        return out;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aFixFillsTheCityThenItsVideosWithDistanceAnotherCityAndTheEmptyView() {
        // A token is stored before hosting, so the fragment's requests carry it from the first
        // load.
        SPHelper.Companion.getInstance().put("token", "token-1");
        // The fix is written as latitude,longitude.
        System.setProperty("amap.location", "39.9087,116.3975");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SameCityFragment sameCity = new SameCityFragment();
        // commitNow attaches the fragment at once, so its view can be read on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sameCity).commitNow();
        RecyclerView list = sameCity.requireView().findViewById(R.id.rvCity);
        adapter = (PlayCountVideoAdapter) list.getAdapter();
        View header = adapter.getHeaderLayout();
        // the fix reloads the list for its city
        idleUntil(() -> text(header, R.id.tvCityName).equals("北京市")
                && titles().equals(Arrays.asList("三里屯夜景", "胡同里的炸酱面")));
        // Each video carries a distance from the fix, shown in kilometres.
        assertTrue(adapter.getData().get(0).getDistance().endsWith("km"));
        idleUntil(() -> "没有更多了".equals(TestSupport.latestToast()));
        // The three children are the header and the two videos.
        idleUntil(() -> list.getChildCount() == 3);
        // The time is shown as month-day followed by the time of day, here starting 11-18.
        assertTrue(text(list.getChildAt(2), R.id.tvTime).startsWith("11-18 "));
        TestSupport.row(list, 1).performClick();
        Intent video = nextStarted();
        assertEquals(PreVideoActivity.class.getName(), video.getComponent().getClassName());
        // The player gets the full list of 2 videos, not only the tapped one.
        assertEquals(2, video.getParcelableArrayListExtra("data").size());

        header.findViewById(R.id.tvChangeCity).performClick();
        Intent pick = nextStarted();
        assertEquals(CityListActivity.class.getName(), pick.getComponent().getClassName());
        // The current city is handed to the picker as its cityName extra.
        assertEquals("北京市", pick.getStringExtra("cityName"));
        // The picker's result carries the city, lat and log extras, and the fragment reloads for
        // that city.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("city", "上海市").putExtra("lat", "31.23").putExtra("log", "121.47"));
        idleUntil(() -> titles().equals(Arrays.asList("生煎包", "外滩散步")));
        assertEquals("上海市", text(header, R.id.tvCityName));

        header.findViewById(R.id.tvChangeCity).performClick();
        shadowOf(host).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("city", "广州市").putExtra("lat", "23.13").putExtra("log", "113.26"));
        // The third city has no videos, so the empty view is awaited instead of titles.
        idleUntil(() -> adapter.getEmptyLayout() != null && adapter.getEmptyLayout().findViewById(R.id.tvEmptyCityName) != null);
        View empty = adapter.getEmptyLayout();
        assertEquals("广州市", text(empty, R.id.tvEmptyCityName));
        empty.findViewById(R.id.tvEmptyChangeCity).performClick();
        // The empty view's own change-city link also passes on the current city.
        assertEquals("广州市", nextStarted().getStringExtra("cityName"));
    }
}
