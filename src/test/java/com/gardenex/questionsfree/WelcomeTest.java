/*
 * Starts the welcome screen and checks three things: it plays its sound, it opens the main menu
 * only after about five seconds, and it releases the sound and finishes when paused.
 */
package com.gardenex.questionsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Test
	public void welcomePlaysItsSoundThenOpensTheMainMenuAfterFiveSeconds() throws Exception {
		// The shadow player needs media info to prepare a source, and every source gets an empty
		// MediaInfo.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo());
		ActivityController<Welcome> controller = Robolectric.buildActivity(Welcome.class).setup();
		Welcome welcome = controller.get();
		assertEquals(State.STARTED, shadowOf(welcome.song_Welcome).getState());

		// These are real sleeps, not looper idling, so the wait is in wall-clock time; after 4 s
		// nothing may have started.
		Thread.sleep(4000);
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		Intent started = null;
		// Polls every 100 ms, up to 40 times, so the menu must start within about 8 s of setup.
		for (int i = 0; i < 40 && started == null; i++) {
			Thread.sleep(100);
			started = shadowOf(welcome).getNextStartedActivity();
		}
		assertNotNull(started);
		assertEquals(MainActivity.class.getName(),
				welcome.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		// The started intent must also build a working main menu.
		MainActivity menu = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		assertNotNull((TextView) menu.findViewById(R.id.kuku));

		controller.pause();
		// END means the player was released.
		assertEquals(State.END, shadowOf(welcome.song_Welcome).getState());
		assertTrue(welcome.isFinishing());
	}
}
