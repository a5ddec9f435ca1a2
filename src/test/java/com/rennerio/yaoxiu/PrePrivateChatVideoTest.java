/*
 * Opens the chat video player through ARouter with a feed video's play URL, then checks that the
 * screen keeps the display on while shown and clears it once the back icon finishes it and it is
 * destroyed.
 */
package com.rennerio.yaoxiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rennerio.frame.widgets.CommonTitle;
import com.rennerio.yaoxiu.activity.PrePrivateChatVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** /frame/prechatvideo: plays the video a chat message carries. */
@RunWith(RobolectricTestRunner.class)
public class PrePrivateChatVideoTest {

    @Test
    public void playsTheVideoOfTheLink() {
        // Takes a real play URL from the feed data so the player has something to load.
        String url = Feeds.video(1, 1).get("video_play_url").getAsString();
        // Navigating by path checks that the route resolves to PrePrivateChatVideo, not just that
        // the activity works.
        ARouter.getInstance().build("/frame/prechatvideo").withString("videoUrl", url).withString("videoID", "1").navigation();
        Intent open = TestSupport.nextStarted();
        assertEquals(PrePrivateChatVideo.class.getName(), open.getComponent().getClassName());

        ActivityController<PrePrivateChatVideo> screen = Robolectric.buildActivity(PrePrivateChatVideo.class, open).setup();
        View video = screen.get().findViewById(R.id.txVideo);
        // Gives the player 100 ms before keepScreenOn is checked.
        Feeds.idleFor(100);
        assertTrue(video.getKeepScreenOn());
        ((CommonTitle) screen.get().findViewById(R.id.commonTitle)).getIvBack().performClick();
        // The back icon finishes the screen; destroy then runs the teardown that clears
        // keepScreenOn on the same view.
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        assertFalse(video.getKeepScreenOn());
    }
}
