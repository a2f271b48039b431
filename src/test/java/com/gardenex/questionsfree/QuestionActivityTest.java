/*
 * Drives QuestionActivity over the bundled question database and checks what it stores under the
 * language's keys. It also checks the status line, the button images, the sounds played and the
 * move to the progress screen. answer() works out the shown sum to find a right or wrong button,
 * clicks it and lets the delay pass so the next question or screen follows. assertLevel reads the
 * stored counters back, and the last test opens the database adapter directly.
 */
package com.gardenex.questionsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSQLiteConnection;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

	/**
	 * Index 0 is unused, so button numbers 1 to 4 match the correct column read from the database.
	 */
	static final int[] BUTTONS = {0, R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4};

	SharedPreferences settings;
	/**
	 * Every data source the shadow player is given is recorded, so the last entry is the sound
	 * just played.
	 */
	List<DataSource> played = new ArrayList<DataSource>();

	@Before
	public void setUp() {
		settings = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE);
		// ShadowMediaPlayer asks this provider for media info when a source is set; an empty
		// MediaInfo lets create() succeed for any sound.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo();
		});
	}

	ActivityController<QuestionActivity> start() {
		return Robolectric.buildActivity(QuestionActivity.class, new Intent("com.gardenex.questionsfree.QUESTIONACTIVITY")).setup();
	}

	String text(QuestionActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Works the shown sum out and finds the button of its answer, or of a wrong one. */
	int button(QuestionActivity screen, boolean right) {
		String question = text(screen, R.id.textView_Question);
		Matcher sum = Pattern.compile("(\\d+) \\+ (\\d+)\\?").matcher(question);
		assertTrue(sum.find());
		// For "2 + 3?" this builds the format "\n%d. 5\n", which is filled in with each button
		// number below.
		String answer = "\n%d. " + (Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2))) + "\n";
		for (int i = 1; i <= 4; i++) {
			// The appended newline lets the fourth option, the text's last line, match too; for a
			// wrong answer, the first option without the sum is returned.
			if (question.concat("\n").contains(String.format(answer, i)) == right) {return i;}
		}
		// Fails with the question text when no button fits, e.g. a question that is not a sum.
		throw new AssertionError(question);
	}

	/** Presses an answer and checks what the button shows, then lets the shown answer's time pass. */
	void answer(QuestionActivity screen, boolean right) {
		ImageButton pressed = (ImageButton) screen.findViewById(BUTTONS[button(screen, right)]);
		pressed.performClick();
		// Checked before the delay ends, while the pressed button still shows the result.
		assertEquals(right ? R.drawable.correct : R.drawable.wrong, shadowOf(pressed.getDrawable()).getCreatedFromResId());
		// Runs the runnable that give_answer posted, which asks the next question or opens the
		// progress screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuestionActivity.SHOW_ANSWER_TIME));
	}

	void assertProgressScreenStarted(QuestionActivity screen, int sound) {
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProgressBar.class.getName(), screen.getPackageManager().resolveActivity(started, 0).activityInfo.name);
		assertTrue(screen.isFinishing());
		// MediaPlayer.create with a raw id gives the android.resource URI of the package followed
		// by that id.
		assertEquals(DataSource.toDataSource("android.resource://com.gardenex.questionsfree/" + sound), played.get(played.size() - 1));
	}

	void assertLevel(String lang, int level, int counter, int correct, int answered) {
		assertEquals(level, settings.getInt(lang + "_current_Level", -1));
		assertEquals(counter, settings.getInt(lang + "_counter_QuestionsInTheLevel", -1));
		assertEquals(correct, settings.getInt(lang + "_correct_AnswersInThisLevel", -1));
		assertEquals(answered, settings.getInt(lang + "_answered", -1));
		assertEquals(String.valueOf(answered), settings.getString(lang + "_progress", null));
		int done = 0;
		for (int i = 0; i < ProgressBar.TOTAL_QUESTIONS; i++) {
			if (settings.getBoolean(lang + "_answer_done_Number" + i, false)) {done++;}
		}
		// Counting done flags checks that each answer marks exactly one new question, since
		// ask_question picks only questions not yet done.
		assertEquals(answered, done);
	}

	@Test
	public void asksQuestionsOfTheSavedLanguageAndScoresTheAnswers() {
		QuestionActivity screen = start().get();
		assertTrue(text(screen, R.id.textView_Question).startsWith("How much is "));
		assertEquals("Level: 0   Question 1 of 20   Correct: 0 of 10", text(screen, R.id.textView_Status));
		answer(screen, true);
		assertLevel("eng", 0, 2, 1, 1);
		assertEquals("Level: 0   Question 2 of 20   Correct: 1 of 10", text(screen, R.id.textView_Status));
		// ask_question puts the number images back on all four buttons.
		assertEquals(R.drawable.number1, shadowOf(((ImageButton) screen.findViewById(R.id.imageButton1)).getDrawable()).getCreatedFromResId());
		answer(screen, false);
		assertLevel("eng", 0, 3, 1, 2);

		settings.edit().putString("language", "russian").commit();
		// Russian keys start empty, while the English values from above stay as they were.
		ActivityController<QuestionActivity> controller = start();
		screen = controller.get();
		assertTrue(text(screen, R.id.textView_Question).startsWith("Сколько будет "));
		assertEquals("Уровень: 0   Вопрос 1 из 20   Правильно: 0 из 10", text(screen, R.id.textView_Status));
		answer(screen, true);
		assertLevel("rus", 0, 2, 1, 1);
		assertLevel("eng", 0, 3, 1, 2);

		// Back leaves the shown question unanswered
		screen.onBackPressed();
		controller.pause().stop().destroy();
		assertLevel("rus", 0, 2, 1, 1);
	}

	@Test
	public void enoughCorrectAnswersPassTheLevel() {
		// Level 10 needs 12: 11 correct plus one right answer reaches it, so the level goes to 11
		// and the counter and correct count restart at 1 and 0.
		settings.edit().putInt("eng_current_Level", 10).putInt("eng_counter_QuestionsInTheLevel", 15)
				.putInt("eng_correct_AnswersInThisLevel", 11).commit();
		QuestionActivity screen = start().get();
		assertEquals("Level: 10   Question 15 of 20   Correct: 11 of 12", text(screen, R.id.textView_Status));
		answer(screen, true);
		assertLevel("eng", 11, 1, 0, 1);
		assertProgressScreenStarted(screen, R.raw.level_up);
	}

	@Test
	public void twentyQuestionsWithoutEnoughFailTheLevelButNotBelowZero() {
		// Counter 20 makes this the level's last question; 9 correct plus a wrong answer stays
		// under level 3's 10, so the level drops to 2.
		settings.edit().putInt("eng_current_Level", 3).putInt("eng_counter_QuestionsInTheLevel", 20)
				.putInt("eng_correct_AnswersInThisLevel", 9).commit();
		QuestionActivity screen = start().get();
		answer(screen, false);
		assertLevel("eng", 2, 1, 0, 1);
		assertProgressScreenStarted(screen, R.raw.level_down);

		// The correct count is already 0 from the failed level; a failure at level 0 keeps the
		// level at 0, while answered goes on to 2.
		settings.edit().putInt("eng_current_Level", 0).putInt("eng_counter_QuestionsInTheLevel", 20).commit();
		screen = start().get();
		answer(screen, false);
		assertLevel("eng", 0, 1, 0, 2);
		assertProgressScreenStarted(screen, R.raw.level_down);
	}

	@Test
	public void passingLevelFiftyWinsAndThenNothingIsAsked() {
		// 19 correct plus a right answer passes level 50, which sets game_over and keeps the level
		// at 50.
		settings.edit().putInt("eng_current_Level", 50).putInt("eng_counter_QuestionsInTheLevel", 20)
				.putInt("eng_correct_AnswersInThisLevel", 19).commit();
		QuestionActivity screen = start().get();
		answer(screen, true);
		assertTrue(settings.getBoolean("eng_game_over", false));
		assertLevel("eng", 50, 1, 0, 1);
		assertProgressScreenStarted(screen, R.raw.amazing);

		// With game_over stored, onCreate leaves for the progress screen before ask_question runs,
		// so the question view stays empty.
		screen = start().get();
		assertEquals("", text(screen, R.id.textView_Question));
		assertTrue(screen.isFinishing());
		assertEquals(ProgressBar.class.getName(), screen.getPackageManager()
				.resolveActivity(shadowOf(screen).getNextStartedActivity(), 0).activityInfo.name);
	}

	@Test
	public void theLastQuestionAnsweredWithoutAWinIsGameOver() {
		SharedPreferences.Editor editor = settings.edit().putInt("eng_answered", 1019).putString("eng_progress", "1019").putBoolean("eng_game_over", false)
				.putInt("eng_counter_QuestionsInTheLevel", 5);
		for (int i = 0; i < ProgressBar.TOTAL_QUESTIONS; i++) {
			// Every flag except 777's is true, so ask_question can pick only question 777.
			editor.putBoolean("eng_answer_done_Number" + i, i != 777);
		}
		editor.commit();
		QuestionActivity screen = start().get();
		answer(screen, false);
		assertTrue(settings.getBoolean("eng_answer_done_Number777", false));
		// 1019 plus this answer makes 1020; give_answer picks the game_over sound only when
		// answered equals ProgressBar.TOTAL_QUESTIONS without a win, and the counter goes from 5
		// to 6 because the level is undecided.
		assertLevel("eng", 0, 6, 0, 1020);
		assertFalse(settings.getBoolean("eng_game_over", true));
		assertProgressScreenStarted(screen, R.raw.game_over);
	}

	@Test
	public void theDatabaseIsCopiedFromTheAssetOnceAndThenOpenedFromTheCopy() throws Exception {
		// As on a platform that opens databases with write-ahead logging
		ShadowSQLiteConnection.setDefaultJournalMode("WAL");
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(context.getDatabasePath("questions.db").exists());
		DBAdapterExternalDB adapter = new DBAdapterExternalDB(context, "questions.db");
		assertTrue(context.getDatabasePath("questions.db").exists());
		// The change goes only into the copy; finding it after reopening shows the second build
		// opened the existing copy rather than copying the asset again.
		adapter.mydatabase.execSQL("UPDATE questions SET question = ? WHERE language = ? AND number = ?",
				new Object[] {"Changed in the copy", "russian", 5});
		adapter.close();

		adapter = new DBAdapterExternalDB(context, "questions.db");
		Cursor cursor = adapter.mydatabase.rawQuery("SELECT question FROM questions WHERE language = ? AND number = ?",
				new String[] {"russian", "5"});
		assertTrue(cursor.moveToFirst());
		assertEquals("Changed in the copy", cursor.getString(0));
		cursor.close();
		adapter.close();
	}
}
