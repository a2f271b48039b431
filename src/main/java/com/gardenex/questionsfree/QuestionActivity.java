package com.gardenex.questionsfree;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Asks the current language's questions from the bundled database, 20 a level, and keeps the
 * progress under the language's "eng_" or "rus_" keys in the "Settings" preferences.
 */
public class QuestionActivity extends Activity {

	public static final int QUESTIONS_IN_LEVEL = 20;
	public static final int LAST_LEVEL = 50;
	// How long the pressed button shows correct or wrong before the game goes on
	public static final int SHOW_ANSWER_TIME = 1000;

	ImageButton [] answer_button = new ImageButton [5]; //0 is not used
	int [] number_image = {0, R.drawable.number1, R.drawable.number2, R.drawable.number3, R.drawable.number4};
	TextView question_text, status_text;
	DBAdapterExternalDB database;
	SharedPreferences settings;
	Handler handler = new Handler(Looper.getMainLooper());
	Random random = new Random();

	String language, lang; // lang is the keys' prefix, "eng" or "rus"
	int current_Level, counter_QuestionsInTheLevel, correct_AnswersInThisLevel, answered;
	int question_number, correct_answer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_screen);

		question_text = (TextView) findViewById(R.id.textView_Question);
		status_text = (TextView) findViewById(R.id.textView_Status);
		answer_button[1] = (ImageButton) findViewById(R.id.imageButton1);
		answer_button[2] = (ImageButton) findViewById(R.id.imageButton2);
		answer_button[3] = (ImageButton) findViewById(R.id.imageButton3);
		answer_button[4] = (ImageButton) findViewById(R.id.imageButton4);

		settings = getSharedPreferences(ProgressBar.SETTINGS_FILE, Context.MODE_PRIVATE);
		language = settings.getString("language", "english");
		lang = language.equals("russian") ? "rus" : "eng";
		current_Level = settings.getInt(lang + "_current_Level", 0);
		counter_QuestionsInTheLevel = settings.getInt(lang + "_counter_QuestionsInTheLevel", 1);
		correct_AnswersInThisLevel = settings.getInt(lang + "_correct_AnswersInThisLevel", 0);
		answered = settings.getInt(lang + "_answered", 0);

		// After a win, or with every question answered, there is nothing left to ask
		if (settings.getBoolean(lang + "_game_over", false) || answered >= ProgressBar.TOTAL_QUESTIONS) {
			start_progress_activity();
			return;
		}

		try {
			database = new DBAdapterExternalDB(this, "questions.db");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		ask_question();
	}

	/**
	 * Shows a question of this language, picked at random among those not answered yet.
	 */
	public void ask_question()
	{
		ArrayList<Integer> not_answered = new ArrayList<Integer>();
		for (int i=0; i < ProgressBar.TOTAL_QUESTIONS; i++) {
			if (!settings.getBoolean(lang + "_answer_done_Number" + i, false)) {not_answered.add(i);}
		}
		question_number = not_answered.get(random.nextInt(not_answered.size()));

		Cursor cursor = database.mydatabase.rawQuery(
				"SELECT question, answer1, answer2, answer3, answer4, correct FROM questions WHERE language = ? AND number = ?",
				new String[] {language, String.valueOf(question_number)});
		cursor.moveToFirst();
		String text = cursor.getString(0) + "\n";
		for (int i=1; i <= 4; i++) {
			text += "\n" + i + ". " + cursor.getString(i);
			answer_button[i].setImageResource(number_image[i]);
			answer_button[i].setEnabled(true);
		}
		correct_answer = cursor.getInt(5);
		cursor.close();
		question_text.setText(text);

		int needed = ProgressBar.correct_AnswersToPassThisLevel[current_Level];
		if (lang.equals("eng")) {
			status_text.setText("Level: " + current_Level + "   Question " + counter_QuestionsInTheLevel + " of " + QUESTIONS_IN_LEVEL
					+ "   Correct: " + correct_AnswersInThisLevel + " of " + needed);
		} else {
			status_text.setText("Уровень: " + current_Level + "   Вопрос " + counter_QuestionsInTheLevel + " из " + QUESTIONS_IN_LEVEL
					+ "   Правильно: " + correct_AnswersInThisLevel + " из " + needed);
		}
	}

	/**
	 * Called by the four answer buttons: scores the answer, then passes or fails the level when it
	 * is decided, and shows the next question or the progress screen.
	 */
	public void give_answer(View v)
	{
		int chosen = 1;
		while (answer_button[chosen] != v) {chosen++;}
		boolean right = (chosen == correct_answer);
		answer_button[chosen].setImageResource(right ? R.drawable.correct : R.drawable.wrong);
		for (int i=1; i <= 4; i++) {answer_button[i].setEnabled(false);}

		answered++;
		if (right) {correct_AnswersInThisLevel++;}

		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(lang + "_answer_done_Number" + question_number, true);
		editor.putInt(lang + "_answered", answered);
		editor.putString(lang + "_progress", String.valueOf(answered));

		int sound = 0;
		if (correct_AnswersInThisLevel >= ProgressBar.correct_AnswersToPassThisLevel[current_Level]) {
			// Level passed; passing the last level wins the game
			if (current_Level == LAST_LEVEL) {
				editor.putBoolean(lang + "_game_over", true);
				sound = R.raw.amazing;
			} else {
				current_Level++;
				sound = R.raw.level_up;
			}
		} else if (counter_QuestionsInTheLevel == QUESTIONS_IN_LEVEL) {
			// Level failed
			if (current_Level > 0) {current_Level--;}
			sound = R.raw.level_down;
		}

		if (sound != 0) {
			correct_AnswersInThisLevel = 0;
			counter_QuestionsInTheLevel = 1;
		} else {
			counter_QuestionsInTheLevel++;
		}
		if ((answered == ProgressBar.TOTAL_QUESTIONS) && (sound != R.raw.amazing)) {sound = R.raw.game_over;}

		editor.putInt(lang + "_current_Level", current_Level);
		editor.putInt(lang + "_counter_QuestionsInTheLevel", counter_QuestionsInTheLevel);
		editor.putInt(lang + "_correct_AnswersInThisLevel", correct_AnswersInThisLevel);
		editor.commit();

		final boolean show_progress = (sound != 0);
		if (show_progress) {play_sound(sound);}
		handler.postDelayed(new Runnable() {
			public void run() {
				if (show_progress) {start_progress_activity();} else {ask_question();}
			}
		}, SHOW_ANSWER_TIME);
	}

	public void play_sound(int sound)
	{
		MediaPlayer player = MediaPlayer.create(this, sound);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	public void start_progress_activity()
	{
		Intent openProgressScreen = new Intent("com.gardenex.questionsfree.PROGRESSBAR");
		startActivity(openProgressScreen);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Back leaves the shown question unanswered; nothing waits to go on after it
		handler.removeCallbacksAndMessages(null);
		if (database != null) {database.close();}
	}

}
