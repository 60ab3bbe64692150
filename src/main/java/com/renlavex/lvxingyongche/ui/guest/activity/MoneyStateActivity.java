/*
 * Inflates the activity_moeny_state layout when created, then runs init followed by Click.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.ui.BaseActivity;

public class MoneyStateActivity extends BaseActivity {
	LinearLayout Back, bankway;
	Button confirm;
	EditText for_editpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moeny_state);
		init();
		Click();

	}

	private void Click() {

	}

	private void init() {

	}

}
