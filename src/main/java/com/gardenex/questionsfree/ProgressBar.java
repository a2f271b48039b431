/*
 * Shows how far the player has come in the saved language: onCreate finds the fifty level images,
 * reads level, win flag and answered count from the "Settings" preferences, then paints levels 1
 * up to the current one green and writes the goal or end-of-game text. A press anywhere opens the
 * question screen. The activity finishes itself on pause, so each visit rebuilds the screen from
 * the stored values.
 */
package com.gardenex.questionsfree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

public class ProgressBar extends Activity {

	/**
	 * Indexed by level number, so level[1] to level[50] hold the fifty images.
	 */
	ImageView[] level = new ImageView [51]; //0 is not used
	
	public TextView current_level_text, current_rules_text;
	/**
	 * Same count as in MainActivity; an answered counter equal to it means no questions are left.
	 */
	public static final int TOTAL_QUESTIONS = 1020;
	
	//How much questions should be Correct to pass each Level? Start number 10
	// Shared with QuestionActivity, which decides when a level is passed.
	public static int [] correct_AnswersToPassThisLevel = {
	10, 10, 10, 10, 10, 10, 10, 10, 10, 10,
	12, 12, 12, 12, 12, 12, 12, 12, 12, 12,
	14, 14, 14, 14, 14, 14, 14, 14, 14, 14,
	16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
	18, 18, 18, 18, 18, 18, 18, 18, 18, 18,  
	20 };
	
	public String language = "";
	/**
	 * Both languages are read, but only the pair matching language is drawn.
	 */
	public int eng_current_Level = 0, rus_current_Level = 0;
	public Boolean eng_game_over = false, rus_game_over = false;
	public int eng_answered = 0, rus_answered = 0;
	
	/**
	 * Assigned in initialize_all, so read_saved_settings must run after it.
	 */
	public SharedPreferences settings;
	public static final String SETTINGS_FILE = "Settings";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_screen);
		
		// Order matters: initialize_all opens the preferences and finds the views the next two
		// calls use.
		initialize_all();
		read_saved_settings();
		set_progress_bar();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A touch comes as several events: open the question screen once, on the press
		if (event.getAction() != MotionEvent.ACTION_DOWN) {return true;}
		Intent openGameScreen = new Intent("com.gardenex.questionsfree.QUESTIONACTIVITY");
		// CLEAR_TOP reuses a question screen already in the task and closes anything above it
		// instead of stacking another.
		openGameScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(openGameScreen);
	    return true;
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    // super has already finished this screen; the main screen is then brought back with
	    // CLEAR_TOP rather than stacked again.
	    Intent openMainScreen = new Intent("com.gardenex.questionsfree.MAINACTIVITY");
	    openMainScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(openMainScreen);
	}
	
	
	@Override
	protected void onPause() {
	super.onPause();
	
	// Since every pause finishes the screen, the next visit goes through onCreate and reads the
	// preferences again, so progress is never stale.
	finish();   //Destroy this activity in Memory
	}
	
	
	public void read_saved_settings()
	{
		// Defaults describe a fresh game: English, level 0, not won, nothing answered.
		language = settings.getString("language", "english"); //english
		eng_current_Level = settings.getInt("eng_current_Level", 0); // start with zero
		rus_current_Level = settings.getInt("rus_current_Level", 0);
		eng_game_over = settings.getBoolean("eng_game_over", false); //start with false
		rus_game_over = settings.getBoolean("rus_game_over", false);
		eng_answered = settings.getInt("eng_answered", 0); // start with zero
		rus_answered = settings.getInt("rus_answered", 0);

	}
	
	public void initialize_all()
	{
		current_level_text = (TextView) findViewById(R.id.textView_CurrentLevel);
		current_rules_text = (TextView) findViewById(R.id.textView_CurrentRules);
		settings = getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
		
		// Starts at 1 to leave index 0 empty; ids are looked up by the names imageProgressLevel1
		// to imageProgressLevel50 in this package.
		for (int i=1; i < level.length; i++)
		{
			String levelID = "imageProgressLevel" + i;
			int resID = getResources().getIdentifier(levelID, "id", "com.gardenex.questionsfree");
			level[i] = (ImageView)findViewById(resID);
		}
	}
		
	@SuppressLint("DefaultLocale")
	public void set_progress_bar(){
		
		if(language.equals("english")){
			// Paints every reached level: at level 12, images 1 to 12 turn green and 1 and 10 get
			// the big image; at level 0 the loop does not run.
			for (int i=1; i <= eng_current_Level; i++) 
			{
				//Mark the reached level
				level[i].setImageResource(R.drawable.progress_green_smallest);

				//Milestone levels get the big image
				if(i == 1)		{level[i].setImageResource(R.drawable.progress_green_big);}
				if(i == 10)		{level[i].setImageResource(R.drawable.progress_green_big);}
				if(i == 20)		{level[i].setImageResource(R.drawable.progress_green_big);}
				if(i == 30)		{level[i].setImageResource(R.drawable.progress_green_big);}
				if(i == 40)		{level[i].setImageResource(R.drawable.progress_green_big);}
				if(i == 50)		{level[i].setImageResource(R.drawable.progress_green_big);}
			}
			
			//Set the text under the progress
			current_level_text.setText("Your Current Level is: " + eng_current_Level);
			
			// The pass table has one entry per level 0 to 50: levels 0–9 need 10, each later block
			// of ten needs two more, and level 50 needs 20, so level 12 shows 12.
			current_rules_text.setText("You have to answer correctly on " + correct_AnswersToPassThisLevel[eng_current_Level] + " questions of 20");
			
			// Checked after the default texts so a win replaces them; the message ends with the
			// device's Android ID in upper case.
			if(eng_game_over) 
			{
				current_level_text.setText("You are the Winner!");
				current_rules_text.setText("Please make Screenshot of this message and send it to us\nsupport@questions.example\n\nID#" + 
				Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase());
			}
			
			// Questions ran out without a win; the second condition keeps a winner's text from
			// being overwritten.
			if((eng_answered == TOTAL_QUESTIONS) && (!eng_game_over))
			{
				current_level_text.setText("GAME OVER");
				current_rules_text.setText("No more Questions, You have reached Level N" + eng_current_Level +
				 "\nBut didn't passed, please try again.\nYou should not answer always to all the questions...");
			}
		}
		
		if(language.equals("russian")){
			// Same drawing as the English branch, on the rus_ values.
			for (int i=1; i <= rus_current_Level; i++) 
			{
				//Mark the reached level
				level[i].setImageResource(R.drawable.progress_green_smallest);

				//Milestone levels get the big image
				if(i == 1)		{level[i].setImageResource(R.drawable.progress_green_big);}
				if(i == 10)		{level[i].setImageResource(R.drawable.progress_green_big);}
				if(i == 20)		{level[i].setImageResource(R.drawable.progress_green_big);}
				if(i == 30)		{level[i].setImageResource(R.drawable.progress_green_big);}
				if(i == 40)		{level[i].setImageResource(R.drawable.progress_green_big);}
				if(i == 50)		{level[i].setImageResource(R.drawable.progress_green_big);}
			}
			
			//Set the text under the progress
			current_level_text.setText("Вы на уровне N: " + rus_current_Level);

			current_rules_text.setText("Нужно ответить правильно на " + correct_AnswersToPassThisLevel[rus_current_Level] + " вопросов из 20");

			if(rus_game_over) 
			{
				current_level_text.setText("Вы Победитель!");
				current_rules_text.setText("Пожалуйста сделайте фото этого экрана и пришлите нам\nsupport@questions.example\n\nID#" +
				Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase());
			}
			
			// Same out-of-questions check on the rus_ counters.
			if((rus_answered == TOTAL_QUESTIONS) && (!rus_game_over))
			{
				current_level_text.setText("ИГРА ОКОНЧЕНА");
				current_rules_text.setText("Вопросы закончились, Вы дошли до Уровня N" + rus_current_Level + 
				 "\nно не прошли, пожалуйста попробуйте ещё раз.\nВы не должны отвечать всегда на все вопросы...");
			}
		}

	}

}
