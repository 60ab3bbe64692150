/*
 * Collects a withdrawal amount and a withdrawal password, shows the card chosen on another screen,
 * and posts the withdrawal request. onCreate binds the views in init and then attaches handlers in
 * Click. The card id, masked card number and bank name are read from the shared MyApp object, and
 * onResume reads them again each time the screen returns, so a card picked in BankWayActivity
 * shows up on return. Confirm checks the card and amount, shows the progress dialog and calls
 * loadData, which checks the password, posts the request and closes the screen when the reply
 * status is "1".
 */
package com.renlavex.lvxingyongche.ui.bank;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.user.AboutActivity;
import com.renlavex.lvxingyongche.user.PawActivity;
import com.renlavex.lvxingyongche.utils.StringUtils;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现界面
 */
public class WithdrawSumActivity extends BaseActivity {

    private String usercontactsmoblile;

    LinearLayout Back;

    /**
     * Holds the withdrawal amount; confirm reads it and the watcher in init limits its format.
     */
    EditText for_editpwd;
    /**
     * Holds the withdrawal password that loadData sends as payPwd.
     */
    EditText etxtValidate;
    /**
     * Shows either the masked card number or the prompt to pick a card, as set in onResume.
     */
    TextView for_etxtMobile;

    LinearLayout bankway;
    TextView account_right_bank;
    Button btnValidate;
    TextView bank_user;

    Button confirm;

    MyApp myApp;
    private MyProcessDialog dialog;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_sum);

        //设置透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // init must run before Click, because Click attaches listeners to the views that init
        // assigns; in the other order the first setOnClickListener call would hit a null field.
        init();
        Click();

    }

    public void Click() {
        btnValidate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        WithdrawSumActivity.this, PawActivity.class);
                // Passes charterFlag 2; what that value selects is decided inside PawActivity.
                intent.putExtra("charterFlag", 2);
                startActivity(intent);
            }
        });
        bankway.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawSumActivity.this, BankWayActivity.class);
                // Passes the last position kept in MyApp so the card list can start from the
                // previous choice.
                intent.putExtra("Cardid", myApp.getLastPosition());
                startActivity(intent);
            }
        });

        Back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String amount = for_editpwd.getText().toString().trim();
                String alertInfo = "";

                // A card id that is the literal text "null" or empty counts as no card chosen, the
                // same test onResume uses.
                if ("null".equals(myApp.getCardid()) || "".equals(myApp.getCardid())) {
                    alertInfo = "请选择银行卡或支付宝";
                }

                // These checks run after the card check and overwrite its message, so only one
                // message is shown. For example, with no card and an empty amount, the toast says
                // "请输入提取金额".
                if ("".equals(amount)) {
                    alertInfo = "请输入提取金额";
                } else if (StringUtils.parseDouble(amount) < 0.01) {
                    alertInfo = "提现金额不能小于0.01元";
                }
                if (alertInfo.equals("")) {
                    // The dialog is shown before the request; every path through loadData
                    // dismisses it again.
                    dialog.show();
                    loadData(amount);
                } else {
                    Toast.makeText(WithdrawSumActivity.this, alertInfo, Toast.LENGTH_SHORT).show();
                }
            }
        });
        account_right_bank.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        WithdrawSumActivity.this, AboutActivity.class);
                // Opens AboutActivity with typeFlag 2.
                intent.putExtra("typeFlag", 2);
                startActivity(intent);
            }
        });
    }

    private void init() {
        account_right_bank = (TextView) findViewById(R.id.account_right_bank);
        bankway = (LinearLayout) findViewById(R.id.LinearLayout_bankway);
        Back = (LinearLayout) findViewById(R.id.account_linearLayoutBack);
        for_editpwd = (EditText) findViewById(R.id.for_editpwd);
        // The watcher rewrites the amount as it is typed. setText fires the watcher again, but the
        // rewritten text passes all three checks, so the rewriting stops after one round.
        for_editpwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Cuts the text to two decimal places. For "12.345", the dot is at 2 and 6-1-2
                    // = 3 > 2, so it is cut to subSequence(0, 5) = "12.34", with the cursor at the
                    // end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString()
                                .subSequence(0,
                                        s.toString().indexOf(".") + 3);
                        for_editpwd.setText(s);
                        for_editpwd.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    for_editpwd.setText(s);
                    for_editpwd.setSelection(2);
                }

                // A leading 0 must be followed by a dot. For example, "05" is cut back to "0" with
                // the cursor at 1, while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        for_editpwd.setText(s.subSequence(0, 1));
                        for_editpwd.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        confirm = (Button) findViewById(R.id.confirm);
        bank_user = (TextView) findViewById(R.id.bank_user);
        for_etxtMobile = (TextView) findViewById(R.id.for_etxtMobile);
        etxtValidate = (EditText) findViewById(R.id.for_validate);
        btnValidate = (Button) findViewById(R.id.for_btnValidate);

        myApp = (MyApp) getApplication();
        // One dialog instance is shared by confirm and by the request callback.
        dialog = new MyProcessDialog(this);
    }

    /**
     * Sends the withdrawal once a password is present. An empty password only shows a toast and
     * dismisses the dialog that confirm opened.
     */
    private void loadData(final String amount) {

        String payPwd = etxtValidate.getText().toString().trim();

        if (payPwd.equals("")) {
            Toast.makeText(this, "请输入提现密码", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        } else {
            String url = "https://api.example:8443/lvxingyongche/mbWithdrawals/access.json?";
            HashMap<String, String> params = new HashMap<String, String>();
            // The token from MyApp identifies the user; the card id is the one whose details
            // onResume shows.
            params.put("token", myApp.getUserTicket());
            params.put("changeMoney", amount);
            params.put("changeType", "2");
            params.put("moneyType", "1");
            params.put("cardId", myApp.getCardid());
            params.put("payPwd", payPwd);

            RemoteDataHandler.asyncPost(url, params, this, false,
                    new RemoteDataHandler.Callback() {
                        @Override
                        public void dataLoaded(ResponseData data) {
                            String json = data.getJson();
                            // An empty reply only dismisses the dialog and leaves the form as it
                            // is, so the user can press confirm again.
                            if (json == null || json.equals("")) {
                                dialog.dismiss();
                                return;
                            }
                            JSONObject obj;
                            try {
                                obj = new JSONObject(json);
                                // A missing status or message key throws JSONException. That case
                                // is only logged, and the dialog is still dismissed below.
                                String status = obj.getString("status");
                                String message = obj.getString("message");
                                // On status "1" the screen closes. Any other status shows the
                                // server's message and keeps the form open.
                                if (status.equals("1")) {
                                    Toast.makeText(WithdrawSumActivity.this, "提现成功",
                                            Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(WithdrawSumActivity.this, message,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every return to the screen, so a card chosen elsewhere is shown without
        // restarting. With no card, the prompt is shown in opaque dark grey, the bank name row is
        // hidden, and the method returns early so the prompt is not overwritten.
        if (myApp.getCardid().equals("null") || myApp.getCardid().equals("")) {
            for_etxtMobile.setTextColor(0xFF333333);
            for_etxtMobile.setText("请选择银行卡或支付宝");
            bank_user.setVisibility(View.GONE);
            return;
        } else {
            // With a card chosen, the text turns opaque green and the bank name row is shown again
            // before it is filled.
            for_etxtMobile.setTextColor(0xFF7AB33E);
            bank_user.setVisibility(View.VISIBLE);
        }

        for_etxtMobile.setText(myApp.getMaskedCardNo());
        bank_user.setText(myApp.getBankName());
    }
}
