/*
 * Login screen supporting mobile-plus-password and WeChat authorization. Both paths post to the
 * server and pass the JSON reply to loginResult. Status "1" leads to loginSuccess, which stores
 * the user, logs in to IM, registers a push alias, posts three refresh events and finishes the
 * screen. Status "2" on the WeChat path opens registration with the third-party identity. Any
 * other status shows the server's message. instanceL exposes the live instance to other code and
 * is cleared on destroy.
 */
package com.renlavex.lvxingyongche.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.ValidateHelper;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.umeng.login.UMengLogin;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 登录界面：手机号密码登录，微信登录
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Cleared in onDestroy only while it still points at this instance, so an older screen's
	 * destroy cannot clear a newer one.
	 */
	public static LoginActivity instanceL;
	/** 第三方类型：微信 */
	private static final String OPEN_TYPE_WEIXIN = "1";
	private EditText etxtMobile, etxtPass;
	private MyProcessDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		instanceL = this;
		etxtMobile = (EditText) findViewById(R.id.login_mobile_et);
		etxtPass = (EditText) findViewById(R.id.login_pass_et);
		dialog = new MyProcessDialog(this);
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 返回
		case R.id.login_back_layout:
			finish();
			break;
		// 注册
		case R.id.login_reg_tv:
			startActivity(new Intent(this, RegActivity.class));
			break;
		// 登录
		case R.id.login_btn:
			login();
			break;
		// 忘记密码
		case R.id.login_forget_tv:
			startActivity(new Intent(this, ForgetPassActivity.class));
			break;
		// 注册协议
		case R.id.login_xieyi_tv:
			intent = new Intent(this, AboutActivity.class);
			intent.putExtra("typeFlag", 3);
			startActivity(intent);
			break;
		// 微信登录
		case R.id.login_weixin_btn:
			weixinLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * 手机号密码登录
	 */
	private void login() {
		final String mobile = etxtMobile.getText().toString().trim();
		final String pass = etxtPass.getText().toString().trim();
		// Checks run in order (empty mobile, bad format, empty password) and only the first
		// failure is shown.
		String alertInfo = "";
		if (mobile.equals("")) {
			alertInfo = "请输入手机号！";
		} else if (!ValidateHelper.isPhoneNumberValid(mobile)) {
			alertInfo = "手机号码有误！";
		} else if (pass.equals("")) {
			alertInfo = "请输入密码！";
		}
		if (!alertInfo.equals("")) {
			Toast.makeText(this, alertInfo, Toast.LENGTH_SHORT).show();
			return;
		}

		dialog.show();
		String url = "https://app.example:8443/lvxingyongche/mbUser/login.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userMobile", mobile);
		params.put("userPass", pass);
		RemoteDataHandler.asyncPost(url, params, this, false,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						dialog.dismiss();
						// open is null here, so a status "2" reply to a password login falls
						// through to the message toast.
						loginResult(data.getJson(), mobile, pass, null);
					}
				});
	}

	/**
	 * 微信授权后用第三方账号登录
	 */
	private void weixinLogin() {
		UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				// Holds the openid and access_token from authorization; loginResult reuses it as
				// registration extras when status is "2".
				final HashMap<String, String> open = new HashMap<String, String>();
				open.put("userOpenType", OPEN_TYPE_WEIXIN);
				open.put("userOpenId", data.get("openid"));
				open.put("userOpenToken", data.get("access_token"));

				dialog.show();
				String url = "https://app.example:8443/lvxingyongche/mbUser/openLogin.json";
				// The request gets a copy, so the open map passed to loginResult keeps exactly the
				// three entries built above.
				RemoteDataHandler.asyncPost(url, new HashMap<String, String>(open), LoginActivity.this, false,
						new RemoteDataHandler.Callback() {
							@Override
							public void dataLoaded(ResponseData data) {
								dialog.dismiss();
								// mobile is null on this path, so the stored mobile comes only
								// from the server's usermobile, and the stored password is "".
								loginResult(data.getJson(), null, "", open);
							}
						});
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				Toast.makeText(LoginActivity.this, "微信授权失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				Toast.makeText(LoginActivity.this, "已取消微信授权", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 处理登录结果：1 登录成功，2 第三方账号未绑定手机号（去注册绑定），其他提示服务器的消息
	 */
	private void loginResult(String json, String mobile, String pass, HashMap<String, String> open) {
		// An empty reply gets a generic toast, because there is no server message to show.
		if (json == null || json.equals("")) {
			Toast.makeText(this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject obj = new JSONObject(json);
			String status = obj.getString("status");
			String message = obj.getString("message");
			if (status.equals("1")) {
				JSONObject datas = obj.getJSONObject("data");
				String token = datas.getString("token");
				String uid = datas.getString("uid");
				// When the server omits usermobile, the typed mobile is used instead.
				String usermobile = datas.optString("usermobile", mobile);
				loginSuccess(usermobile, pass, token, uid);
			} else if (status.equals("2") && open != null) {
				Intent intent = new Intent(this, RegActivity.class);
				intent.putExtra("regFlag", "0");
				intent.putExtra("userOpenType", open.get("userOpenType"));
				intent.putExtra("userOpenId", open.get("userOpenId"));
				intent.putExtra("userOpenToken", open.get("userOpenToken"));
				startActivity(intent);
			} else {
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录成功：保存用户信息，登录IM，绑定推送别名，通知主页刷新
	 */
	private void loginSuccess(String mobile, String pass, String token, String uid) {
		myApp.setUserLogin(mobile, pass, token, uid);
		UMengLogin.getInstnce().loginIM(this, mobile, uid);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		// Runs off the main thread; the alias is the uid with a fixed prefix, under a fixed alias
		// type.
		new AddaliasTask(mPushAgent, "lxyc" + uid, "lxyc_type").execute();

		// Empty payloads; the three tags tell subscribers elsewhere to refresh user and owner data
		// before this screen closes.
		EventBus.getDefault().post("", "getuserinfo");
		EventBus.getDefault().post("", "getownerinfo");
		EventBus.getDefault().post("", "JudgeUserIsOwner");
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instanceL == this) {
			instanceL = null;
		}
	}

	/**
	 * 类名: AddaliasTask
	 * 描述: 添加别名，退出登录时移除
	 */
	static class AddaliasTask extends AsyncTask<Void, Void, Boolean> {
		PushAgent mPushAgent;
		String alias;
		String alias_type;

		public AddaliasTask(PushAgent mPushAgent, String alias, String alias_type) {
			this.mPushAgent = mPushAgent;
			this.alias = alias;
			this.alias_type = alias_type;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Stays false when adding the alias throws, so any exception yields a false result.
			boolean result = false;
			try {
				result = mPushAgent.addAlias(alias, alias_type);
			} catch (k.e e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
