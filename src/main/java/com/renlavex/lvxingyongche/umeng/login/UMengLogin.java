/*
 * Keeps one shared IM kit and IM core and uses them to log a user in to the IM login service and
 * log them out. loginIM first sets the kit's notification options, then logs in with an account id
 * built from a fixed prefix and the given userid. On error code 1 it posts uidString to the
 * server's IM registration endpoint, and if that reply has status "1" it calls loginIM again with
 * the same arguments. The constructor is private, so both methods reach the kit only through
 * getInstnce and act on the same login service.
 */
package com.renlavex.lvxingyongche.umeng.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *登录阿里旺旺
 */

public class UMengLogin {
    /**
     * Created once in the constructor; both loginIM and logoutIM take their login service from
     * this kit.
     */
    public YWIMKit mIMKit;
    public YWIMCore imCore;
    /**
     * Created lazily on the first getInstnce call and then returned to every caller.
     */
    private static UMengLogin instnce ;
    private Activity content;
    /**
     * Private so the single instance from getInstnce is the only holder of the kit and core.
     */
    private UMengLogin(){
        mIMKit = YWAPI.getIMKitInstance();
        imCore = YWAPI.createIMCore();
    }
    public static UMengLogin getInstnce(){

        if (instnce == null) {
        // 双重检查的单例模式
            synchronized(UMengLogin.class){
                // Checked again inside the lock so two threads that both saw null at the outer
                // check do not each build an instance.
                if(instnce == null){
                    instnce = new UMengLogin();
                }
            }
        }
        return instnce;
    }
    /**
     * 初始化自定义配置
     */
    public void loginIM(final Context context, final String userid, final String uidString){

        // 开启接受通知
        mIMKit.setEnableNotification(true);

        // App name, icon and notification intent are set before the login call, so notifications
        // arriving after login use them and open the conversation screen.
        mIMKit.setAppName("旅行用车");
        mIMKit.setResId(R.drawable.ic_launcher);
        //获取云旺提供的聊天界面Intent
        Intent notificationIntent = mIMKit.getConversationActivityIntent();
        //设置通知中指定的Intent
        mIMKit.setNotificationIntent(notificationIntent);


        String password = "IM_PASSWORD_PLACEHOLDER";

        // The account id is the prefix plus userid, so userid "42" logs in as "lxyc42", all with
        // the same password.
        IYWLoginService loginService = mIMKit.getLoginService();
        //默认的用户ID和密码
        YWLoginParam loginParam = YWLoginParam.createLoginParam("lxyc" + userid, password);
        loginService.login(loginParam, new IWxCallback() {
            @Override
            public void onSuccess(Object... args) {
                Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int errCode, String description) {
                System.out.print("登录失败");
                // Only error code 1 leads to registration and a retry; any other code just prints
                // the failure.
                if(errCode == 1){

                    String url = "http://server.example:8080/lvxingyongche/mbUser/registIm.json";


                    HashMap<String, String> body = new HashMap<String, String>();
                    // Registration sends uidString, while the login account id is built from
                    // userid.
                    body.put("userid", uidString);

                    RemoteDataHandler.asyncPost(url, body, context,  false, new RemoteDataHandler.Callback() {

                        @Override
                        public void dataLoaded(ResponseData data) {



                            String jsonString = data.getJson();

                            // A null or empty reply ends the flow here, so the user stays logged
                            // out.
                            if(jsonString == null || jsonString.equals("")){
                                //加载网络异常
                            }else {

                                JSONObject jsons = null;
                                try {

                                    jsons = new JSONObject(jsonString);
                                    String status = jsons.getString("status");

                                    jsons.getString("message");

                                    if(status.equals("1")){

                                        // The retry runs the whole method again, reapplying the
                                        // kit settings before logging in a second time.
                                        loginIM(context, userid, uidString);
                                    }
                                } catch (JSONException e) {
                                    // A malformed reply is only printed and no retry is made.
                                    e.printStackTrace();

                                }
                            }
                        }
                    });



                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }


    /**
     * 退出登录
     */

    public void logoutIM(){


        IYWLoginService loginService = mIMKit.getLoginService();
        // Logout goes through the same kit's login service; its callbacks only print or log the
        // result.
        loginService.logout(new IWxCallback() {
            @Override
            public void onSuccess(Object... args) {
                System.out.print("登出成功");
                Log.d("aaa", "UMengLogin  " + args.toString());

            }

            @Override
            public void onError(int errCode, String description) {
                System.out.print("登出失败");
            }

            @Override
            public void onProgress(int progress) {
                System.out.print("1");
            }
        });
    }
}
