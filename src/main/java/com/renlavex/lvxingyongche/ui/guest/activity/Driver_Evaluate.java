/*
 * Lets a user leave a good or bad text review for an order and submits it to the server. onCreate
 * inflates the layout, then init looks up the views and reads the order id, the reviewed user's id
 * and driverFlag from the launching Intent, and Click wires the listeners. The two rating panels
 * switch the rating field, which addReview turns into a reviewType when the confirm button is
 * pressed. A progress dialog stays up during the request and the callback closes it.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.user.AboutActivity;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Driver_Evaluate extends Activity {

	LinearLayout Back;
	Button confirm;
	private RelativeLayout rlSelect;
	LinearLayout bankway;
	// 银行卡名字(持卡人姓名)
	private TextView BankCardName;
	// 银行卡号
	private TextView BankCardNumber;
	private Button btnAdd;
	private TextView aright_bank;
	private EditText tvBranchName;
	private RelativeLayout good_conversion;
	private RelativeLayout bad_conversion;
	private ImageView good;
	private ImageView bad;
	MyApp myApp;
	/**
	 * Either "good" or "bad", set by the rating panels; any value other than "good" is sent as
	 * reviewType 2.
	 */
	private String rating = "good";
	private TextView good_context;
	private TextView bad_context;
	private MyProcessDialog dialog;
	String orderid;
	private String userid;
	private String driverFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_evaluate);
		// Makes the status bar translucent so the layout can draw behind it.
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		init();
		Click();
	}

	private void Click() {
		aright_bank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Driver_Evaluate.this,
						AboutActivity.class);
				// Opens AboutActivity with typeFlag 2.
				intent.putExtra("typeFlag", 2);
				startActivity(intent);
			}
		});
		Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addReview();
			}
		});
		bad_conversion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Highlights the bad choice in orange and grays out the good one; the good panel
				// below does the reverse, using green.
				rating = "bad";
				good.setImageResource(R.drawable.good_opt_no);
				good_context.setTextColor(0xffb2b2b2);
				bad.setImageResource(R.drawable.bad_opt_yes);
				bad_context.setTextColor(0xffffaa30);
			}
		});
		good_conversion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rating = "good";
				good.setImageResource(R.drawable.good_opt_yes);
				good_context.setTextColor(0xff7ab33e);
				bad.setImageResource(R.drawable.bad_opt_no);
				bad_context.setTextColor(0xffb2b2b2);
			}
		});
	}

	private void init() {
		Back = (LinearLayout) findViewById(R.id.account_linearLayoutBack);
		btnAdd = (Button) findViewById(R.id.confirm);
		myApp = (MyApp) getApplication();
		dialog = new MyProcessDialog(this);
		good = (ImageView) findViewById(R.id.good);
		bad = (ImageView) findViewById(R.id.bad);
		good_context = (TextView) findViewById(R.id.good_context);
		bad_context = (TextView) findViewById(R.id.bad_context);
		bad_conversion = (RelativeLayout) findViewById(R.id.bad_conversion);
		good_conversion = (RelativeLayout) findViewById(R.id.good_conversion);
		tvBranchName = (EditText) findViewById(R.id.tvBranchName);
		aright_bank = (TextView) findViewById(R.id.account_right_bank);
		dialog = new MyProcessDialog(this);
		myApp = (MyApp) getApplication();
		// addReview calls equals on driverFlag, so the launching Intent must supply the driverFlag
		// extra.
		Intent intent = getIntent();
		orderid = intent.getStringExtra("orderid");
		userid = intent.getStringExtra("userid");
		driverFlag = intent.getStringExtra("driverFlag");
	}

	/**
	 * Validates the review text first and then the login token; if either is empty it only shows a
	 * toast and sends no request.
	 */
	private void addReview() {
		String token = myApp.getUserTicket();
		String reviewContent = tvBranchName.getText().toString().trim();
		if (reviewContent.equals("")) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
		} else {
			if (token == null || token.equals("")) {
				Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
			} else {
				dialog.show();
				// 提交评论
				String url = "https://server.example:8443/lvxingyongche/orderreview/addreview.json";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("token", token);
				params.put("orderId", orderid);
				// The review title is always sent as "0".
				params.put("reviewTitle", "0");
				params.put("reviewContent", reviewContent);
				if (rating.equals("good")) {
					params.put("reviewType", "1");
				} else {
					params.put("reviewType", "2");
				}
				// The reviewed party's id comes from the userid extra; its role is 1 when
				// driverFlag is "1" and 2 otherwise.
				params.put("isRewiewedId", userid);

				if (driverFlag.equals("1")) {
					params.put("isRewiewedRole", "1");
				} else {
					params.put("isRewiewedRole", "2");

				}

				// The callback parses the reply. Status "1" shows a success toast and closes the
				// screen, while any other status shows the server's message.
				RemoteDataHandler.asyncLoginPost(url, params,
						new RemoteDataHandler.Callback() {
							@Override
						public	void dataLoaded(ResponseData data) {
								String json = data.getJson();
								if (json != null && !json.equals("")) {
									try {
										JSONObject obj = new JSONObject(json);
										String status = obj.getString("status");
										String message = obj
												.getString("message");
										if (status.equals("1")) {
											Toast.makeText(
													Driver_Evaluate.this,
													"评论成功",
													Toast.LENGTH_SHORT).show();
											finish();
										} else {
											Toast.makeText(
													Driver_Evaluate.this,
													message, Toast.LENGTH_SHORT)
													.show();
										}
									} catch (JSONException e) {
										// A reply that is empty or cannot be parsed shows no
										// message and leaves the screen open.
										e.printStackTrace();
									}
								}
								// Runs for every reply, including empty or unparsable ones, so the
								// progress dialog never stays open after a response.
								dialog.dismiss();
							}
						});
			}
		}
	}
}
