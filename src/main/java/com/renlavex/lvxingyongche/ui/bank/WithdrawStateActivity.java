/*
 * Shows a static withdrawal status screen whose only behaviour is a back control that closes it.
 */
package com.renlavex.lvxingyongche.ui.bank;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.ui.BaseActivity;

public class WithdrawStateActivity extends BaseActivity {

	LinearLayout account_linearLayoutBack,bankway;
	Button confirm;
	EditText for_editpwd;
	LinearLayout Back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_state);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		init();
		Click();
	}

	private void Click() {
		// The back view is looked up here rather than in init, which does nothing, so Click must
		// run after setContentView.
		account_linearLayoutBack=(LinearLayout) findViewById(R.id.account_linearLayoutBack);
		
		account_linearLayoutBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
	}
}
