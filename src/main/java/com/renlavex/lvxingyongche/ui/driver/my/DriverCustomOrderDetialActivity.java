/*
 * Shows one custom-car order to the driver and lets them act on it: set a price, cancel, complete,
 * call or chat with the passenger, or complain. onCreate reads the order id, then requests the
 * order and the passenger info. Their callbacks fill the views through showData and
 * showPassengerInfo and set userid, ordertype, orderStatus and mPassengerMobile, which later taps
 * use. Every tap goes to onClick, which switches on the view id. The right button's action is
 * picked from its current label, which showData and completeOrder write.
 */
package com.renlavex.lvxingyongche.ui.driver.my;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.google.gson.reflect.TypeToken;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.OrderDetialModel;
import com.renlavex.lvxingyongche.modle.PassengerInfoModel;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.IndentUserActivity;
import com.renlavex.lvxingyongche.umeng.login.UMengLogin;
import com.renlavex.lvxingyongche.user.AboutActivity;
import com.renlavex.lvxingyongche.user.ComplainActivity;
import com.renlavex.lvxingyongche.utils.BaseModel;
import com.renlavex.lvxingyongche.utils.GsonUtils;
import com.renlavex.lvxingyongche.utils.StringUtils;
import com.renlavex.lvxingyongche.widget.CustomAlertDialog;
import com.renlavex.lvxingyongche.widget.DecimalEditText;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.renlavex.lvxingyongche.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机端定制车订单详情
 */
public class DriverCustomOrderDetialActivity extends BaseActivity {


    @Bind(R.id.back)
    LinearLayout back;
    @Bind(R.id.icon_status)
    ImageView iconStatus;
    @Bind(R.id.tvStatus)
    TextView tvStatus;
    @Bind(R.id.order_detail_textView)
    TextView orderDetailTextView;
    @Bind(R.id.tvSubStatus)
    TextView tvSubStatus;
    @Bind(R.id.yizhifujine)
    TextView yizhifujine;
    @Bind(R.id.tvYizhifujine)
    TextView tvYizhifujine;
    @Bind(R.id.daizhifujine)
    TextView daizhifujine;
    @Bind(R.id.tvJourneyTitle)
    TextView tvJourneyTitle;
    @Bind(R.id.tvLuxian)
    TextView tvLuxian;
    @Bind(R.id.tvTianshu)
    TextView tvTianshu;
    @Bind(R.id.tvRenshu)
    TextView tvRenshu;
    @Bind(R.id.tvChexing)
    TextView tvChexing;
    @Bind(R.id.tvRiqi)
    TextView tvRiqi;
    @Bind(R.id.tvchakanxingcheng)
    TextView tvchakanxingcheng;
    /**
     * Holds one inflated row per itinerary day. showData fills and hides it; the itinerary toggle
     * in onClick shows or hides it.
     */
    @Bind(R.id.container)
    LinearLayout container;
    @Bind(R.id.tvBeizhu)
    TextView tvBeizhu;
    @Bind(R.id.activity_guest_order_detail_imageView3)
    ImageView activityGuestOrderDetailImageView3;
    @Bind(R.id.activity_guest_order_detail_textView3)
    TextView activityGuestOrderDetailTextView3;
    @Bind(R.id.activity_guest_order_detail_headimg_iv)
    RoundImageView passengerHeadImage;
    @Bind(R.id.activity_guest_order_detail_tv_che)
    TextView activityGuestOrderDetailTvChe;
    @Bind(R.id.activity_guest_order_detail_good_tv)
    TextView tvHaoping;
    @Bind(R.id.activity_guest_order_detail_good_layout)
    LinearLayout activityGuestOrderDetailGoodLayout;
    @Bind(R.id.activity_guest_order_detail_chat_layout)
    LinearLayout activityGuestOrderDetailChatLayout;
    @Bind(R.id.activity_guest_order_detail_phone_layout)
    LinearLayout activityGuestOrderDetailPhoneLayout;
    @Bind(R.id.im_view)
    ImageView imView;
    @Bind(R.id.activity_guest_order_detail_drivername_tv)
    TextView passengerName;
    @Bind(R.id.activity_guest_order_detail_driverinfo_layout)
    RelativeLayout passengerDetialLayout;
    @Bind(R.id.tvShezhijine)
    TextView tvShezhijine;
    /**
     * Source of the new price, which upPrice sends trimmed but otherwise as typed.
     */
    @Bind(R.id.editJine)
    DecimalEditText editJine;
    @Bind(R.id.ll_shezhijine)
    LinearLayout llShezhijine;
    @Bind(R.id.tvQueding)
    TextView tvQueding;
    @Bind(R.id.ll_tishi)
    LinearLayout llTishi;
    @Bind(R.id.leftBtn)
    Button leftBtn;
    /**
     * Its label is the state. onClick compares the exact text, so changing a label in showData or
     * completeOrder needs the matching branch in onClick changed too.
     */
    @Bind(R.id.rightBtn)
    Button rightBtn;
    @Bind(R.id.all_arLayout)
    LinearLayout allArLayout;
    @Bind(R.id.tvdaizhifujine)
    TextView tvdaizhifujine;
    @Bind(R.id.tvCreateTime)
    TextView tvCreateTime;
    @Bind(R.id.tvOrderNumber)
    TextView tvOrderNumber;

    /**
     * Read from the "orderid" intent extra in init and sent as orderId in every request.
     */
    private String orderid;
    /**
     * Set only when the passenger info callback runs. Until then, the complaint and
     * passenger-detail intents carry null.
     */
    private String userid;
    /**
     * Copied from the order model in showData and passed on to IndentUserActivity.
     */
    private int ordertype;
    /**
     * Order status as text. showData writes the numeric status here, and a successful
     * completeOrder overwrites it with "4".
     */
    private String orderStatus;
    /**
     * Passenger phone number from showPassengerInfo, used both for the call and to build the chat
     * id.
     */
    private String mPassengerMobile;

    /**
     * Binding happens before the requests so their callbacks can write into the view fields. init
     * must run before the requests because both send orderid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent status bar lets the layout extend under the system status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_driver_customorder_detial);
        ButterKnife.bind(this);
        init();

        getOrderDetial();
        getPassengerInfo();
    }

    private void init() {
        orderid = getIntent().getStringExtra("orderid");
    }


    /**
     * One handler for every clickable view; the ViewBinder forwards each tap here.
     */
    @OnClick({R.id.back, R.id.tvTousu, R.id.tvchakanxingcheng, R.id.activity_guest_order_detail_driverinfo_layout, R.id.activity_guest_order_detail_chat_layout, R.id.activity_guest_order_detail_phone_layout, R.id.tvQueding, R.id.leftBtn, R.id.rightBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvTousu:
                //投诉
                Intent complainIntent = new Intent(this, ComplainActivity.class);
                // The complaint screen gets the order id, the passenger's user id under the key
                // "driverid", and type "driver".
                complainIntent.putExtra("orderId", orderid);
                complainIntent.putExtra("driverid", userid);
                complainIntent.putExtra("type", "driver");
                startActivity(complainIntent);
                break;

            case R.id.back:
                finish();
                break;
            case R.id.tvchakanxingcheng: {
                //查看行程
                if (container.isShown()) {
                    container.setVisibility(View.GONE);
                    tvchakanxingcheng.setSelected(false);
                } else {
                    container.setVisibility(View.VISIBLE);
                    tvchakanxingcheng.setSelected(true);
                }
                break;
            }

            case R.id.activity_guest_order_detail_driverinfo_layout: {
                //乘客个人详情
                Intent intent = new Intent(this, IndentUserActivity.class);
                // Opens the passenger detail screen with driverFlag true and finishes this one, so
                // going back does not return here.
                intent.putExtra("userid", userid);
                intent.putExtra("orderid", orderid);//订单id
                intent.putExtra("ordertype", ordertype);
                intent.putExtra("orderStatus", orderStatus);
                intent.putExtra("driverFlag", true);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.activity_guest_order_detail_chat_layout: {
                //聊天
                String target = "lxyc" + mPassengerMobile;
                Intent chatIntent = UMengLogin.getInstnce().mIMKit.getChattingActivityIntent(target);
                startActivity(chatIntent);
                break;
            }
            case R.id.activity_guest_order_detail_phone_layout: {
                //拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPassengerMobile));
                startActivity(intent);
                break;
            }
            case R.id.tvQueding: {
                //确定修改价格
                upPrice();
                break;
            }
            case R.id.leftBtn: {
                //左按钮
                startActivity(new Intent(this, AboutActivity.class).putExtra("typeFlag", 4));

                break;
            }
            case R.id.rightBtn: {
                //右按钮
                String btnText = rightBtn.getText().toString().trim();
                // The labels come from showData or completeOrder. "取消订单" appears only for an
                // accepted, unpaid order whose travel time is still ahead. "完成订单" appears once
                // that time has passed. "已完成，待评价" appears for a finished order the driver has not
                // reviewed. Any other label falls through and does nothing.
                if (btnText.equals("取消订单")) {
                    //取消订单
                    String paidText = tvYizhifujine.getText().toString().trim().replace("元", "");
                    double hasPay = StringUtils.parseDouble(paidText);
                    if (hasPay > 0) {
                        Toast.makeText(this, "乘客已支付，不能取消", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(this);
                    customAlertDialog.setTitle("提示");
                    customAlertDialog.setMessage("确定要取消订单吗？");
                    // cancelOrder runs only from this dialog's positive button.
                    customAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelOrder();
                        }
                    });
                } else if (btnText.equals("完成订单")) {
                    //完成订单
                    completeOrder();
                } else if (btnText.equals("已完成，待评价")) {
                    //评论
                    Intent intent = new Intent(this, IndentUserActivity.class);
                    intent.putExtra("userid", userid);
                    intent.putExtra("orderid", orderid);//订单id
                    intent.putExtra("ordertype", ordertype);
                    intent.putExtra("orderStatus", orderStatus);
                    intent.putExtra("driverFlag", true);
                    startActivity(intent);
                    finish();
                }

                break;
            }
        }
    }

    /**
     * 获取订单详情
     */
    private void getOrderDetial() {
        // Shows a progress dialog, posts the order id and, on a status-1 reply, hands the decoded
        // order to showData.
        final MyProcessDialog myProcessDialog = new MyProcessDialog(this);
        myProcessDialog.show();
        String url = "http://api.travel-app.example:8080/lvxingyongche/order/getOrderById.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderid);
        RemoteDataHandler.asyncPost(url, params, getApplicationContext(), false, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                // Dismissed before any parsing, so the dialog also closes when the body is empty
                // or the status is not 1.
                myProcessDialog.dismiss();
                String json = data.getJson();
                if (!StringUtils.isNull(json)) {
                    // The anonymous TypeToken keeps the full BaseModel<OrderDetialModel> type, so
                    // Gson can build the nested data object.
                    BaseModel<OrderDetialModel> baseModel = GsonUtils.fromJson(json, new TypeToken<BaseModel<OrderDetialModel>>() {
                    }.getType());
                    if (baseModel.getStatus() == 1) {
                        OrderDetialModel detialModel = baseModel.getData();
                        showData(detialModel);
                    }
                }
            }
        });


    }

    /**
     * 显示数据
     */
    private void showData(OrderDetialModel model) {
        // Only statuses 2, 3 and 4 change the status area and the right button. Any other value
        // keeps the layout defaults, but the common fields below are still filled.
        int orderstatus = model.getOrderstatus(); //订单状态
        orderStatus = orderstatus + "";

        if (orderstatus == 2) {

            //已接单
            tvSubStatus.setText("已接单");

            //已支付金额
            double orderprice = model.getOrderprice() * 1d;

            tvYizhifujine.setText(getString(R.string.jine, orderprice));

            //待支付金额
            float orderwaitpay = StringUtils.parseFloat(model.getOrderwaitpay());
            tvdaizhifujine.setText(getString(R.string.jine, orderwaitpay));

            //根据出发时间设置状态和按钮
            long ordertraveltime = model.getOrdertraveltime();
            // A travel time later than now means the trip has not started.
            if (ordertraveltime > System.currentTimeMillis()) {
                //未出发, 显示天数

                //倒计时时间 => 天 时 分 秒
                long delta = ordertraveltime - System.currentTimeMillis();
                // With delta = 90,061,000 ms, dividing by 86,400,000 gives 1 day, so the status
                // shows one day remaining. Any delta under one day gives 0 and hides tvStatus
                // instead.
                int days = (int) (delta / (24 * 60 * 60 * 1000));
                delta = delta % (24 * 60 * 60 * 1000);
                long hour = delta / (60 * 60 * 1000);
                delta = delta % (60 * 60 * 1000);
                long min = delta / (60 * 1000);
                delta = delta % (60 * 1000);
                long second = delta / 1000;

                if (days > 0) {
                    //显示天数
                    tvStatus.setText("距离出发时间还剩" + days + "天!");
                } else {
                    //隐藏
                    tvStatus.setVisibility(View.GONE);
                }
                rightBtn.setText("取消订单");

                double paid = model.getOrderprice() * 1d;

                // The cancel label is set first and replaced when anything is paid. A paid order
                // thus shows a disabled button whose text onClick does not match.
                if (paid > 0) {
                    rightBtn.setEnabled(false);
                    rightBtn.setText("已支付，不能取消");
                } else {
                    rightBtn.setEnabled(true);
                }


            } else {
                //旅行中
                tvStatus.setText("旅行中");

                //完成订单按钮显示
                rightBtn.setText("完成订单");
            }

        } else if (orderstatus == 3) {
            //已取消
            tvStatus.setText("已取消");
            // Cancelled orders show the order price as the payment amount, hide the price-setting
            // and hint rows, and disable the button.
            tvSubStatus.setText("已取消");
            yizhifujine.setText("支付金额：");
            // INVISIBLE rather than GONE keeps the label's space in the row.
            yizhifujine.setVisibility(View.INVISIBLE);
            tvYizhifujine.setText("订单已取消");
            tvYizhifujine.setTextColor(Color.parseColor("#999999"));
            daizhifujine.setText("支付金额：");
            tvdaizhifujine.setText(getString(R.string.jine, model.getOrderprice() * 1d));
            llShezhijine.setVisibility(View.GONE);
            llTishi.setVisibility(View.GONE);

            rightBtn.setText("已取消");
            rightBtn.setEnabled(false);


        } else if (orderstatus == 4) {
            //已完成
            tvStatus.setText("已完成");
            tvSubStatus.setText("已完成");
            yizhifujine.setText("支付金额：");
            yizhifujine.setVisibility(View.INVISIBLE);


            // Only driverisreview 1 counts as reviewed; any other value enables the evaluation
            // button that onClick handles.
            int driverisreview = model.getDriverisreview();
            if (driverisreview == 1) {
                rightBtn.setEnabled(false);
                rightBtn.setText("已完成，已评价");
            } else {
                rightBtn.setEnabled(true);
                rightBtn.setText("已完成，待评价");
            }

            // In this status, the paid-amount text is reused to show whether the passenger has
            // reviewed.
            int passengerisreview = model.getPassengerisreview();
            if (passengerisreview == 1) {
                tvYizhifujine.setText("对方已评价");
            } else {
                tvYizhifujine.setText("对方未评价");
            }

            daizhifujine.setText("支付金额：");
            tvdaizhifujine.setText(getString(R.string.jine, model.getOrderprice() * 1d));
            // Price editing is removed for finished orders; the fixed price is written into the
            // label instead.
            editJine.setVisibility(View.GONE);
            tvQueding.setVisibility(View.GONE);
            tvShezhijine.setText("设置金额(元)：" + getString(R.string.jine, model.getOrderprice() * 1d));

        }
        ordertype = model.getOrdertype();


        //行程名
        String ordername = model.getOrdername();
        tvJourneyTitle.setText(ordername);

        //订单日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long ordercreatetime = model.getOrdercreatetime();
        tvCreateTime.setText("订单日期：" + sdf.format(new Date(ordercreatetime)));

        //订单编号
        String ordernum = model.getOrdernum();
        tvOrderNumber.setText("订单编号：" + ordernum);


        //国内国外路线  //0  国内 1 国外
        int orderisforeign = model.getOrderisforeign();
        // Any value other than 0 is shown as a foreign route.
        tvLuxian.setText("路线：" + ((orderisforeign == 0) ? "国内路线" : "国外路线"));

        //行程天数
        int numday = 0;
        // Trip length is the numday of the last city entry. It is read before the list is sorted
        // below, so it follows the server's order. No entries gives 0 days.
        List<OrderDetialModel.OrdercityBean> ordercity = model.getOrdercity();
        if (ordercity != null && ordercity.size() > 0) {
            numday = ordercity.get(ordercity.size() - 1).getNumday();
        }
        tvTianshu.setText("行程天数：" + numday + "天");


        //旅行人数
        int orderpeoplenum = model.getOrderpeoplenum();
        tvRenshu.setText("旅行人数：" + orderpeoplenum);

        //车型
        tvChexing.setText("服务车型：" + model.getCartypename());

        //行程日期
        long travletime = model.getOrdertraveltime();
        long enddate = model.getOrderenddate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(enddate);
        //天数减一
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        enddate = calendar.getTimeInMillis();
        tvRiqi.setText("行程日期：" + sdf.format(new Date(travletime)) + "到" + sdf.format(new Date(enddate)));

        //添加行程内容
        List<OrderDetialModel.OrdercityBean> ordercityBeen = ordercity != null ? ordercity : Collections.<OrderDetialModel.OrdercityBean>emptyList();
        // Sorts the model's own list in place by ascending numday. For example, days 3, 1, 2
        // become rows day1, day2, day3.
        Collections.sort(ordercityBeen, new Comparator<OrderDetialModel.OrdercityBean>() {
            @Override
            public int compare(OrderDetialModel.OrdercityBean lhs, OrderDetialModel.OrdercityBean rhs) {
                return lhs.getNumday() < rhs.getNumday() ? -1 : (lhs.getNumday() > rhs.getNumday() ? 1 : 0);
            }
        });
        // Cleared first so a repeated call does not duplicate rows.
        container.removeAllViews();
        int size = ordercityBeen.size();
        for (int i = 0; i < size; i++) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Passing false for attachToRoot gives the row container's layout params without
            // adding it; addView below adds it.
            View item = inflater.inflate(R.layout.item_layout_journey_examine, container, false);
            TextView tvDay = (TextView) item.findViewById(R.id.tvday);
            TextView tvStartAndDestination = (TextView) item.findViewById(R.id.tvStartAndDestination);
            TextView tvDate = (TextView) item.findViewById(R.id.tvdate);
            OrderDetialModel.OrdercityBean ordercityBean = ordercityBeen.get(i);
            tvDay.setText("day" + ordercityBean.getNumday());
            tvStartAndDestination.setText(ordercityBean.getStartcity() + "-" + ordercityBean.getEndcity());
            tvDate.setText(sdf.format(new Date(ordercityBean.getNumdate())));

            container.addView(item);
        }
        // The list starts hidden; the itinerary toggle in onClick reveals it.
        container.setVisibility(View.GONE);

        //备注
        String note = StringUtils.parseString(model.getOrdernote());
        tvBeizhu.setText("备注：" + note);


    }

    /**
     * 获取乘客信息
     */
    private void getPassengerInfo() {
        // No progress dialog here. On status 1, the decoded passenger info goes to
        // showPassengerInfo.
        String url = "http://api.travel-app.example:8080/lvxingyongche/ucdriverorder/userOrderInfo.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderid);
        RemoteDataHandler.asyncPost(url, params, getApplicationContext(), false, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if (!StringUtils.isNull(json)) {
                    BaseModel<PassengerInfoModel> baseModel = GsonUtils.fromJson(json, new TypeToken<BaseModel<PassengerInfoModel>>() {
                    }.getType());
                    if (baseModel.getStatus() == 1) {
                        PassengerInfoModel model = baseModel.getData();
                        showPassengerInfo(model);
                    }
                }
            }
        });
    }

    /**
     * 显示乘客信息
     */
    private void showPassengerInfo(PassengerInfoModel model) {
        // userid is kept as text for the intents built in onClick. The head image is loaded only
        // when a picture URL is present.
        userid = model.getUserid() + "";
        passengerName.setText(model.getUsernick());
        tvHaoping.setText("好评数：" + model.getHaoping() + "");
        String userpic = model.getUserpic();
        if (!StringUtils.isNull(userpic)) {
            ImageLoader.getInstance().displayImage(userpic, passengerHeadImage);
        }

        mPassengerMobile = model.getUsermobile();

    }

    //修改金额
    private void upPrice() {
        // Sends the typed price text without checking it. On status 1, the returned pending amount
        // replaces the shown one and the input is cleared.
        final MyProcessDialog myProcessDialog = new MyProcessDialog(this);
        myProcessDialog.show();
        String url = "http://api.travel-app.example:8080/lvxingyongche/order/updprice.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderid);
        params.put("orderprice", editJine.getText().toString().trim());
        RemoteDataHandler.asyncPost(url, params, getApplicationContext(), false, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                myProcessDialog.dismiss();
                String json = data.getJson();
                if (!StringUtils.isNull(json)) {
                    BaseModel<OrderDetialModel> baseModel = GsonUtils.fromJson(json, new TypeToken<BaseModel<OrderDetialModel>>() {
                    }.getType());
                    if (baseModel.getStatus() == 1) {
                        OrderDetialModel model = baseModel.getData();
                        String orderwaitpay = model.getOrderwaitpay();
                        float waitPay = StringUtils.parseFloat(orderwaitpay);
                        tvdaizhifujine.setText(getString(R.string.jine, waitPay));
                        editJine.setText("");
                    }
                }
            }
        });
    }

    //取消订单
    private void cancelOrder() {
        // Posts through the token variant with the user ticket from myApp. Status 1 shows a toast
        // and closes the screen. Status 330 shows the daily cancellation-limit message, and any
        // other status shows a generic failure toast. An empty body only dismisses the dialog.
        final MyProcessDialog myProcessDialog = new MyProcessDialog(this);
        myProcessDialog.show();
        String url = "https://api.travel-app.example:8443/lvxingyongche/ucdriverorder/cancel.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("token", myApp.getUserTicket());
        params.put("orderId", orderid);
        RemoteDataHandler.asyncTokenPost(url, this, false, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                myProcessDialog.dismiss();
                String json = data.getJson();
                Log.d("aaa", "dataLoaded: " + json);
                if (!StringUtils.isNull(json)) {
                    BaseModel baseModel = GsonUtils.fromJson(json, BaseModel.class);
                    if (baseModel.getStatus() == 1) {
                        Toast.makeText(DriverCustomOrderDetialActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (baseModel.getStatus() == 330) {
                        Toast.makeText(DriverCustomOrderDetialActivity.this, "您今日取消次数已超过2次，不能再取消订单了", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(DriverCustomOrderDetialActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    //完成订单
    private void completeOrder() {
        // No progress dialog is shown. The reply is parsed with org.json rather than Gson.
        String url = "https://api.travel-app.example:8443/lvxingyongche/order/updateStatus.json";
        final HashMap<String, String> map = new HashMap<>();
        map.put("token", myApp.getUserTicket());
        map.put("orderId", orderid);                   //订单ID
        RemoteDataHandler.asyncTokenPost(url, this, false, map, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if (json == null || json.equals("")) {
                } else {
                    try {
                        JSONObject obj = new JSONObject(json);
                        // getString turns a numeric status into text, so both 1 and "1" match
                        // below. A missing status or message key throws into the catch and leaves
                        // the button unchanged.
                        String status = obj.getString("status");
                        obj.getString("message");
                        if (status.equals("1")) {
                            Toast.makeText(DriverCustomOrderDetialActivity.this, "订单已完成,去评价", Toast.LENGTH_SHORT).show();
                            // Success moves the local state to finished and sets the label that
                            // onClick maps to the evaluation screen, without reloading the order.
                            orderStatus = "4";
                            rightBtn.setText("已完成，待评价");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
