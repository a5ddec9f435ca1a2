/*
 * Runs LocationUtils with a "lat,long" pair in the amap.location system property and, in the
 * second test, without it. A receiver on the local "com.city.info" action is registered before
 * each test and removed after, and it collects every broadcast in sent. With the property set, the
 * test expects the city, coordinates, province and district in SPHelper, exactly one broadcast,
 * and address lookups answered through the listener. Without it, the stored city must stay,
 * nothing is broadcast, and one line is logged under the failure tag.
 */
package com.rennerio.yaoxiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rennerio.frame.utils.LocationBean;
import com.rennerio.frame.utils.LocationUtils;
import com.rennerio.frame.utils.SPHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SPHelper prefs = SPHelper.Companion.getInstance();
    /**
     * Filled only on the main looper, so it is read after each idle() call.
     */
    private final List<Intent> sent = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sent.add(intent);
        }
    };

    @Before
    public void listen() {
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("com.city.info"));
    }

    @After
    public void stop() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        // Clearing the property keeps a fix from leaking into the next test, which may expect a
        // failed one.
        System.clearProperty("amap.location");
    }

    @Test
    public void aFixIsSavedAndBroadcastAndAnAddressIsGeocoded() {
        // The value is "latitude,longitude", matching the lat and longt prefs asserted below.
        System.setProperty("amap.location", "39.9157,119.5333");
        new LocationUtils(app).startLocalService();
        // LocalBroadcastManager delivers through a main-thread handler, so the looper must idle
        // before sent or the prefs are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("秦皇岛市", prefs.getString("city", ""));
        // A delta of 0 demands exact equality; the stored float and the literal round to the same
        // value.
        assertEquals(39.9157f, prefs.getFloat("lat", 0f), 0f);
        assertEquals(119.5333f, prefs.getFloat("longt", 0f), 0f);
        assertEquals("河北省", prefs.getString("province", ""));
        assertEquals("海港区", prefs.getString("district", ""));
        assertEquals(1, sent.size());
        Intent info = sent.get(0);
        assertEquals("秦皇岛市", info.getStringExtra("city"));
        // The broadcast carries the longitude as a double under "long", while the prefs use the
        // key "longt".
        assertEquals(119.5333, info.getDoubleExtra("long", 0), 0);

        LocationBean[] found = new LocationBean[1];
        // found is a one-slot array so the listener lambda can hand its answer back out.
        LocationUtils.Companion.getInstance().setListener(data -> found[0] = data);
        LocationUtils.Companion.getInstance().getLocationInfo("河北省秦皇岛市海港区");
        shadowOf(Looper.getMainLooper()).idle();
        // The answer's city field echoes the full address that was queried.
        assertEquals("河北省秦皇岛市海港区", found[0].getCity());

        // A name with no address found still answers the caller, and nothing throws.
        found[0] = null;
        LocationUtils.Companion.getInstance().getLocationInfo("火星");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("火星", found[0].getCity());
    }

    @Test
    public void aFailedFixKeepsThePrefsAndTellsNoOne() {
        // A known value is seeded first, so a failed fix that overwrote it would show up.
        prefs.put("city", "北京市");
        new LocationUtils(app).startLocalService();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("北京市", prefs.getString("city", ""));
        assertTrue(sent.isEmpty());
        // Exactly one failure line is expected, not one per retry.
        assertEquals(1, ShadowLog.getLogsForTag("location<<<failed").size());
    }
}
