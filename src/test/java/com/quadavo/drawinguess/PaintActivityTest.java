/*
 * Exercises the drawing screen of a first lap (four players, word cat), with native graphics so
 * that paths and pixels are real. Tests send finger events to the PaintView through Touch, then
 * read its FingerPath list, its scale factor by reflection, or a rendered bitmap. The cases are
 * the pen panel, undo and redo, clear, pinch zoom, orientation change and recreation, the word
 * pop-up and the back dialog.
 */
package com.quadavo.drawinguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintActivityTest {

	/**
	 * Kept so a test can change configuration or recreate the activity, after which use must
	 * refresh the two fields below.
	 */
	private ActivityController<PaintActivity> controller;
	private PaintActivity activity;
	private PaintView paintView;

	@Before
	public void startFirstLap() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaintActivity.class)
				.putExtra("numberOfPlayer", 4).putExtra("isFirstLap", true).putExtra("randomWord", "cat");
		controller = Robolectric.buildActivity(PaintActivity.class, intent).setup();
		use(controller.get());
	}

	/**
	 * Call again whenever the controller hands out a new activity, or the fields would still point
	 * at the old one's views.
	 */
	private void use(PaintActivity current) {
		activity = current;
		paintView = (PaintView) activity.findViewById(R.id.paintView);
	}

	private List<FingerPath> paths() {
		return paintView.getPaths();
	}

	private static RectF bounds(FingerPath fingerPath) {
		RectF bounds = new RectF();
		// With exact bounds, a straight horizontal stroke yields a rectangle of zero height.
		fingerPath.path.computeBounds(bounds, true);
		return bounds;
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private boolean panelShown() {
		return activity.findViewById(R.id.normal).getVisibility() == View.VISIBLE
				&& activity.findViewById(R.id.fillerButton).getVisibility() == View.VISIBLE
				&& activity.findViewById(R.id.sizeControl).getVisibility() == View.VISIBLE;
	}

	@Test
	public void strokesTakeTheChosenToolFromThePenPanel() {
		Touch.stroke(paintView, 50, 100, 250, 100);
		FingerPath pencil = paths().get(0);
		assertEquals(Color.BLACK, pencil.color);
		assertEquals(PaintView.BRUSH_SIZE, pencil.strokeWidth);
		assertFalse(pencil.filler || pencil.eraser);
		// Down to up at zoom one maps straight onto the path, with no offset or scaling.
		assertEquals(new RectF(50, 100, 250, 100), bounds(pencil));
		for (int tool : new int[] {R.id.clean, R.id.cancel, R.id.redo, R.id.eraser, R.id.pen, R.id.done}) {
			assertEquals(1f, activity.findViewById(tool).getAlpha(), 0f);
		}

		assertFalse(panelShown());
		// The pen button toggles the panel; picking filler or normal closes it and sets the tool
		// for the next stroke.
		click(R.id.pen);
		assertTrue(panelShown());
		((SeekBar) activity.findViewById(R.id.sizeControl)).setProgress(35);
		// The seek bar value, 35, becomes the next stroke's width.
		click(R.id.fillerButton);
		assertFalse(panelShown());
		Touch.stroke(paintView, 10, 10, 60, 60);
		assertTrue(paths().get(1).filler);
		assertEquals(35, paths().get(1).strokeWidth);

		// Choosing the eraser turns filler off, so this stroke is not also filled.
		click(R.id.eraser);
		Touch.stroke(paintView, 10, 10, 60, 60);
		assertTrue(paths().get(2).eraser);
		assertFalse(paths().get(2).filler);

		// Two pen clicks open and then close the panel without a choice; normal then returns to a
		// plain pencil.
		click(R.id.pen);
		click(R.id.pen);
		assertFalse(panelShown());
		click(R.id.pen);
		click(R.id.normal);
		assertFalse(panelShown());
		Touch.stroke(paintView, 10, 10, 60, 60);
		assertFalse(paths().get(3).filler || paths().get(3).eraser);
	}

	@Test
	public void anEraserStrokeAfterAFilledOneErasesOnlyItsLine() {
		click(R.id.pen);
		click(R.id.fillerButton);
		// A filled right angle from (50,50) through (250,50) to (250,250), which the eraser then
		// retraces.
		Touch.stroke(paintView, 50, 50, 250, 50, 250, 250);
		click(R.id.eraser);
		Touch.stroke(paintView, 50, 50, 250, 50, 250, 250);
		Bitmap shown = Bitmap.createBitmap(paintView.getWidth(), paintView.getHeight(), Bitmap.Config.ARGB_8888);
		paintView.draw(new Canvas(shown));
		// (180,90) lies inside the filled triangle but off the erased lines, so it must stay
		// black.
		assertEquals(Color.BLACK, shown.getPixel(180, 90));
	}

	@Test
	public void undoAndRedoUntilANewStrokeEmptiesRedo() {
		Touch.stroke(paintView, 10, 10, 60, 60);
		Touch.stroke(paintView, 20, 20, 80, 80);
		FingerPath second = paths().get(1);

		// Cancel takes the newest path off the list, and redo puts back that same object.
		click(R.id.cancel);
		assertEquals(1, paths().size());
		click(R.id.redo);
		assertEquals(second, paths().get(1));

		click(R.id.cancel);
		// A new stroke after an undo drops the undone path, so the redo that follows restores
		// nothing.
		Touch.stroke(paintView, 30, 30, 90, 90);
		click(R.id.redo);
		assertEquals(2, paths().size());
		assertFalse(paths().contains(second));
	}

	@Test
	public void clearOnlyAfterTheDialogsConfirm() {
		Touch.stroke(paintView, 10, 10, 60, 60);

		// Clean only asks; the list is cleared only by the dialog's positive button.
		click(R.id.clean);
		Touch.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, paths().size());

		click(R.id.clean);
		Touch.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(paths().isEmpty());
	}

	@Test
	public void twoFingersZoomBetweenOneAndFiveAndDrawNothingUntilTheNextDown() {
		paintView.dispatchTouchEvent(Touch.event(MotionEvent.ACTION_DOWN, 50, 200));
		// A second pointer goes down, with index 1 packed into the action's pointer-index bits.
		int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		paintView.dispatchTouchEvent(Touch.event(pointerDown, 50, 200, 250, 200));
		// The fingers spread from 200 to 300 and then to 500 apart, a 2.5-fold span, which zooms
		// past 1.5.
		paintView.dispatchTouchEvent(Touch.event(MotionEvent.ACTION_MOVE, 0, 200, 300, 200));
		paintView.dispatchTouchEvent(Touch.event(MotionEvent.ACTION_MOVE, -100, 200, 400, 200));
		float zoomed = ReflectionHelpers.getField(paintView, "scaleFactor");
		assertTrue(zoomed > 1.5f);

		// Spans of 6300 and then 220 would carry the scale past either bound, so it is clamped to
		// 5 and then to 1.
		paintView.dispatchTouchEvent(Touch.event(MotionEvent.ACTION_MOVE, -3000, 200, 3300, 200));
		assertEquals(5f, (float) ReflectionHelpers.getField(paintView, "scaleFactor"), 0f);
		paintView.dispatchTouchEvent(Touch.event(MotionEvent.ACTION_MOVE, 40, 200, 260, 200));
		assertEquals(1f, (float) ReflectionHelpers.getField(paintView, "scaleFactor"), 0f);

		int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		// Once the second finger lifts, moves add nothing more: the first path stays a single
		// point at (50,200).
		paintView.dispatchTouchEvent(Touch.event(pointerUp, 40, 200, 260, 200));
		paintView.dispatchTouchEvent(Touch.event(MotionEvent.ACTION_MOVE, 150, 300));
		paintView.dispatchTouchEvent(Touch.event(MotionEvent.ACTION_UP, 150, 300));
		assertEquals(new RectF(50, 200, 50, 200), bounds(paths().get(0)));

		// Only a fresh down draws again, at scale one, so a gesture 200 wide gives a path 200
		// wide.
		Touch.stroke(paintView, 50, 100, 250, 100);
		assertEquals(200, bounds(paths().get(1)).width(), 0);
	}

	@Test
	public void theDrawingSurvivesAnOrientationChangeAndARecreation() {
		Touch.stroke(paintView, 50, 100, 250, 100);

		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		assertEquals(activity, controller.get());
		assertEquals(new RectF(50, 100, 250, 100), bounds(paths().get(0)));

		controller.recreate();
		use(controller.get());
		assertEquals(1, paths().size());
		// Recreation keeps the one path, but its coordinates come back halved: x 50 to 250 at y
		// 100 becomes x 25 to 125 at y 50.
		assertEquals(new RectF(25, 50, 125, 50), bounds(paths().get(0)));
	}

	@Test
	public void theWordPopsUpAndDown() {
		click(R.id.word);
		assertTrue(activity.isPopUpShow);
		click(R.id.word);
		assertFalse(activity.isPopUpShow);
	}

	@Test
	public void backAsksBeforeLeaving() {
		// The same shared check as for the guessing and results screens.
		Touch.backNoThenYes(activity);
	}
}
