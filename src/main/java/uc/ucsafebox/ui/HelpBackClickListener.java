package uc.ucsafebox.ui;

import android.view.View;

import uc.ucsafebox.R;

/*
	back button listener of the help activity
*/
final class HelpBackClickListener implements View.OnClickListener{
	/*Local members*/
	private HelpActivity activity;
	
	/*Constructer*/
	HelpBackClickListener(HelpActivity activity){
		this.activity = activity;
	}
	
	/*Public Methods*/
	
	public final void onClick(View v){
		// Only the help back button finishes the activity. Clicks from other views are ignored.
		if(v.getId() == R.id.helpBackButton){
			activity.finish();
		}
	}
}
