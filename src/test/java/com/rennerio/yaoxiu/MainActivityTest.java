/*
 * Checks MainActivity as the app shell. The tests cover tabs made on first visit and then shown or
 * hidden, tabs restored rather than duplicated after recreation, and the double-Back exit. They
 * also cover the start-up calls that store merchant data and a Base64 sign, the network watcher,
 * the location service started per granted permission, and the publish chooser. open() signs in a
 * user, builds the activity with an intent and stores it in main. shows() and publish() then read
 * that activity. shows() asserts that exactly the wanted fragment is visible and its tab text
 * alone has the highlight colour.
 */
package com.rennerio.yaoxiu;

import static com.rennerio.yaoxiu.TestSupport.frameUntil;
import static com.rennerio.yaoxiu.TestSupport.latestToast;
import static com.rennerio.yaoxiu.TestSupport.nextStarted;
import static com.rennerio.yaoxiu.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rennerio.frame.utils.SPHelper;
import com.rennerio.yaoxiu.activity.MainActivity;
import com.rennerio.yaoxiu.fragment.BusinessFragment;
import com.rennerio.yaoxiu.fragment.HomeFragment;
import com.rennerio.yaoxiu.fragment.MineFragment;
import com.tencent.liteav.demo.videojoiner.TCVideoJoinChooseActivity;
import com.tencent.liteav.demo.videorecord.TCVideoRecordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The main shell: its tabs, its start-up calls, Back, and the publish chooser. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shared SPHelper instance, read to see what start-up and the chooser wrote.
     */
    private final SPHelper prefs = SPHelper.Companion.getInstance();
    /**
     * Set by open() or by the recreation test; shows() and publish() read it.
     */
    private MainActivity main;

    @After
    public void clear() {
        System.clearProperty("amap.location");
    }

    /**
     * Signs in as the given user id, named "u" plus the id, then starts MainActivity with the
     * intent.
     */
    private FragmentManager open(int user, Intent intent) {
        Feeds.asUser(user, "u" + user);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        frameUntil(() -> true);
        return main.getSupportFragmentManager();
    }

    /** The tab's fragment, checking that it alone shows and its tab alone is highlighted. */
    private Fragment shows(String tag, int tab) {
        FragmentManager fm = main.getSupportFragmentManager();
        fm.executePendingTransactions();
        // Both arrays go in the same order, so tags[i] belongs to the text view tabs[i].
        String[] tags = {"homeFragment", "shopFragment", "talkFragment", "messageFragment", "mineFragment"};
        int[] tabs = {R.id.tv_tab_home, R.id.tv_tab_shop, R.id.tv_tab_talk, R.id.tv_tab_message, R.id.tv_tab_mine};
        for (int i = 0; i < tabs.length; i++) {
            Fragment f = fm.findFragmentByTag(tags[i]);
            // A missing fragment passes, since tabs are made only on first visit; a present one
            // must be hidden exactly when it is not the wanted tag, and the tag is the failure
            // message.
            assertTrue(tags[i], f == null || f.isHidden() != tags[i].equals(tag));
            // The selected tab's text uses color_FEFEFE and the other four use color_C8C5C3.
            int colour = tabs[i] == tab ? R.color.color_FEFEFE : R.color.color_C8C5C3;
            assertEquals(ContextCompat.getColor(main, colour), ((TextView) main.findViewById(tabs[i])).getCurrentTextColor());
        }
        return fm.findFragmentByTag(tag);
    }

    @Test
    public void tabsShowAndHideEachCreatedOnItsFirstVisit() {
        // With an "id" extra of 3, Main starts on the mine tab; home exists but is hidden and shop
        // is not made yet.
        FragmentManager fm = open(1, new Intent().putExtra("id", 3));
        assertTrue(shows("mineFragment", R.id.tv_tab_mine) instanceof MineFragment);
        Fragment home = fm.findFragmentByTag("homeFragment");
        assertTrue(home.isHidden());
        assertNull(fm.findFragmentByTag("shopFragment"));

        tap(main.findViewById(R.id.rl_tab_shop));
        Fragment shop = shows("shopFragment", R.id.tv_tab_shop);
        assertNull(fm.findFragmentByTag("messageFragment"));
        // the shop's message icon switches to the message tab
        tap(shop.requireView().findViewById(R.id.msg));
        shows("messageFragment", R.id.tv_tab_message);
        tap(main.findViewById(R.id.rl_tab_talk));
        shows("talkFragment", R.id.tv_tab_talk);
        tap(main.findViewById(R.id.rl_tab_home));
        // Returning to home shows the very instance made at start-up, not a new one.
        assertSame(home, shows("homeFragment", R.id.tv_tab_home));
    }

    @Test
    public void aRecreatedMainTakesBackItsTabsInsteadOfAddingMore() {
        Feeds.asUser(1, "u1");
        // The controller is kept so the same activity can be recreated later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        tap(main.findViewById(R.id.rl_tab_shop));
        shows("shopFragment", R.id.tv_tab_shop);

        // recreate() destroys and rebuilds the activity; the fragment manager restores the
        // fragments it held.
        main = controller.recreate().get();
        frameUntil(() -> true);
        // the shop tab it took back is hidden behind home
        assertTrue(shows("homeFragment", R.id.tv_tab_home) instanceof HomeFragment);
        // The restored home and shop tabs are reused, so these two types count exactly 2; a
        // fragment added beside a restored one would raise the count.
        assertEquals(2, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment || f instanceof BusinessFragment).count());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        open(1, new Intent());
        // The one key-down event is reused for every press.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", latestToast());
        ShadowToast.reset();
        Thread.sleep(2100); // the app reads the wall clock
        // After more than two seconds the press counts as a first one again, so it toasts instead
        // of exiting.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", latestToast());

        // A third press inside the window exits through System.exit, so a SecurityManager is put
        // in to catch the exit and keep the JVM alive.
        SecurityManager before = System.getSecurityManager();
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Records the status and throws, so the exit call never returns and the process
                // keeps running.
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException expected) {
        } finally {
            // The previous SecurityManager is put back even if the key press throws something
            // else.
            System.setSecurityManager(before);
        }
        // Still -1 would mean exit was never called; 0 is the status expected.
        assertEquals(0, exit[0]);
    }

    @Test
    public void startUpStoresTheSignAndTheMerchantAndWatchesTheNetwork() {
        // User 4 is expected to own a merchant, whose id 2 the start-up call stores.
        open(4, new Intent());
        frameUntil(() -> prefs.getInt("merchant_id", 0) == 2);
        assertTrue(prefs.getBoolean("merchant_publish", false));
        // The stored sign is Base64; decoded, it must contain a secretId= field.
        assertTrue(new String(Base64.getDecoder().decode(prefs.getString("sign", ""))).contains("secretId="));

        // Clearing the active network and sending the connectivity broadcast makes Main's receiver
        // see no connection.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        frameUntil(() -> "网络连接已断开".equals(latestToast()));
    }

    /** How many location fixes the app broadcasts while Main starts with these permissions granted. */
    private int fixesWith(String... granted) {
        // Grants the given permissions, counts this start's com.city.info broadcasts in a new
        // list, and resets toasts so only this start's toast is checked; idleFor(1000) leaves time
        // for the fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        List<Intent> fixes = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                fixes.add(intent);
            }
        }, new IntentFilter("com.city.info"));
        ShadowToast.reset();
        open(1, new Intent());
        Feeds.idleFor(1000);
        return fixes.size();
    }

    @Test
    public void eachGrantedPermissionStartsTheLocationAndARefusalToasts() {
        System.setProperty("amap.location", "39.9157,119.5333");
        // With nothing granted, the count serves as the baseline and the refusal toast must show.
        int none = fixesWith();
        assertTrue(ShadowToast.showedCustomToast("部分功能受限制", R.id.toast_tv));
        // the five permissions, each starting the location service again: the latest start gives the one fix
        assertEquals(none + 1, fixesWith(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE));
        // With all five granted, the refusal toast is not shown.
        assertFalse(ShadowToast.showedCustomToast("部分功能受限制", R.id.toast_tv));
    }

    /** Taps the publish tab, picks that row of the chooser (none: -1) and confirms. */
    private Intent publish(int row) {
        // showing() returns the chooser dialog that the tap opened.
        tap(main.findViewById(R.id.rl_tab_publish));
        AlertDialog chooser = PersonalActivityTest.showing();
        if (row >= 0) {
            // Row -1 skips the click, so the chooser's default choice is confirmed.
            shadowOf(chooser).clickOnItem(row);
        }
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return nextStarted();
    }

    @Test
    public void thePublishChooserRecordsOrOpensTheJoinChooserWithItsType() {
        open(4, new Intent());
        // Wait for start-up to set merchant_publish, so that the check below proves the chooser
        // clears it.
        frameUntil(() -> prefs.getBoolean("merchant_publish", false));
        assertEquals(TCVideoRecordActivity.class.getName(), publish(-1).getComponent().getClassName());
        // The default true would pass only if the key were missing, so the key must now hold
        // false.
        assertFalse(prefs.getBoolean("merchant_publish", true));
        Intent join = publish(3);
        assertEquals(TCVideoJoinChooseActivity.class.getName(), join.getComponent().getClassName());
        // Picking row 3 starts the join chooser with TYPE 3.
        assertEquals(3, join.getIntExtra("TYPE", 0));
    }
}
