/*
 * Builds finger MotionEvents from flat x,y lists and sends them to views. It moves Robolectric's
 * clock for timed holds. It also presses buttons on the newest AlertDialog, then idles the main
 * looper so the work the dialog queued runs.
 */
package com.quadavo.drawinguess;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** Touches and presses as a finger gives them, on the screens and their dialogs, for the tests. */
final class Touch {

	/** One event with a pointer for each x,y pair. */
	static MotionEvent event(int action, float... xy) {
		// Values are read in pairs, so an odd trailing value is ignored; pointer ids follow
		// position, 0, 1 and so on.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// Down and event times are zero; for several pointers, the caller must already pack the
		// pointer index into action.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	/** A one-finger stroke from the first x,y pair through each of the others. */
	static void stroke(View view, float... xy) {
		// Needs at least one pair; up repeats the last point, so the stroke ends where it last
		// moved.
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, xy[0], xy[1]));
		for (int i = 2; i < xy.length; i += 2) {
			view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]));
		}
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]));
	}

	/** Holds the pass screen for the given time, then lets go. */
	static void hold(View passView, long millis) {
		passView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
		// The clock moves between down and up, so a view timing the press sees exactly millis.
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		passView.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10, 10));
	}

	/** Presses a button of the dialog on show, and lets its posted work run. */
	static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// AlertDialog delivers a button's listener through the main looper, so without idling its
		// effect would not yet show.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses back and answers No, then back again and answers Yes: only Yes finishes the screen. */
	static void backNoThenYes(Activity screen) {
		screen.onBackPressed();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(screen.isFinishing());

		screen.onBackPressed();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
	}

	private Touch() {
	}
}
