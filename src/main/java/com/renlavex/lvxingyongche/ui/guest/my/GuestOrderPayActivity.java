/*
 * Shows a trip order's details and the amount due, fetches the user's account balance, and lets
 * the guest pay with the balance, WeChat Pay or Alipay, or with the balance combined with one of
 * the other two. onCreate creates the progress dialog, then starts the balance request and fills
 * the labels from intent extras, then disables the payment rows when the price is negative. The
 * balance callback and the click handler share three selection flags plus balancePrice and
 * mPayPrice, and the pay button reads those to choose a route. A server-side balance charge ends
 * in a dialog that closes the earlier booking screens and reopens the order list; the WeChat and
 * Alipay routes hand over to separate payment activities.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.alipay.AliPayActivity;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.CarpoolingReserveActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.CharterActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.CharterReserveActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.EnglishCharterReserrveActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.PathParticulars;
import com.renlavex.lvxingyongche.utils.StringUtils;
import com.renlavex.lvxingyongche.widget.CustomAlertDialog;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.renlavex.lvxingyongche.wxapi.WXPayActivity;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields are static, so the price, title, custom flag and current instance stay readable
 * from other classes after this screen is gone.
 */
public class GuestOrderPayActivity extends BaseActivity {

    @Bind(R.id.activity_guest_order_pay_back_layout)
    LinearLayout gBackLinearLayout;
    @Bind(R.id.activity_guest_order_pay_price_tv)
    TextView mPriceTextView;
    @Bind(R.id.activity_guest_order_pay_travelprice_tv)
    TextView mOrderPriceTextView;
    @Bind(R.id.activity_guest_order_pay_traveltitle_tv)
    TextView mTitleTextView;
    @Bind(R.id.activity_guest_order_pay_traveldate_tv)
    TextView mDateTextView;
    @Bind(R.id.activity_guest_order_pay_cartype_tv)
    TextView mCarTypeTextView;
    @Bind(R.id.activity_guest_order_pay_personnum_tv)
    TextView mPersonNumTextView;
    @Bind(R.id.activity_guest_order_pay_tip_tv)
    TextView mTipTextView;
    @Bind(R.id.activity_guest_order_pay_hintprice_tv)
    TextView mHintPriceTextView;
    @Bind(R.id.activity_guest_order_pay_balance_tv)
    TextView mBalanceTextView;
    @Bind(R.id.activity_guest_order_pay_wxbalance_tv)
    TextView mWXBalanceTextView;
    @Bind(R.id.activity_guest_order_pay_zfbbalance_tv)
    TextView mZFBBalanceTextView;
    /**
     * The three flags record which payment rows are checked. The click handler keeps the WeChat
     * and Alipay flags from both being true, while the balance flag can be combined with either.
     */
    boolean mBalanceFlag = false;
    private boolean mWXBalanceFlag = false;
    private boolean mZFBBalanceFlag = false;
    @Bind(R.id.activity_guest_order_pay_balance_layout)
    RelativeLayout mBalanceLayout;
    @Bind(R.id.activity_guest_order_pay_wxbalance_layout)
    RelativeLayout mWXBalanceLayout;
    @Bind(R.id.activity_guest_order_pay_zfbbalance_layout)
    RelativeLayout mZFBBalanceLayout;
    @Bind(R.id.activity_guest_order_pay_balance_iv)
    ImageView mBalanceImageView;
    @Bind(R.id.activity_guest_order_pay_wxbalance_iv)
    ImageView mWXBalanceImageView;
    @Bind(R.id.activity_guest_order_pay_zfbbalance_iv)
    ImageView mZFBBalanceImageView;
    @Bind(R.id.activity_guest_order_pay_paybtn)
    Button mPayButton;

    private String carTypeString;
    private String personNumString;
    private String tippingString;
    private DecimalFormat df;
    private MyProcessDialog dialog;
    private int orderisforeign;
    private String orderid;
    private String moneyString;
    private double pricesum;
    /**
     * Kept as the server's string, and reset to "0" whenever it comes back empty, so that later
     * parsing always has a number.
     */
    private String mUserBalance = "0";
    /**
     * The part of the amount covered by the account balance. It is sent with WeChat and Alipay
     * payments, and stays 0 when the balance row is not checked.
     */
    private double openPrice = 0.0;
    /**
     * Order kind sent to the server and to the payment screens: 1 by default, 2 for orders flagged
     * as foreign, 6 for type 6 orders.
     */
    private int order_attr = 1;
    public static double mPayPrice;
    /**
     * The parsed account balance. It is refreshed from mUserBalance before each selection and
     * payment decision.
     */
    private double balancePrice = 0.0;
    private String dateString;
    public static String titleString;
    public static String commodityIntroduce = "旅行用车支付费用";
    public static GuestOrderPayActivity guestOrderPayActivity;
    public static int isCustom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent so the layout can draw beneath it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_guest_order_pay);
        // Views must be bound before initData, because initData writes into the text views.
        ButterKnife.bind(this);
        // Publishes this instance through a static field so that other classes can reach the live
        // screen.
        guestOrderPayActivity = this;
        // initView must run first: loadData, called at the start of initData, immediately shows
        // the dialog created there.
        initView();
        initData();
        initOnClick();


    }


    private void initView() {
        dialog = new MyProcessDialog(this);
    }

    private void initData() {
        // The balance request starts before the extras are read. Its callback compares against
        // mPayPrice and formats with df, both of which are set later in this method, so those
        // checks see the intent's values only if the response arrives after initData finishes.
        loadData();
        Intent intent = getIntent();

        titleString = intent.getStringExtra("mTitleString");
        dateString = intent.getStringExtra("mTravelDateString");
        carTypeString = intent.getStringExtra("mCarTypeString");
        personNumString = intent.getStringExtra("mPersonNumberString");
        tippingString = intent.getStringExtra("mTippingString");
        orderisforeign = intent.getIntExtra("orderisforeign", 0);
        moneyString = intent.getStringExtra("money");
        pricesum = intent.getDoubleExtra("mSumupPriceString", 0);
        mPayPrice = intent.getDoubleExtra("mPriceString", 0);
        orderid = intent.getStringExtra("orderid");
        // Two fixed decimals, for example 1000 becomes "1000.00" and 0.5 becomes "0.50". Every
        // amount label below depends on this.
        df = new DecimalFormat("#0.00");
        if (!StringUtils.isNull(titleString)) {
            mTitleTextView.setText(titleString);
        }
        if (!StringUtils.isNull(dateString)) {
            mDateTextView.setText("日期: " + dateString);
        }
        if (!StringUtils.isNull(carTypeString)) {
            mCarTypeTextView.setText("车型: " + carTypeString);
        }
        // The person count is shown only when it is a real value. A null, the text "null" or "0"
        // leaves the label as laid out.
        if (personNumString != null && !personNumString.equals("null") && !personNumString.equals("0")) {
            mPersonNumTextView.setText("人数: " + personNumString);
        }
        // A missing tip becomes "0", so the Double.parseDouble in the hint below and the tip label
        // always get a number.
        if (tippingString == null || tippingString.equals("null") || tippingString.equals("")) {
            tippingString = "0";
        }
        // The deposit hint appears only when both the total and the deposit are non-zero. The
        // amount left to pay the driver is total minus deposit plus tip: total 1000, deposit 200,
        // tip 50 gives 850.00.
        if (pricesum != 0 && mPayPrice != 0) {
            double balanceprice = pricesum - mPayPrice;
            String text = "此线路总价格为" + df.format(pricesum) + "元," + "在线支付定金金额为"
                    + df.format(mPayPrice) + "元,余额"
                    + df.format(balanceprice + Double.parseDouble(tippingString)) + "元请线下直接支付给司机!";
            mHintPriceTextView.setVisibility(View.VISIBLE);
            // The three amounts are coloured and bolded by character offsets that follow from the
            // fixed Chinese text around them.
            SpannableString sp = new SpannableString(text);
            String pricesumString = "" + df.format(pricesum);
            String frontpriceString = "" + df.format(mPayPrice);
            String balancepriceString = "" + df.format(balanceprice);
            // The total starts at index 7, after the seven-character prefix. For "1000.00" the
            // span covers 7 to 14.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6634")), 7, pricesumString.length() + 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // The deposit starts after the total plus two characters and a nine-character phrase,
            // hence total length plus 18. With "1000.00" and "200.00" that is 25 to 31.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6634")), pricesumString.length() + 18, pricesumString.length() + 18 + frontpriceString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // The third span starts four characters after the deposit, and its length is taken
            // from the formatted total-minus-deposit.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6634")), pricesumString.length() + 22 + frontpriceString.length(), pricesumString.length() + 22 + frontpriceString.length() + balancepriceString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 7, pricesumString.length() + 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), pricesumString.length() + 18, pricesumString.length() + 18 + frontpriceString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), pricesumString.length() + 22 + frontpriceString.length(), pricesumString.length() + 22 + frontpriceString.length() + balancepriceString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            mHintPriceTextView.setText(sp);
        }

        // Both price labels show the deposit from the intent. If a per-person price arrives, the
        // main price label is replaced further down.
        mTipTextView.setText("小费: " + tippingString + "元");
        mPriceTextView.setText(df.format(mPayPrice) + "元");
        mOrderPriceTextView.setText("价格: " + df.format(mPayPrice) + "元");

        // Foreign orders reuse the car-type extra as a flight number, show a fixed placeholder
        // when it is empty, and hide the tip.
        if (orderisforeign == 1) {
            order_attr = 2;
            if (carTypeString != null && !carTypeString.equals("null") && !carTypeString.equals("")) {
                mCarTypeTextView.setText("航班号： " + carTypeString);
            } else {
                mCarTypeTextView.setText("航班号： " + "未填写");
            }
            mTipTextView.setVisibility(View.GONE);
        } else {
            // The type extra is read only for non-foreign orders. Type 6 sets order_attr to 6,
            // marks the order as custom through the static isCustom, and hides the deposit hint
            // and tip.
            int type = intent.getIntExtra("type", -1);
            if (type == 6) {
                order_attr = type;
                isCustom = 1;
                mHintPriceTextView.setVisibility(View.GONE);
                mTipTextView.setVisibility(View.GONE);
            }
        }
        // When a per-person price is given, the payable amount becomes price times persons, for
        // example 150 × 3 = 450.00. This overwrites the mPayPrice read above, but the order-price
        // label keeps the earlier value.
        if (moneyString != null && !moneyString.equals("null")) {
            mPayPrice = Double.valueOf(moneyString) * Double.valueOf(personNumString);
            mPriceTextView.setText(df.format(mPayPrice) + "元");
        }

    }

    /**
     * Fetches the user's balance with the session token, then pre-selects payment rows according
     * to how the balance compares with mPayPrice.
     */
    private void loadData() {

        dialog.show();
        String url = "https://api.travel.example:8443/app/mbDetailed/getUserInfo.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("token", myApp.getUserTicket());
        RemoteDataHandler.asyncTokenPost(url, this, false, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                try {
                    String json = data.getJson();
                    // An empty or null response leaves the default balance of "0" and no row
                    // checked. The dialog is still dismissed below.
                    if (json != null && !json.equals("")) {
                        JSONObject obj = new JSONObject(json);
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        if (status.equals("1")) {
                            JSONObject datas = obj.getJSONObject("data");
                            mUserBalance = datas.getString("userbalance");
                            // An empty balance from the server is treated as zero before it is
                            // parsed.
                            if (StringUtils.isNull(mUserBalance)) {
                                mUserBalance = "0";
                            }
                            mBalanceTextView.setText("账户余额(" + df.format(Double.parseDouble(mUserBalance)) + ")");
                            balancePrice = Double.valueOf(mUserBalance);
                            // Zero or negative balance: the balance row stays unchecked and
                            // greyed.
                            if (balancePrice <= 0) {
                                mBalanceFlag = false;
                                mBalanceTextView.setTextColor(Color.parseColor("#999999"));
                                mBalanceImageView.setImageResource(R.drawable.checkbox_default);
                            }
                            // A positive balance below the price checks both the balance and
                            // WeChat rows, and WeChat shows the remainder: price 200, balance 50
                            // gives "(150.00)".
                            if (balancePrice > 0 && balancePrice < mPayPrice) {
                                mBalanceFlag = true;
                                mWXBalanceFlag = true;
                                mBalanceTextView.setTextColor(Color.parseColor("#333333"));
                                mBalanceImageView.setImageResource(R.drawable.checkbox_check);
                                mWXBalanceTextView.setTextColor(Color.parseColor("#333333"));
                                mWXBalanceImageView.setImageResource(R.drawable.checkbox_check);
                                mWXBalanceTextView.setText("微信支付(" + df.format(mPayPrice - balancePrice) + ")");
                            }
                            // A balance covering the whole price checks only the balance row.
                            if (balancePrice > 0 && balancePrice >= mPayPrice) {
                                mBalanceFlag = true;
                                mBalanceTextView.setTextColor(Color.parseColor("#333333"));
                                mBalanceImageView.setImageResource(R.drawable.checkbox_check);
                            }
                        } else {
                            Toast.makeText(GuestOrderPayActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch, so the dialog also closes on a non-success status or
                // a JSON error.
                dialog.dismiss();
            }
        });
    }


    /**
     * A negative price disables all three payment rows, so only the back row and the pay button
     * still react.
     */
    private void initOnClick() {
        if (mPayPrice < 0) {
            mBalanceLayout.setEnabled(false);
            mWXBalanceLayout.setEnabled(false);
            mZFBBalanceLayout.setEnabled(false);
        }
    }


    /**
     * The single handler for all bound clickable views, dispatched by view ID.
     */
    @OnClick({R.id.activity_guest_order_pay_back_layout, R.id.activity_guest_order_pay_balance_layout,
            R.id.activity_guest_order_pay_wxbalance_layout, R.id.activity_guest_order_pay_zfbbalance_layout,
            R.id.activity_guest_order_pay_paybtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_guest_order_pay_back_layout:
                finish();
                break;
            case R.id.activity_guest_order_pay_balance_layout:
                // With no positive balance the row cannot be checked; otherwise the click toggles
                // it. Unchecking puts the full price back on whichever external method is checked.
                if (balancePrice <= 0) {
                    Toast.makeText(GuestOrderPayActivity.this, "账户余额不足,请选择其他支付方式", Toast.LENGTH_SHORT).show();
                } else

                if (mBalanceFlag) {
                    mBalanceImageView.setImageResource(R.drawable.checkbox_default);
                    mBalanceTextView.setTextColor(Color.parseColor("#999999"));
                    mBalanceFlag = false;
                    if (mWXBalanceFlag) {
                        mWXBalanceTextView.setText("微信支付(" + df.format(mPayPrice) + ")");
                    }
                    if (mZFBBalanceFlag) {
                        mZFBBalanceTextView.setText("支付宝支付(" + df.format(mPayPrice) + ")");
                    }
                } else {
                    // The stored balance string is re-read through Float, so balancePrice is
                    // refreshed before each comparison.
                    balancePrice = Float.valueOf(mUserBalance);
                    // When the balance alone exceeds the price, both external methods are
                    // unchecked and reset to their plain labels.
                    if (balancePrice > mPayPrice) {
                        mWXBalanceImageView.setImageResource(R.drawable.checkbox_default);
                        mWXBalanceFlag = false;
                        mWXBalanceTextView.setTextColor(Color.parseColor("#999999"));
                        mWXBalanceTextView.setText("微信支付");
                        mZFBBalanceImageView.setImageResource(R.drawable.checkbox_default);
                        mZFBBalanceTextView.setTextColor(Color.parseColor("#999999"));
                        mZFBBalanceTextView.setText("支付宝支付");
                        mZFBBalanceFlag = false;
                    }
                    mBalanceImageView.setImageResource(R.drawable.checkbox_check);
                    mBalanceTextView.setTextColor(Color.parseColor("#333333"));
                    mBalanceFlag = true;

                    // With the balance checked, any still-checked external method shows only the
                    // remainder, price minus balance.
                    if (mWXBalanceFlag) {
                        mWXBalanceTextView.setText("微信支付(" + df.format(mPayPrice - balancePrice) + ")");
                    }
                    if (mZFBBalanceFlag) {
                        mZFBBalanceTextView.setText("支付宝支付(" + df.format(mPayPrice - balancePrice) + ")");
                    }
                }
                break;
            case R.id.activity_guest_order_pay_wxbalance_layout:
                // A second tap on WeChat unchecks it and drops the amount from its label.
                if (mWXBalanceFlag) {
                    mWXBalanceImageView.setImageResource(R.drawable.checkbox_default);
                    mWXBalanceTextView.setTextColor(Color.parseColor("#999999"));
                    mWXBalanceTextView.setText("微信支付");
                    mWXBalanceFlag = false;
                } else {
                    // Checking WeChat unchecks the balance only when the balance alone exceeds the
                    // price. Otherwise the balance stays checked and WeChat covers the rest.
                    if (balancePrice > mPayPrice) {
                        mBalanceImageView.setImageResource(R.drawable.checkbox_default);
                        mBalanceTextView.setTextColor(Color.parseColor("#999999"));
                        mBalanceFlag = false;
                    }
                    mWXBalanceImageView.setImageResource(R.drawable.checkbox_check);
                    mWXBalanceFlag = true;
                    mWXBalanceTextView.setTextColor(Color.parseColor("#333333"));
                    if (mBalanceFlag) {
                        mWXBalanceTextView.setText("微信支付(" + df.format(mPayPrice - balancePrice) + ")");
                    } else {
                        mWXBalanceTextView.setText("微信支付(" + df.format(mPayPrice) + ")");
                    }
                    // Alipay is always unchecked when WeChat is checked, so at most one external
                    // method is active.
                    mZFBBalanceImageView.setImageResource(R.drawable.checkbox_default);
                    mZFBBalanceTextView.setTextColor(Color.parseColor("#999999"));
                    mZFBBalanceTextView.setText("支付宝支付");
                    mZFBBalanceFlag = false;
                }
                break;
            case R.id.activity_guest_order_pay_zfbbalance_layout:
                // Mirrors the WeChat case with the roles of the two external methods swapped.
                if (mZFBBalanceFlag) {
                    mZFBBalanceImageView.setImageResource(R.drawable.checkbox_default);
                    mZFBBalanceTextView.setTextColor(Color.parseColor("#999999"));
                    mZFBBalanceTextView.setText("支付宝支付");
                    mZFBBalanceFlag = false;
                } else {
                    // As with WeChat, the balance is kept only when it cannot cover the price by
                    // itself.
                    if (balancePrice > mPayPrice) {
                        mBalanceImageView.setImageResource(R.drawable.checkbox_default);
                        mBalanceTextView.setTextColor(Color.parseColor("#999999"));
                        mBalanceFlag = false;
                    }
                    mZFBBalanceImageView.setImageResource(R.drawable.checkbox_check);
                    mZFBBalanceTextView.setTextColor(Color.parseColor("#333333"));
                    if (mBalanceFlag) {
                        mZFBBalanceTextView.setText("支付宝支付(" + df.format(mPayPrice - balancePrice) + ")");
                    } else {
                        mZFBBalanceTextView.setText("支付宝支付(" + df.format(mPayPrice) + ")");
                    }
                    mZFBBalanceFlag = true;
                    mWXBalanceImageView.setImageResource(R.drawable.checkbox_default);
                    mWXBalanceTextView.setTextColor(Color.parseColor("#999999"));
                    mWXBalanceTextView.setText("微信支付");
                    mWXBalanceFlag = false;
                }
                break;
            case R.id.activity_guest_order_pay_paybtn:
                // Nothing checked: show a toast and make no request.
                if (!mBalanceFlag && !mWXBalanceFlag && !mZFBBalanceFlag) {
                    Toast.makeText(GuestOrderPayActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                } else {
                    if (mUserBalance == null || mUserBalance.equals("")) {
                        mUserBalance = "0";
                    }
                    // The balance is re-parsed here, so the route depends on the latest balance
                    // value rather than on the selections alone.
                    balancePrice = Float.valueOf(mUserBalance);
                    // 余额不大于支付价格,并且选择微信或支付宝
                    if (balancePrice <= mPayPrice && (mZFBBalanceFlag || mWXBalanceFlag)) {
                        // openPrice is reset on every attempt, so an earlier selection of the
                        // balance cannot carry over. It is the balance to apply, or 0 if the
                        // balance row is unchecked.
                        openPrice = 0.0;
                        if (mBalanceFlag) {
                            openPrice = balancePrice;
                        }
                        if (mWXBalanceFlag) {
                            wxPay();
                        }

                        if (mZFBBalanceFlag) {
                            zfbPay();
                        }
                    } else {
                        // 余额大于或等于支付价格
                        if (balancePrice >= mPayPrice) {
                            // Here the balance covers the price. Each checked flag triggers its
                            // own payment, and since onClick keeps at most one external method
                            // checked, at most one external screen opens.
                            if (mBalanceFlag) {
                                balancePay();
                            }
                            if (mWXBalanceFlag) {
                                wxPay();
                            }
                            if (mZFBBalanceFlag) {
                                zfbPay();
                            }
                        } else {
                            // Reached when the balance is below the price and only the balance row
                            // is checked.
                            Toast.makeText(GuestOrderPayActivity.this, "账户余额不足,请选择微信或支付宝支付", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

        }
    }

    /**
     * Builds and shows the success dialog. Custom orders (order_attr 6) get a different message
     * from the string resource.
     */
    public void showDialog() {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
        customAlertDialog.setTitle(getString(R.string.alertdialog_pay_success_title));
        String message = getString(R.string.alertdialog_pay_success_message);
        if (order_attr == 6) {
            message = "您的付款支付成功";
        }
        customAlertDialog.setMessage(message);
        customAlertDialog.setPositiveButton("确定",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        customAlertDialog.dismiss();
                        // Each earlier booking or order screen that exposes itself through a
                        // static field is finished if present, so back navigation does not return
                        // to them.
                        if (CharterReserveActivity.charterReserveActivity != null) {
                            CharterReserveActivity.charterReserveActivity.finish();
                        }
                        if (PathParticulars.pathParticulars != null) {
                            PathParticulars.pathParticulars.finish();
                        }
                        if (CarpoolingReserveActivity.carpoolingReserveActivity != null) {
                            CarpoolingReserveActivity.carpoolingReserveActivity.finish();
                        }
                        if (CharterActivity.charterActivity != null) {
                            CharterActivity.charterActivity.finish();
                        }
                        if (GuestOrdersActivity.guestOrdersActivity != null) {
                            GuestOrdersActivity.guestOrdersActivity.finish();
                        }
                        if (GuestOrderDetailActivity.guestOrderDetailActivity != null) {
                            GuestOrderDetailActivity.guestOrderDetailActivity.finish();
                        }
                        if (EnglishCharterReserrveActivity.charterActivity != null) {
                            EnglishCharterReserrveActivity.charterActivity.finish();
                        }
                        if (GuestCustomOrderDetialActivity.instance != null) {
                            GuestCustomOrderDetialActivity.instance.finish();
                        }

                        // The order list is started after its previous instance has been finished
                        // above, and then this screen closes.
                        Intent intent = new Intent(GuestOrderPayActivity.this,
                                GuestOrdersActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * Charges the full mPayPrice to the account balance on the server, tagged with the order kind
     * and order ID.
     */
    private void balancePay() {
        dialog.show();
        // myApp is re-read from the application before building the token parameter.
        myApp = (MyApp) getApplication();
        String url = "https://api.travel.example:8443/app/mbUser/balancePay.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("token", myApp.getUserTicket());
        // The amount is sent as Java's default double text, for example 200.0, not in the
        // two-decimal display format.
        params.put("demoney", mPayPrice + "");
        params.put("remark", order_attr + "");
        params.put("uc_oid", orderid);
        RemoteDataHandler.asyncPost(url, params, this, false, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                try {
                    String json = data.getJson();

                    if (json != null && !json.equals("")) {
                        JSONObject obj = new JSONObject(json);
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        // On success the pay button is disabled and relabelled so the order cannot
                        // be charged again from this screen. Failures show the server's message
                        // and leave the button active.
                        if (status.equals("1")) {
                            mPayButton.setEnabled(false);
                            mPayButton.setText("已支付");
                            showDialog();

                        } else {

                            Toast.makeText(GuestOrderPayActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs for every response, including errors, so the progress dialog never stays
                // open after a reply.
                dialog.dismiss();
            }
        });

    }

    /**
     * Opens the Alipay screen with the full price, the title and the balance share from openPrice,
     * plus the order kind and order ID. Whatever happens next is up to that screen.
     */
    private void zfbPay() {

        Intent intent = new Intent(this, AliPayActivity.class);
        intent.putExtra("price", mPayPrice);
        intent.putExtra("commodityName", titleString);
        // balance_pay tells the payment screen how much of the price the account balance covers;
        // it is 0 when the balance row is unchecked.
        intent.putExtra("balance_pay", openPrice);
        intent.putExtra("recharge_pay", "1");


        intent.putExtra("order_attr", order_attr);
        intent.putExtra("order_id", orderid);
        startActivity(intent);
    }


    /**
     * Opens the WeChat screen with the same extras as Alipay except the commodity title, and with
     * recharge_pay "2" instead of "1".
     */
    private void wxPay() {

        Intent intent = new Intent(this, WXPayActivity.class);
        intent.putExtra("price", mPayPrice);
        intent.putExtra("recharge_pay", "2");
        intent.putExtra("balance_pay", openPrice);

        intent.putExtra("order_attr", order_attr);
        intent.putExtra("order_id", orderid);
        startActivity(intent);

    }


}
