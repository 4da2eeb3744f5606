/*
 * Base for the float-window screens, giving them ORMLite's managed SQLiteHelper and a shared back
 * handler that finishes the current screen.
 */
package com.velberen.floatwindow.activity;

import android.os.Bundle;
import android.view.View;

import com.velberen.floatwindow.db$download.SQLiteHelper;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

public class FatherActivity extends OrmLiteBaseActivity<SQLiteHelper>
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Public with a single View parameter, the form Android requires for a method named in a
	 * layout's onClick attribute.
	 */
	public void back$onclick(View pView)
	{
		finish();
	}
}
