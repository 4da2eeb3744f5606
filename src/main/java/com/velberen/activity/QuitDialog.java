/*
 * Shows the quit layout as an activity; quit_btn_click finishes it when it receives the quit
 * button's view.
 */
package com.velberen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class QuitDialog extends Activity {
	private Button quit;
	private Button quit_forum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.velberen_quit_dialog);
	}
	
	private void init() {
	}

	public void quit_btn_click(View view) {
		if (view.getId() == R.id.quit) {
			QuitDialog.this.finish();	
		} else if (view.getId() == R.id.quit_forum) {
			
		}
	}

}
