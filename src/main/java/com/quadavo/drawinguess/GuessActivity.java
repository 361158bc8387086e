package com.quadavo.drawinguess;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

//Activity only for the guessing player to write the title of the last image
public class GuessActivity extends AppCompatActivity {
	/**
	 * Laps still to play, read from the intent (0 when absent) and lowered once per accepted title.
	 */
	private int lapCounter; 

	Context mContext;


	private PaintView paintViewGuess = null;
	DatabaseCreator db = new DatabaseCreator(this);


	//pass 
	private long then;
	private int longClickDuration = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_guess);

		mContext = getApplicationContext();

		paintViewGuess = (PaintView)findViewById(R.id.paintViewGuess);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		paintViewGuess.init(metrics);
		paintViewGuess.normal();

		//snapshot
		final Bitmap bitmapGuess = BitmapFactory.decodeByteArray(db.getLastRecordTitledBitmap().getByteArray() , 0, db.getLastRecordTitledBitmap().getByteArray().length);

		// Posted so the scaling runs after layout, when the view's width and height are no longer
		// 0.
		paintViewGuess.post(new Runnable(){
			public void run(){
				paintViewGuess.setmBitmap(Bitmap.createScaledBitmap(bitmapGuess, paintViewGuess.getWidth(),paintViewGuess.getHeight(),false));
			}
		});

		lapCounter = getIntent().getIntExtra("lapCounter", 0);

	}

	@Override
	public void onBackPressed(){ 

		AlertDialog.Builder myBackAlertDialogBuilder = new AlertDialog.Builder(this);
		// set dialog message  
		myBackAlertDialogBuilder 
		.setCancelable(false) 
		.setTitle("Do you want to Exit?")
		.setMessage("All data will be lost")
		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// if this button is clicked, then go to GameConfig activity

				Intent myIntent = new Intent(GuessActivity.this, GameConfig.class);
				//clear all previous activities
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(myIntent);
				//have to destroy the current activity
				finish();
			} 
		}) 
		.setNegativeButton("No",new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog,int id) {
				// if this button is clicked, just close 
				dialog.cancel(); 
			} 
		}); 

		//create the alert alertDialogBackButton 
		AlertDialog myBackAlertDialog = myBackAlertDialogBuilder.create(); 
		// show the alert message 
		myBackAlertDialog.show(); 
	}


	// Store the guessed title of the last image and go to the pass screen.
	public void onOkGuess(View view) 
	{ 
		EditText Text = (EditText)findViewById(R.id.guessInput); 
		String imageTitle = Text.getText().toString();
		// Only titles of 2 to 24 characters are accepted.
		if ( imageTitle.length()<= 1)
			Toast.makeText(mContext , R.string.word_too_short, Toast.LENGTH_SHORT ).show(); 
		else if (imageTitle.length()>= 25)
			Toast.makeText(mContext , R.string.word_too_long, Toast.LENGTH_SHORT ).show();


		else {

			// Overwrites the title of the last row, which is the image shown on this screen.
			db.updateLastTitle(imageTitle);
			lapCounter--;

			setContentView(R.layout.pass);
			View passView = findViewById(R.id.passView);

			Random rnd = new Random();
			int [] colorPass = {rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256)};
			passView.setBackgroundColor(Color.argb(255, colorPass[0], colorPass[1], colorPass[2]));

			TextView myTextView = (TextView) findViewById(R.id.passInfo);		
			myTextView.setTextColor(Color.argb(255, 255 - colorPass[0], 255 - colorPass[1], 255 - colorPass[2]));

			// Same long-press rule as the config screen: true on the down event keeps the gesture,
			// and a release after more than one second moves on.
			passView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) { 

					Animation myAnimation = AnimationUtils.loadAnimation(mContext, R.anim.progressanimation);
					myAnimation.reset();
					ImageView myImageView = (ImageView)findViewById(R.id.marioView);

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						then = System.currentTimeMillis();	
						myImageView.clearAnimation();
						myImageView.startAnimation(myAnimation);

					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						myImageView.clearAnimation();

						if ( (System.currentTimeMillis()-then)>longClickDuration){
							// More than one lap left goes back to drawing, otherwise to the
							// results, e.g. arriving with 3 leaves 2 and draws again, arriving
							// with 2 leaves 1 and ends.
							if(lapCounter > 1)
							{
								// it should go to DRAWACTIVITY 
								Intent myIntent = new Intent(mContext, PaintActivity.class);
								// Only the lap count travels on; no word or player count is passed
								// here.
								myIntent.putExtra("lapCounter", lapCounter);
								startActivity(myIntent);
								//have to destroy the current activity
								finish();
							} 
							else
							{
								//go to result activity	
								Intent myIntent = new Intent(mContext, ResultActivity.class);
								startActivity(myIntent);
								//have to destroy the current activity
								finish();
							}
						}
						return false;
					}
					return true;
				}					
			});
		} 
	}


}
