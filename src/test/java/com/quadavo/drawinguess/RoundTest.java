/*
 * Plays whole rounds across the screens with real bitmaps, using follow to turn each started
 * intent into the next activity. The main test sets four players and draws, guesses, draws and
 * guesses again, then reads the results list and expects the database file to be gone. The other
 * tests isolate the result adapter's row reuse, the guess length limits and the back dialogs.
 */
package com.quadavo.drawinguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A round through the activities as the game joins them: drawing, guessing and results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundTest {

	/**
	 * Builds the next activity from the exact intent, so its extras carry over, and idles the
	 * looper so posted work has run before the caller reads views.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(expected, intent).setup().get();
		shadowOf(next.getMainLooper()).idle();
		return next;
	}

	/**
	 * Draws one line, presses done, and holds the pass screen past one second, returning the
	 * guessing screen it starts.
	 */
	private static GuessActivity drawAndPass(PaintActivity paint) {
		Touch.stroke(paint.findViewById(R.id.paintView), 50, 100, 250, 100);
		paint.findViewById(R.id.done).performClick();
		Touch.hold(paint.findViewById(R.id.passView), 1100);
		return follow(paint, GuessActivity.class);
	}

	private static void guess(GuessActivity activity, String title) {
		((EditText) activity.findViewById(R.id.guessInput)).setText(title);
		activity.findViewById(R.id.okGuess).performClick();
	}

	/**
	 * An empty 40 by 30 PNG, for places that only need a drawing that decodes.
	 */
	private static byte[] png() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	@Test
	public void fourPlayersDrawGuessDrawGuessThenSeeTheResults() {
		GameConfig config = Robolectric.buildActivity(GameConfig.class).setup().get();
		((Spinner) config.findViewById(R.id.numberOfPlayer)).setSelection(2);
		// Index 2 gives four players; idling delivers the selection before OK is pressed.
		shadowOf(config.getMainLooper()).idle();
		config.findViewById(R.id.ok).performClick();

		PaintActivity firstLap = follow(config, PaintActivity.class);
		DatabaseCreator db = new DatabaseCreator(firstLap);
		// The first lap stores the chosen word as row 1, before any drawing.
		assertEquals(config.randomWord, db.getTitleById(1));
		GuessActivity firstGuess = drawAndPass(firstLap);
		// Each change of screen lowers lapCounter by one: four players reach the first guess at 3
		// and the second lap at 2.
		assertEquals(3, firstGuess.getIntent().getIntExtra("lapCounter", 0));
		// The first lap stays open, unlike the second lap below.
		assertFalse(firstLap.isFinishing());

		byte[] png = db.getLastRecordTitledBitmap().getByteArray();
		Bitmap drawing = BitmapFactory.decodeByteArray(png, 0, png.length);
		// The saved PNG shows the black stroke at y 100 on white, not on transparency.
		assertEquals(Color.BLACK, drawing.getPixel(150, 100));
		assertEquals(Color.WHITE, drawing.getPixel(150, 300));

		guess(firstGuess, "apple");
		// A guess is written onto the newest row, and the next lap shows it as its word.
		assertEquals("apple", db.getLastRecordTitledBitmap().getTitle());
		Touch.hold(firstGuess.findViewById(R.id.passView), 1100);
		PaintActivity secondLap = follow(firstGuess, PaintActivity.class);
		assertEquals("apple", ((TextView) secondLap.findViewById(R.id.word)).getText().toString());

		GuessActivity secondGuess = drawAndPass(secondLap);
		assertTrue(secondLap.isFinishing());
		guess(secondGuess, "pear");
		Touch.hold(secondGuess.findViewById(R.id.passView), 1100);
		ResultActivity results = follow(secondGuess, ResultActivity.class);

		// The header shows the round's starting word; the list has one row per drawing, titled
		// with the guess that followed it.
		assertEquals(config.randomWord, ((TextView) results.findViewById(R.id.originalWord)).getText().toString());
		ListView list = (ListView) results.findViewById(R.id.resultListView);
		assertEquals(2, list.getAdapter().getCount());
		String[] titles = {"apple", "pear"};
		for (int i = 0; i < titles.length; i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.notFoundText)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.imageViewResult)).getDrawable());
		}
		// The database file is gone once results show, so a new round starts again at row 1.
		assertFalse(results.getDatabasePath("drawinguess_local_database.db").exists());

		results.findViewById(R.id.replay).performClick();
		assertEquals(GameConfig.class.getName(),
				shadowOf(results).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aResultRowReusedForAnEntryWithNoDrawingShowsNoImage() {
		TitledBitmap drawn = new TitledBitmap();
		drawn.setByteArray(png());
		TitledBitmap blank = new TitledBitmap();
		blank.setTitle("cat");
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		TitledBitmapAdapter adapter = new TitledBitmapAdapter(list.getContext(), new ArrayList<>(Arrays.asList(drawn, blank)));
		// Row 0's view, which holds an image, is passed back as the convertView for the entry with
		// no drawing, so the adapter must clear that image rather than keep it.
		android.view.View row = adapter.getView(1, adapter.getView(0, null, list), list);
		assertEquals("cat", ((TextView) row.findViewById(R.id.notFoundText)).getText().toString());
		assertNull(((ImageView) row.findViewById(R.id.imageViewResult)).getDrawable());
	}

	@Test
	public void guessingShowsTheDrawingAndTakesOnlyTitlesOfTwoToTwentyFourCharacters() {
		DatabaseCreator db = new DatabaseCreator(RuntimeEnvironment.getApplication());
		db.addEntry("cat", null);
		db.addEntry(png());
		// lapCounter 3, as on a first guess; the screen shows the newest row's PNG.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuessActivity.class).putExtra("lapCounter", 3);
		GuessActivity activity = Robolectric.buildActivity(GuessActivity.class, intent).setup().get();
		shadowOf(activity.getMainLooper()).idle();

		PaintView view = (PaintView) activity.findViewById(R.id.paintViewGuess);
		// The shown bitmap is sized to the view, not left at the PNG's 40 by 30.
		assertEquals(view.getWidth(), view.getmBitmap().getWidth());
		assertEquals(view.getHeight(), view.getmBitmap().getHeight());

		// One and 25 characters are refused with a toast and change neither the title nor the
		// screen; the pass view appears only after a valid guess.
		guess(activity, "a");
		assertEquals(activity.getString(R.string.word_too_short), ShadowToast.getTextOfLatestToast());
		guess(activity, "abcdefghijklmnopqrstuvwxy");
		assertEquals(activity.getString(R.string.word_too_long), ShadowToast.getTextOfLatestToast());
		assertEquals("No Title Provided", db.getLastRecordTitledBitmap().getTitle());
		assertNull(activity.findViewById(R.id.passView));

		guess(activity, "ab");
		assertEquals("ab", db.getLastRecordTitledBitmap().getTitle());
		Touch.hold(activity.findViewById(R.id.passView), 1100);
		assertEquals(2, follow(activity, PaintActivity.class).getIntent().getIntExtra("lapCounter", 0));
	}

	@Test
	public void backOnGuessingAndResultsAsksThenReturnsToSetUp() {
		DatabaseCreator db = new DatabaseCreator(RuntimeEnvironment.getApplication());
		db.addEntry("cat", null);
		// An empty byte array still counts as a drawing row, and create alone is enough to press
		// back.
		db.addEntry(new byte[0]);
		Activity[] screens = {
				Robolectric.buildActivity(GuessActivity.class).create().get(),
				Robolectric.buildActivity(ResultActivity.class).create().get()};
		for (Activity screen : screens) {
			Touch.backNoThenYes(screen);
			assertEquals(GameConfig.class.getName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
