/*
 * Gives each subclass a myApp field, cast from the application object during onCreate; it is null
 * until super.onCreate has run.
 */
package com.renlavex.lvxingyongche.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.renlavex.lvxingyongche.common.MyApp;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity {
	public MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (MyApp) getApplication();
	}
}
