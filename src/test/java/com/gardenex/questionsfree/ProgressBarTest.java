/*
 * Opens the progress screen over stored "Settings" values. It checks the level images, the level
 * and rule texts in both languages, the end-of-game texts, and the activities that a tap and Back
 * start. Each test stores values, builds a fresh screen with start() and reads its views by id.
 */
package com.gardenex.questionsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressBarTest {

	SharedPreferences settings;

	@Before
	public void setUp() {
		settings = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE);
	}

	ProgressBar start() {
		return Robolectric.buildActivity(ProgressBar.class, new Intent("com.gardenex.questionsfree.PROGRESSBAR")).setup().get();
	}

	String text(ProgressBar screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	int image(ProgressBar screen, int level) {
		// Views are found by the name "imageProgressLevel" plus the level, so every level the
		// tests name needs a view with that id.
		return shadowOf(((ImageView) screen.findViewById(screen.getResources().getIdentifier(
				"imageProgressLevel" + level, "id", screen.getPackageName()))).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheLevelsReachedAndTheRuleInTheSavedLanguage() {
		// Only the English level should show: 12 is saved for eng, 3 for rus.
		settings.edit().putString("language", "english").putInt("eng_current_Level", 12).putInt("rus_current_Level", 3).commit();
		ProgressBar screen = start();
		// Levels up to 12 are green and those above blue; 1, 10 and 50 use the big image, while 2,
		// 12 and 13 use the smallest.
		assertEquals(R.drawable.progress_green_big, image(screen, 1));
		assertEquals(R.drawable.progress_green_smallest, image(screen, 2));
		assertEquals(R.drawable.progress_green_big, image(screen, 10));
		assertEquals(R.drawable.progress_green_smallest, image(screen, 12));
		assertEquals(R.drawable.progress_blue_smallest, image(screen, 13));
		assertEquals(R.drawable.progress_blue_big, image(screen, 50));
		assertEquals("Your Current Level is: 12", text(screen, R.id.textView_CurrentLevel));
		// Level 12 needs 12 correct answers out of 20; in Russian, level 3 needs 10.
		assertEquals("You have to answer correctly on 12 questions of 20", text(screen, R.id.textView_CurrentRules));

		settings.edit().putString("language", "russian").commit();
		// A new screen is built after the change, so the texts follow the language saved when the
		// screen starts.
		screen = start();
		assertEquals(R.drawable.progress_green_smallest, image(screen, 3));
		assertEquals(R.drawable.progress_blue_smallest, image(screen, 4));
		assertEquals("Вы на уровне N: 3", text(screen, R.id.textView_CurrentLevel));
		assertEquals("Нужно ответить правильно на 10 вопросов из 20", text(screen, R.id.textView_CurrentRules));
	}

	@Test
	public void winnerSeesTheSupportMessageWithTheDeviceId() {
		// The id is stored in lower case; the rules text is expected to end with it upper-cased
		// after "ID#".
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		settings.edit().putString("language", "english").putInt("eng_current_Level", 50).putBoolean("eng_game_over", true)
				.putBoolean("rus_game_over", true).commit();
		ProgressBar screen = start();
		assertEquals(R.drawable.progress_green_big, image(screen, 50));
		assertEquals("You are the Winner!", text(screen, R.id.textView_CurrentLevel));
		assertTrue(text(screen, R.id.textView_CurrentRules).endsWith("ID#A1B2C3"));

		settings.edit().putString("language", "russian").commit();
		screen = start();
		assertEquals("Вы Победитель!", text(screen, R.id.textView_CurrentLevel));
		assertTrue(text(screen, R.id.textView_CurrentRules).endsWith("ID#A1B2C3"));
	}

	@Test
	public void allQuestionsAnsweredWithoutAWinIsGameOver() {
		// With 1020 answered and no game_over flag, each language shows its game-over text instead
		// of a level.
		settings.edit().putString("language", "english").putInt("eng_answered", 1020).putInt("rus_answered", 1020).commit();
		assertEquals("GAME OVER", text(start(), R.id.textView_CurrentLevel));
		settings.edit().putString("language", "russian").commit();
		assertEquals("ИГРА ОКОНЧЕНА", text(start(), R.id.textView_CurrentLevel));
	}

	@Test
	public void touchOpensTheQuestionsAndBackTheMainMenu() {
		ProgressBar screen = start();
		// A drag of 5 pixels ending in ACTION_UP still counts as a tap and opens the questions.
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 105, 400, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 105, 400, 0));
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(QuestionActivity.class.getName(), screen.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		// Exactly one activity is expected from the whole gesture, not one per event.
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen.onBackPressed();
		started = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), screen.getPackageManager().resolveActivity(started, 0).activityInfo.name);
	}
}
