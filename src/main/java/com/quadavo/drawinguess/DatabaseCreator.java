/*
 * Stores drawn images as rows of title, author and image bytes in one SQLite table, and reads them
 * back as TitledBitmap objects. The helper creates the table when the database is first opened
 * and, when the version changes, drops and recreates it, discarding every stored row. The three
 * addEntry overloads fill in placeholder text for a missing title or author. updateLastTitle and
 * getLastRecordTitledBitmap both treat the final row of a full-table scan as the newest record.
 */
package com.quadavo.drawinguess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseCreator extends SQLiteOpenHelper {

	/**
	 * The same name is passed to the helper constructor and to deleteDatabase in destroy, so both
	 * act on one file.
	 */
	private static final String DATABASE_NAME_WITH_EXTENSION = "drawinguess_local_database.db";
	/**
	 * Raising this number triggers onUpgrade, which throws away all stored images.
	 */
	private static final int DATABASE_VERSION = 1;
	public static final String DB_TABLE = "image_bmp";
	private static final String COLUMN_ID = "_id";
	private static final String KEY_NAME = "image_title";
	private static final String KEY_AUTHOR = "image_author";
	private static final String KEY_IMAGE = "image_data";

	/**
	 * AUTOINCREMENT makes _id values start at 1 and never reuses an id, even after a row is
	 * deleted.
	 */
	private static final String CREATE_TABLE_IMAGE = "CREATE TABLE " + DB_TABLE + "("
			+ COLUMN_ID + " integer primary key autoincrement, "
			+ KEY_NAME + "  TEXT," + KEY_AUTHOR + " TEXT,"
			+ KEY_IMAGE + " BLOB);";

	public DatabaseCreator(Context context){
		super(context, DATABASE_NAME_WITH_EXTENSION, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate also runs from onUpgrade, and the drop keeps CREATE TABLE from failing if the
		// table already exists.
		db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);

		db.execSQL(CREATE_TABLE_IMAGE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No data is migrated: every row is lost, whatever oldVersion and newVersion are.
		db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);

		onCreate(db);  
	}

	// Add a new image record 
	public void addEntry(String name, String author, byte[] data) throws SQLiteException { 
		// The first call may create or upgrade the database file and run onCreate or onUpgrade; a
		// file that cannot be opened raises SQLiteException.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(KEY_NAME, name); 
		cv.put(KEY_AUTHOR, author); 
		cv.put(KEY_IMAGE, data); 
		db.insert(DB_TABLE, null, cv);
	}

	// Add a new image record 
	public void addEntry(String name, byte[] data) throws SQLiteException { 
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(KEY_NAME, name); 
		// The placeholder is stored as ordinary text, so readers cannot tell it apart from a real
		// author name.
		cv.put(KEY_AUTHOR, "No Author Provided"); 
		cv.put(KEY_IMAGE, data); 
		db.insert(DB_TABLE, null, cv);
	}

	// Add a new image record 
	public void addEntry(byte[] data) throws SQLiteException { 
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(KEY_NAME, "No Title Provided"); 
		cv.put(KEY_AUTHOR, "No Author Provided"); 
		cv.put(KEY_IMAGE, data); 
		db.insert(DB_TABLE, null, cv);
	}

	//update last title 
	public void updateLastTitle(String name) throws SQLiteException { 
		SQLiteDatabase db = this.getWritableDatabase();
		// set cursor to END pointer
		Cursor myCursor = db.rawQuery("SELECT "+ COLUMN_ID +" FROM " + DB_TABLE, null);

		myCursor.moveToLast();
		// update the title of the last captured snapshot (its id is the row count)
		db.execSQL("UPDATE " + DB_TABLE + " SET " + KEY_NAME + " = ? WHERE " + COLUMN_ID + " = " + myCursor.getCount(), new Object[] { name });
		myCursor.close();
	}


	// get all TitledBitmap
	public List<TitledBitmap> getAllTitledBitmap() {
		SQLiteDatabase db = this.getReadableDatabase();

		List<TitledBitmap> titledBitmaps = new ArrayList<TitledBitmap>();

		// The projection order (title, then image) must match the column indexes 0 and 1 that
		// cursorToTitledBitmap reads.
		Cursor cursor = db.query(DB_TABLE, new String[] { KEY_NAME, KEY_IMAGE }, null, null, null, null, null);
		cursor.moveToFirst();
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop never
		// runs and an empty list is returned.
		while (!cursor.isAfterLast()) {
			TitledBitmap tb = cursorToTitledBitmap(cursor);
			titledBitmaps.add(tb);
			cursor.moveToNext();
		}

		cursor.close();

		return titledBitmaps;
	}


	// Transform cursor to titledBitmap
	private TitledBitmap cursorToTitledBitmap(Cursor cursor) {
		TitledBitmap titledBitmap = new TitledBitmap();
		// Columns are read by position rather than by name, so this method only works with cursors
		// projected as title, image.
		titledBitmap.setTitle(cursor.getString(0)); 
		titledBitmap.setByteArray(cursor.getBlob(1)); 

		return titledBitmap;
	}

	// Get Title by ID
	public String getTitleById(int id) {
		SQLiteDatabase db = this.getReadableDatabase();

		// A row with this id must exist; if none matches, the cursor has no row for getString to
		// read.
		Cursor cursor = db.rawQuery("SELECT " + KEY_NAME + " FROM " + DB_TABLE +" WHERE "+ COLUMN_ID +" = "+ id, null);
		cursor.moveToFirst();
		String title = cursor.getString(0);
		cursor.close();

		return title;
	}

	// return the titledBitmap from the latest record
	public TitledBitmap getLastRecordTitledBitmap() throws SQLiteException {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(DB_TABLE, new String[] { KEY_NAME, KEY_IMAGE }, null, null, null, null, null);
		// The table must hold at least one row; on an empty table the cursor has no current row to
		// convert.
		cursor.moveToLast();
		TitledBitmap titledBitmap = cursorToTitledBitmap(cursor);

		cursor.close();

		return titledBitmap;
	}

	public void destroy(Context context) {
		context.deleteDatabase(DATABASE_NAME_WITH_EXTENSION);
	}
}
