/*
 * Resets the login password of an account identified by phone number. On creation it pre-fills the
 * mobile field from the phone's line number when one is available, and it registers an SMS
 * observer. The code button checks the number, asks the server to text a code and, on success,
 * starts a 60-second countdown on the button. Each SMS change becomes a delayed handler message
 * that reads the newest inbox message and fills its first four-character alphanumeric token into
 * the code field. Submitting checks the inputs locally, then posts number, code and new password,
 * and finishes the screen on success.
 */
package com.renlavex.lvxingyongche.user;

import android.annotation.TargetApi;
import android.content.Context;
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
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity extends BaseActivity {

    private Button btnValidate;
    private TimeCount time;
    private EditText etxtValidate;
    private EditText etxtPass;
    private EditText etxtPwdSec;
    private EditText etxtMobile;

    /**
     * The annotation covers FLAG_TRANSLUCENT_STATUS, a constant introduced in KITKAT.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in init, for the case where the handler never read a
        // code and so never unregistered it.
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    private void init() {
        // 60 seconds, ticking once a second. Integer division in onTick turns 30500 ms left into
        // 30秒.
        time = new TimeCount(60000, 1000);
        // Registered once in init. It is unregistered when the handler reads a non-empty code,
        // or when the screen is destroyed.
        getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, contentObserver);
        dialog = new MyProcessDialog(this);
        btnValidate = (Button) findViewById(R.id.for_btnValidate);
        etxtValidate = (EditText) findViewById(R.id.for_validate);
        etxtPass = (EditText) findViewById(R.id.for_editpwd);
        etxtPwdSec = (EditText) findViewById(R.id.for_pwd_again);
        etxtMobile = (EditText) findViewById(R.id.for_etxtMobile);
        try {
            // Pre-fill is best effort. Any exception here, such as when the line number is
            // unavailable, is printed and the field stays empty for the user to type. Every "+86"
            // in the reported number is removed, so a number with that country prefix becomes its
            // local digits.
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            String phoneNum = tm.getLine1Number().replace("+86", "");
            etxtMobile.setText(phoneNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View view) {
        // Maps the back area, the code button and the submit button to their actions. Any other id
        // is ignored.
        switch (view.getId()) {
            case R.id.for_linearLayoutBack:
                finish();
                break;
            case R.id.for_btnValidate:
                getValidate();
                break;
            case R.id.for_btnLogin:
                login();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getValidate() {
        String mobile = etxtMobile.getText().toString().trim();
        // The number must pass ValidateHelper before any request is made; an invalid one only
        // shows a toast. The request goes through RemoteDataHandler.getCode under the key
        // telephone, while the submit uses asyncPost and phoneNum.
        if (!ValidateHelper.isPhoneNumberValid(mobile)) {
            Toast.makeText(this, "手机号码有误！", Toast.LENGTH_SHORT).show();
        } else {
            dialog.show();
            String url = "https://api.example:8443/lvxingyongche/mbUserPer/creatCodeAndSend.html";
            HashMap<String, String> params = new HashMap<>();
            params.put("telephone", mobile);
            params.put("temp", "2");
            RemoteDataHandler.getCode(url, params,
                    this, false, new RemoteDataHandler.Callback() {

                        @Override
                        public void dataLoaded(ResponseData data) {
                            // Dismissed on every reply. A reply that cannot be parsed shows
                            // nothing, while an empty reply shows a server-error toast.
                            dialog.dismiss();
                            String json = data.getJson();
                            if (json != null && !json.equals("")) {
                                try {
                                    JSONObject obj = new JSONObject(json);
                                    String status = obj.getString("status");
                                    String message = obj.getString("message");
                                    if (status.equals("1")) {
                                        time.start();
                                    } else {
                                        Toast.makeText(ForgetPassActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception exception) {
                                }
                            } else {
                                Toast.makeText(ForgetPassActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * 提交新密码
     */
    private void login() {
        String mobile = etxtMobile.getText().toString().trim();
        String validate = etxtValidate.getText().toString().trim();
        String pass = etxtPass.getText().toString().trim();
        String pwdSec = etxtPwdSec.getText().toString().trim();
        String alertInfo = "";
        // Checks run in order and each failure overwrites alertInfo, so the last failing one wins.
        // With every field empty, the mobile, length, code and password checks all fire, the
        // mismatch check does not (both are ""), and only 请输入密码！ is shown.
        if (mobile.equals("")) {
            alertInfo = "请输入手机号！";
        }
        if (pass.length() < 6) {
            alertInfo = "密码不能少于6位";
        }

        if (!pwdSec.equals(pass)) {
            alertInfo = "两次输入的密码不一致";
        }

        if (validate.equals("")) {
            alertInfo = "请输入验证码！";
        }

        if (pass.equals("")) {
            alertInfo = "请输入密码！";
        }

        if (alertInfo.equals("")) {
            dialog.show();
            // The mobile sent here is the one typed or pre-filled at submit time. It can differ
            // from the number the code was sent to.
            String url = "https://api.example:8443/lvxingyongche/mbUser/misPass.json";
            HashMap<String, String> params = new HashMap<>();
            params.put("phoneNum", mobile);
            params.put("userCode", validate);
            params.put("password", pass);
            RemoteDataHandler.asyncPost(url, params,
                    this, false, new RemoteDataHandler.Callback() {

                        @Override
                        public void dataLoaded(ResponseData data) {
                            String json = data.getJson();
                            if (json != null && !json.equals("")) {
                                try {
                                    JSONObject obj = new JSONObject(json);
                                    String status = obj.getString("status");
                                    String message = obj.getString("message");
                                    // On success the screen finishes and the server's message is
                                    // toasted. On failure the same message is shown and the screen
                                    // stays open.
                                    if (status.equals("1")) {
                                        finish();
                                        Toast.makeText(ForgetPassActivity.this, message, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(ForgetPassActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(ForgetPassActivity.this, "修改失败，请稍后重试!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            // Dismissed right after asyncPost returns, not inside dataLoaded.
            dialog.dismiss();
        } else {
            Toast.makeText(this, alertInfo, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * 验证码倒计时
     */

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the button's text, colours and clickability when the countdown ends. Until
         * then, onTick relocks it every second.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            btnValidate.setText("获取验证码");
            btnValidate.setClickable(true);
            btnValidate.setTextColor(getResources().getColor(R.color.white));
            btnValidate.setBackgroundResource(R.color.bg_color_title);
        }


        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btnValidate.setClickable(false);
            btnValidate.setTextColor(getResources().getColor(R.color.black));
            btnValidate.setText(millisUntilFinished / 1000 + "秒");
            btnValidate.setBackgroundResource(R.color.bg_color_dark);
        }
    }

    private MyProcessDialog dialog;

    /**
     * 验证码监听
     */
    private Handler handler = new Handler() {
        // Runs on the handler's looper one second after each SMS change. This field is declared
        // above contentObserver because initializers run top to bottom and the observer takes
        // handler at construction. An exception, such as one from the query, is swallowed before
        // the unregister step, so the observer stays registered and a later SMS retries.
        @Override
        public void handleMessage(Message msg) {
            try {
                String codestr = getsmsyzm();
                etxtValidate.setText(codestr);
                // 如果取到验证码，则取消注册
                if (!codestr.equals("")) {
                    getContentResolver().unregisterContentObserver(ForgetPassActivity.this.contentObserver);
                }
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Forwards each SMS change to handler, which reads the inbox in handleMessage one second
     * later, without blocking the main thread in between.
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
        // Returns null when the query finds no inbox row, or when the newest body holds no
        // four-character token.
        String sms = null;
        Uri uri = Uri.parse("content://sms/inbox");
        String[] projection = new String[]{"address", "person", "body"};
        String[] selectionArgs = {};
        String sortOrder = "date desc";
        // Takes only the newest inbox row with a non-empty address. The cursor is closed here, so
        // it is not a managed one (the screen would requery it on restart).
        Cursor cur = getContentResolver().query(uri, projection, "address!=''", selectionArgs,
                sortOrder);
        // Only the first row of the date-descending result is read, so only the newest message
        // with a non-empty address is scanned.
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
        // Exactly four letters or digits, with no letter or digit on either side. "code: 7Q2x."
        // yields "7Q2x", while "123456" yields nothing. The first match is returned.
        String regEx = "(?<![a-zA-Z0-9])([a-zA-Z0-9]{4})(?![a-zA-Z0-9])";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(body);
        if (m.find()) {
            shortnum = m.group(0);
        }
        return shortnum;
    }
}
