/*
 * Starts the city picker with a current city in its intent and taps one city row in its index
 * list. It then checks the result the picker finishes with: RESULT_OK, the city name, and the
 * centre's coordinates as strings under lat and log.
 */
package com.rennerio.yaoxiu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennerio.yaoxiu.activity.CityListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {
    @Test
    public void aPickedCityGoesBackWithItsCentre() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CityListActivity.class).putExtra("cityName", "北京市");
        CityListActivity activity = Robolectric.buildActivity(CityListActivity.class, start).setup().get();
        assertEquals("当前城市：北京市", ((TextView) activity.findViewById(R.id.tvCurrentCity)).getText().toString());
        ViewGroup layout = activity.findViewById(R.id.indexableLayout);
        // The index layout's first child is taken to be the RecyclerView that holds the city rows.
        RecyclerView list = (RecyclerView) layout.getChildAt(0);
        // Only rows attached at this moment are searched. If the city is not among them, nothing
        // is clicked and the activity never finishes.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals("上海市")) {
                list.getChildAt(i).performClick();
            }
        }
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("上海市", result.getStringExtra("city"));
        // Coordinates come back as strings; the 0.1 tolerance accepts any centre within a tenth of
        // a degree.
        assertEquals(31.2, Double.parseDouble(result.getStringExtra("lat")), 0.1);
        assertEquals(121.5, Double.parseDouble(result.getStringExtra("log")), 0.1);
    }
}
