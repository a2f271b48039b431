/*
 * Runs the start screen: it reads the saved language from the "Settings" preferences, shows the
 * three buttons in that language, and lets the player switch language from a popup or from the
 * options menu. New Game resets every progress key of the current language, asking first when
 * progress is above zero. New Game and Continue both show a loading text and open the progress
 * screen by its intent action. The saved_language field mirrors the stored "language" key and
 * every button handler branches on it, so read_settings_file has to run in onCreate before any
 * click can arrive.
 */
package com.gardenex.questionsfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity implements PopupMenu.OnMenuItemClickListener {
	
	/**
	 * Number of per-question answered flags a new game clears, from "eng_answer_done_Number0" to
	 * "eng_answer_done_Number1019" (and the rus_ equivalents); ProgressBar declares the same count
	 * and treats an answered counter equal to it as no questions left.
	 */
	public static final int TOTAL_QUESTIONS = 1020;
	
	/**
	 * Only "english" and "russian" have branches, so any other stored value leaves the layout's
	 * own button images and skips the language branches in every handler.
	 */
	String saved_language;
	public static final String SETTINGS_FILE = "Settings";
	ImageButton button1_New_Game, button2_Continue, button3_Language;
	TextView loading_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen);
		MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");

		
		button1_New_Game = (ImageButton) findViewById(R.id.imageMenuButton1);
		button2_Continue = (ImageButton) findViewById(R.id.imageMenuButton2);
		button3_Language = (ImageButton) findViewById(R.id.imageMenuButton3);
		loading_text = (TextView) findViewById(R.id.kuku);
		
		// Uses the button fields, so it must come after the findViewById calls above.
		read_settings_file();
		
	}
	
	public void read_settings_file()
	{
		SharedPreferences settings = getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
		// A missing key falls back to English, so a first launch shows the English buttons.
		saved_language = settings.getString("language", "english");
		
		if(saved_language.equals("english")){
		button1_New_Game.setImageResource(R.drawable.button_eng_newgame);
		button2_Continue.setImageResource(R.drawable.button_eng_continuegame);
		button3_Language.setImageResource(R.drawable.button_eng_language);		
		}
	
		if(saved_language.equals("russian")){
			button1_New_Game.setImageResource(R.drawable.button_rus_newgame);
			button2_Continue.setImageResource(R.drawable.button_rus_continuegame);
			button3_Language.setImageResource(R.drawable.button_rus_language);		
			}		
	}
	
	public void save_selected_language(String selected_language)
	{
		SharedPreferences settings = getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    
	    editor.putString("language", selected_language);
	    // commit writes synchronously, so the choice is saved before the field below changes.
	    editor.commit();
	    
	    // Keeps the in-memory copy in step, so the next New Game or Continue click uses the new
	    // language without rereading preferences.
	    saved_language = selected_language;
		
	}
	
	public void start_new_game(View v)
	{
		SharedPreferences settings = getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
		// One editor serves both the immediate reset and the dialog callbacks, which is why it is
		// final; nothing is written unless a path reaches commit.
		final SharedPreferences.Editor editor = settings.edit();
		
		// Progress is stored as a decimal string, default "0", and parsed with Integer.valueOf,
		// which throws NumberFormatException on any other text.
		String eng_progress = settings.getString("eng_progress", "0");
		String rus_progress = settings.getString("rus_progress", "0");
		
		if(saved_language.equals("english")){
			// Only positive progress asks for confirmation; with 0 the reset runs at once. The
			// dialog shows the stored value plus one, e.g. stored 4 reads as 5.
			if(Integer.valueOf(eng_progress) > 0)
			{
			// setup the alert builder
			AlertDialog.Builder mydialog = new AlertDialog.Builder(this);
			mydialog.setTitle("Your Progress will be DELETED!!!");
			mydialog.setMessage("Are you sure to start new Game?\n\nYour current progress is: " + (Integer.valueOf(eng_progress) + 1));

			// add a button
			String buttonYES = "YES I want New Game";
			String buttonNO = "NO sorry my mistake";
			mydialog.setIcon(R.drawable.attention);
			mydialog.setPositiveButton(buttonYES, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// English reset: level 0, no correct answers, question counter back at 1, not
					// won, nothing answered, and all 1020 per-question flags cleared, then the
					// progress screen opens.
					editor.putString("eng_progress", "0");
				    editor.putInt("eng_current_Level",0);
			    	editor.putInt("eng_correct_AnswersInThisLevel",0);
					editor.putInt("eng_counter_QuestionsInTheLevel",1);
					editor.putBoolean("eng_game_over",false);
					editor.putInt("eng_answered",0);
					for (int i=0; i < TOTAL_QUESTIONS; i++) {
					editor.putBoolean("eng_answer_done_Number" + i, false);
					}
				    editor.commit();
					loading_text.setText("Loading Database...");
					start_progress_activity();
					}
				});

			// add another button
			mydialog.setNegativeButton(buttonNO, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// do nothing
					dialog.dismiss();
				}
			});

			// create and show the alert dialog
			mydialog.show();
			} else {
				
				// Same reset as the confirmed path, done without asking because there is no
				// progress to lose.
				editor.putString("eng_progress", "0");
			    editor.putInt("eng_current_Level",0);
			    editor.putInt("eng_correct_AnswersInThisLevel",0);
			    editor.putInt("eng_counter_QuestionsInTheLevel",1);
			    editor.putBoolean("eng_game_over",false);
			    editor.putInt("eng_answered",0);
			    for (int i=0; i < TOTAL_QUESTIONS; i++) {
			    editor.putBoolean("eng_answer_done_Number" + i, false);
				}
			    editor.commit();
					
				loading_text.setText("Loading Database...");
				start_progress_activity();
			}
		}
		
		// The rus_ keys form a separate set, so resetting one language never touches the other's
		// progress.
		if(saved_language.equals("russian")){
			if(Integer.valueOf(rus_progress) > 0)
			{
			// setup the alert builder
			AlertDialog.Builder mydialog = new AlertDialog.Builder(this);
			mydialog.setTitle("Ваш прогресс будит Удалён!!!");
			mydialog.setMessage("Вы уверены что хотите начать новую игру?\n\nВаш текущий прогресс: " + (Integer.valueOf(rus_progress) + 1));

			// add a button
			String buttonYES = "ДА хочу начать заново";
			String buttonNO = "НЕТ, кажись ошибся кнопкой";
			mydialog.setIcon(R.drawable.attention);
			mydialog.setPositiveButton(buttonYES, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Mirror of the English reset on the rus_ keys.
					editor.putString("rus_progress", "0");
				    editor.putInt("rus_current_Level",0);
			    	editor.putInt("rus_correct_AnswersInThisLevel",0);
					editor.putInt("rus_counter_QuestionsInTheLevel",1);
					editor.putBoolean("rus_game_over",false);
					editor.putInt("rus_answered",0);
					for (int i=0; i < TOTAL_QUESTIONS; i++) {
					editor.putBoolean("rus_answer_done_Number" + i, false);
					}
				    editor.commit();
						
					loading_text.setText("Загрузка базы данных...");
					start_progress_activity();
				}
			});

			// add another button
			mydialog.setNegativeButton(buttonNO, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// do nothing
					dialog.dismiss();
				}
			});

			// create and show the alert dialog
			mydialog.show();
			} else {
			// Same reset without a dialog, reached when Russian progress is 0.
			editor.putString("rus_progress", "0");
		    editor.putInt("rus_current_Level",0);
		    editor.putInt("rus_correct_AnswersInThisLevel",0);
		    editor.putInt("rus_counter_QuestionsInTheLevel",1);
		    editor.putBoolean("rus_game_over",false);
		    editor.putInt("rus_answered",0);
		    for (int i=0; i < TOTAL_QUESTIONS; i++) {
		    editor.putBoolean("rus_answer_done_Number" + i, false);
			}
		    editor.commit();
			     	
			loading_text.setText("Загрузка базы данных...");
			start_progress_activity();
			}			
		}

		
	}
	
	public void continue_game(View v)
	{
		// Continue changes no saved state; the progress screen reads the existing keys for the
		// saved language.
		if(saved_language.equals("english")){		loading_text.setText("Loading Database...");}
		if(saved_language.equals("russian")){		loading_text.setText("Загрузка базы данных...");}

		start_progress_activity();

	}
	
	public void start_progress_activity()
	{
		// Started by its intent action rather than by class, so an activity must declare this
		// action in its intent filter for the call to resolve.
		Intent openProgressScreen = new Intent("com.gardenex.questionsfree.PROGRESSBAR");
		openProgressScreen.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		startActivity(openProgressScreen);		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the loading text set just before leaving, so coming back from the progress screen
		// shows no stale message.
		loading_text.setText("");
	}
	
	public void showPopup(View v) {
		// Anchored to the clicked view; choices reach onMenuItemClick through the listener set
		// next.
		PopupMenu popup = new PopupMenu(this, v);
		popup.setOnMenuItemClickListener(this);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.main, popup.getMenu());
		popup.show();
	}
 
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Saves the language, then swaps the three button images as read_settings_file does at
		// start-up; returning false passes unknown items on.
		switch (item.getItemId()) {
		case R.id.english:
			save_selected_language("english");
			button1_New_Game.setImageResource(R.drawable.button_eng_newgame);
			button2_Continue.setImageResource(R.drawable.button_eng_continuegame);
			button3_Language.setImageResource(R.drawable.button_eng_language);
			return true;
		case R.id.russian:
			save_selected_language("russian");
			button1_New_Game.setImageResource(R.drawable.button_rus_newgame);
			button2_Continue.setImageResource(R.drawable.button_rus_continuegame);
			button3_Language.setImageResource(R.drawable.button_rus_language);
			return true;
		default:
			return false;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.main_jdart, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Same language handling as the popup plus an about dialog; unlike the popup, every item,
	    // handled or not, is reported as consumed by returning true.
	    switch (item.getItemId()) {
	    case R.id.english:
			save_selected_language("english");
			button1_New_Game.setImageResource(R.drawable.button_eng_newgame);
			button2_Continue.setImageResource(R.drawable.button_eng_continuegame);
			button3_Language.setImageResource(R.drawable.button_eng_language);
			break;
		case R.id.russian:
			save_selected_language("russian");
			button1_New_Game.setImageResource(R.drawable.button_rus_newgame);
			button2_Continue.setImageResource(R.drawable.button_rus_continuegame);
			button3_Language.setImageResource(R.drawable.button_rus_language);
			break;
		case R.id.logo:
			AlertDialog.Builder mydialog = new AlertDialog.Builder(this);
		    mydialog.setTitle("Sample Studio");
		    mydialog.setIcon(R.drawable.flag_logo);
		    mydialog.setMessage("Developed by Alex Example\nand Sam Sample\n\nCopyright (c) 2015-2017   " + getString(R.string.version) );
		    // A null listener means OK only closes the dialog.
		    mydialog.setPositiveButton("OK", null);
		    mydialog.show();
		    break;
	    }
	    
	    return true;
	}

	@Override
	public void onBackPressed() {
	    // super finishes the activity, then System.exit ends the whole process, so the next launch
	    // goes through onCreate again.
	    super.onBackPressed();
	    System.exit(0);
	}
	
}
