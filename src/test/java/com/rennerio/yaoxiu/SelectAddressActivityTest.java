/*
 * Opens the address picker at a fixed latitude and longitude, runs the main looper so the place
 * list fills, and taps the first place. The test checks that the screen finishes with result code
 * 998. It also checks that the tapped text comes back in the choose_address extra.
 */
package com.rennerio.yaoxiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.liteav.demo.videouploader.videopublish.SelectAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectAddressActivityTest {
    @Test
    public void aPickedPlaceGoesBack() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectAddressActivity.class)
                .putExtra("lat", 31.2375).putExtra("lng", 121.5040);
        SelectAddressActivity activity = Robolectric.buildActivity(SelectAddressActivity.class, start).setup().get();
        // Pending main-looper tasks are run so that the list has rows before child 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rvAddress);
        // Each row is a bare TextView, so the result must carry exactly its text.
        TextView place = (TextView) list.getChildAt(0);

        place.performClick();
        assertEquals(998, shadowOf(activity).getResultCode());
        assertEquals(place.getText().toString(), shadowOf(activity).getResultIntent().getStringExtra("choose_address"));
        assertTrue(activity.isFinishing());
    }
}
