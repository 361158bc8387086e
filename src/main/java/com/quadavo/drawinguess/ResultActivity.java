/*
 * Shows a finished game: the title of record 1 as the original word, and the remaining records'
 * titles and PNG drawings in a list through TitledBitmapAdapter. Every record and that title are
 * read before the database is deleted, so the screen works from the list in memory. Confirming
 * back, or replay, starts GameConfig in a fresh task.
 */
package com.quadavo.drawinguess;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the original word and every drawing and guess of the round
 */
public class ResultActivity extends AppCompatActivity {

	DatabaseCreator db;
	
	public ResultActivity() {
		// The helper is built in the constructor with the activity as context, before onCreate
		// runs.
		db = new DatabaseCreator(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);

		ListView listView = (ListView) findViewById(R.id.resultListView);

		LayoutInflater inflater = getLayoutInflater();

		inflater.inflate(R.layout.result_view, null);
		
		ArrayList<TitledBitmap> list= (ArrayList<TitledBitmap>) db.getAllTitledBitmap();
		
		// The first record holds the original word, so it is removed from the list and shown
		// separately in originalWord.
		list.remove(0);
		
		TitledBitmapAdapter adapter = new TitledBitmapAdapter(this, list);
		listView.setAdapter(adapter);
		
		TextView originalWord = (TextView) findViewById(R.id.originalWord);
		originalWord.setText(db.getTitleById(1));
		
		// All reads are done above; deleting here means the next game starts with an empty
		// database.
		deleteDatabase(DatabaseCreator.DB_TABLE);
		db.destroy(this);
	}

	@Override
	public void onBackPressed() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(false);
		alert.setTitle("Do you want to Exit?");
		alert.setMessage("All data will be lost");
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Intent i = new Intent(ResultActivity.this, GameConfig.class);
				// CLEAR_TASK combined with NEW_TASK empties the back stack, so back from
				// GameConfig does not return to the old game screens.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK 
						   | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i); 

				ResultActivity.this.finish();
			}
		});
		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert2 = alert.create();
		alert2.show();

	} 
	
	public void onReplay(View v) {
		
		Intent i = new Intent(this, GameConfig.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK 
					   | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i); 
		this.finish(); 
		
	}

}
