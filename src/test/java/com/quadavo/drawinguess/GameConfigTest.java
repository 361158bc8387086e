/*
 * Drives the set-up screen under Robolectric and checks which activity it starts. With the default
 * player count, OK goes straight to the first drawing lap. With an odd count, a pass screen must
 * first be held. Back goes to the menu. assertStartsFirstLap checks the extras a first lap must
 * carry: the player count, the first-lap flag and the chosen word.
 */
package com.quadavo.drawinguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {

	private static void assertStartsFirstLap(Intent intent, int players, String word) {
		assertEquals(PaintActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(players, intent.getIntExtra("numberOfPlayer", 0));
		assertTrue(intent.getBooleanExtra("isFirstLap", false));
		assertEquals(word, intent.getStringExtra("randomWord"));
	}

	@Test
	public void evenCountShowsADictionaryWordAndOpensDrawingAtOnce() {
		GameConfig config = Robolectric.buildActivity(GameConfig.class).setup().get();

		String shown = ((TextView) config.findViewById(R.id.randomWordInfo)).getText().toString();
		// The label is the your_word_is string, one separator character, then the word, so cutting
		// at its length plus one leaves just the word.
		String word = shown.substring(config.getString(R.string.your_word_is).length() + 1);
		assertTrue(Arrays.asList(config.getResources().getStringArray(R.array.dictionnary_word)).contains(word));

		config.findViewById(R.id.ok).performClick();

		assertStartsFirstLap(shadowOf(config).getNextStartedActivity(), 2, word);
	}

	@Test
	public void oddCountOpensDrawingAfterAPassScreenHeldOverOneSecond() {
		GameConfig config = Robolectric.buildActivity(GameConfig.class).setup().get();
		((Spinner) config.findViewById(R.id.numberOfPlayer)).setSelection(1);
		// Index 1 gives three players; idling lets the spinner's selection callback, which Android
		// delivers later, run before OK is pressed.
		shadowOf(config.getMainLooper()).idle();

		config.findViewById(R.id.ok).performClick();
		// A hold of 1000 ms must not start the lap, while 1100 ms below does, so the pass
		// threshold lies between the two.
		Touch.hold(config.findViewById(R.id.passView), 1000);
		assertNull(shadowOf(config).getNextStartedActivity());

		Touch.hold(config.findViewById(R.id.passView), 1100);
		assertStartsFirstLap(shadowOf(config).getNextStartedActivity(), 3, config.randomWord);
	}

	@Test
	public void backReturnsToTheMenu() {
		GameConfig config = Robolectric.buildActivity(GameConfig.class).setup().get();

		config.onBackPressed();

		assertEquals(MainActivity.class.getName(),
				shadowOf(config).getNextStartedActivity().getComponent().getClassName());
		assertTrue(config.isFinishing());
	}
}
