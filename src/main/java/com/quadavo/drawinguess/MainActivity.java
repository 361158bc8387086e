/*
 * Shows the menu layout; onPlay, which the play button's click reaches, starts the game set-up
 * screen and leaves the menu open beneath it.
 */
package com.quadavo.drawinguess;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

// The menu: the launcher, and where GameConfig's back button returns
public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	public void onPlay(View view) {
		startActivity(new Intent(this, GameConfig.class));
	}
}
