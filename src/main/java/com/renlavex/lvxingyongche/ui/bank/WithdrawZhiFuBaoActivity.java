/*
 * Lets the user enter an Alipay withdrawal account (an account that is a phone number or an email,
 * plus a holder name) and save it to the server, either as a new card or as an edit of an existing
 * one. onCreate binds the views in init, then wires the listeners in Click. A "cardid" intent
 * extra switches the screen into edit mode: init fetches that card through loadCardInfo to fill
 * the form, and loadData later posts to the edit endpoint instead of the add endpoint. The shared
 * dialog is shown while the lookup requests run, and their callbacks dismiss it.
 */
package com.renlavex.lvxingyongche.ui.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.common.ValidateHelper;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler.Callback;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.user.AboutActivity;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现支付宝
 * 
 */
public class WithdrawZhiFuBaoActivity extends BaseActivity {

	LinearLayout Back;// 返回键
	Button confirm;
	MyApp myApp;

	private TextView BankCardNumber;
	private TextView BankCardName;
	private TextView account_right_bank;
	private RelativeLayout my_bills, my_bills1;
	private EditText edNumber, phone;
	private TextView faka;
	private EditText user, number, phoneNumber, tvBranchName;
	private RelativeLayout rlBranchName, rlSelect;
	private Button btnAdd;
	private String Fbankname = "";
	private String branchName = "";

	private String real_money;
	/**
	 * One progress dialog is shared by every request on this screen, so any callback's dismiss
	 * hides it no matter which request showed it.
	 */
	private MyProcessDialog dialog;
	/**
	 * Card id passed in through the intent. When null, the screen adds a new account; otherwise it
	 * edits this card and loads its data on open.
	 */
	private String cardid = null;
	/**
	 * Value taken from the "for_bank_card" intent extra, used only to pre-fill the account field.
	 */
	private String for_bank_card = null;
	private String userName;
	private String cardNumber;
	private Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_zhifubao);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		init();
		// init has to run first, because the listeners set here use views that init looks up.
		Click();
	}

	private void Click() {
		Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// Checks the card-number field and warns if the format is wrong. It sends no request.
		faka.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String cardNo = number.getText().toString().trim();// 获取卡号文本框的内容
				boolean bankValid = ValidateHelper.isbankValid(cardNo);
				if (!bankValid) {
					Toast.makeText(WithdrawZhiFuBaoActivity.this,
							"银行卡号格式有误！", Toast.LENGTH_SHORT).show();
				}

			}
		});
		btnAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		// Opens AboutActivity with typeFlag 2.
		account_right_bank.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WithdrawZhiFuBaoActivity.this,
						AboutActivity.class);
				intent.putExtra("typeFlag", 2);
				startActivity(intent);
			}
		});
		// The check runs only when the card-number field loses focus. A valid number triggers a
		// bank-name lookup that fills the faka text.
		number.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String cardNo = number.getText().toString().trim();
					boolean bankValid = ValidateHelper.isbankValid(cardNo);
					if (!bankValid) {
						Toast.makeText(WithdrawZhiFuBaoActivity.this, "银行卡号有误！",
								Toast.LENGTH_SHORT).show();
					} else {
						loadBankInfo();
					}
				}
			}
		});
	}

	/**
	 * Reads the form, validates it and posts the account. The request itself sends only the Alipay
	 * account (the phone field) and the name; the bank and branch names are sent as the fixed
	 * "支付宝" label.
	 */
	private void loadData() {
		userName = user.getText().toString().trim();
		cardNumber = number.getText().toString().trim();
		Fbankname = faka.getText().toString().trim();
		branchName = tvBranchName.getText().toString().trim();
		String userphone = phone.getText().toString().trim();

		String alertInfo = "";

		// 支付宝账号须为手机号或邮箱
		if (!ValidateHelper.isPhoneNumberValid(userphone)
				&& !ValidateHelper.isEMSid(userphone)) {
			alertInfo = "请检查支付宝账号！";
		}

		// The name check runs after the account check, so when both fail, the name message
		// replaces the account message and is the one shown.
		if (userName.equals("")) {
			alertInfo = "请填姓名！";
		}
		// An empty alertInfo means both checks passed. Any other value is shown as a toast and
		// nothing is sent.
		if (alertInfo.equals("")) {
			String url = "https://app-server.example:8443/lvxingyongche/mbUsercard/addCard.json";
			HashMap<String, String> params = new HashMap<>();
			params.put("token", myApp.getUserTicket());
			// The same account value is sent as both the card number and the mobile number.
			params.put("cardNo", userphone);
			params.put("cardUserName", userName);
			params.put("bankName", "支付宝");
			params.put("cardUserMobile", userphone);
			params.put("branchName", "支付宝");
			params.put("UserCardType", "1");
			// In edit mode the type field is dropped and the card id is added. For example, with
			// cardid "12" the post goes to editCard.json with cardId=12 and no UserCardType.
			if (cardid != null) {
				params.remove("UserCardType");
				url = "https://app-server.example:8443/lvxingyongche/mbUsercard/editCard.json";
				params.put("cardId", cardid);
			}
			RemoteDataHandler.asyncPost(url, params,
					WithdrawZhiFuBaoActivity.this, false, new Callback() {

						@Override
						public void dataLoaded(ResponseData data) {
							String json = data.getJson();
							// An empty or missing response ends the callback without a toast and
							// before the dismiss below.
							if (json == null || json.equals("")) {
								return;
							}
							// 解析
							JSONObject obj;
							try {
								obj = new JSONObject(json);
								String status = obj.getString("status");
								String message = obj.getString("message");
								// Status "1" means success. The toast text depends on whether a
								// card was edited or added, and then the screen closes. Any other
								// status shows the server's message and leaves the form open.
								if (status.equals("1")) {
									if (cardid != null) {
										Toast.makeText(
												WithdrawZhiFuBaoActivity.this,
												"修改支付宝成功!", Toast.LENGTH_SHORT)
												.show();
									} else {
										Toast.makeText(
												WithdrawZhiFuBaoActivity.this,
												"添加支付宝成功",
												Toast.LENGTH_SHORT).show();
									}
									finish();
								} else {
									Toast.makeText(
											WithdrawZhiFuBaoActivity.this,
											message, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							dialog.dismiss();
						}
					});
		} else {
			Toast.makeText(this, alertInfo, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Binds the views and reads the intent extras. If a card id is present, it starts loading that
	 * card's saved data.
	 */
	private void init() {
		myApp = (MyApp) getApplication();
		Back = (LinearLayout) findViewById(R.id.account_linearLayoutBack);
		btnAdd = (Button) findViewById(R.id.confirm);
		myApp = (MyApp) getApplication();
		dialog = new MyProcessDialog(this);
		tvBranchName = (EditText) findViewById(R.id.tvBranchName);
		faka = (TextView) findViewById(R.id.faka);
		user = (EditText) findViewById(R.id.user);
		number = (EditText) findViewById(R.id.number);
		cardid = getIntent().getStringExtra("cardid");
		phone = (EditText) findViewById(R.id.phone);
		account_right_bank = (TextView) findViewById(R.id.account_right_bank);
		Intent intent = getIntent();
		for_bank_card = intent.getStringExtra("for_bank_card");
		// The account field is pre-filled from the extra. In edit mode, loadCardInfo overwrites it
		// with the saved card number once that request returns.
		phone.setText(for_bank_card);
		cardid = intent.getStringExtra("cardid");
		if (cardid != null) {
			loadCardInfo();
		}
	}

	// 银行卡号监听事件，查询开户行
	private void loadBankInfo() {
		// Looks up the bank name for the typed card number. This call sends no token, unlike the
		// other two requests.
		dialog.show();
		String cardNo = number.getText().toString().trim();
		String url = "https://app-server.example:8443/lvxingyongche/mbUsercard/getBankInfo.json";
		HashMap<String, String> params = new HashMap<>();
		params.put("cardNo", cardNo);
		RemoteDataHandler.asyncLoginPost(url, params,
				new Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						String json = data.getJson();
						if (json != null && !json.equals("")) {
							// 解析
							JSONObject obj;
							try {
								obj = new JSONObject(json);
								String status = obj.getString("status");
								obj.getString("message");
								if (status.equals("1")) {
									JSONObject datas = obj.getJSONObject("data");
									// On success, the bank name from data.bankName goes into faka.
									// Any other status shows a not-recorded message.
									faka.setText(datas.getString("bankName"));
								} else {
									Toast.makeText(WithdrawZhiFuBaoActivity.this,
											"暂未收录该银行卡号信息!", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The dismiss is outside the null check, so the dialog closes even when
						// the response is empty.
						dialog.dismiss();
					}

				});
	}

	// 修改银行卡，获取银行卡信息
	private void loadCardInfo() {
		// Fetches the saved card for cardid with the user's token and fills the form from the data
		// object.
		dialog.show();
		String url = "https://app-server.example:8443/lvxingyongche/mbUsercard/getCardInfo.json";
		HashMap<String, String> params = new HashMap<>();
		params.put("token", myApp.getUserTicket());
		params.put("cardId", cardid);
		RemoteDataHandler.asyncPost(url, params,
				WithdrawZhiFuBaoActivity.this, false, new Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						String json = data.getJson();
						if (json != null && !json.equals("")) {
							// 解析
							JSONObject obj;
							try {
								obj = new JSONObject(json);
								String status = obj.getString("status");
								String message = obj.getString("message");
								if (status.equals("1")) {
									JSONObject object = obj.getJSONObject("data");

									// The saved cardno fills both the account field and the
									// card-number field.
									phone.setText(object.getString("cardno"));
									user.setText(object.getString("cardusername"));
									number.setText(object.getString("cardno"));
									faka.setText(object.getString("bankname"));
									tvBranchName.setText(object
											.getString("branchname"));
								} else {
									Toast.makeText(
											WithdrawZhiFuBaoActivity.this,
											message, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// The dialog is dismissed whether the response was empty, failed or
						// parsed.
						dialog.dismiss();
					}
				});
	}

}
