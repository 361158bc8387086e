/*
 * Runs one player's drawing turn: it sets up a PaintView sized to the screen, connects the tool
 * buttons, stroke-size bar and undo/redo to it, and shows the word on a button. On the first lap
 * it wipes the database and stores the given word as the first entry; on later laps it shows the
 * title of the most recent stored record. The view's paths go into the instance-state bundle and
 * are restored on recreation, rescaled when the saved flags mark an orientation change. When done,
 * the drawing is rendered to PNG bytes and stored, and a long press on the pass screen opens
 * GuessActivity with the decremented lap counter.
 */
package com.quadavo.drawinguess;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Initialize the paint view, canvas, bitmap list
 * touch listener
 */
public class PaintActivity extends AppCompatActivity  {

	/** The paint view. */
	private PaintView paintView = null;
	private Context mContext;

	SeekBar size;

	ImageButton defaultButton;
	ImageButton filler;
	DisplayMetrics metrics;

	/**
	 * Turns still to play, passed on to GuessActivity. It is seeded from numberOfPlayer (default
	 * 2) on the first lap or from lapCounter (default 0) on later laps, and onDone decrements it
	 * once.
	 */
	int lapCounter;
	/**
	 * Starts false; onPopUp flips it on every call, so the word button alternates between the
	 * popup and popdown animations.
	 */
	boolean isPopUpShow;

	/**
	 * Set by onConfigurationChanged and saved together with landscape, so that onCreate of the
	 * recreated activity knows to rescale the restored paths.
	 */
	public boolean orientationChanged;
	boolean landscape = false;

	/**
	 * Built as a field initializer with the activity as context, so the helper already exists when
	 * onCreate runs.
	 */
	DatabaseCreator db = new DatabaseCreator(this);

	String word;

	/**
	 * Time of the last ACTION_DOWN on the pass screen. On ACTION_UP it is compared with
	 * longClickDuration (milliseconds), so the press must last more than one second.
	 */
	private long then;
	private int longClickDuration = 1000;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paint);

		paintView = (PaintView) findViewById(R.id.paintView);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// init must run before any drawing: it allocates the view's screen-sized backing bitmap
		// and sets the default colour and brush size. normal() then selects the plain pen tool.
		paintView.init(metrics);
		paintView.normal();

		final ImageButton clean = (ImageButton) findViewById(R.id.clean);
		final ImageButton cancel = (ImageButton) findViewById(R.id.cancel);
		final ImageButton redo = (ImageButton) findViewById(R.id.redo);
		final ImageButton eraser = (ImageButton) findViewById(R.id.eraser);
		final ImageButton pen = (ImageButton) findViewById(R.id.pen);
		final ImageButton done = (ImageButton) findViewById(R.id.done);

		mContext = this;

		size = (SeekBar) findViewById(R.id.sizeControl);

		defaultButton = (ImageButton) findViewById(R.id.normal);
		

		filler = (ImageButton) findViewById(R.id.fillerButton);

		//SeekBar Change listener
		size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is used directly as the stroke width for strokes started afterwards;
				// finished paths keep the width stored in their own FingerPath.
				paintView.setStrokeWidth(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// Tool options start hidden; the pen button toggles them.
		hideItems();

		Button word = (Button) findViewById(R.id.word);

		//If this is the first lap
		if(getIntent().getBooleanExtra("isFirstLap", false)) {

			// A new game starts from an empty store: the database is deleted and the helper torn
			// down, so that the chosen word becomes the first stored entry.
			deleteDatabase(DatabaseCreator.DB_TABLE);
			db.destroy(this);

			lapCounter = getIntent().getIntExtra("numberOfPlayer", 2);

			String randomWord = getIntent().getStringExtra("randomWord");

			word.setText(randomWord);
			//save the original word to database
			db.addEntry(randomWord, null);

		}
		else {
			// Later laps show the title of the most recent record in the database rather than a
			// word from the intent.
			lapCounter = getIntent().getIntExtra("lapCounter", 0);

			TitledBitmap tb = db.getLastRecordTitledBitmap();

			word.setText(tb.getTitle());

		}

		if (savedInstanceState != null) {
			// Paths come back as the list saved in onSaveInstanceState and replace the view's
			// empty list.
			ArrayList<FingerPath> restoredPaths = (ArrayList<FingerPath>) savedInstanceState
			.getSerializable("PaintView");

			paintView.setPaths(restoredPaths);

			// After a rotation each restored path gets its dividePath call: factor 0.5 if the
			// saved flag says landscape, 2.0 otherwise.
			if(savedInstanceState.getBoolean("orientationChanged")) {

				if(savedInstanceState.getBoolean("landscape"))
					paintView.dividePath(0.5f);
				else
					paintView.dividePath(2.0f);

			}

		}

		// Dims every toolbar button to 0.15 alpha while a finger is down and restores full alpha
		// on release. It also hides the tool options on each new touch and forwards every event to
		// PaintView.onTouchEvent. Returning true keeps the rest of the gesture coming to this
		// listener.
		paintView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case  MotionEvent.ACTION_DOWN:
					hideItems();
					clean.setAlpha(0.15f);
					cancel.setAlpha(0.15f);
					redo.setAlpha(0.15f);
					eraser.setAlpha(0.15f);
					pen.setAlpha(0.15f);
					done.setAlpha(0.15f);

					break;
				case MotionEvent.ACTION_UP:
					clean.setAlpha(1f);
					cancel.setAlpha(1f);
					redo.setAlpha(1f);
					eraser.setAlpha(1f);
					pen.setAlpha(1f);
					done.setAlpha(1f);
					break;
				}
				paintView.onTouchEvent(event);

				return true;

			}
		});

		// Plays the slow pop-down animation on the word button once when the screen opens.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.popdownslowly);
		anim.reset();
		Button button = (Button) findViewById(R.id.word);
		button.clearAnimation();
		button.startAnimation(anim);

	}


	/**
	 * Toggles the tool options based on the default button's visibility. Clearing
	 * zoomViewActivated lets the next single-finger move draw instead of being ignored as part of
	 * a zoom.
	 */
	public void onPenChoice(View v) {
		if(defaultButton.getVisibility()==View.VISIBLE) hideItems();
		else showItems();
		paintView.zoomViewActivated = false;
	}


	public void onDefaultSelected(View v) {

		//Set the pencil tool to default tool
		paintView.normal();
		// Each tool selector also clears the zoom flag, so a following stroke is not treated as
		// part of a zoom gesture.
		paintView.zoomViewActivated = false;
		hideItems();

	}

	public void onFillerSelected(View v) {

		//Change the pencil tool to filler
		paintView.filler();
		paintView.zoomViewActivated = false;
		hideItems();

	}

	public void onEraserSelected(View v) {

		//Set the pencil tool to eraser
		paintView.eraser();
		paintView.zoomViewActivated = false;
		hideItems();

	}

	/**
	 * Undone strokes go onto a redo list that PaintView replaces with an empty one whenever a new
	 * stroke starts, so redo only works until the next drawing.
	 */
	public void onCancel(View v) {

		//Undo draw
		paintView.cancel();

	}

	public void onRedo(View v) {

		//Redo draw
		paintView.redo();

	}

	public void showItems() {
		//Show pencil tools when pen icon pressed
		defaultButton.setVisibility(View.VISIBLE);
		filler.setVisibility(View.VISIBLE);
		size.setVisibility(View.VISIBLE);

	}

	public void hideItems(){
		//Hide pencil tools when other icon pressed
		defaultButton.setVisibility(View.INVISIBLE);
		filler.setVisibility(View.INVISIBLE);
		size.setVisibility(View.INVISIBLE);

	}

	public void onDelete(View v) {
		
		//Show the dialog to confirm the delete
		//Clear the canvas if user confirm
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setCancelable(true);
		alert.setTitle(getString(R.string.good_start));
		alert.setMessage(getString(R.string.sure_delete));
		// Only the positive button clears the drawing. clear also resets the background colour and
		// switches back to the pen tool.
		alert.setPositiveButton("Confirm", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {

				paintView.clear();				
			}


		});

		alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Nothing to do on cancel

			}			

		});

		AlertDialog alert2 = alert.create();
		alert2.show();

	}


	@Override
	public void onBackPressed() {
		//Warn the user if the user pressed the back button
		//they do not to save the data in the canvas
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog can't be dismissed by touching outside it, so the user must choose. Yes
		// finishes only this activity.
		builder.setCancelable(false);
		builder.setTitle(getString(R.string.sure_exit));
		builder.setMessage(getString(R.string.data_lost));
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				PaintActivity.this.finish();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		//save the canvas when changing orientation so that the drawing
		//are not disappeared
		savedInstanceState.putSerializable("PaintView", paintView.getPaths());

		// The view's own path list is saved above; these two flags are read back in onCreate to
		// decide whether, and by which factor, to rescale it.
		savedInstanceState.putBoolean("orientationChanged", orientationChanged);
		savedInstanceState.putBoolean("landscape", landscape);

	}
	
	@Override
	public void onResume() {
	    super.onResume();
	}
	
	@Override
    public void onPause() {
        super.onPause();
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Any configuration change sets the flag. Only explicit landscape or portrait values
		// update landscape; any other value keeps the previous one.
		orientationChanged = true;

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			landscape = true;

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			landscape = false; 

		}
	}

	//Pop-up animation
	public void onPopUp(View v) {

		Animation anim;

		if(isPopUpShow==true) {			
			anim = AnimationUtils.loadAnimation(this, R.anim.popdown);
			isPopUpShow = false;
		}
		else {
			anim = AnimationUtils.loadAnimation(this, R.anim.popup);
			isPopUpShow = true;
		}
		anim.reset();
		Button button = (Button) findViewById(R.id.word);
		button.clearAnimation();
		button.startAnimation(anim);
	}

	//When button done is pressed
	public void onDone(View v) {
		
		//lapCounter decrease when this method is called
		lapCounter--;

		// The zoom is reset to 1 so the view is rendered below without the user's zoom scaling.
		paintView.setScaleFactor(1);

		// Swapping the content view shows the pass screen. paintView still holds its paths, so it
		// can be drawn off-screen into a bitmap.
		setContentView(R.layout.pass);
		View passView = findViewById(R.id.passView);

		Random rn = new Random();

		//set random background
		int[] rgb = {rn.nextInt(256), rn.nextInt(256), rn.nextInt(256)};

		passView.setBackgroundColor(Color.argb(255, rgb[0], rgb[1], rgb[2]));

		//set text color based on background
		TextView passInfo = (TextView) findViewById(R.id.passInfo);
		// The text colour is the RGB complement of the background, which keeps them apart. For
		// example, background (200, 30, 100) gives text (55, 225, 155).
		passInfo.setTextColor(Color.argb(255, 255 - rgb[0], 255 - rgb[1], 255 - rgb[2]));
		
		//Convert the painting to drawable and insert into database
		Bitmap b = loadBitmapFromView(paintView, metrics.widthPixels, metrics.heightPixels);

		// The drawing, rendered at the screen's pixel size, is compressed to PNG and stored
		// through the byte-array form of addEntry.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		b.compress(Bitmap.CompressFormat.PNG, 100, stream);

		byte[] byteArray = stream.toByteArray();

		db.addEntry(byteArray);

		// ACTION_DOWN records the time and starts the loading animation on the image view.
		// ACTION_UP stops the animation and, if more than longClickDuration passed, starts
		// GuessActivity.
		passView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Animation loadingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.progressanimation);
				loadingAnimation.reset();

				ImageView im = (ImageView) findViewById(R.id.marioView);

				if(event.getAction() == MotionEvent.ACTION_DOWN) {

					then = System.currentTimeMillis();
					im.clearAnimation();
					im.startAnimation(loadingAnimation);

				} else if(event.getAction() == MotionEvent.ACTION_UP) {

					im.clearAnimation();

					long now = System.currentTimeMillis();
					//if user pressed the pass button for enough time
					//then proceed to the guess word page
					if((now - then) > longClickDuration) {

						// On the first lap this activity stays in the back stack after
						// GuessActivity starts; on later laps it finishes itself.
						Intent intent = new Intent(mContext, GuessActivity.class);
						intent.putExtra("lapCounter", lapCounter);
						startActivity(intent);

						//Check if it is the first round of game or not
						if(getIntent().getBooleanExtra("isFirstLap", false) != true)
							PaintActivity.this.finish();

					}
					// Returning true for ACTION_DOWN is what lets the later ACTION_UP reach this
					// listener; after ACTION_UP the gesture is over, so false is returned.
					return false;

				}

				return true;
			}
		});

	}


	/**
	 * Lays the view out at its layout-params size, then draws it onto a canvas backed by a new
	 * ARGB_8888 bitmap of the given width and height, and returns that bitmap.
	 */
	public static Bitmap loadBitmapFromView(View v, int width, int height) {
		//Convert the painting to drawable
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);

		v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
		v.draw(c);
		return b;
	}

}
