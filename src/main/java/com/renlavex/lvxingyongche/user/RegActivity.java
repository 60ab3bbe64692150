/*
 * Registration screen that checks a phone number, gets an SMS code and creates an account, either
 * plainly or bound to a third-party login. The phone field is prefilled from the SIM. A tap on the
 * code button asks the server whether the number is already in use, and only on status "1"
 * requests an SMS code and starts a 60-second countdown on that button. A content observer
 * registered in onCreate watches the SMS provider and, through the handler, copies a 4-character
 * code from the newest inbox message into the code field. The submit button runs openReg or
 * register depending on the launching intent's "regFlag" extra.
 */
package com.renlavex.lvxingyongche.user;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.ValidateHelper;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.ui.guest.my.WodeActivity;
import com.renlavex.lvxingyongche.umeng.login.UMengLogin;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 
 * """"""""" 注册activity 界面""""""""
 * 
 */

public class RegActivity extends BaseActivity {
	/**
	 * Relabelled and made unclickable by TimeCount while the countdown runs, then restored by
	 * onFinish.
	 */
	private Button btnValidate;
	/**
	 * Set to 60000 ms with a 1000 ms tick, so the button counts down about 60 steps; it is started
	 * only from validate's success branch.
	 */
	private TimeCount time;
	private EditText etxtMobile, etxtValidate, etxtPass, etxtPwdSec;
	private Intent intent;
	private MyProcessDialog dialog;
	/**
	 * Starts true and nothing in this class reassigns it, so register's terms check does not block
	 * submission.
	 */
	private boolean agreed = true;
	public static RegActivity instance = null;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		// Static handle to the current screen, assigned on every create so it points at the latest
		// instance.
		instance = this;
		
		// FLAG_TRANSLUCENT_STATUS needs API 19, which is why onCreate carries @TargetApi(KITKAT).
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 验证码倒计时类
		time = new TimeCount(60000, 1000);
		
		// 内容观察者
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms"), true, contentObserver);
		// 用户名
		etxtMobile = (EditText) findViewById(R.id.reg_etxtMobile);

		// getLine1Number can fail or return null without permission or SIM; a null makes replace
		// throw, and the catch leaves the field empty.
		try {
			// 是手机获取本机电话
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			// With a value such as "+86" followed by 11 digits, the replace below leaves just the
			// 11 digits.
			String phoneNum = tm.getLine1Number();
			// 去掉+86
			phoneNum = phoneNum.replace("+86", "");

			etxtMobile.setText(phoneNum);
		} catch (Exception e) {
			e.printStackTrace();
		}

		dialog = new MyProcessDialog(this);
		// 验证码
		etxtValidate = (EditText) findViewById(R.id.reg_validate);
		// 密码
		etxtPass = (EditText) findViewById(R.id.reg_editpwd);
		// 第二密码
		etxtPwdSec = (EditText) findViewById(R.id.reg_pwd_again);
		// 获取验证码
		btnValidate = (Button) findViewById(R.id.reg_btnValidate);
		// 接收意图对象
		intent = getIntent();

	}

	/**
	 * Routes taps by view id; both back controls simply finish the screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回
		case R.id.reg_linearLayoutBack:
			finish();
			break;
		case R.id.reg_right_tv:
			finish();
			break;

		// 获取验证码
		case R.id.reg_btnValidate:
			checkMobile();
			break;

		// 注册
		case R.id.reg_btnLogin:

			// Only the exact value "0" selects third-party binding; a missing extra or any other
			// value runs the plain registration.
			String regFlag = intent.getStringExtra("regFlag");

			if (regFlag != null && regFlag.equals("0")) {
				openReg();
			} else {
				register();

			}

			break;

		default:
			break;
		}

	}
	
	
	/**
	 * 
	 * 1获取验证码之前先验证手机号码是否已经存在
	 * 
	 */
	private void checkMobile(){

		// 手机号码
		final String mobile = etxtMobile.getText().toString().trim();

		// The number is checked locally before any request, so an invalid number never reaches the
		// server.
		if( !ValidateHelper.isPhoneNumberValid(mobile) ){	
			Toast.makeText(this, "手机号码有误！",Toast.LENGTH_SHORT).show();
		}else{
			dialog.show();
			String url = "https://app.example:8443/lvxingyongche/mbUser/isExist.json";

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Mobile", mobile);
			
			//请求网络，判断用户手机号码是否已经存在
			RemoteDataHandler.asyncPost(url, params, this, false,
					new RemoteDataHandler.Callback() {
				@Override
				public void dataLoaded(ResponseData data) {
					// Dismissed first so the progress dialog closes on every path, including the
					// empty-reply and parse-error ones.
					dialog.dismiss();  //销毁提示框
					String json = data.getJson();
					if (json == null || json.equals("")) {
						Toast.makeText(RegActivity.this,
								"服务器异常，请稍后再试", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						try {
							JSONObject obj = new JSONObject(json);
							String status = obj.getString("status");
							String message = obj.getString("message");
							// Status "1" chains straight into validate(), so an SMS code is
							// requested only after this existence check passes; any other status
							// shows the server's message.
							if(status.equals("1")){	
								validate();
							}else{
								Toast.makeText(RegActivity.this, message,Toast.LENGTH_SHORT).show();
							}
						} catch (Exception exc) {
							// A reply missing "status" or "message" lands here and the user sees
							// no toast.
							exc.printStackTrace();
						}
					}
				}
			});	                  
		}
		
	}
	
	
	

	/**
	 * 
	 * 
	 * 获取验证码
	 * 
	 */

	private void validate() {
	
		// 电话号码
		String mobile = etxtMobile.getText().toString().trim();

		// 判断电话号码是否为空或不规范
		if( !ValidateHelper.isPhoneNumberValid(mobile) ){
	
			// The number is checked again because validate reads the field anew when the callback
			// arrives, and the user may have edited it meanwhile.
			Toast.makeText(this, "手机号码有误！",
					Toast.LENGTH_SHORT).show();
		}
		else {
			
		
			dialog.show();

			String url = "https://app.example:8443/lvxingyongche/mbUserPer/creatCodeAndSend.html";

			// 电话号码
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("telephone", mobile);
			params.put("temp", "1");

			// Uses getCode instead of asyncPost; the reply is parsed the same way as the other
			// requests.
			RemoteDataHandler.getCode(url, params, this, false,
					new RemoteDataHandler.Callback() {
						@Override
						public void dataLoaded(ResponseData data) {
							dialog.dismiss();
							String json = data.getJson();
							// An empty reply is ignored without a toast, and the button stays
							// clickable because the timer is not started.
							if (json == null || json.equals("")) {

							} else {
								try {
									JSONObject obj = new JSONObject(json);
									String status = obj.getString("status");
									String message = obj.getString("message");
									if(status.equals("1")){			
										// The first tick, not this call, disables the button, so
										// it turns grey roughly as soon as the code is sent.
										time.start();

									}else{
										Toast.makeText(RegActivity.this, message,
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception exc) {
									exc.printStackTrace();
								}
							}
						}
					});
		}

	}

	// 第三方账号绑定手机号注册

	private void openReg() {

		// 手机号码
		final String mobile = etxtMobile.getText().toString().trim();
		// 验证码
		final String validate = etxtValidate.getText().toString().trim();
		// 密码
		String pass = etxtPass.getText().toString().trim();

		// The else-if chain keeps only the first failing check. The length check below runs on its
		// own and overrides it. Example: an empty phone with the password "abc" shows the length
		// message, not the missing-phone one.
		String alertInfo = "";
		if (mobile.equals("")) {
			alertInfo = "请输入手机号！";
		} else if (!ValidateHelper.isPhoneNumberValid(mobile)) {
			alertInfo = "手机号码有误！";
		} else if (validate.equals("")) {
			alertInfo = "请输入验证码！";
		} else if (pass.equals("")) {
			alertInfo = "请输入密码！";
		}
		
		
		if(pass.length() < 6){
			alertInfo = "密码不能少于6位";
		}
		if (alertInfo.equals("")) {

			dialog.show();
			// These extras are passed through unchanged; a missing extra puts a null value into
			// the request map.
			String typeIdString = intent.getStringExtra("userOpenType");
			String openIdString = intent.getStringExtra("userOpenId");
			String openTokenString = intent.getStringExtra("userOpenToken");

			String url = "https://app.example:8443/lvxingyongche/mbUser/registByOpen.json";

			// 电话号码
			HashMap<String, String> params = new HashMap<String, String>();
			// 第三方类型
			params.put("userOpenType", typeIdString);
			// 第三方登录用户id
			params.put("userOpenId", openIdString);
			// 第三方登录用户token
			params.put("userOpenToken", openTokenString);
			// 登录用户注册手机号
			params.put("userMobile", mobile);
			// 验证码
			params.put("code", validate);
			// 密码
			params.put("userPass", pass);

			RemoteDataHandler.asyncPost(url, params, this, false,
					new RemoteDataHandler.Callback() {
						@Override
						public void dataLoaded(ResponseData data) {

							String json = data.getJson();
							if (json == null || json.equals("")) {
								Toast.makeText(RegActivity.this, "注册失败，请稍后重试!", Toast.LENGTH_SHORT).show();
							} else {
								try {
									JSONObject obj = new JSONObject(json);
									String status = obj.getString("status");
									String message = obj.getString("message");
									// On success the reply's data.token and data.uid are stored
									// with the phone and password, the IM login runs, and this
									// screen and any live LoginActivity are closed.
									if (status.equals("1")) {
										
										JSONObject datas = obj.getJSONObject("data");
										String tokenString = datas.getString("token");
										String uidString = datas.getString("uid");
										
										//保存用户信息
										myApp.setUserLogin(mobile, pass, tokenString, uidString);
										//登录IM服务器
										UMengLogin.getInstnce().loginIM(RegActivity.this, mobile, uidString);						
										Toast.makeText(RegActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
										finish();
										if (LoginActivity.instanceL != null) {									
											LoginActivity.instanceL.finish();
										}
									} else {				
										Toast.makeText(RegActivity.this, message,Toast.LENGTH_SHORT).show();
									}
								} catch (Exception ex) {
									ex.printStackTrace();								}
							}
						}
					});

			// Runs right after asyncPost returns, and the callback never dismisses the dialog
			// itself.
			dialog.dismiss();
		} else {
			Toast.makeText(this, alertInfo, Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		}

	}
	/**
	 * 用户注册
	 * 
	 * 
	 */

	private void register() {
		// 手机号码
		final String mobile = etxtMobile.getText().toString().trim();
		// 验证码
		final String validate = etxtValidate.getText().toString().trim();
		// 密码
		String pass = etxtPass.getText().toString().trim();

		String pwdSec = etxtPwdSec.getText().toString().trim();
		// Unlike openReg, these are separate ifs, so a later failure overwrites an earlier
		// message. Priority runs terms, then password, then code, then phone. Example: a bad phone
		// plus an empty code shows the code message.
		String alertInfo = "";
		if (mobile.equals("")) {
			alertInfo = "请输入手机号！";
		} else if (!ValidateHelper.isPhoneNumberValid(mobile)) {
			alertInfo = "手机号码有误！";
		}
		if (validate.equals("")) {
			alertInfo = "请输入验证码！";
		}
		if (pass.equals("")) {
			alertInfo = "请输入密码！";
		} else if (pass.length() < 6 || pass.length() > 16) {
		
		alertInfo="密码必须为6~16位数字或字符";
		}
	
		if(!agreed){
			alertInfo="请选择已同意条款";
		}
		if (alertInfo.equals("")) {

			// The confirmation match is checked only once every other rule has passed.
			if (!pass.equals(pwdSec)) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				
				dialog.show();
				String url = "https://app.example:8443/lvxingyongche/mbUser/registFirst.json";
				// 电话号码
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("phoneNum", mobile);
				params.put("userCode", validate);
				params.put("password", pass);
				RemoteDataHandler.asyncPost(url, params, this, false,
						new RemoteDataHandler.Callback() {
							@Override
							public void dataLoaded(ResponseData data) {

								String json = data.getJson();
								if (json == null || json.equals("")) {
									Toast.makeText(RegActivity.this,
											"注册失败，请稍后重试!", Toast.LENGTH_SHORT)
											.show();
								} else {
									try {
										JSONObject obj = new JSONObject(json);
										String status = obj.getString("status");
										String message = obj
												.getString("message");
										if (status.equals("1")) {
											JSONObject datas = obj
													.getJSONObject("data");
											String token = datas
													.getString("token");
											String uidString = datas
													.getString("uid");
											// 登录成功后保存用户登录数据
											myApp.setUserLogin(mobile, pass,
													token, uidString);
											Intent intent = new Intent(
													RegActivity.this,
													WodeActivity.class);

											// The broadcast with type "1" goes out before
											// WodeActivity starts, so any receiver for that action
											// hears about the login first.
											Intent mIntent = new Intent(
													"com.renlavex.lvxingyongche.android");
											mIntent.putExtra("type", "1");
											sendBroadcast(mIntent);
											startActivity(intent);
											// Closing the login screen too keeps it from
											// reappearing when the user presses back after
											// registering.
											if (LoginActivity.instanceL != null) {
												LoginActivity.instanceL.finish();
											}
											finish();
											//登录IM服务器
											UMengLogin.getInstnce().loginIM(RegActivity.this, mobile, uidString);

										} else {
											Toast.makeText(RegActivity.this,message,
													Toast.LENGTH_SHORT).show();
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
						});
				dialog.dismiss();
			}
		} else {
			Toast.makeText(this, alertInfo, Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		}
	}
	
	//**********************************************************//
	/**
	 * 以下代码为验证码接收代码
	 * 
	 * 
	 * ********************************************************
	 * */
	/**
	 * 读取短信中的验证码，并通过handler填入验证码输入框
	 * 
	 */

	Handler handler = new Handler() {
		// Triggered one second after each SMS change. It reads the newest inbox body, fills the
		// code field, and stops observing once a non-empty code was found.
		public void handleMessage(Message msg) {
			try {
				String codestr = getsmsyzm();
				etxtValidate.setText(codestr);
			
				if (!codestr.equals("")) {
					// 已获取到验证码，取消短信监听
					getContentResolver().unregisterContentObserver(contentObserver);
				}
			} catch (Exception ex) {
			}
		};
	};

	/**
	 * 内容观察者，就是收信息
	 */

	ContentObserver contentObserver = new ContentObserver(handler) {
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			// 延迟1s再读短信，信息获取完整，且不阻塞主线程
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	};

	/**
	 * 
	 * 获取短信中的验证码
	 */

	public String getsmsyzm() {

		// Only the newest row matters: rows are sorted by date descending and filtered to a
		// non-empty address.
		Uri uri = Uri.parse("content://sms/inbox");
		String[] projection = { "address", "person", "body" };
		String sortOrder = "date desc";
		// 游标在本方法中关闭，不交给界面管理（否则界面重新启动时会重新查询已关闭的游标）
		Cursor cur = getContentResolver().query(uri, projection, "address!=''", new String[0], sortOrder);

		// With one or more rows, the first body is closed over and handed to getyzm; that result
		// may itself be null when no code pattern matches.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			String bodystr = cur.getString(cur.getColumnIndex("body"));
			bodystr = bodystr.replaceAll("\n", " ");
			cur.close();

			return getyzm(bodystr);
		}

		cur.close();
		return null;
	}

	/**
	 * 获取4位验证码（数字或字母）
	 * @param source
	 * @return
	 */
	public String getyzm(String source) {
		// Matches the first run of exactly four letters or digits that has no letter or digit on
		// either side. Example: "验证码1234，5分钟内有效" yields "1234", while "123456" yields nothing
		// because every 4-run touches another digit.
		Pattern p = Pattern
				.compile("(?<![a-zA-Z0-9])([a-zA-Z0-9]{4})(?![a-zA-Z0-9])");
		Matcher m = p.matcher(source);
		String result = null;
		if (m.find()) {
			result = m.group(0);
		}
		return result;
	}

	// 倒计时的类
	class TimeCount extends CountDownTimer {
		/**
		 * Takes the total duration and tick interval; onCreate passes 60000 and 1000.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			// Restores the label, clickability and colours so another code can be requested.
			btnValidate.setText("获取验证码");
			btnValidate.setClickable(true);
			btnValidate.setTextColor(getResources().getColor(R.color.white));
			btnValidate.setBackgroundResource(R.color.bg_color_title);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 45300 ms remaining shows "45秒".
			btnValidate.setClickable(false);
			btnValidate.setTextColor(getResources().getColor(R.color.black));
			btnValidate.setText((millisUntilFinished / 1000) + "秒");
			btnValidate.setBackgroundResource(R.color.bg_color_dark);

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops SMS change callbacks for this screen, including the case where no code was ever
		// found.
		getContentResolver().unregisterContentObserver(contentObserver);
	}

}
