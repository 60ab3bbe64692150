/*
 * Adds a new bank card or edits an existing one. init reads two optional extras. "for_bank_card"
 * prefills the number and runs loadBankInfo to look up the bank name, and "cardid" switches to
 * edit mode, where loadCardInfo fills every field from the server. When the card number field
 * loses focus with a valid number, the same bank lookup runs; its result is written into faka and
 * later sent as bankName. Confirm calls loadData, which checks the fields and posts either an add
 * or an edit request depending on whether cardid is null, then closes the screen on success.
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
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.user.AboutActivity;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawWayActivity extends BaseActivity {
    /**
     * Filled by loadData from faka just before sending; the same holds for branchName, userName
     * and cardNumber.
     */
    private String Fbankname = "";
    private String branchName = "";
    private EditText phone;

    private Button btn;
    private EditText user;
    private EditText number;
    private EditText phoneNumber;
    private RelativeLayout my_bills;
    private TextView account_right_bank;
    private RelativeLayout my_bills1;
    private Button btnAdd;
    private RelativeLayout rlSelect;
    private EditText tvBranchName;
    private String userName;
    private String cardNumber;
    /**
     * Shows the bank name found by the lookup or loaded with the card; the user does not type it.
     */
    private TextView faka;
    private EditText edNumber;
    private TextView BankCardNumber;
    private TextView BankCardName;
    LinearLayout Back;
    LinearLayout bankway;

    Button confirm;
    private String real_money;
    /**
     * Null means add mode. A non-null value comes from the "cardid" extra and makes loadData call
     * the edit endpoint with this id.
     */
    private String cardid = null;

    MyApp myApp;
    private MyProcessDialog dialog;
    private RelativeLayout rlBranchName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_way);

        //设置透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


        init();
        Click();
    }

    private void Click() {
        Back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnAdd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Tapping the bank name only reports an invalid card number; a valid number does nothing
        // here.
        faka.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                String cardNo = number.getText().toString().trim();
                if (!ValidateHelper.isbankValid(cardNo)) {
                    Toast.makeText(WithdrawWayActivity.this, "银行卡号格式有误！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnAdd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        account_right_bank.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawWayActivity.this, AboutActivity.class);
                intent.putExtra("typeFlag", 2);
                startActivity(intent);
            }
        });
        // Checks the card number only when focus leaves the field. Only a number that passes
        // isbankValid triggers the bank lookup, so an invalid number never reaches the server.
        number.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String cardNo = number.getText().toString().trim();
                    if (!ValidateHelper.isbankValid(cardNo)) {
                        Toast.makeText(WithdrawWayActivity.this, "银行卡号有误！", Toast.LENGTH_SHORT).show();
                    } else {
                        loadBankInfo();
                    }
                }
            }
        });
    }

    /**
     * Runs on confirm. It reads every field, checks them, then posts the add or edit request.
     */
    private void loadData() {
        String alertInfo = "";
        userName = user.getText().toString().trim();
        cardNumber = number.getText().toString().trim();
        Fbankname = faka.getText().toString().trim();
        branchName = tvBranchName.getText().toString().trim();
        String userphone = phone.getText().toString().trim();

        // The checks run in the order phone, name, branch, card, and each failure overwrites the
        // message before it, so the last failing check is the one shown. For example, an empty
        // name and an empty card number give "请填写银行卡号！". The bank name is not checked.
        if (!ValidateHelper.isPhoneNumberValid(userphone)) {
            alertInfo = "请检查持卡人手机号！";
        }
        if(userName.equals("")){
            alertInfo = "请填写开户人姓名！";
        }
        if(branchName.equals("")){
            alertInfo = "请填写开户行名称！";
        }
        if (cardNumber.equals("")) {
            alertInfo = "请填写银行卡号！";
        } else if(!ValidateHelper.isbankValid(cardNumber)){
            alertInfo = "银行卡号格式有误！";
        }
        if (alertInfo.equals("")) {
            String url = "https://api.example:8443/lvxingyongche/mbUsercard/addCard.json";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("token", myApp.getUserTicket());
            params.put("cardNo", cardNumber);
            params.put("cardUserName", userName);
            params.put("bankName", Fbankname);
            params.put("cardUserMobile", userphone);
            params.put("branchName", branchName);
            // UserCardType "0" marks an add request.
            params.put("UserCardType", "0");//0添加银行卡
            // In edit mode, the add marker is removed, the edit endpoint is used, and cardId names
            // the card to change. All other fields are sent the same way in both modes.
            if (cardid != null) {
                params.remove("UserCardType");
                url = "https://api.example:8443/lvxingyongche/mbUsercard/editCard.json";
                params.put("cardId", cardid);

            }

            RemoteDataHandler.asyncPost(url, params, this, false,
                    new RemoteDataHandler.Callback() {
                        @Override
                        public void dataLoaded(ResponseData data) {
                            String json = data.getJson();
                            if (json == null || json.equals("")) {
                                return;
                            }
                            JSONObject obj;
                            try {
                                obj = new JSONObject(json);
                                String status = obj.getString("status");
                                String message = obj.getString("message");
                                if (status.equals("1")) {
                                    // The success message depends on the mode, and both cases then
                                    // close the screen.
                                    if (cardid != null) {
                                        Toast.makeText(WithdrawWayActivity.this, "修改银行卡成功!", Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        Toast.makeText(WithdrawWayActivity.this, "添加银行卡成功",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    finish();

                                } else {
                                    // A status other than "1" shows the server's message and
                                    // leaves the form open for another try.
                                    Toast.makeText(WithdrawWayActivity.this, message,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    });
        } else {
            Toast.makeText(WithdrawWayActivity.this, alertInfo, Toast.LENGTH_SHORT).show();
        }
    }

    private void init() {
        myApp = (MyApp) getApplication();

        Back = (LinearLayout) findViewById(R.id.account_linearLayoutBack);
        // The confirm button is bound to btnAdd, so pressing it runs loadData.
        btnAdd = (Button) findViewById(R.id.confirm);
        myApp = (MyApp) getApplication();
        dialog = new MyProcessDialog(this);
        tvBranchName = (EditText)findViewById(R.id.tvBranchName);
        faka = (TextView) findViewById(R.id.faka);
        user = (EditText) findViewById(R.id.user);
        number = (EditText) findViewById(R.id.number);
        cardid = getIntent().getStringExtra("cardid");
        phone = (EditText) findViewById(R.id.phone);
        account_right_bank = (TextView) findViewById(R.id.account_right_bank);

        //传入的银行卡号
        Intent intent = getIntent();
        String for_bank_card = intent.getStringExtra("for_bank_card");
        // Both lookups below read from the views, so all views must be bound before these calls.
        number.setText(for_bank_card);
        // A prefilled number runs the bank lookup at once, instead of waiting for the field to
        // lose focus.
        if (for_bank_card!=null){
            dialog.show();
            loadBankInfo();
        }
        cardid = intent.getStringExtra("cardid");
        // In edit mode, loadCardInfo fills all fields from the server, so any prefilled number is
        // replaced when the reply arrives.
        if (cardid != null) {
            dialog.show();
            loadCardInfo();
        }
    }

    /**
     * Looks up the bank for the number currently in the field. This post sends no token, only
     * cardNo. On status "1", faka is set from data.bankName. Any other status reports that the
     * number is not known, and faka keeps its old text.
     */
    private void loadBankInfo() {
        dialog.show();
        String cardNo = this.number.getText().toString().trim();
        String url = "https://api.example:8443/lvxingyongche/mbUsercard/getBankInfo.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("cardNo", cardNo);
        RemoteDataHandler.asyncLoginPost(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if (json != null && !json.equals("")) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(json);
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        if (status.equals("1")) {
                            JSONObject datas = obj.getJSONObject("data");
                            faka.setText(datas.getString("bankName"));

                        } else {
                            Toast.makeText(WithdrawWayActivity.this, "暂未收录该银行卡号信息!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is dismissed on every path, including an empty reply or a missing
                // key.
                dialog.dismiss();
            }
        });

    }

    /**
     * Loads the stored card named by cardid, sending the user token with it. On status "1", the
     * five form fields are filled from the lowercase keys in data. If a key is missing,
     * JSONException stops the filling part-way, and the fields set before it keep their new text.
     */
    private void loadCardInfo() {
        dialog.show();
        String url = "https://api.example:8443/lvxingyongche/mbUsercard/getCardInfo.json";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", myApp.getUserTicket());
        params.put("cardId", cardid);
        RemoteDataHandler.asyncPost(url, params, this, false,
                new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        String json = data.getJson();
                        if (json != null && !json.equals("")) {
                            JSONObject obj;
                            try {
                                obj = new JSONObject(json);
                                String status = obj.getString("status");
                                String message = obj.getString("message");
                                if (status.equals("1")) {
                                    JSONObject object = obj.getJSONObject("data");
                                    phone.setText(object.getString("cardusermobile"));
                                    user.setText(object.getString("cardusername"));
                                    // Setting the number in code does not move focus, so the focus
                                    // listener's bank lookup does not run; the bank name comes
                                    // from this same reply.
                                    number.setText(object.getString("cardno"));//银行卡号
                                    faka.setText(object.getString("bankname"));//银行名称
                                    tvBranchName.setText(object.getString("branchname"));

                                } else {
                                    Toast.makeText(WithdrawWayActivity.this, message,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The dialog is dismissed whether or not the reply could be read, so a
                        // failed load leaves an editable form.
                        dialog.dismiss();
                    }
                });
    }
}
