/*
 * Sets up a round: a spinner filled from the player_number array supplies the player count, and a
 * word is drawn at random from the dictionary array and shown on screen. onItemSelected stores the
 * count in numberOfPlayer, and onOK reads it to choose the next step. Both paths start
 * PaintActivity with the same three extras: the player count, a first-lap flag and the word. On
 * the odd-count path the activity swaps to a pass layout and waits for a long press before
 * launching. Back returns to MainActivity in a cleared task.
 */
package com.quadavo.drawinguess;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Random;

// Choose the number of players and show the random word; odd player counts go through the pass screen first
public class GameConfig extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
	/**
	 * Stays 0 until onItemSelected runs, and onOK treats 0 as an even count.
	 */
	int numberOfPlayer;
	String randomWord;
	Context mContext;

	//pass 
	private long then;
	/**
	 * Milliseconds a press must exceed; the comparison is strict, so a hold of exactly 1000 ms is
	 * not enough.
	 */
	private int longClickDuration = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);

		// Kept in a field so the anonymous touch listener can load animations and build intents
		// with it.
		mContext = getApplicationContext();

		// for number of player 
		Spinner spinner = (Spinner) findViewById(R.id.numberOfPlayer);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.player_number, android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);

		// generate random word for dictionnary
		String[] dictionnaryString = getResources().getStringArray(R.array.dictionnary_word);
		Random randomGenerator = new Random();

		// nextInt(length) yields an index from 0 to length-1, so every word can be chosen; the
		// array must not be empty, because nextInt(0) throws.
		randomWord = dictionnaryString[randomGenerator.nextInt(dictionnaryString.length)];
		TextView myTextView = (TextView) findViewById(R.id.randomWordInfo);		
		myTextView.setText(getString(R.string.your_word_is).toString() + " " +randomWord);
	}

	public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
		// Each spinner entry is text and must parse as an integer, otherwise valueOf throws
		// NumberFormatException.
		numberOfPlayer = Integer.valueOf(parent.getItemAtPosition(position).toString());
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	// Change the layout = < Activity Pass >
	public void onOK(View view) { 

		// For example, 3 players gives 3 % 2 = 1 and shows the pass screen; 4 players gives 0 and
		// launches at once.
		if(numberOfPlayer%2 !=0)
		{
			// odd numberOfPlayer --> go to the pass section first, then to the playing activity
			setContentView(R.layout.pass);

			View passView = findViewById(R.id.passView);

			Random rnd = new Random();
			int [] colorPass = {rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256)};
			passView.setBackgroundColor(Color.argb(255, colorPass[0], colorPass[1], colorPass[2]));

			TextView myTextView = (TextView) findViewById(R.id.passInfo);		
			// The text colour is the channel-wise inverse of the background: a background of (30,
			// 200, 90) gives text of (225, 55, 165), keeping the two apart.
			myTextView.setTextColor(Color.argb(255, 255 - colorPass[0], 255 - colorPass[1], 255 - colorPass[2]));

			// detect a long touch on passView Layout, animating the "mario" icon while pressed
			passView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) { 

					Animation myAnimation = AnimationUtils.loadAnimation(mContext, R.anim.progressanimation);
					myAnimation.reset();
					ImageView myImageView = (ImageView)findViewById(R.id.marioView);

					// A press records its start time and restarts the progress animation from the
					// beginning.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						then = System.currentTimeMillis();	
						myImageView.clearAnimation();
						myImageView.startAnimation(myAnimation);

					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						myImageView.clearAnimation();

						// Pressing at 0 ms and releasing at 1200 ms passes (1200 > 1000) and
						// launches; releasing at 800 ms does nothing, and the player must press
						// again.
						if ( (System.currentTimeMillis()-then)>longClickDuration){
							myImageView.setVisibility(View.INVISIBLE);

							Intent myIntent = new Intent(mContext, PaintActivity.class);
							myIntent.putExtra("numberOfPlayer", numberOfPlayer);
							myIntent.putExtra("isFirstLap", true);
							myIntent.putExtra("randomWord", randomWord);
							startActivity(myIntent);
						}
						return false;
					}
					// Returning true for ACTION_DOWN claims the gesture, so the later ACTION_UP is
					// delivered to this listener.
					return true;
				}

			});
		}
		else
		{
			// even numberOfPlayer  --> go directly to the playing activity
			Intent myIntent = new Intent(mContext, PaintActivity.class);
			myIntent.putExtra("numberOfPlayer", numberOfPlayer);
			myIntent.putExtra("isFirstLap", true);
			myIntent.putExtra("randomWord", randomWord);
			startActivity(myIntent);
		}

	}

	// coming back to menu activity
	public void onBackPressed()
	{ 
		Intent myIntent = new Intent(this, MainActivity.class);
		// Clearing the task leaves the new menu activity as the only entry on the back stack.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(myIntent);  			
		finish();
	}
}
