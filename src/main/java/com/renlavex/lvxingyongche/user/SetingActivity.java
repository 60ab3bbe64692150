/*
 * Runs the settings screen. It shows the account rows only when the app holds a non-empty user
 * ticket, loads the user's push preference from the user-info service, and mirrors it on a switch
 * image, mPushOff and the push agent. Clicks go through the activity's onClick switch, except for
 * the cache-clear and version rows, which have their own listeners. Toggling push changes all
 * three at once, reports the choice to the server, and reverts them if the server refuses. Logging
 * out removes the push alias in the background, clears the stored login, resets the main screen's
 * avatars and closes this screen.
 */
package com.renlavex.lvxingyongche.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renlavex.autoupdata.CheckVersion;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.umeng.login.UMengLogin;
import com.renlavex.lvxingyongche.utils.ConfigCacheUtil;
import com.renlavex.lvxingyongche.widget.CustomAlertDialog;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SetingActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mBackLayout;

	private RelativeLayout mResetPasswordLayout, mAboutLayout, mExitLayout,mPushLayout,mServiceLayout;
	private CustomAlertDialog dialog;
	private Intent intent;
	private MyProcessDialog myProcessDialog;
	private ImageView mPushImageView;
	/**
	 * false means push is on (slide_on shown), and true means off. A click while true turns push
	 * on.
	 */
	private boolean mPushOff = false;
	/**
	 * Assigned in onCreate after initData, while initData's reply callback uses it, so that
	 * callback has to run after onCreate returns.
	 */
	PushAgent mPushAgent;
	RelativeLayout rlClear;
	RelativeLayout rlDesc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seting);  
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// initView must run first: initData uses the dialog, myApp and rows it sets, and
		// initOnClick attaches listeners to the views it finds.
		initView();
		initData();
		initOnClick();
		 mPushAgent = PushAgent.getInstance(this);
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.activity_seting_back_layout);
		mPushImageView = (ImageView)findViewById(R.id.activity_seting_pushonoff_iv);
		mResetPasswordLayout = (RelativeLayout) findViewById(R.id.activity_seting_resetpassword_layout);
		mAboutLayout = (RelativeLayout) findViewById(R.id.activity_seting_about_layout);
		
		mExitLayout = (RelativeLayout) findViewById(R.id.activity_seting_exit_layout);
		mPushLayout = (RelativeLayout)findViewById(R.id.activity_seting_pushonoff_layout);
		mServiceLayout = (RelativeLayout)findViewById(R.id.activity_seting_service_layout);
		myProcessDialog = new MyProcessDialog(this);
		// Set here so initData can read the user ticket.
		myApp = (MyApp) getApplication();
		
		rlClear = (RelativeLayout)findViewById(R.id.rlClear);
		rlClear.setOnClickListener(new View.OnClickListener() {
			// Kept in a field of this listener so the inner button listeners can dismiss it; each
			// click builds a new dialog.
			CustomAlertDialog cad;
			@Override
			public void onClick(View v) {
				cad = new CustomAlertDialog(SetingActivity.this);
	            cad.setTitle("是否确定清除缓存?");
	            // The negative button carries the confirm label and does the clearing; the
	            // positive button only dismisses.
	            cad.setNegativeButton("确定", new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	ConfigCacheUtil.clearCache();
	                	Toast.makeText(SetingActivity.this, "缓存已清除", Toast.LENGTH_SHORT).show();
	                    cad.dismiss();
	                    
	                }
	            });
	            cad.setPositiveButton("取消", new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    cad.dismiss();

	                }
	            });
			}
		});
		
		rlDesc = (RelativeLayout)findViewById(R.id.rlDesc);
		rlDesc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 CheckVersion.update(SetingActivity.this,true);
			}
		});
	}
	
	boolean isPaused = false;
	@Override
	public void onResume() {
		super.onResume();
		isPaused = false;
	}
	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
	}

	private void initData() {
		// Without a non-empty ticket these rows keep the visibility they were given in the layout.
		if(myApp.getUserTicket()!=null && !myApp.getUserTicket().equals("")){
			mPushLayout.setVisibility(View.VISIBLE);
			mResetPasswordLayout.setVisibility(View.VISIBLE);
			mExitLayout.setVisibility(View.VISIBLE);
			
			rlDesc.setVisibility(View.VISIBLE);
		}
				
		// The user-info request is sent even without a ticket, and the callback dismisses the
		// dialog whatever the reply.
		myProcessDialog.show();
		String url = "https://api.example:8443/lvxingyongche/mbUser/getUserInfo.json" ;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", myApp.getUserTicket());

		RemoteDataHandler.asyncPost(url, params, this, true,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						String json = data.getJson();
						if (json != null && !json.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(json);
								String status = jsonObject.getString("status");
								String message = jsonObject.getString("message");
								if(status.equals("1")){
									JSONObject object = jsonObject.getJSONObject("data");
									// Only "1" means push is on; any other value shows the off
									// image and disables the agent.
									if(object.getString("userispush").equals("1")){
										mPushImageView.setImageResource(R.drawable.slide_on);
										mPushOff = false;
										mPushAgent.enable();
									}else{
										mPushImageView.setImageResource(R.drawable.slide_off);
										mPushOff = true;
										mPushAgent.disable();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							myProcessDialog.dismiss();
						}
						myProcessDialog.dismiss();
					}
				});

	}

	private void initOnClick() {
		mBackLayout.setOnClickListener(this);
		mPushImageView.setOnClickListener(this);
		mResetPasswordLayout.setOnClickListener(this);
		mAboutLayout.setOnClickListener(this);
		mServiceLayout.setOnClickListener(this);
		mExitLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_seting_back_layout:
			finish();
			// Reopens the main activity's drawer through its static instance, so the menu is
			// showing when this screen closes.
			MainActivity.mainActivity.mMenu.openDrawer(Gravity.START);
			break;
		case R.id.activity_seting_pushonoff_iv:

			// The switch changes before the request is sent; isPush reverts it if the server
			// refuses. The request sends "1" for on and "2" for off.
			if(mPushOff){
				mPushImageView.setImageResource(R.drawable.slide_on);
				mPushOff = false;
				isPush("1");
				mPushAgent.enable();
				
			}else{
				mPushImageView.setImageResource(R.drawable.slide_off);
				mPushOff = true;
				isPush("2");
				mPushAgent.disable();
								
			}
			break;
		case R.id.activity_seting_resetpassword_layout:
			intent = new Intent(SetingActivity.this, PawActivity.class);
			startActivity(intent);

			break;
		case R.id.activity_seting_service_layout:
			intent = new Intent(SetingActivity.this, AboutActivity.class);
			// The service row passes typeFlag 4, and the about row below passes 5.
			intent.putExtra("typeFlag", 4);
			startActivity(intent);
			break;
		case R.id.activity_seting_about_layout:
			intent = new Intent(SetingActivity.this, AboutActivity.class);
			intent.putExtra("typeFlag", 5);
			startActivity(intent);
			break;
		
		case R.id.activity_seting_exit_layout:
			dialog = new CustomAlertDialog(SetingActivity.this);

			dialog.setTitle("退出登录");
			dialog.setMessage("确定要退出登录吗?");
			dialog.setPositiveButton("确定",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The alias string is built here, before the following lines clear the
							// stored login.
							new AddaliasTask("lxyc"+myApp.getUserId_2(), "lxyc_type").execute();
					    	myApp.setUserLogin("", "", "",""); 
							myApp.setTypeName("");
							myApp.logout();
							myApp.setTypeName("");
							UMengLogin.getInstnce().logoutIM();
							
							
							// Resets both avatars on the main screen through its static instance.
							MainActivity.mainActivity.mHeadImageBigView.setImageResource(R.drawable.head_default);
							MainActivity.mainActivity.mHeadImageView.setImageResource(R.drawable.head_default);
							mPushAgent.disable();
							
							dialog.dismiss();
							SetingActivity.this.finish();
						}
					});
			dialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back also opens the drawer, then the key is passed on to the superclass's handling.
			MainActivity.mainActivity.mMenu.openDrawer(Gravity.START);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 消息推送开关
	 */
	private void isPush(String pushString) {
		// Whatever the reply, the callback dismisses the dialog.
		myProcessDialog.show();
		String url = "https://api.example:8443/lvxingyongche/mbUser/ispush.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", myApp.getUserTicket());
		params.put("userIspush", pushString);

		RemoteDataHandler.asyncPost(url, params, this, true,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						String json = data.getJson();
						if (json != null && !json.equals("")) {
							try {
								JSONObject jsonObject = new JSONObject(json);
								String status = jsonObject.getString("status");
								String message = jsonObject.getString("message");
								// On success nothing more is needed, because onClick has already
								// updated the switch and the agent.
								if(status.equals("1")){
									Log.i("chengs", "消息推送设置完毕");
								}else {
									Toast.makeText(SetingActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
									// 设置失败时恢复开关原来的状态
									if(mPushOff){
										mPushImageView.setImageResource(R.drawable.slide_on);
										mPushOff = false;
										mPushAgent.enable();
									}else{
										mPushImageView.setImageResource(R.drawable.slide_off);
										mPushOff = true;
										mPushAgent.disable();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							myProcessDialog.dismiss();
						}
						myProcessDialog.dismiss();
					}
		});

	}
	
	
	/**
	 * 类名: AddaliasTask 
	 * 描述: 移除别名
	 */
	class AddaliasTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Set at construction; doInBackground passes both to removeAlias off the main thread.
		 */
		String alias="";
		String alias_type="";
		public AddaliasTask(String alias,String alias_type) {
			this.alias=alias;
			this.alias_type=alias_type;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			try {
				// Any exception leaves result false, and onPostExecute does nothing with the
				// result beyond calling super.
				result = mPushAgent.removeAlias(alias,alias_type);
			} catch (k.e e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}
}
