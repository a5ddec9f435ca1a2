/*
 * Hosts TalkFragment in a bare AppCompatActivity and checks that its view is shown with "聊天" in
 * its first child.
 */
package com.rennerio.yaoxiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rennerio.yaoxiu.fragment.TalkFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TalkFragmentTest {

    @Test
    public void talkTabShowsItsScreen() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TalkFragment talk = new TalkFragment();
        // commitNow adds the fragment at once, so its view exists for the asserts. The casts below
        // throw ClassCastException if the root is not a ViewGroup or its first child is not a
        // TextView.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, talk).commitNow();

        assertTrue(talk.getView().isShown());
        assertEquals("聊天", ((TextView) ((ViewGroup) talk.getView()).getChildAt(0)).getText().toString());
    }
}
