/*
 * Shows one guest order, either domestic or foreign (typeid extra "1"), and lets the guest pay,
 * cancel, review, request a refund, complain, call or chat. onCreate reads the order extras,
 * prefetches the cancel prompt and loads driver or company contact data. onResume reloads the
 * order through initData, whose reply sets most labels and gives the main cancel button a listener
 * that fits the order status. Server replies fill fields such as cancelText, userid,
 * mDriverMobile, driverOrderStatus, orderid and the price strings, which the click handlers read
 * later. A Handler ticks once a second to count down the payment window of unpaid orders.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.ImageLoader;
import com.renlavex.lvxingyongche.common.ImageLoader.ImageCallback;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler.Callback;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.IndentUserActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.PathParticulars;
import com.renlavex.lvxingyongche.umeng.login.UMengLogin;
import com.renlavex.lvxingyongche.user.AboutActivity;
import com.renlavex.lvxingyongche.user.ComplainActivity;
import com.renlavex.lvxingyongche.utils.StringUtils;
import com.renlavex.lvxingyongche.widget.CustomAlertDialog;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.renlavex.lvxingyongche.widget.RoundImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the click listener for the fixed controls. The main cancel button starts with this
 * listener, and initData or ShowsWaiQuit may later replace it with one of the listener fields
 * below.
 */
public class GuestOrderDetailActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Hidden for foreign orders and for orders taken by winner type "2". The domestic reply makes
     * it visible only in statuses 3 and 4.
     */
    @Bind(R.id.activity_guest_order_detail_complain_tv)
    TextView mComplainTextView;//投诉

    @Bind(R.id.activity_guest_order_detail_orderstate_tv)
    TextView mOrderStatusTextView;//订单状态
    @Bind(R.id.activity_guest_order_detail_hintTime_tv)
    TextView mHintTimeTextView;//提醒时间
    @Bind(R.id.activity_guest_order_detail_orderdate_tv)
    TextView mOrderDateTextView;//订单日期
    @Bind(R.id.activity_guest_order_detail_ordernumber_tv)
    TextView mOrderNumberTextView;//订单编号
    /**
     * Besides the pay countdown, initData reuses this view for status lines such as waiting,
     * accepted, cancellable days and review state. The Handler hides it when the pay window runs
     * out.
     */
    @Bind(R.id.activity_guest_order_detail_paycount_tv)
    TextView mPayCountTextView;//还剩时间

    @Bind(R.id.activity_guest_order_detail_traveltitle_tv)
    TextView mTravelTitleTextView;//线路标题
    @Bind(R.id.activity_guest_order_detail_traveldate_tv)
    TextView mTravelDateTextView;//出发日期
    /**
     * Gets the car type for domestic orders and the flight number for foreign ones.
     */
    @Bind(R.id.activity_guest_order_detail_cartype_tv)
    TextView mCarTypeTextView;//车型或航班号
    /**
     * For foreign orders this first gets the mail address, which is replaced by the passenger
     * count when that count is neither "null" nor "0".
     */
    @Bind(R.id.activity_guest_order_detail_personnum_tv)
    TextView mPersonNumTextView;//人数
    @Bind(R.id.activity_guest_order_detail_travelprice_tv)
    TextView mTravelPriceTextView;//价格

    @Bind(R.id.activity_guest_order_detail_chat_layout)
    LinearLayout mDriverChatLayout;//司机聊天
    @Bind(R.id.activity_guest_order_detail_phone_layout)
    LinearLayout mDriverPhoneLayout;//电话
    @Bind(R.id.activity_guest_order_detail_headimg_iv)
    RoundImageView mDriverHeadImg;//头像
    @Bind(R.id.activity_guest_order_detail_drivername_tv)
    TextView mDriverNameTextView;//司机
    @Bind(R.id.activity_guest_order_detail_good_tv)
    TextView mDriverGoodTextView;//好评
    /**
     * Gets the car brand text, and is hidden when the order was taken by winner type "2".
     */
    @Bind(R.id.activity_guest_order_detail_tv)
    TextView mDriverTextView;//品牌

    /**
     * Hidden by initView. Shown again only for status-0 orders that are still inside the pay
     * window.
     */
    @Bind(R.id.activity_guest_order_detail_pay_btn)
    Button mPayButton;//支付按钮
    /**
     * Its click listener depends on order state: this activity, abroadCancelClickListener,
     * appraiseClickListener or refundClickListener.
     */
    @Bind(R.id.activity_guest_order_detail_cancelorder_btn)
    Button mCancelOrderButton;//取消按钮
    /**
     * Shares the domestic cancel case in onClick with the main cancel button. Every cancel success
     * handler disables both buttons.
     */
    @Bind(R.id.activity_guest_order_detail_cancelorder_btn1)
    Button mCancelOrderButton1;//取消按钮1
    @Bind(R.id.activity_guest_order_detail_customservice_btn1)
    Button mCustomServiceButton1;//客服按钮1
    @Bind(R.id.activity_guest_order_detail_customservice_btn)
    Button mCustomServiceButton;//客服按钮
    @Bind(R.id.activity_guest_order_detail_back_layout)
    LinearLayout gBackLinearLayout;
    @Bind(R.id.activity_guest_order_detail_lineinfo_layout)
    RelativeLayout mLineInfoLayout;//转路线详情
    /**
     * Opens the driver profile. It is disabled for winner type "2" orders, where it shows company
     * data instead.
     */
    @Bind(R.id.activity_guest_order_detail_driverinfo_layout)
    RelativeLayout mDriverInfoLayout;//点击跳转详楚
    /**
     * Domestic replies put orderprice here as the deposit, separate from the total in
     * mTravelPriceTextView. Hidden for foreign orders.
     */
    @Bind(R.id.activity_guest_order_detail_all_tv)
    TextView mAllDriverTv;//定金
    @Bind(R.id.im_view)
    ImageView im_view;//图标
    @Bind(R.id.arLayout) LinearLayout arLayout;

    /**
     * getCompanyInfo changes this label to "公司：".
     */
    @Bind(R.id.activity_guest_order_detail_textView3)
    TextView mAllDriver_Tv;//公司名称2
    /**
     * Receives the same brand text as mDriverTextView.
     */
    @Bind(R.id.activity_guest_order_detail_tv_che)
    TextView mDriverAgeTextView;
    /**
     * Made visible, together with arLayout, only for unpaid orders still inside the pay window.
     */
    @Bind(R.id.all_arLayout)
    LinearLayout all_arLayout;//布局
    /**
     * Set to the newest instance at the end of onCreate, so other classes can reach this screen
     * statically.
     */
    public static GuestOrderDetailActivity guestOrderDetailActivity;
    private String mTitleString;
    private String mTravelDateString, mCarBrandString;
    private String mCarTypeString;
    private String mPersonNumberString;
    private String mPriceString;
    /**
     * Filled from the domestic reply's ordertipping and added into the shown total.
     */
    private String mTippingString;
    /**
     * Rental cost from the domestic reply. It is added to the tip for the shown total and passed
     * to the pay screen as mSumupPriceString.
     */
    private String mLcostString;
    private String ordernumother;
    private String introduceString;
    /**
     * Reused by the click handlers for each screen they start.
     */
    private Intent intent;
    private MyProcessDialog myProcessDialog;
    RoundImageView user_picture;
    private String typeidString;
    private String orderIdString;
    /**
     * Kept in a field so the buttons inside the dialog can dismiss it. Each cancel click replaces
     * it with a new dialog.
     */
    private CustomAlertDialog dialog;//取消订单对话框
    private Message message;
    private Message message1;
    /**
     * Milliseconds until departure, set in initData only when departure is still ahead. getShowDay
     * cuts it down to the part below one day.
     */
    private long remainTime;//表示离出发多少时间;
    /**
     * Prompt for the cancel dialog. showDialog or showsWaiDialog replace this default when their
     * reply arrives. The dialog reads it at click time, so a click before that reply shows the
     * default.
     */
    private String cancelText="确定要取消订单吗?";
    /**
     * Holds the status returned to getDriverOrderStatus for domestic orders. The domestic status-3
     * branch shows the driver panel only when it is "1", so until that reply is handled the value
     * stays "0" and the panel stays hidden.
     */
    private String driverOrderStatus="0";
    /**
     * Milliseconds left to pay. initData sets it from the order creation time, and each Handler
     * tick reduces it by 1000.
     */
    private long payRemainTime;//表示支付还剩多少时间
    private String routeidString;
    /**
     * When a completed foreign order has "1" here, ShowsWaiQuit asks the server whether a refund
     * request is possible.
     */
    private String routeisrefund;
    /**
     * Driver user id from getDriverInfo. It is sent to the review, profile and complaint screens.
     */
    private String userid;
    /**
     * Number used by both the call and chat actions. getDriverInfo fills it with the driver's
     * mobile and getCompanyInfo with the company contact phone.
     */
    private String mDriverMobile; //详情接口中司机登录用户手机号
    /**
     * Read from the domestic reply. 1 gives the title prefix 包车 and any other value gives 拼车; it
     * also goes to the route screen as a string charterFlag.
     */
    private int ordertype ;//1包车 0拼车
    /**
     * Set to 1 in the foreign branch and read from the reply otherwise. It is passed as typeid to
     * the route screen and to the pay screen.
     */
    private int orderisforeign;//订单线路类型
    /**
     * Only the domestic branch writes this field, because the foreign branch reads its status into
     * a local of the same name. It is passed to the review and profile screens.
     */
    private String orderStatus;
    /**
     * Review flags, where "0" means not reviewed yet. They come from the extras first and are
     * refreshed from the reply for completed domestic orders.
     */
    private String passengerisreview;
    private String driverisreview;
    /**
     * Order id as returned in the reply, distinct from orderIdString taken from the extras. Used
     * by the complaint and pay screens.
     */
    private String orderid;
    private Message message2;
    /**
     * onCreate replaces this default with the extra, which may be null. Only the exact value "2"
     * switches the screen to company data; any other value, including null, takes the driver path.
     */
    private String orderwinnertype = "5";//接单方
    //点击去评价button
    private View.OnClickListener appraiseClickListener;
    /**
     * Built in initOnClick. ShowsWaiQuit hands it to the cancel button when a completed foreign
     * order can still ask for a refund.
     */
    private View.OnClickListener refundClickListener;
    /**
     * Built in initOnClick. initData gives it to the cancel button for foreign orders in statuses
     * 0, 1 and 2, so those cancellations use the foreign cancel endpoint.
     */
    private View.OnClickListener abroadCancelClickListener;

    /**
     * Created during construction on the main thread with the no-argument constructor, so its
     * messages run on the UI thread and may touch views directly.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            // Handles what 1, the pay countdown tick. Each tick queues the next one until
            // payRemainTime is used up.
            switch (msg.what) {
                case 1:
                    // Draws before subtracting, so each tick shows the value from before this
                    // second is taken off. Example: 2000 shows 2秒 and becomes 1000, which shows 1秒
                    // and becomes 0, and 0 ends the chain.
                    getShowTime();
                    payRemainTime -= 1000;
                    if(payRemainTime>0){
                        message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    }else{
                        mOrderStatusTextView.setText("支付时间已过期,请重新下单");
                        mPayCountTextView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    /**
     * FLAG_TRANSLUCENT_STATUS, used on the window below, needs KITKAT.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //这里设置沉浸式状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The layout must be set before ButterKnife.bind so the annotated fields find their views.
        // bind must come before initView, which uses mDriverHeadImg and mPayButton.
        setContentView(R.layout.activity_guest_order_detail);
        //设置沉浸式状态栏到此结束

        ButterKnife.bind(this);

        initView();
        // Extras read here: orderid, typeid ("1" for foreign orders), the two review flags and
        // orderwinnertype.
        Intent intent = getIntent();
        orderIdString = intent.getStringExtra("orderid");
        typeidString = intent.getStringExtra("typeid");
        driverisreview = intent.getStringExtra("driverisreview");//司机是否评价   0未评价  1  己评价
        passengerisreview = intent.getStringExtra("passengerisreview");//乘客是否评价     0未评价  1  己评价
        orderwinnertype = intent.getStringExtra("orderwinnertype");
        // Foreign orders fetch their cancel prompt from the foreign endpoint. Domestic orders
        // fetch theirs and also the driver-order status that the cancelled view relies on.
        if(typeidString.equals("1")){
            showsWaiDialog();
        }else{
            showDialog();
            getDriverOrderStatus();
        }
        // Contact data is loaded only when an order id was passed. Winner type "2" hides the
        // driver-only widgets and loads company data instead.
        if(orderIdString != null && !orderIdString.equals("")){

            if(orderwinnertype == null || orderwinnertype.equals("null") || !orderwinnertype.equals("2")){
                getDriverInfo();
            }else{

                im_view.setVisibility(View.GONE);
                mDriverTextView.setVisibility(View.GONE);
                getCompanyInfo();
                mDriverInfoLayout.setEnabled(false);
                mComplainTextView.setVisibility(View.GONE);

            }
        }

        // Must run before the first initData reply is handled, because that reply gives the
        // listener fields built here to the cancel button. onResume comes after onCreate, so this
        // order holds.
        initOnClick();
        guestOrderDetailActivity = this;
    }

    /**
     * Asks the server whether a driver order exists for this order and stores the returned status
     * string, whatever its value, in driverOrderStatus.
     */
    private void getDriverOrderStatus() {
        String url = "http://api.example:8080/lvxingyongche/ucdriverorder/isorder.json?";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId",orderIdString);

        RemoteDataHandler.asyncPost(url, params,this,false, new Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                // An empty or null body is ignored. A reply without a status key throws into the
                // catch. In both cases driverOrderStatus keeps its previous value.
                if (json != null && !json.equals("")) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        String status = obj.getString("status");
                        if(status.equals("1")){
                            //有数据
                            driverOrderStatus = status;
                        }else{
                            driverOrderStatus = status;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Reloads the order on every resume, so coming back from the pay, review or cancel screens
     * redraws the current state.
     */
    @Override
    public void onResume() {

        initData();

        // Driver data is refreshed unless the order was taken by winner type "2". A null winner
        // type still takes this path.
        if(orderIdString != null && !orderIdString.equals("") && !"2".equals(orderwinnertype)){
            getDriverInfo();
        }
        super.onResume();
    }

    /**
     * Sets up the rounded avatar, creates the progress dialog used by initData, and hides the pay
     * button until initData decides it applies.
     */
    private void initView() {
        mDriverHeadImg.setType(RoundImageView.TYPE_ROUND);
        mDriverHeadImg.setBorderRadius(5);
        myProcessDialog = new MyProcessDialog(this);
        mPayButton.setVisibility(View.GONE);
        im_view=(ImageView)findViewById(R.id.im_view);
    }

    /**
     * Loads the order, from the foreign endpoint when typeid is "1", and redraws the screen from
     * the reply. The progress dialog shown here is dismissed at the end of the callback.
     */
    private void initData() {
        myProcessDialog.show();
        String url = "http://api.example:8080/lvxingyongche/order/getOrderById.json";
        if(typeidString.equals("1")){
            url = "http://api.example:8080/lvxingyongche/aborderinfo/aborderDetail.json";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId",orderIdString);

        RemoteDataHandler.asyncPost(url, params,this,true, new Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if (json != null && !json.equals("")) {
                    try {
                        // getString, getLong and getInt throw when a key is missing. The catch
                        // then skips every update after that point, though the dialog is still
                        // dismissed.
                        JSONObject obj = new JSONObject(json);
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        // Any status other than "1" shows the server message as a toast and
                        // changes nothing else.
                        if(status.equals("1")){
                            if(typeidString.equals("1")){
                                //表示此为国外单  orderisforeign=1
                                orderisforeign=1;
                                mComplainTextView.setVisibility(View.GONE);
                                mDriverInfoLayout.setVisibility(View.GONE);
                                mAllDriverTv.setVisibility(View.GONE);
                                // Foreign orders use the flight arrival date as the travel date
                                // for the day count, the travel label and the 旅行中 check.
                                JSONObject jsons = obj.getJSONObject("data");
                                orderid=jsons.getString("orderid");
                                long travelDate = jsons.getLong("flightarrivedate");//出发日期
                                long orderDate = jsons.getLong("ordercreatetime");//订单生成日期
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                Date travelDay = new Date(travelDate);
                                Date orderDay = new Date(orderDate);
                                String travelDateString =sdf.format(travelDay);
                                String orderDateString = sdf.format(orderDay);
                                mTravelDateString = sdf.format(travelDay);

                                // When departure is ahead this shows the days left; otherwise it
                                // shows a placeholder. The status blocks below run afterwards and
                                // may overwrite mHintTimeTextView.
                                if (travelDate > System.currentTimeMillis()) {
                                    remainTime = travelDate - System.currentTimeMillis();
                                    getShowDay();
                                    message2 = handler.obtainMessage(2);
                                    handler.sendMessageDelayed(message2, 60 * 1000);
                                } else {
                                    mHintTimeTextView.setText("取消中...");
                                }
                                if(orderDateString == null || orderDateString.equals("null")){} else{
                                    mOrderDateTextView.setText("订单日期: " + orderDateString); //订单日期
                                }
                                mTravelDateTextView.setText("出发: " + travelDateString);
                                // org.json's getString turns a JSON null into the text "null",
                                // which is why these checks compare against that string as well as
                                // null.
                                String ordernum = jsons.getString("ordernum");
                                if(ordernum == null || ordernum.equals("null")){} else{
                                    mOrderNumberTextView.setText("订单编号: " + ordernum); //订单编号
                                }
                                mCarTypeString = jsons.getString("flightnumber");//航班号
                                // A null, "null" or empty flight number shows 未填写 instead of a
                                // blank.
                                if(mCarTypeString == null || mCarTypeString.equals("null") || mCarTypeString.equals("")){
                                    mCarTypeTextView.setText("航班号: 未填写");
                                }else{
                                    mCarTypeTextView.setText("航班号: "+mCarTypeString);
                                }
                                // The email goes into the passenger-count view and stays there
                                // only when orderpeoplenum is "null" or "0".
                                String mailaddress = jsons.getString("mailaddress");//邮箱
                                if(mailaddress == null || mailaddress.equals("null")){} else{
                                    mPersonNumTextView.setText("邮箱: " + mailaddress); //邮箱
                                }
                                mPersonNumberString = jsons.getString("orderpeoplenum");//人数
                                if(mPersonNumberString == null || mPersonNumberString.equals("null") || mPersonNumberString.equals("0")){} else{
                                    mPersonNumTextView.setText("人数: "+mPersonNumberString);
                                }
                                mPriceString = jsons.getString("orderprice");//订单价格
                                // #0.00 always prints two decimals and at least one integer digit:
                                // 1280.5 becomes "1280.50" and 0.5 becomes "0.50".
                                DecimalFormat df = new DecimalFormat("#0.00");
                                if(mPriceString == null || mPriceString.equals("null")){
                                    mTravelPriceTextView.setText("");
                                }else{
                                    mTravelPriceTextView.setText("价格: "+df.format(Double.parseDouble(mPriceString))+"元");
                                }
                                mTitleString = jsons.getString("routetitle");//线路标题
                                if(mTitleString == null || mTitleString.equals("null")){} else{
                                    mTravelTitleTextView.setText("国外-" + mTitleString);
                                }
                                // routeid feeds the route detail screen; routeisrefund is only
                                // consulted for status 4.
                                routeidString = jsons.getString("routeid");//线路id
                                routeisrefund= jsons.getString("routeisrefund") ;//是否可退定
                                // Each status code has its own if block. A status string matches
                                // at most one of them.
                                String orderStatus= jsons.getString("orderstatus") ;//订单状态
                                // Status 0 is unpaid. The pay window ends 21339000 ms after
                                // creation. While it is open the countdown starts; once it has
                                // passed, the order is shown as cancelled and CancelWDialog
                                // cancels it on the server without asking.
                                if(orderStatus.equals("0")){
                                    //表示为待支付
                                    if(21339000+orderDate > System.currentTimeMillis()){
                                        mPayCountTextView.setVisibility(View.VISIBLE);
                                        // Example: an order created 1,000,000 ms ago gives
                                        // 21,339,000 − 1,000,000 = 20,339,000 ms, drawn by
                                        // getShowTime as 5小时38分59秒.
                                        payRemainTime = (21339000+orderDate)-System.currentTimeMillis();//用于计算剩余时间

                                        // Clearing pending ticks first keeps a single countdown
                                        // chain. initData runs on every resume, and without this
                                        // each resume would add another chain and speed the
                                        // countdown up.
                                        handler.removeMessages(1);
                                        message2 = handler.obtainMessage(1);
                                        handler.sendMessageDelayed(message2, 1000);
                                        mOrderStatusTextView.setText("待付款");
                                        mDriverInfoLayout.setVisibility(View.GONE);
                                        mPayButton.setVisibility(View.VISIBLE);
                                        all_arLayout.setVisibility(View.VISIBLE);
                                        mCancelOrderButton.setText("取消订单");
                                        mCancelOrderButton.setOnClickListener(abroadCancelClickListener);
                                        mComplainTextView.setVisibility(View.GONE);
                                        arLayout.setVisibility(View.VISIBLE);
                                    }else{
                                        mPayCountTextView.setVisibility(View.VISIBLE);
                                        mPayCountTextView.setText("订单已取消");
                                        mPayCountTextView.setEnabled(false);
                                        // Only the pay-count view is updated here. The other
                                        // labels change when the cancel reply arrives.
                                        CancelWDialog();
                                    }

                                }
                                // Status 1 is paid but not yet accepted. The same creation-based
                                // deadline decides whether it still waits or shows as being
                                // cancelled.
                                if(orderStatus.equals("1")){
                                    //表示未接单
                                    if(21339000+orderDate > System.currentTimeMillis()){
                                        mOrderStatusTextView.setText("等待接单"); //还没接单状态
                                        mPayCountTextView.setVisibility(View.VISIBLE);
                                        mPayCountTextView.setText("订单已支付,请等待接单!");
                                        mCancelOrderButton.setText("取消订单");
                                        mCancelOrderButton.setOnClickListener(abroadCancelClickListener);
                                        mDriverInfoLayout.setVisibility(View.GONE);
                                        mPayButton.setVisibility(View.GONE);
                                        mComplainTextView.setVisibility(View.GONE);
                                        mHintTimeTextView.setText("等待接单");
                                    }else{
                                        mOrderStatusTextView.setText("订单取消中..."); //还没接单状态

                                        mPayCountTextView.setText("订单取消中...");
                                        mCancelOrderButton.setText("取消中...");
                                        mCancelOrderButton.setEnabled(false);
                                        mHintTimeTextView.setText("订单取消中...");

                                    }
                                }
                                // Status 2 is accepted. Cancellation is offered until departure;
                                // after departure the button is greyed out as 旅行中.
                                if(orderStatus.equals("2")){
                                    //显示已接单
                                    handler.removeMessages(1);
                                    mOrderStatusTextView.setText("已接单"); //已接单状态
                                    mPayCountTextView.setVisibility(View.VISIBLE);
                                    mPayCountTextView.setText("已接单");
                                    mCancelOrderButton.setText("取消订单");
                                    mCancelOrderButton.setOnClickListener(abroadCancelClickListener);
                                    mDriverInfoLayout.setVisibility(View.GONE);
                                    mPayButton.setVisibility(View.GONE);
                                    mComplainTextView.setVisibility(View.GONE);
                                    //判断当前时间和用车时间
                                    if(travelDate < System.currentTimeMillis()){
                                        mHintTimeTextView.setText("旅行中");
                                        mCancelOrderButton.setEnabled(false);
                                        mCancelOrderButton.setTextColor(Color.GRAY);
                                        mCancelOrderButton.setText("旅行中");
                                        mPayButton.setVisibility(View.GONE);
                                    }

                                }
                                if(orderStatus.equals("3")){
                                    //显示订单已取消
                                    handler.removeMessages(1);
                                    mOrderStatusTextView.setText("已取消"); //已取消状态
                                    mPayCountTextView.setVisibility(View.VISIBLE);
                                    mPayCountTextView.setText("订单已取消");
                                    mDriverInfoLayout.setVisibility(View.GONE);
                                    mHintTimeTextView.setText("已取消");
                                    mPayButton.setVisibility(View.GONE);
                                    mCancelOrderButton.setText("订单已取消");
                                    mCancelOrderButton.setEnabled(false);
                                    mComplainTextView.setVisibility(View.GONE);

                                }
                                // Status 4 is complete. When routeisrefund is "1", ShowsWaiQuit
                                // asks the server whether a refund can be requested; otherwise the
                                // button is disabled as 完成订单.
                                if(orderStatus.equals("4")){
                                    //表示已完成
                                    handler.removeMessages(1);
                                    mOrderStatusTextView.setText("已完成"); //已完成状态
                                    mDriverInfoLayout.setVisibility(View.GONE);
                                    mHintTimeTextView.setText("已完成");
                                    //点击申请退款
                                    if(routeisrefund.equals("1")){
                                        ShowsWaiQuit();
                                    }else{
                                        mCancelOrderButton.setEnabled(false);
                                        mCancelOrderButton.setText("完成订单");
                                    }
                                }
                                // Status 5 shows a refund in progress and 6 a finished order. Both
                                // lock the cancel button.
                                if(orderStatus.equals("5")){
                                    handler.removeMessages(1);
                                    mOrderStatusTextView.setText("退款中..");
                                    mDriverInfoLayout.setVisibility(View.GONE);
                                    mHintTimeTextView.setText("退款中..");
                                    mCancelOrderButton.setText("完成订单");
                                    mCancelOrderButton.setEnabled(false);
                                }

                                if(orderStatus.equals("6")){
                                    handler.removeMessages(1);
                                    mOrderStatusTextView.setText("已完成");
                                    mDriverInfoLayout.setVisibility(View.GONE);
                                    mHintTimeTextView.setText("已完成");
                                    mCancelOrderButton.setEnabled(false);
                                    mCancelOrderButton.setText("完成订单");
                                }
                            }else{
                                // Domestic orders use the same status codes. Here the title, car,
                                // price and deposit fields are filled after the status blocks, and
                                // the winner type chooses between the driver and company panels.
                                JSONObject jsons = obj.getJSONObject("data");
                                orderStatus = jsons.getString("orderstatus");//订单状态
                                orderisforeign=jsons.getInt("orderisforeign");
                                long orderDate = jsons.getLong("ordercreatetime");//订单生成日期
                                // Domestic orders count down to ordertraveltime instead of a
                                // flight date.
                                long travelDate = jsons.getLong("ordertraveltime");//出发日期
                                if (travelDate > System.currentTimeMillis()) {
                                    remainTime = travelDate - System.currentTimeMillis();
                                    getShowDay();
                                    message2 = handler.obtainMessage(2);
                                    handler.sendMessageDelayed(message2, 60 * 1000);
                                } else {
                                    mHintTimeTextView.setText("取消中...");
                                }
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                Date orderDay = new Date(orderDate);
                                Date travelDay = new Date(travelDate);
                                // Read before the status blocks, but used only for the title
                                // further down.
                                ordertype=jsons.getInt("ordertype");//1包车 0拼车
                                String orderDateString = sdf.format(orderDay);
                                mTravelDateString = sdf.format(travelDay);
                                // Same pay window as foreign orders. An expired unpaid order is
                                // cancelled through CancelDialog, which uses the domestic
                                // endpoint.
                                if(orderStatus.equals("0")){
                                    //表示为待支付

                                    if(21339000+orderDate > System.currentTimeMillis()){
                                        mPayCountTextView.setVisibility(View.VISIBLE);
                                        payRemainTime = (21339000+orderDate)-System.currentTimeMillis();//用于计算剩余时间

                                        handler.removeMessages(1);
                                        message2 = handler.obtainMessage(1);
                                        handler.sendMessageDelayed(message2, 1000);
                                        mOrderStatusTextView.setText("待付款");
                                        mDriverInfoLayout.setVisibility(View.GONE);
                                        mPayButton.setVisibility(View.VISIBLE);
                                        all_arLayout.setVisibility(View.VISIBLE);
                                        mCancelOrderButton.setText("取消订单");
                                        // Domestic cancellation goes through this activity's
                                        // onClick, which posts to the domestic cancel endpoint
                                        // after confirmation.
                                        mCancelOrderButton.setOnClickListener(GuestOrderDetailActivity.this);
                                        mComplainTextView.setVisibility(View.GONE);
                                        arLayout.setVisibility(View.VISIBLE);

                                    }else{
                                        mPayCountTextView.setVisibility(View.VISIBLE);
                                        mPayCountTextView.setText("订单已取消");
                                        mPayCountTextView.setEnabled(false);
                                        CancelDialog();
                                    }

                                }
                                if(orderStatus.equals("1")){
                                    //表示未接单

                                    if(21339000+orderDate > System.currentTimeMillis()){
                                        mOrderStatusTextView.setText("等待接单"); //还没接单状态
                                        mPayCountTextView.setVisibility(View.VISIBLE);
                                        mPayCountTextView.setText("订单已支付,请等待接单!");
                                        mCancelOrderButton.setText("取消订单");
                                        mCancelOrderButton.setOnClickListener(GuestOrderDetailActivity.this);
                                        mDriverInfoLayout.setVisibility(View.GONE);
                                        mPayButton.setVisibility(View.GONE);
                                        mComplainTextView.setVisibility(View.GONE);
                                        mHintTimeTextView.setText("等待接单");
                                    }else{
                                        mOrderStatusTextView.setText("订单取消中..."); //还没接单状态

                                        mPayCountTextView.setText("订单取消中...");
                                        mCancelOrderButton.setText("取消中...");
                                        mCancelOrderButton.setEnabled(false);
                                        mHintTimeTextView.setText("订单取消中...");

                                    }
                                }
                                // Winner type "2" fills the panel with company data and disables
                                // its profile click. The panel is made visible for either kind.
                                if(orderStatus.equals("2")){
                                    //显示已接单
                                    if("2".equals(orderwinnertype)){
                                        mDriverTextView.setVisibility(View.GONE);
                                        getCompanyInfo();
                                        mDriverInfoLayout.setEnabled(false);
                                        mComplainTextView.setVisibility(View.GONE);
                                    }else{
                                        mDriverTextView.setVisibility(View.VISIBLE);
                                    }
                                    handler.removeMessages(1);
                                    mDriverInfoLayout.setVisibility(View.VISIBLE);
                                    mOrderStatusTextView.setText("已接单"); //已接单状态
                                    mPayCountTextView.setVisibility(View.VISIBLE);
                                    // Cancellation is offered until seven days (86400000 ms each)
                                    // before departure. Example: departure 9.5 days away leaves
                                    // 2.5 days, truncated to 2, shown as 还剩2天. At 7.3 days away
                                    // the result truncates to 0 and is raised to 1. At 7 days or
                                    // less it shows 已不可取消.
                                    long dst=travelDate-System.currentTimeMillis();
                                    if(dst>(86400000*7)){
                                        int day=(int) ((dst-(86400000*7))/86400000);
                                        if(day==0){
                                            day++;
                                        }
                                        mPayCountTextView.setText("订单可取消时间还剩"+day+"天");
                                    }else{
                                        mPayCountTextView.setText("订单已不可取消");
                                    }

                                    mCancelOrderButton.setText("取消订单");
                                    mCancelOrderButton.setOnClickListener(GuestOrderDetailActivity.this);
                                    mPayButton.setVisibility(View.GONE);
                                    mComplainTextView.setVisibility(View.GONE);
                                    //判断当前时间和用车时间
                                    if(travelDate < System.currentTimeMillis()){
                                        mHintTimeTextView.setText("旅行中");
                                        mCancelOrderButton.setEnabled(false);
                                        mCancelOrderButton.setTextColor(Color.GRAY);
                                        mCancelOrderButton.setText("旅行中");
                                        mPayButton.setVisibility(View.GONE);
                                    }

                                }
                                // Cancelled order. The driver or company panel appears only when
                                // driverOrderStatus is "1", and the complaint link stays visible
                                // for orders not taken by winner type "2".
                                if(orderStatus.equals("3")){
                                    //显示订单已取消
                                    handler.removeMessages(1);
                                    mOrderStatusTextView.setText("已取消"); //已取消状态
                                    mPayCountTextView.setVisibility(View.VISIBLE);
                                    mPayCountTextView.setText("订单已取消");
                                    if(driverOrderStatus.equals("1")){
                                        mDriverInfoLayout.setVisibility(View.VISIBLE);
                                        if("2".equals(orderwinnertype)){
                                            mDriverTextView.setVisibility(View.GONE);
                                            getCompanyInfo();
                                            mDriverInfoLayout.setEnabled(false);
                                            mComplainTextView.setVisibility(View.GONE);
                                        }else{
                                            mDriverTextView.setVisibility(View.VISIBLE);
                                        }
                                    }else{
                                        mDriverInfoLayout.setVisibility(View.GONE);
                                    }
                                    mHintTimeTextView.setText("已取消");
                                    mPayButton.setVisibility(View.GONE);
                                    if(orderwinnertype!= null && !orderwinnertype.equals("null")&& orderwinnertype.equals("2")){
                                        mComplainTextView.setVisibility(View.GONE);
                                    }else{
                                        mComplainTextView.setVisibility(View.VISIBLE);
                                    }
                                    mCancelOrderButton.setText("订单已取消");
                                    mCancelOrderButton.setEnabled(false);

                                }
                                // Completed order. The review flags from the reply replace those
                                // from the extras, and the cancel button becomes a review button
                                // only while the guest has not reviewed.
                                if(orderStatus.equals("4")){
                                    handler.removeMessages(1);
                                    mDriverInfoLayout.setVisibility(View.VISIBLE);
                                    mOrderStatusTextView.setText("已完成"); //已完成状态
                                    mHintTimeTextView.setText("已完成");
                                    //点击评价
                                    if("2".equals(orderwinnertype)){
                                        mDriverTextView.setVisibility(View.GONE);
                                        mDriverInfoLayout.setEnabled(false);
                                        getCompanyInfo();
                                        mComplainTextView.setVisibility(View.GONE);
                                    }else{
                                        mDriverTextView.setVisibility(View.VISIBLE);
                                    }
                                    mCancelOrderButton.setEnabled(false);
                                    mPayButton.setVisibility(View.GONE);
                                    passengerisreview = jsons.getString("passengerisreview");
                                    driverisreview = jsons.getString("driverisreview");
                                    //判断，评论按钮
                                    if(passengerisreview != null && passengerisreview.equals("0")){
                                        mCancelOrderButton.setText("已完成，待评价");
                                        mCancelOrderButton.setEnabled(true);
                                        mCancelOrderButton.setOnClickListener(appraiseClickListener);
                                    }else{
                                        mCancelOrderButton.setText("已完成，已评价");
                                        mCancelOrderButton.setEnabled(false);
                                    }
                                    // The pay-count view shows whether the other side has
                                    // reviewed.
                                    if(driverisreview != null && driverisreview.equals("0")){
                                        mPayCountTextView.setVisibility(View.VISIBLE);
                                        mPayCountTextView.setText("对方未评价");
                                    }else{
                                        mPayCountTextView.setVisibility(View.VISIBLE);
                                        mPayCountTextView.setText("对方已评价");
                                    }

                                    if(orderwinnertype != null && !orderwinnertype.equals("null") && orderwinnertype.equals("2")){
                                        mComplainTextView.setVisibility(View.GONE);
                                    }else{
                                        mComplainTextView.setVisibility(View.VISIBLE);
                                    }
                                    // Runs after the review check, so company-taken orders end
                                    // with a disabled 已完成 button and never offer a review.
                                    if("2".equals(orderwinnertype)){
                                        mCancelOrderButton.setText("已完成");
                                        mCancelOrderButton.setEnabled(false);
                                    }
                                }
                                // The title prefix comes from ordertype: 1 gives 包车- and any other
                                // value gives 拼车-.
                                mTitleString = jsons.getString("ordername");//线路标题
                                if(mTitleString == null || mTitleString.equals("null")){} else{
                                    if(ordertype==1){
                                        mTravelTitleTextView.setText("包车-" + mTitleString);
                                    }else{
                                        mTravelTitleTextView.setText("拼车-" + mTitleString);
                                    }
                                }
                                if(orderDateString == null || orderDateString.equals("null")){} else{
                                    mOrderDateTextView.setText("订单日期: " + orderDateString); //订单日期
                                }
                                String ordernum = jsons.getString("ordernum");
                                if(ordernum == null || ordernum.equals("null")){} else{
                                    mOrderNumberTextView.setText("订单编号: " + ordernum); //订单编号
                                }
                                // Stored for the complaint and pay screens, which use this reply
                                // id rather than the extra.
                                orderid=jsons.getString("orderid");
                                mTravelDateTextView.setText("出发: " + mTravelDateString);//出发时间
                                // The brand goes to both mDriverTextView and mDriverAgeTextView
                                // and is later sent to the review and profile screens.
                                mCarBrandString = jsons.getString("drviercarbrand");//汽车品牌
                                if(mCarBrandString == null || mCarBrandString.equals("null")){
                                }else
                                {
                                    mDriverTextView.setText("品牌: " + mCarBrandString);
                                    mDriverAgeTextView.setText("品牌: " + mCarBrandString);
                                }
                                mCarTypeString = jsons.getString("cartypename");//车类型
                                if(mCarTypeString == null || mCarTypeString.equals("null")){} else{
                                    mCarTypeTextView.setText("车型: " + mCarTypeString);
                                }
                                mPersonNumberString = jsons.getString("orderpeoplenum");//订单座位数
                                if(mPersonNumberString == null || mPersonNumberString.equals("null") || mPersonNumberString.equals("0")){} else{
                                    mPersonNumTextView.setText("人数: "+mPersonNumberString);
                                }
                                mPriceString = jsons.getString("orderprice");//订单价格

                                mTippingString = jsons.getString("ordertipping");//订单小费
                                DecimalFormat df = new DecimalFormat("#0.00");
                                mLcostString = jsons.getString("rentalcost");//每日租车费用
                                // The shown total is tip plus rental cost; orderprice appears
                                // separately as the deposit. Example: ordertipping "50" and
                                // rentalcost "300.5" give 总价: 350.50元. The total is shown only
                                // when orderprice is not "null".
                                double totalPrice = StringUtils.parseDouble(mTippingString)+StringUtils.parseDouble(mLcostString);
                                if(mPriceString == null || mPriceString.equals("null")){} else{
                                    mTravelPriceTextView.setText("总价: "+df.format(totalPrice)+"元");
                                }
                                if(mPriceString == null || mPriceString.equals("null")){} else{
                                    mAllDriverTv.setText("定金: "+df.format(Double.parseDouble(mPriceString))+"元");
                                }
                                routeidString = jsons.getString("routeid");//线路id

                            }
                        }else{
                            // The server's own message is shown when status is not "1".
                            Toast.makeText(GuestOrderDetailActivity.this, message, Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after any reply, parsed or not, so the spinner does not stay up.
                myProcessDialog.dismiss();
            }
        });

    }

    /**
     * Splits payRemainTime into hours, minutes and seconds with no 24-hour cap. Example: 3,723,000
     * ms gives 1小时2分3秒.
     */
    private void getShowTime(){
        long hour = payRemainTime / (1000 * 60 * 60);
        long min= payRemainTime % (1000 * 60 * 60) / (1000 * 60);
        long sec= payRemainTime % (1000 * 60 * 60)% (1000 * 60)/1000;

        mPayCountTextView.setText("剩"+hour+"小时"+min+"分"+sec+"秒 系统自动取消");
    }
    /**
     * Turns remainTime into whole days. Example: 216,000,000 ms shows 还剩2天 and leaves remainTime
     * at 43,200,000. Less than one full day shows 取消中....
     */
    private void getShowDay() {
        int remainDay = (int) (remainTime / (1000 * 60 * 60 * 24));
        remainTime = remainTime % (1000 * 60 * 60 * 24);
        long remainHour = remainTime / (1000 * 60 * 60);
        long remainMin = remainTime % (1000 * 60 * 60) / (1000 * 60);
        long remainSec = remainTime % (1000 * 60 * 60) % (1000 * 60) / 1000;
        String hint;
        if (remainDay > 0) {
            hint = "距离出发时间还剩" + remainDay + "天";
        } else {
            hint = "取消中...";
        }
        mHintTimeTextView.setText(hint);
    }

    /**
     * Loads the driver who took the order and fills the panel name, good-review count, mobile and
     * avatar. Non-"1" statuses only show the server message.
     */
    private void getDriverInfo() {
        myApp = (MyApp) getApplication();
        String url = "http://api.example:8080/lvxingyongche/order/driverInfo.json";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId",orderIdString);

        RemoteDataHandler.asyncPost(url, params,this,true, new Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if (json != null && !json.equals("")) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        if(status.equals("1")){
                            JSONObject jsons = obj.getJSONObject("data");
                            // userid is stored before the other fields, so a later missing key
                            // still leaves it set for the review and complaint screens.
                            userid = jsons.getString("userid");
                            String drivername = jsons.getString("usernick");
                            if(drivername == null || drivername.equals("null")){
                            }else{
                                // Only the first character of the nick is kept; a nick starting
                                // with 王 shows 王师傅.
                                char fir = drivername.charAt(0);
                                mDriverNameTextView.setText(fir+"师傅");
                            }
                            mDriverMobile = jsons.getString("usermobile");//手机号

                            // A "null" count shows as 0个好评.
                            String count = jsons.getString("haoping");
                            if(count == null || count.equals("null")){
                                mDriverGoodTextView.setText("0个好评");//司机好评度
                            }else{
                                mDriverGoodTextView.setText(count+"个好评");
                            }

                            String userpic = jsons.getString("userpic");//司机头像
                            if(userpic == null || userpic.equals("") || userpic.equals("null")){
                                //如果头像不存在，则显示默认图片；
                            }else if(userpic.startsWith("http://")){
                                ImageLoader.getInstance().asyncLoadBitmap(userpic, new ImageCallback() {
                                    @Override
                                    public void imageLoaded(Bitmap bmp, String url) {
                                        mDriverHeadImg.setImageBitmap(bmp);
                                    }
                                });
                            }
                        }else{
                            Toast.makeText(GuestOrderDetailActivity.this, message, Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Registers this activity on the fixed controls and builds the three listener fields that
     * initData and ShowsWaiQuit later attach to the cancel button.
     */
    private void initOnClick() {
        gBackLinearLayout.setOnClickListener(this);
        mLineInfoLayout.setOnClickListener(this);
        mPayButton.setOnClickListener(this);
        mCancelOrderButton1.setOnClickListener(this);
        mCancelOrderButton.setOnClickListener(this);
        mCustomServiceButton.setOnClickListener(this);
        mCustomServiceButton1.setOnClickListener(this);
        mDriverPhoneLayout.setOnClickListener(this);//电话
        mDriverChatLayout.setOnClickListener(this);//聊天
        mComplainTextView.setOnClickListener(this);//投诉
        mDriverInfoLayout.setOnClickListener(this); //查看司机详情

        //去评价
        appraiseClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the review screen with the same extras as the profile click, except
                // driverFlag.
                intent = new Intent(GuestOrderDetailActivity.this,IndentUserActivity.class);
                intent.putExtra("userid", userid);//用户id
                intent.putExtra("orderid", orderIdString);//订单id
                intent.putExtra("ordertype", ordertype);//订单类型
                intent.putExtra("drviercarbrand", mCarBrandString);//品牌
                intent.putExtra("orderStatus", orderStatus);//状态
                startActivity(intent);

            }
        };

        // Sends a refund request for a completed foreign order with the user ticket as token.
        // Success locks the button as 已提交申请 and shows the status as refunding; failure shows a
        // fixed toast saying the order cannot be refunded.
        refundClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                myApp = (MyApp) getApplication();
                String url = "https://api.example:8443/lvxingyongche/aborderinfo/getDealMoney.json";
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("token", myApp.getUserTicket());
                params.put("orderId",orderIdString);
                RemoteDataHandler.asyncPost(url, params,GuestOrderDetailActivity.this,false, new Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        String json = data.getJson();
                        if (json != null && !json.equals("")) {
                            try {
                                JSONObject obj = new JSONObject(json);
                                String status = obj.getString("status");
                                String message = obj.getString("message");
                                if(status.equals("1")){
                                    Toast.makeText(GuestOrderDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                                    mCancelOrderButton.setEnabled(false);
                                    mCancelOrderButton.setText("已提交申请");
                                    mOrderStatusTextView.setText("退款中..");
                                    mDriverInfoLayout.setVisibility(View.GONE);
                                    mHintTimeTextView.setText("退款中..");
                                }else{
                                    Toast.makeText(GuestOrderDetailActivity.this, "退款失败，此订单不可退", Toast.LENGTH_SHORT).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        };
        // Confirmation dialog for foreign cancellation, showing cancelText as fetched by
        // showsWaiDialog. Confirming posts to the foreign cancel endpoint.
        abroadCancelClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog = new CustomAlertDialog(GuestOrderDetailActivity.this);
                dialog.setTitle("提示");
                dialog.setMessage(cancelText);
                dialog.setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myApp = (MyApp) getApplication();
                        String url = "https://api.example:8443/lvxingyongche//aborderinfo/cancel.json";
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("token", myApp.getUserTicket());
                        params.put("orderId",orderIdString);
                        RemoteDataHandler.asyncPost(url, params,GuestOrderDetailActivity.this,false, new Callback() {
                            @Override
                            public void dataLoaded(ResponseData data) {
                                String json = data.getJson();
                                if (json != null && !json.equals("")) {
                                    try {
                                        JSONObject obj = new JSONObject(json);
                                        String status = obj.getString("status");
                                        // On success both cancel buttons are locked and the pay
                                        // controls hidden, the same views that CancelWDialog
                                        // updates.
                                        if(status.equals("1")){
                                            Toast.makeText(GuestOrderDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                                            mCancelOrderButton.setEnabled(false);
                                            mCancelOrderButton.setText("订单已取消");
                                            mCancelOrderButton1.setText("订单已取消");
                                            mCancelOrderButton1.setEnabled(false);
                                            mHintTimeTextView.setText("订单已取消");
                                            mOrderStatusTextView.setText("订单已取消");
                                            mPayCountTextView.setVisibility(View.GONE);
                                            mPayButton.setVisibility(View.GONE);
                                        }else{
                                            Toast.makeText(GuestOrderDetailActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // The dialog closes as soon as the request is sent. The views change
                        // later, in the callback.
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        };

    }
    /**
     * Dispatches clicks on the fixed controls by view id. Both cancel buttons share one case, and
     * both customer-service buttons open the same screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_guest_order_detail_back_layout:
                finish();
                break;
            // The route screen gets routeid, orderisforeign as typeid, ordertype as a string
            // charterFlag, and order "0".
            case R.id.activity_guest_order_detail_lineinfo_layout://路线详情页面
                if(typeidString.equals("1")){
                }
                intent = new Intent(this, PathParticulars.class);
                intent.putExtra("routeid", routeidString);
                intent.putExtra("typeid", orderisforeign);
                intent.putExtra("charterFlag",""+ordertype);
                intent.putExtra("order", "0");
                startActivity(intent);
                break;

            // The complaint screen gets the reply's orderid and the driver's userid. It can only
            // be opened while mComplainTextView is visible.
            case R.id.activity_guest_order_detail_complain_tv://投诉
                intent = new Intent(this, ComplainActivity.class);
                intent.putExtra("orderId", orderid);
                intent.putExtra("driverid",userid);
                intent.putExtra("type","guest");
                startActivity(intent);
                break;

            // Opens the driver profile with driverFlag false. This layout is disabled for
            // company-taken orders.
            case R.id.activity_guest_order_detail_driverinfo_layout:                //查看司机信心详情
                intent = new Intent(this,IndentUserActivity.class);
                intent.putExtra("userid", userid);//用户id
                intent.putExtra("orderid", orderIdString);//订单id
                intent.putExtra("ordertype", ordertype);//订单类型
                intent.putExtra("drviercarbrand", mCarBrandString);//品牌
                intent.putExtra("orderStatus", orderStatus);//状态
                intent.putExtra("driverFlag", false);//是否是司机端跳转
                startActivity(intent);
                break;
            // The chat target is "lxyc" followed by mDriverMobile, which stays null until
            // getDriverInfo or getCompanyInfo has replied. Company-taken orders use the overload
            // that takes a second argument.
            case R.id.activity_guest_order_detail_chat_layout://聊天室
                if("2".equals(orderwinnertype)){
                    String target = "lxyc" + mDriverMobile;
                    intent = UMengLogin.getInstnce().mIMKit.getChattingActivityIntent(target,"YOUR_APP_KEY");
                    startActivity(intent);
                }else{
                    String target = "lxyc" + mDriverMobile;
                    intent = UMengLogin.getInstnce().mIMKit.getChattingActivityIntent(target);
                    startActivity(intent);
                }
                intent.getExtras();
                break;

            case R.id.activity_guest_order_detail_phone_layout://电话
                // ACTION_CALL dials at once, without a confirmation screen, and needs the
                // CALL_PHONE permission.
                intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mDriverMobile));
                startActivity(intent);
                break;
//				送客支付按钮
            case R.id.activity_guest_order_detail_pay_btn:
                // Foreign payment passes orderprice as the amount. Domestic payment passes it as
                // the deposit, plus the rental cost as mSumupPriceString. Both parse mPriceString
                // directly, so initData must have filled it with a number first.
                if(typeidString.equals("1")){
                    intent = new Intent(this, GuestOrderPayActivity.class);
                    //返回准确的数字
                    Double mPriceStrings = Double.parseDouble(mPriceString);
                    intent.putExtra("mPriceString", mPriceStrings);//价格
                    intent.putExtra("mTitleString", mTitleString);//标题
                    intent.putExtra("mTravelDateString", mTravelDateString);//时间
                    intent.putExtra("mCarTypeString", mCarTypeString);//语言或航班
                    intent.putExtra("mPersonNumberString", mPersonNumberString);
                    intent.putExtra("mTippingString", mTippingString);
                    intent.putExtra("orderisforeign", orderisforeign);
                    intent.putExtra("orderid", orderid);
                    startActivity(intent);

                }else{
                    //	送客支付按钮
                    intent = new Intent(this, GuestOrderPayActivity.class);
                    //返回准确的数字
                    Double mPriceStrings = Double.parseDouble(mPriceString);
                    Double mLcostStrings = StringUtils.parseDouble(mLcostString);
                    intent.putExtra("mPriceString", mPriceStrings);//价格
                    intent.putExtra("mSumupPriceString", mLcostStrings);//租车费用
                    intent.putExtra("mTitleString", mTitleString);//标题
                    intent.putExtra("mTravelDateString", mTravelDateString);//时间
                    intent.putExtra("mCarTypeString", mCarTypeString);//语言或航班
                    intent.putExtra("mPersonNumberString", mPersonNumberString);
                    intent.putExtra("mTippingString", mTippingString);
                    intent.putExtra("orderisforeign", orderisforeign);
                    intent.putExtra("orderid", orderid);
                    startActivity(intent);

                }
                break;

            // Domestic cancellation asks for confirmation with cancelText, then posts to the
            // domestic cancel endpoint with the user ticket as token.
            case R.id.activity_guest_order_detail_cancelorder_btn1:
            case R.id.activity_guest_order_detail_cancelorder_btn:

                dialog = new CustomAlertDialog(this);
                dialog.setTitle("提示");
                dialog.setMessage(cancelText);
                dialog.setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myApp = (MyApp) getApplication();
                        String url = "https://api.example:8443/lvxingyongche/order/cancel.json";
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("token", myApp.getUserTicket());
                        params.put("orderId",orderIdString);
                        RemoteDataHandler.asyncPost(url, params,GuestOrderDetailActivity.this,false, new Callback() {
                            @Override
                            public void dataLoaded(ResponseData data) {
                                String json = data.getJson();
                                if (json != null && !json.equals("")) {
                                    try {
                                        JSONObject obj = new JSONObject(json);
                                        String status = obj.getString("status");
                                        String message = obj.getString("message");
                                        // Only status "1" updates the views. Any other status
                                        // shows a fixed failure toast and leaves the screen as it
                                        // was.
                                        if(status.equals("1")){
                                            Toast.makeText(GuestOrderDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                                            mCancelOrderButton.setEnabled(false);
                                            mCancelOrderButton.setText("订单已取消");
                                            mCancelOrderButton1.setText("订单已取消");
                                            mCancelOrderButton1.setEnabled(false);
                                            mHintTimeTextView.setText("订单已取消");
                                            mOrderStatusTextView.setText("订单已取消");
                                            mPayCountTextView.setVisibility(View.GONE);
                                            mPayButton.setVisibility(View.GONE);
                                        }else{
                                            Toast.makeText(GuestOrderDetailActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // Closes right after sending; the result arrives in the callback above.
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            // Both customer-service buttons open AboutActivity with typeFlag 4.
            case R.id.activity_guest_order_detail_customservice_btn1://客服
                intent = new Intent(this, AboutActivity.class);
                intent.putExtra("typeFlag", 4);
                startActivity(intent);
                break;

            case R.id.activity_guest_order_detail_customservice_btn://客服
                intent = new Intent(this, AboutActivity.class);
                intent.putExtra("typeFlag", 4);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server whether a completed foreign order may request a refund. Status "1" locks the
     * button as 完成订单. Any other status value turns it into an enabled 申请退款 button wired to
     * refundClickListener.
     */
    private void ShowsWaiQuit() {                //判断可否退单
        myApp = (MyApp) getApplication();
        String url = "https://api.example:8443/lvxingyongche/aborderinfo/isdeposit.json";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", myApp.getUserTicket());
        params.put("orderId",orderIdString);
        RemoteDataHandler.asyncPost(url, params,GuestOrderDetailActivity.this,false, new Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if (json != null && !json.equals("")) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        if(status.equals("1")){
                            mCancelOrderButton.setEnabled(false);
                            mCancelOrderButton.setText("完成订单");
                        }else{
                            mCancelOrderButton.setEnabled(true);
                            mCancelOrderButton.setText("申请退款");
                            mCancelOrderButton.setOnClickListener(refundClickListener);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
    /**
     * Fetches the foreign cancel prompt into cancelText. Status "1" sets a full-refund text,
     * statuses 211, 241, 242, 243, 251 and 252 use the server message, and any other status keeps
     * the current text.
     */
    private void showsWaiDialog() {					//获取国外单取消提示
        myApp = (MyApp) getApplication();
        String url = "https://api.example:8443/lvxingyongche/aborderinfo/beforeCancel.json";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", myApp.getUserTicket());
        params.put("orderId",orderIdString);
        RemoteDataHandler.asyncPost(url, params,GuestOrderDetailActivity.this,false, new Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if (json != null && !json.equals("")) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        if(status.equals("1")){
                            cancelText="取消后将全额退还您,确定要取消吗?";
                        }
                        if(status.equals("211")||status.equals("241")||status.equals("242")||status.equals("251")||status.equals("252")||status.equals("243")){
                            cancelText=message;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    /**
     * Fetches the domestic cancel prompt into cancelText. Status "1" sets the full-refund text,
     * statuses 301, 302 and 306 use the server message, and others keep the current text.
     */
    private void showDialog() {					//获取取消订单提示
        myApp = (MyApp) getApplication();
        String url = "https://api.example:8443/lvxingyongche/order/beforeCancel.json";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", myApp.getUserTicket());
        params.put("orderId",orderIdString);
        RemoteDataHandler.asyncPost(url, params,GuestOrderDetailActivity.this,false, new Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if (json != null && !json.equals("")) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        if(status.equals("1")){
                            cancelText="取消后将全额退还您,确定要取消吗?";
                        }
                        if(status.equals("301")||status.equals("302")||status.equals("306")){
                            cancelText=message;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Cancels a domestic order without asking; initData calls it when an unpaid order is past its
     * pay window. Success updates the same views as a manual cancel, and failure only shows a
     * toast.
     */
    private void CancelDialog() {		//自动取消订单
        myApp = (MyApp) getApplication();
        String url = "https://api.example:8443/lvxingyongche/order/cancel.json";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", myApp.getUserTicket());
        params.put("orderId",orderIdString);
        RemoteDataHandler.asyncPost(url, params,GuestOrderDetailActivity.this,false, new Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if (json != null && !json.equals("")) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        if(status.equals("1")){
                            Toast.makeText(GuestOrderDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                            mCancelOrderButton.setEnabled(false);
                            mCancelOrderButton.setText("订单已取消");
                            mCancelOrderButton1.setText("订单已取消");
                            mCancelOrderButton1.setEnabled(false);
                            mHintTimeTextView.setText("订单已取消");
                            mOrderStatusTextView.setText("订单已取消");
                            mPayCountTextView.setVisibility(View.GONE);
                            mPayButton.setVisibility(View.GONE);
                        }else{
                            Toast.makeText(GuestOrderDetailActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    /**
     * Puts the company that took the order into the driver panel. The label becomes 公司：, the
     * company name replaces the driver name, and the contact phone becomes the call and chat
     * number. The picture loads for any non-empty value that is not "null". Non-"1" statuses
     * change nothing.
     */
    private void getCompanyInfo() {		//获取接单公司信息
        myApp = (MyApp) getApplication();
        String url = "https://api.example:8443/lvxingyongche//order/companyInfo.json?";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", myApp.getUserTicket());
        params.put("orderId",orderIdString);
        RemoteDataHandler.asyncPost(url, params,GuestOrderDetailActivity.this,false, new Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if (json != null && !json.equals("")) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        String status = obj.getString("status");
                        if(status.equals("1")){
                            mAllDriver_Tv.setText("公司：");
                            JSONObject jsons = obj.getJSONObject("data");
                            String companyName = jsons.getString("companyname");
                            if(companyName == null || companyName.equals("null")){
                            }else{
                                mDriverNameTextView.setText(companyName);
                            }
                            // Overwrites mDriverMobile, so call and chat reach the company contact
                            // number for these orders.
                            mDriverMobile = jsons.getString("companycontactphone");//电话
                            String companyPic = jsons.getString("companypic");
                            if(companyPic == null || companyPic.equals("") || companyPic.equals("null")){
                                //如果头像不存在，则显示默认图片；
                            }else{
                                ImageLoader.getInstance().asyncLoadBitmap(companyPic, new ImageCallback() {
                                    @Override
                                    public void imageLoaded(Bitmap bmp, String url) {
                                        mDriverHeadImg.setImageBitmap(bmp);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
    /**
     * Foreign counterpart of CancelDialog. initData calls it when an unpaid foreign order is past
     * its pay window, and it posts to the foreign cancel endpoint without asking.
     */
    private void CancelWDialog() {		//国外单自动取消
        myApp = (MyApp) getApplication();
        String url = "https://api.example:8443/lvxingyongche//aborderinfo/cancel.json";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", myApp.getUserTicket());
        params.put("orderId",orderIdString);
        RemoteDataHandler.asyncPost(url, params,GuestOrderDetailActivity.this,false, new Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if (json != null && !json.equals("")) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        String status = obj.getString("status");
                        if(status.equals("1")){
                            Toast.makeText(GuestOrderDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                            mCancelOrderButton.setEnabled(false);
                            mCancelOrderButton.setText("订单已取消");
                            mCancelOrderButton1.setText("订单已取消");
                            mCancelOrderButton1.setEnabled(false);
                            mHintTimeTextView.setText("订单已取消");
                            mOrderStatusTextView.setText("订单已取消");
                            mPayCountTextView.setVisibility(View.GONE);
                            mPayButton.setVisibility(View.GONE);
                        }else{
                            Toast.makeText(GuestOrderDetailActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
