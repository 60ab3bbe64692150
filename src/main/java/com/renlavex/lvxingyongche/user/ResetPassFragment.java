/*
 * Runs a password-reset screen for the logged-in user. On creation it builds the views, starts an
 * SMS observer and fetches the user's mobile number from the user-info service with the app's
 * ticket. The code button posts that number to a code-sending service and, on status "1", starts a
 * one-minute countdown that locks the button. The submit button checks the inputs and posts
 * number, code and new password. Meanwhile every SMS change posts a delayed message to a handler,
 * which reads the newest inbox SMS, extracts a standalone four-character code and fills the code
 * field; mobile stays null until the user-info reply succeeds.
 */
package com.renlavex.lvxingyongche.user;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 忘记密码
 */
public class ResetPassFragment extends Fragment {
    private MyApp myApp;
    private MyProcessDialog dialog;
    private EditText etxtPass;
    private EditText etxtPwdSec;
    private EditText etxtValidate;
    private Button btnValidate;
    /**
     * Shared countdown: getValidate starts it, a successful reset cancels it, and onPause cancels
     * it and resets the button by hand.
     */
    private TimeCount time;
    private Button for_btnLogin;
    //当前用户的手机号码，由用户信息接口获取
    private String mobile;
    /**
     * init must run before getUserInfo, since getUserInfo reads the ticket from myApp, which init
     * assigns; the empty string passed here is never read.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_reset_pass,container,false);
        init(view);
        getUserInfo("");
        return view;
    }

    /**
     * The tag marks this as an event-bus handler for "getuserinfo"; the event argument is ignored
     * and the same request is simply sent again.
     */
    @Subscriber(tag = "getuserinfo")
    public void  getUserInfo(String event){

        String urlGetInfo = "https://api.example:8443/lvxingyongche/mbUser/getUserInfo.json";
        HashMap<String, String> params = new HashMap<String, String>();

        String token = myApp.getUserTicket();

        params.put("token", token);

        RemoteDataHandler.asyncPost(urlGetInfo, params, getActivity(),
                false, new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        String json = data.getJson();
                        // A null or empty reply leaves mobile unchanged; only status "1" copies
                        // data.usermobile into it.
                        if (json != null && !"".equals(json)) {
                            JSONObject jso;
                            try {
                                jso = new JSONObject(json);
                                String status = jso.getString("status");
                                if ("1".equals(status)) {

                                    JSONObject dataObj = jso.getJSONObject("data");
                                    mobile =  dataObj.getString("usermobile");
                                }
                            } catch (JSONException e) {
                                // A malformed reply or a missing key is only logged, and mobile
                                // keeps its previous value.
                                e.printStackTrace();

                            }
                        }
                    }
                });


    }
    private void init(View view) {
        // Sixty seconds in total with one tick per second; the same timer object is restarted for
        // every new code request.
        time = new TimeCount(60000, 1000);
        // notifyForDescendants is true, so a change anywhere under the SMS provider triggers
        // contentObserver; it is removed once a code is read or when the fragment is destroyed.
        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, contentObserver);
        dialog = new MyProcessDialog(getActivity());
        btnValidate = (Button)view.findViewById(R.id.for_btnValidate);
        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getValidate();
            }
        });

        etxtValidate = (EditText)view.findViewById(R.id.for_validate);
        etxtPass = (EditText)view.findViewById(R.id.for_editpwd);
        etxtPwdSec = (EditText)view.findViewById(R.id.for_pwd_again);
        for_btnLogin = (Button)view.findViewById(R.id.for_btnLogin);
        for_btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });


        // Assigned last in init, but still before onCreateView calls getUserInfo, which needs it.
        myApp = (MyApp) getActivity().getApplication();
    }

    public void onClick(View v) {

        switch(v.getId()){

        }
    }
    /*
     * 获取可用验证码
     * */
    private void getValidate() {

        // The progress dialog stays up until the reply callback dismisses it.
        dialog.show();
        String url = "https://api.example:8443/lvxingyongche/mbUserPer/creatCodeAndSend.html";

        HashMap<String, String> params = new HashMap<String, String>();
        // The number comes from the user-info reply, not from any input field.
        params.put("phoneNum", mobile);
        params.put("temp", "2");


        RemoteDataHandler.asyncPost(url, params, getActivity(),
                false, new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        dialog.dismiss();
                        String json = data.getJson();
                        if (json != null && !json.equals("")) {
                            JSONObject obj;
                            try {
                                obj = new JSONObject(json);
                                String status = obj.getString("status");
                                String message = obj.getString("message");
                                // Only a successful reply starts the countdown that locks the
                                // button for a minute; on failure the server message is shown and
                                // the button stays usable.
                                if (status.equals("1")) {
                                    time.start();

                                } else {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }
    /*
     * 提交重置密码
     * */
    private void login() {

        // All three fields are trimmed, so a password made only of spaces counts as empty.
        String validate = etxtValidate.getText().toString().trim();
        String pass = etxtPass.getText().toString().trim();
        String pwdSec = etxtPwdSec.getText().toString().trim();
        String alertInfo = "";
        // The checks run in order and later ones overwrite alertInfo, so the last failing check
        // decides the message: an empty code with matching four-character passwords shows the
        // length message.
        if (mobile == null || mobile.equals("")) {
            alertInfo = "请输入手机号！";
        } else

        if (validate.equals("")) {
            alertInfo = "请输入验证码！";
        } else if (pass.equals("")) {
            alertInfo = "请输入密码！";
        }

        if (!pwdSec.equals(pass)) {
            alertInfo = "两次输入的密码不一致";
        }

        // Length is counted in characters after trimming.
        if (pass.length() < 6) {
            alertInfo = "密码不能少于6位";
        }
        // The request is sent only when no check set a message.
        if (alertInfo.equals("")) {
            dialog.show();

            String url = "https://api.example:8443/lvxingyongche/mbUser/misPass.json";

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("phoneNum", mobile);

            params.put("userCode", validate);
            params.put("password", pass);
            RemoteDataHandler.asyncPost(url, params, getActivity(),
                    false, new RemoteDataHandler.Callback() {
                        @Override
                        public void dataLoaded(ResponseData data) {
                            String json = data.getJson();
                            if (json != null && !json.equals("")) {
                                JSONObject obj;
                                try {
                                    obj = new JSONObject(json);
                                    String status = obj.getString("status");
                                    String message = obj.getString("message");
                                    // On status "1" the countdown stops and the hosting activity
                                    // is finished through PawActivity's static field instanceL,
                                    // then the server message is shown.
                                    if (status.equals("1")) {
                                        time.cancel();
                                        PawActivity.instanceL.finish();
                                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A null or empty reply gets a generic failure toast, while
                                // getValidate stays silent in that case.
                                Toast.makeText(getActivity(), "修改失败，请稍后重试!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

            dialog.dismiss();
        } else {
            Toast.makeText(getActivity(), alertInfo, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Drives the code button: each tick locks it and shows the seconds left, and finishing
     * restores its label, colours and clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        //计时完毕时
        @Override
        public void onFinish() {
            btnValidate.setText("获取验证码");
            btnValidate.setClickable(true);
            btnValidate.setTextColor(getResources().getColor(R.color.white));
            btnValidate.setBackgroundResource(R.color.bg_color_title);//背景颜色
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btnValidate.setClickable(false);
            btnValidate.setTextColor(getResources().getColor(R.color.black));
            // For example, 42750 ms left gives 42 by integer division, shown as 42秒.
            btnValidate.setText(millisUntilFinished / 1000 + "秒");
            btnValidate.setBackgroundResource(R.color.bg_color_dark);//背景颜色
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // CountDownTimer.cancel() does not call onFinish(), so it is called here: after a pause
        // during a countdown, the button can ask for a new code again.
        time.cancel();
        time.onFinish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init and covers the case where no code was ever read.
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }
    /**
     * Created on the thread that builds the fragment, so handleMessage and the SMS read run on
     * that thread. If no code is found, codestr is null. The exception from equals is swallowed
     * here, and the observer stays registered until the fragment is destroyed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                String codestr = getsmsyzm();
                // setText runs before the check, so every SMS change overwrites the field,
                // including with null when nothing matched.
                etxtValidate.setText(codestr);
                if (!(codestr.equals(""))) {
                    // Stops watching after a code is filled in, so later messages don't replace
                    // it.
                    getActivity().getContentResolver().unregisterContentObserver(contentObserver);

                }

            } catch (Exception e) {
            }
        }

    };
    /**
     * onChange is delivered through handler, and every SMS change posts one empty message, handled
     * one second later so that the SMS is complete, without blocking the thread in between.
     */
    ContentObserver contentObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handler.sendEmptyMessageDelayed(0, 1000);
        }

    };

    /**
     * Returns the code found in the newest inbox SMS, or null when the inbox query gives no rows
     * or no code matches.
     */
    public String getsmsyzm() {
        //读取收件箱中最新一条短信的内容
        Uri uri = Uri.parse("content://sms/inbox");
        String[] projection = {"address", "person", "body"};
        String[] selectionArgs = {};
        String sortOrder = "date desc";
        // Only rows with a non-empty address are returned, newest first by date, and only the
        // first row is used. The cursor is closed here, so it is not a managed one.
        Cursor cur = getActivity().getContentResolver().query(uri, projection, "address!=''", selectionArgs, sortOrder);
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            // Newlines become spaces so the body is matched as a single line.
            String smsbody = cur.getString(cur.getColumnIndex("body")).replaceAll("\n", " ");
            cur.close();
            return getyzm(smsbody);
        }
        cur.close();
        return null;

    }

    public String getyzm(String body) {
        //匹配独立的4位字母数字验证码
        Pattern p = Pattern.compile("(?<![a-zA-Z0-9])([a-zA-Z0-9]{4})(?![a-zA-Z0-9])");
        Matcher m = p.matcher(body);
        if (m.find()) {
            return m.group(0);
        }
        return null;
    }
}
