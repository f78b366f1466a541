/*
 * Checks the music service under Robolectric. It registers media info for the s_music resource URI
 * so the shadow player can take that source, runs create and one start command, checks that the
 * player is started and looping, and checks that it reaches END after destroy.
 */
package com.norradex.picsword3x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSoundServiceTest {

    @Test
    public void musicLoopsFromStartToStop() {
        // MediaInfo(100, 0) gives the shadow player a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "android.resource://com.norradex.picsword3x/" + R.raw.s_music),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        ServiceController<BackgroundSoundService> controller =
                Robolectric.buildService(BackgroundSoundService.class).create().startCommand(0, 1);
        MediaPlayer player = controller.get().player;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());

        controller.destroy();
        // END is the state after release, so this shows that onDestroy released the player and did
        // not only stop it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
