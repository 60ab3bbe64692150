/*
 * Lets the user set or reset a payment password. On creation it asks the server whether one is
 * already set, and it fetches the account's mobile number; both requests run again on any
 * "getuserinfo" event. The code button asks the server to text a code to that number and starts a
 * 60-second countdown on the button. A content observer on the SMS store reads the newest inbox
 * message and fills the first four-character alphanumeric token into the code field. Submitting
 * checks the inputs, then posts to one of two endpoints, chosen by the pay-password status stored
 * from the first request.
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
import android.widget.LinearLayout;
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

public class ForgetMoneyPassActivity extends Fragment {

    private Button btnValidate;
    private TimeCount time;
    private EditText etxtValidate;
    private EditText etxtPass;
    private EditText etxtPwdSec;
    /**
     * Set only by getUserInfo's callback when its reply has status "1". getValidate sends it as
     * phoneNum, and login sends it only when a pay password already exists.
     */
    private String mobile;
    private Button for_btnLogin;
    private MyApp myApp;
    /**
     * Pay-password state from the ispaypwd reply. It stays "-2" until that reply arrives, and
     * login treats any value but "1" as "no password yet", choosing the addpaypwd request that
     * carries no SMS code.
     */
    private String status = "-2";
    /**
     * Shown only when the server reports status "1", and hidden for any other reply status.
     */
    private LinearLayout earlayout;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_money_pass, container, false);
        init(view);
        // init() must run before these two calls, because both use myApp and getPayPwdStatus uses
        // dialog.
        getPayPwdStatus("");
        getUserInfo("");
        return view;
    }

    /**
     * Posts the user token. The reply's status goes into the shared status field, which login
     * reads later, and it toggles earlayout. The String argument is ignored; it only lets the
     * event bus deliver the event. The dialog is dismissed on every reply. An empty reply, or one
     * that is not JSON, leaves status and the layout as they were.
     */
    @Subscriber(tag = "getuserinfo")
    public void getPayPwdStatus(String s) {
        dialog.show();
        String urlGetInfo = "https://api.example:8443/lvxingyongche/mbUser/ispaypwd.json";
        HashMap<String, String> params = new HashMap<>();
        String token = myApp.getUserTicket();
        params.put("token", token);
        RemoteDataHandler.asyncPost(urlGetInfo, params, getActivity(),
                false, new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        dialog.dismiss();
                        String json = data.getJson();
                        if (json != null && !"".equals(json)) {
                            try {
                                JSONObject jso = new JSONObject(json);
                                status = jso.getString("status");
                                if ("1".equals(status)){
                                    earlayout.setVisibility(View.VISIBLE);
                                }else {
                                    earlayout.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Shares the "getuserinfo" tag with getPayPwdStatus, so one event refreshes both the status and
     * the mobile number.
     */
    @Subscriber(tag = "getuserinfo")
    public void getUserInfo(String s) {
        String urlGetInfo = "https://api.example:8443/lvxingyongche/mbUser/getUserInfo.json";
        HashMap<String, String> params = new HashMap<>();
        String token = myApp.getUserTicket();
        params.put("token", token);
        RemoteDataHandler.asyncPost(urlGetInfo, params, getActivity(),
                false, new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        String json = data.getJson();
                        if (json != null && !"".equals(json)) {
                            try {
                                JSONObject jso = new JSONObject(json);
                                // This local status shadows the field, so the user-info reply
                                // never changes the pay-password state that login reads.
                                String status = jso.getString("status");
                                if ("1".equals(status)) {
                                    JSONObject dat = jso.getJSONObject("data");
                                    mobile = dat.getString("usermobile");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    private void init(View view) {
        // 60 seconds, ticking once a second. onTick shows whole seconds by integer division, so
        // 59999 ms left shows as 59秒.
        time = new TimeCount(60000, 1000);
        // Observes the whole SMS tree, descendants included. Every change posts to handler, which
        // reads the newest inbox message. It is unregistered after a code is read, or when the
        // fragment is destroyed.
        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, contentObserver);
        dialog = new MyProcessDialog(getActivity());
        btnValidate = (Button) view.findViewById(R.id.for_btnValidate);
        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getValidate();
            }
        });
        etxtValidate = (EditText) view.findViewById(R.id.for_validate);
        etxtPass = (EditText) view.findViewById(R.id.for_editpwd);
        etxtPwdSec = (EditText) view.findViewById(R.id.for_pwd_again);
        earlayout = (LinearLayout) view.findViewById(R.id.earlayout);
        for_btnLogin = (Button) view.findViewById(R.id.for_btnLogin);
        for_btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // The cast requires the activity's Application to be MyApp. Every request here takes its
        // token from it.
        myApp = (MyApp) getActivity().getApplication();
    }


    /**
     * Stops the ticks and gives the button back, since cancel() does not call onFinish(). The
     * countdown is not restarted on resume, so a new code can be asked for then.
     */
    @Override
    public void onPause() {
        super.onPause();
        time.cancel();
        time.onFinish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in init. The handler may already have unregistered the observer
        // after reading a code.
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
    }

    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * 获取验证码
     */
    private void getValidate() {
        // The dialog is dismissed at the start of every reply, before parsing. If the reply cannot
        // be parsed, nothing is shown to the user.
        dialog.show();
        String url = "https://api.example:8443/lvxingyongche/mbUserPer/creatCodeAndSend.html";

        HashMap<String, String> params = new HashMap<>();
        // mobile is filled only after getUserInfo's reply, so this sends whatever that reply last
        // stored.
        params.put("phoneNum", mobile);
        params.put("temp","2");
        RemoteDataHandler.asyncPost(url, params,
                getActivity(), false, new RemoteDataHandler.Callback() {

                    @Override
                    public void dataLoaded(ResponseData data) {
                        dialog.dismiss();
                        String json = data.getJson();
                        if (json != null && !json.equals("")) {
                            try {
                                JSONObject obj = new JSONObject(json);
                                // A local that shadows the status field. A code request never
                                // changes which submit endpoint login picks.
                                String status = obj.getString("status");
                                String message = obj.getString("message");
                                // On success the countdown starts and locks the button until
                                // onFinish. On failure only the server's message is toasted.
                                if (status.equals("1")) {
                                    time.start();
                                } else {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception exception) {
                            }
                        }
                    }
                });

    }

    /**
     * 提交支付密码
     */
    private void login() {
        // Checks run in order and each failure overwrites alertInfo, so the last failing one is
        // shown. For example, pass "abc" and pwdSec "abd" first set the mismatch text, then the
        // length check replaces it with 密码不能少于6位.
        dialog.show();
        String validate = etxtValidate.getText().toString().trim();
        String pass = etxtPass.getText().toString().trim();
        String pwdSec = etxtPwdSec.getText().toString().trim();
        String alertInfo = "";
        // When status is not "1", validate gets a non-empty value so it passes the empty-code
        // check. That path never sends it, because userCode is added only when status is "1".
        if (!status.equals("1")) {
            validate = "123";
        }
        if (validate.equals("")) {
            alertInfo = "请输入验证码！";
        } else if (pass.equals("")) {

        }

        if (!pwdSec.equals(pass)) {
            alertInfo = "两次输入的密码不一致";
        }

        if (pass.length() < 6) {
            alertInfo = "密码不能少于6位";
        }

        if (alertInfo.equals("")) {
            dialog.show();
            // The default endpoint takes token, payPwd, phone and SMS code. When status is not
            // "1", the URL switches to addpaypwd, which gets only token and payPwd.
            String url = "https://api.example:8443/lvxingyongche/mbUser/mispayPass.json";
            HashMap<String, String> params = new HashMap<>();
            String token = myApp.getUserTicket();
            params.put("token", token);
            params.put("payPwd", pass);
            if (!status.equals("1")) {
                url = "https://api.example:8443/lvxingyongche/mbUser/addpaypwd.json";
            } else {
                params.put("phoneNum", mobile);
                params.put("userCode", validate);
            }

            RemoteDataHandler.asyncPost(url, params,
                    getActivity(), false, new RemoteDataHandler.Callback() {

                        @Override
                        public void dataLoaded(ResponseData data) {

                            String json = data.getJson();
                            if (json != null && !json.equals("")) {
                                try {
                                    JSONObject obj = new JSONObject(json);
                                    // A local that shadows the field, so a submit reply leaves the
                                    // stored pay-password state unchanged.
                                    String status = obj.getString("status");
                                    String message = obj.getString("message");

                                    // On success it stops the countdown, finishes the activity
                                    // held in the static PawActivity.instanceL, and toasts a fixed
                                    // success text. Otherwise it toasts the server's message.
                                    if (status.equals("1")) {
                                        time.cancel();
                                        PawActivity.instanceL.finish();
                                        Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getActivity(), "失败，请稍后重试!", Toast.LENGTH_SHORT).show();
                            }
                        }

                    });
            // Dismissed right after asyncPost returns, not inside dataLoaded.
            dialog.dismiss();
        } else {
            Toast.makeText(getActivity(), alertInfo, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * 验证码倒计时
     */

    class TimeCount extends CountDownTimer {
        /**
         * onPause calls onFinish directly, so onFinish must be safe to call while no countdown is
         * running.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btnValidate.setText("获取验证码");
            btnValidate.setClickable(true);
            btnValidate.setTextColor(getResources().getColor(R.color.white));
            btnValidate.setBackgroundResource(R.color.bg_color_title);
        }


        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Runs once a second while counting. It keeps the button unclickable and dark, and
            // shows the seconds left.
            btnValidate.setClickable(false);
            btnValidate.setTextColor(getResources().getColor(R.color.black));
            btnValidate.setText(millisUntilFinished / 1000 + "秒");
            btnValidate.setBackgroundResource(R.color.bg_color_dark);
        }
    }

    /**
     * Created in init. Shown by getPayPwdStatus, getValidate and login.
     */
    private MyProcessDialog dialog;

    /**
     * 验证码监听
     */
    private Handler handler = new Handler() {
        // Runs on the handler's looper one second after each SMS change. This field is declared
        // above contentObserver because field initializers run top to bottom and the observer
        // takes handler at construction. Any exception, such as one from the inbox query, is
        // swallowed before the unregister step, so the observer stays registered and the next SMS
        // change tries again.
        @Override
        public void handleMessage(Message msg) {
            try {
                String codestr = getsmsyzm();
                etxtValidate.setText(codestr);
                // 如果取到验证码，则取消注册
                if (!codestr.equals("")) {
                    getActivity().getContentResolver().unregisterContentObserver(ForgetMoneyPassActivity.this.contentObserver);
                }
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Posts an empty message rather than reading the inbox in onChange. The read then runs through
     * handleMessage one second later, without blocking the main thread in between.
     */
    ContentObserver contentObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * 解析当前短信中的数字串，通常都为验证码
     */
    public String getsmsyzm() {
        // Returns null when the inbox query finds no row, or when the newest body has no
        // four-character token.
        String sms = null;
        Uri uri = Uri.parse("content://sms/inbox");
        String[] projection = new String[]{"address", "person", "body"};
        String[] selectionArgs = {};
        String sortOrder = "date desc";
        // Reads only the newest inbox row with a non-empty address, ordered by date descending. The
        // cursor is closed here, so it is not a managed one (the activity would requery it on
        // restart).
        Cursor cur = getActivity().getContentResolver().query(uri, projection, "address!=''", selectionArgs, sortOrder);
        // Only the first row of the date-descending query is used, so an older message holding a
        // code is never read.
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            String body = cur.getString(cur.getColumnIndex("body")).replaceAll("\n", " ");
            cur.close();
            sms = getyzm(body);
        } else {
            cur.close();

        }
        return sms;
    }

    /**
     * 筛选符合条件的数字串
     */
    public String getyzm(String body) {
        String shortnum = null;
        // Matches a run of exactly four letters or digits with no letter or digit on either side.
        // "Your code 8a3K, valid" gives "8a3K". "12345" gives nothing, because every
        // four-character window touches a fifth digit. Only the first match is returned, and group
        // 0 equals group 1 because the lookarounds consume nothing.
        String regEx = "(?<![a-zA-Z0-9])([a-zA-Z0-9]{4})(?![a-zA-Z0-9])";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(body);
        if (m.find()) {
            shortnum = m.group(0);
        }
        return shortnum;
    }


}
