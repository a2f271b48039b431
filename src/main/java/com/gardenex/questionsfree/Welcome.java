package com.gardenex.questionsfree;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

public class Welcome extends Activity {

	MediaPlayer song_Welcome;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_screen);

		song_Welcome = MediaPlayer.create(Welcome.this, R.raw.welcome_sound);
		song_Welcome.start();

		Thread mytimer = new Thread() {

			public void run() {

				// Whether the five second wait ends or is interrupted, the finally block opens the
				// main screen, unless the user left this screen first, which finished it.
				try {
					sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					/*
					 * Start the MainActivity class
					 */
					Intent openMainScreen = new Intent(
							"com.gardenex.questionsfree.MAINACTIVITY");
					if (!isFinishing()) {startActivity(openMainScreen);}
				}
			}
		};
		mytimer.start();

	} // END onCreate()
	
	@Override
	protected void onPause() {
		super.onPause();
		// Release the welcome sound and close this screen
		song_Welcome.release();
		// Finishing here means Back never returns to this screen with its player already released.
		finish();
	}

}
