/*
 * Evaluation screen where the user picks a good or a bad rating. init looks up the views, and
 * Click then wires them: the back row finishes the activity, and each of the two option rows
 * stores its rating and restyles both options so only one looks chosen. Click dereferences fields
 * set in init, so init has to run first.
 */
package com.renlavex.lvxingyongche.ui.driver.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

public class Driver_Evaluate extends BaseActivity {
	
	LinearLayout Back;
	LinearLayout bankway;
	Button confirm;
    private TextView  		BankCardName;
	private TextView  		BankCardNumber;
	private Button 		    btnAdd;
	private ImageView good,bad;
	private TextView good_context,bad_context;
	/**
	 * Click targets for the two options; each handler updates the images and text colors of both
	 * options, not just its own.
	 */
	private RelativeLayout bad_conversion,good_conversion;

	
	private RelativeLayout   my_bills;
	private RelativeLayout   my_bills1;
    MyApp myApp;
	private MyProcessDialog dialog;
	private EditText edNumber,user,number,phoneNumber,tvBranchName;
	private TextView faka;
	private RelativeLayout		rlBranchName;
	private RelativeLayout rlSelect;
	
	private String phone="";// 手机号码
	private String real_money;
	private String Fbankname = "";
	private String branchName = "";//支行
	
	private String cardid = "";
	
	private String rating = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_evaluate);
		// init assigns every view that Click dereferences, so the order matters.
		init();
		Click();
	}
	
	
	
	private void Click(){
		Back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		bad_conversion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// rating holds "bad" or "god" exactly as written; an empty string means nothing has
				// been picked yet.
				rating="bad";
				good.setImageResource(R.drawable.good_opt_no);
				// The same 0xffb2b2b2 text color marks the unchosen option in both handlers, while
				// each chosen option gets its own color.
				good_context.setTextColor(0xffb2b2b2);
				bad.setImageResource(R.drawable.bad_opt_yes);
				bad_context.setTextColor(0xffffaa30);
			}
		});
		
		good_conversion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rating="god";
				good.setImageResource(R.drawable.good_opt_yes);
				good_context.setTextColor(0xff7ab33e);
				bad.setImageResource(R.drawable.bad_opt_no);
				bad_context.setTextColor(0xffb2b2b2);
			}
		});
		
	}
	
	
	

	@SuppressLint("CutPasteId")
	private void init(){
		
		Back=(LinearLayout)findViewById(R.id.account_linearLayoutBack);
		
		// btnAdd holds the view whose id is confirm.
		btnAdd=(Button) findViewById(R.id.confirm);
		myApp = (MyApp) getApplication();
		dialog = new MyProcessDialog(this);
		good=(ImageView)findViewById(R.id.good);
		bad=(ImageView)findViewById(R.id.bad);
		good_context=(TextView)findViewById(R.id.good_context);
		bad_context=(TextView)findViewById(R.id.bad_context);
		bad_conversion=(RelativeLayout)findViewById(R.id.bad_conversion);
		good_conversion=(RelativeLayout)findViewById(R.id.good_conversion);
		tvBranchName=(EditText)findViewById(R.id.tvBranchName);

	}
	
	
	

	
}
