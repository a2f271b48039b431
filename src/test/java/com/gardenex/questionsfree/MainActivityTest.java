/*
 * Drives the main menu through Robolectric and checks what it leaves behind: the "Settings"
 * values, the button images, its dialogs and the activity it starts. Each test builds the menu
 * through start() and acts on it. The helpers then read the results back. The new-game tests first
 * seed both languages' keys, so a reset of one language can be told apart from a change to the
 * other.
 */
package com.gardenex.questionsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	SharedPreferences settings;

	@Before
	public void setUp() {
		// Tests seed and check state through this handle; start() runs after the seeding, so the
		// menu reads what each test stored.
		settings = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE);
	}

	ActivityController<MainActivity> start() {
		// setup() runs create, start and resume, so the returned menu is visible and its buttons
		// can be clicked.
		return Robolectric.buildActivity(MainActivity.class, new Intent("com.gardenex.questionsfree.MAINACTIVITY")).setup();
	}

	void assertButtons(MainActivity menu, int newGame, int continueGame, int language) {
		// Compares the resource id each button's drawable was made from, so the check is by image
		// resource, not by pixels.
		assertEquals(newGame, shadowOf(((ImageButton) menu.findViewById(R.id.imageMenuButton1)).getDrawable()).getCreatedFromResId());
		assertEquals(continueGame, shadowOf(((ImageButton) menu.findViewById(R.id.imageMenuButton2)).getDrawable()).getCreatedFromResId());
		assertEquals(language, shadowOf(((ImageButton) menu.findViewById(R.id.imageMenuButton3)).getDrawable()).getCreatedFromResId());
	}

	void assertProgressScreenStarted(MainActivity menu) {
		// The started intent is resolved through the package manager, so the check holds even when
		// the intent names only an action.
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(ProgressBar.class.getName(), menu.getPackageManager().resolveActivity(started, 0).activityInfo.name);
	}

	@Test
	public void languageIsChosenFromThePopupAndTheOptionsMenuAndKept() {
		MainActivity menu = start().get();
		assertButtons(menu, R.drawable.button_eng_newgame, R.drawable.button_eng_continuegame, R.drawable.button_eng_language);

		menu.findViewById(R.id.imageMenuButton3).performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.russian, 0);
		assertEquals("russian", settings.getString("language", null));
		assertButtons(menu, R.drawable.button_rus_newgame, R.drawable.button_rus_continuegame, R.drawable.button_rus_language);
		// A fresh menu started after the choice shows Russian images too, so the language must
		// come from the stored value, not the first menu's state.
		assertButtons(start().get(), R.drawable.button_rus_newgame, R.drawable.button_rus_continuegame, R.drawable.button_rus_language);

		assertTrue(shadowOf(menu).clickMenuItem(R.id.english));
		assertEquals("english", settings.getString("language", null));
		assertButtons(menu, R.drawable.button_eng_newgame, R.drawable.button_eng_continuegame, R.drawable.button_eng_language);
		assertButtons(start().get(), R.drawable.button_eng_newgame, R.drawable.button_eng_continuegame, R.drawable.button_eng_language);
	}

	@Test
	public void aboutShowsTheVersion() {
		MainActivity menu = start().get();
		shadowOf(menu).clickMenuItem(R.id.logo);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message.endsWith(menu.getString(R.string.version)));
	}

	/** Stores some progress in both languages and starts a new game in one of them. */
	MainActivity newGame(String language, String progress) {
		// Level 7, counter 4, a done flag for question 1019 and game_over go under both prefixes,
		// so assertReset can tell which language was cleared.
		settings.edit().putString("language", language)
				.putString("eng_progress", progress).putInt("eng_current_Level", 7).putInt("eng_counter_QuestionsInTheLevel", 4)
				.putBoolean("eng_answer_done_Number1019", true).putBoolean("eng_game_over", true)
				.putString("rus_progress", progress).putInt("rus_current_Level", 7).putInt("rus_counter_QuestionsInTheLevel", 4)
				.putBoolean("rus_answer_done_Number1019", true).putBoolean("rus_game_over", true).commit();
		MainActivity menu = start().get();
		menu.findViewById(R.id.imageMenuButton1).performClick();
		return menu;
	}

	void assertReset(String lang, boolean reset, String progress) {
		assertEquals(reset ? "0" : progress, settings.getString(lang + "_progress", null));
		assertEquals(reset ? 0 : 7, settings.getInt(lang + "_current_Level", -1));
		assertEquals(reset ? 1 : 4, settings.getInt(lang + "_counter_QuestionsInTheLevel", -1));
		// With a default of true, a reset language passes only if false is actually stored, not if
		// the key is merely missing.
		assertEquals(!reset, settings.getBoolean(lang + "_answer_done_Number1019", true));
		assertEquals(!reset, settings.getBoolean(lang + "_game_over", true));
	}

	/**
	 * Each row gives the language name, its key prefix, the other language's prefix and the
	 * loading message expected in the kuku view.
	 */
	static final String[][] LANGUAGES = {{"english", "eng", "rus", "Loading Database..."}, {"russian", "rus", "eng", "Загрузка базы данных..."}};

	@Test
	public void newGameWithoutProgressResetsAtOnce() {
		for (String[] language : LANGUAGES) {
			MainActivity menu = newGame(language[0], "0");
			// Progress "0" counts as none: no dialog is expected and the reset follows the click
			// at once.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			assertReset(language[1], true, "0");
			// newGame rewrites every seeded key on each pass, so the second language's pass starts
			// from the same state.
			assertReset(language[2], false, "0");
			assertEquals(language[3], ((TextView) menu.findViewById(R.id.kuku)).getText().toString());
			assertProgressScreenStarted(menu);
		}
	}

	@Test
	public void newGameWithProgressAsksFirst() {
		for (String[] language : LANGUAGES) {
			MainActivity menu = newGame(language[0], "5");
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// Runs whatever the dialog's click posted to the main looper before the preferences
			// are read.
			shadowOf(Looper.getMainLooper()).idle();
			assertReset(language[1], false, "5");
			assertNull(shadowOf(menu).getNextStartedActivity());

			menu = newGame(language[0], "5");
			// The positive answer resets only this language; then the loading message and the
			// progress screen follow.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertReset(language[1], true, "5");
			assertReset(language[2], false, "5");
			assertEquals(language[3], ((TextView) menu.findViewById(R.id.kuku)).getText().toString());
			assertProgressScreenStarted(menu);
		}
	}

	@Test
	public void continueKeepsProgressAndClearsTheMessageOnReturn() {
		// No language is stored, so the English loading text below comes from the default.
		settings.edit().putString("eng_progress", "5").commit();
		ActivityController<MainActivity> controller = start();
		MainActivity menu = controller.get();
		menu.findViewById(R.id.imageMenuButton2).performClick();
		TextView loading_text = (TextView) menu.findViewById(R.id.kuku);
		assertEquals("Loading Database...", loading_text.getText().toString());
		assertProgressScreenStarted(menu);
		assertEquals("5", settings.getString("eng_progress", null));

		// The same TextView is checked after the menu returns without being recreated, so the
		// message must be cleared on return, not only when views are built.
		controller.pause().stop().restart().start().resume();
		assertEquals("", loading_text.getText().toString());
	}
}
