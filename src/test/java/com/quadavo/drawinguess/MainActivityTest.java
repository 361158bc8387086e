/*
 * Checks that the package's launch intent names MainActivity, then builds the menu from that same
 * intent and clicks play, expecting GameConfig to be started next.
 */
package com.quadavo.drawinguess;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherOpensTheMenuWhosePlayButtonOpensSetUp() {
		// The package manager resolves this from the manifest's launcher entry, so the test fails
		// if another activity takes that role.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.quadavo.drawinguess");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		MainActivity menu = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		menu.findViewById(R.id.play).performClick();

		assertEquals(GameConfig.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
