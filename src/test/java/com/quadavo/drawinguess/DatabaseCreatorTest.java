/*
 * Checks on Robolectric how DatabaseCreator numbers and titles its rows: a titled entry opens the
 * round, untitled drawings follow it, and updateLastTitle writes onto the newest row. It also
 * checks that destroy empties the store, so ids start again at one.
 */
package com.quadavo.drawinguess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseCreatorTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theLastTitleUpdateAndTheLastRecordFollowTheNewestRow() {
		DatabaseCreator db = new DatabaseCreator(context);
		// Ids follow insertion order from one: cat is row 1, the two drawings rows 2 and 3.
		db.addEntry("cat", null);
		db.addEntry(new byte[] {1});
		db.addEntry(new byte[] {2});

		db.updateLastTitle("apple");

		assertEquals("cat", db.getTitleById(1));
		// An untitled drawing reads back with this default title until it is updated.
		assertEquals("No Title Provided", db.getTitleById(2));
		assertEquals("apple", db.getTitleById(3));
		TitledBitmap last = db.getLastRecordTitledBitmap();
		assertEquals("apple", last.getTitle());
		assertArrayEquals(new byte[] {2}, last.getByteArray());
		List<TitledBitmap> all = db.getAllTitledBitmap();
		assertEquals(3, all.size());
		assertEquals("cat", all.get(0).getTitle());
	}

	@Test
	public void aDestroyedRoundStartsAgainAtIdOne() {
		DatabaseCreator old = new DatabaseCreator(context);
		old.addEntry("cat", null);
		old.addEntry(new byte[] {1});
		// The store is reopened through a new DatabaseCreator after destroy, as a new round would
		// do.
		old.destroy(context);

		DatabaseCreator db = new DatabaseCreator(context);
		db.addEntry("dog", null);

		assertEquals("dog", db.getTitleById(1));
		assertEquals(1, db.getAllTitledBitmap().size());
	}
}
