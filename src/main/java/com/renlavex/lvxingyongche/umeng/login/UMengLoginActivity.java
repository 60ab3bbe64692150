/*
 * Logs the app user into the Alibaba mobile IM SDK and turns on message notifications that open
 * its conversation screen. Error code 1 leads to a server call that registers the user, and
 * success there starts the login again. logoutIM signs out through the same static kit and only
 * prints the result.
 */
package com.renlavex.lvxingyongche.umeng.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class UMengLoginActivity {
	 /**
	  * Both SDK objects are created when the class loads, and loginIM and logoutIM share them.
	  */
	 public static YWIMKit mIMKit = YWAPI.getIMKitInstance();
	 public static YWIMCore imCore = YWAPI.createIMCore();
	 static Activity content;
	 
	 @SuppressLint("ShowToast")
	public static void loginIM(final Context context,final String userid,final String uidString) {
		
		 //设置接收消息时的通知
	     mIMKit.setEnableNotification(true);
	     mIMKit.setAppName("旅行用车");
	     mIMKit.setResId(R.drawable.ic_launcher);
	     Intent intent = mIMKit.getConversationActivityIntent();
	     mIMKit.setNotificationIntent(intent);
	     // The IM account id is "lxyc" plus the given id; for example userid "42" logs in as
	     // "lxyc42".
	     String userID="lxyc"+userid;
		 String passWord="YOUR_IM_PASSWORD";
		 IYWLoginService loginService = mIMKit.getLoginService();
		 YWLoginParam loginParam = YWLoginParam.createLoginParam(userID,passWord);
		 loginService.login(loginParam, new IWxCallback() {
			
			@Override
			public void onSuccess(Object... args) {
				//登陆成功
				Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onProgress(int progress) {
				
				
			}
			
			@Override
			public void onError(int errCode, String description) {
				//如果登录失败，errCode为错误码,description是错误的具体描述信息
				System.out.print("登录失败");
				// Only error code 1 triggers registration, and other errors only print a message.
				// The server gets uidString, not the userid used in the IM account id.
				if(errCode==1){
					String url = "http://app.example:8080/lvxingyongche/mbUser/registIm.json";
					HashMap<String, String> params=new HashMap<String, String>(); 
					params.put("userid",uidString);
					RemoteDataHandler.asyncPost(url,params,context,false,new RemoteDataHandler.Callback() {
						
						@Override
						public void dataLoaded(ResponseData data) {
							String json=data.getJson(); 
				   			// An empty reply ends the attempt and sends no retry.
				   			if (json == null || json.equals(""))
				   				 return;
				   			JSONObject object;
							try {
								object = new JSONObject(json);
								String status=object.getString("status");
								object.getString("message");
								if(status.equals("1")){
									// On success it calls itself, which sets up notifications
									// again and retries. A second code 1 error would register and
									// retry once more.
									UMengLoginActivity.loginIM(context, userid, uidString);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
				
				
			}
		});
		 
		 
		
	}
	
	/**
	 * The outcome of logging out is only printed to standard output.
	 */
	public  static void logoutIM() {
		IYWLoginService loginService = mIMKit.getLoginService();
		loginService.logout(new IWxCallback() {
			
			@Override
			public void onSuccess(Object... args) {
				System.out.print("登出成功");
			}
			
			@Override
			public void onProgress(int progress) {
				System.out.print("1");
				
			}
			
			@Override
			public void onError(int errCode, String description) {
				System.out.print("登出失败");
			}
		});
		
	}
	

}
