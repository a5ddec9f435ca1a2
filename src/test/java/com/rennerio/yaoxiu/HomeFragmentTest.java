/*
 * Drives the home tab inside a fully started MainActivity: it takes the home fragment by its tag,
 * waits frame by frame until the vertical feed's first item plays, then taps indicator titles and
 * checks which ViewPager page each one selects. It also checks that the search icon starts
 * SearchActivity with no city extra, and that the feed pauses when another bottom tab is shown and
 * plays again once home returns.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.Feeds.playing;
import static com.rennerio.yaoxiu.TestSupport.frameUntil;
import static com.rennerio.yaoxiu.TestSupport.nextStarted;
import static com.rennerio.yaoxiu.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rennerio.yaoxiu.activity.MainActivity;
import com.rennerio.yaoxiu.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The home tab: its three feeds under the indicator, the search icon, the feed paused when hidden. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Collects every view under the indicator whose text matches the title and taps the first one;
     * if no view carries the title, get(0) throws and the test fails there.
     */
    private static void tapTitle(View indicator, String title) {
        ArrayList<View> found = new ArrayList<>();
        indicator.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        tap(found.get(0));
    }

    @Test
    public void theIndicatorSwitchesFeedsSearchOpensAndHidingPausesTheFeed() {
        Feeds.asUser(1, "小吆");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.getSupportFragmentManager().findFragmentByTag("homeFragment").requireView();
        ViewPager pages = home.findViewById(R.id.vpHome);
        View indicator = home.findViewById(R.id.magicIndicator);
        // The home pager opens on its middle page, index 1, not on the first.
        assertEquals(1, pages.getCurrentItem());
        // A one-slot array lets the lambda below store the feed view it finds, since a lambda can
        // only capture effectively final locals.
        View[] feed = new View[1];
        // The && chain stops at the first false part, so findViewById is never called on a null
        // feed and playing is never asked of a missing child.
        frameUntil(() -> (feed[0] = pages.findViewById(R.id.vertical_view_pager)) != null
                && feed[0].findViewById(0) != null && playing(feed[0].findViewById(0)));

        tapTitle(indicator, "同城");
        assertEquals(2, pages.getCurrentItem());
        tapTitle(indicator, "关注");
        assertEquals(0, pages.getCurrentItem());
        tapTitle(indicator, "秀场");
        assertEquals(1, pages.getCurrentItem());

        // The feed was left on its first page, so search is opened from there.
        tap(home.findViewById(R.id.ivSearch));
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertNull(search.getStringExtra("city"));

        // Checked again before hiding, so the pause asserted next is caused by the tab switch
        // alone.
        frameUntil(() -> playing(feed[0].findViewById(0)));
        tap(main.findViewById(R.id.rl_tab_talk));
        // No frame wait here: the feed must already be paused once the tap returns.
        assertFalse(playing(feed[0].findViewById(0)));
        tap(main.findViewById(R.id.rl_tab_home));
        // Playing again may take several frames, so this one waits.
        frameUntil(() -> playing(feed[0].findViewById(0)));
    }
}
