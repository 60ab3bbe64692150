/*
 * Shows one custom travel order to the passenger and lets them act on it. onCreate reads the order
 * id and type from the intent, then sends two independent requests. The order response fills the
 * status, amounts, itinerary rows and right-hand button; the driver response sets userid,
 * mDriverMobile and the driver card. onClick reads that shared state, so calling, chatting or
 * complaining uses whatever has loaded by the time of the click. Paying takes two steps:
 * getChildOrderid asks the server for a child order covering the outstanding amount shown on
 * screen, then toPay opens the payment screen with that child order's id.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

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
import com.renlavex.lvxingyongche.modle.ChildOrderModel;
import com.renlavex.lvxingyongche.modle.DriverModel;
import com.renlavex.lvxingyongche.modle.OrderDetialModel;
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
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.renlavex.lvxingyongche.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Extends BaseActivity, from which it reads myApp to get the user's ticket when cancelling.
 */
public class GuestCustomOrderDetialActivity extends BaseActivity {
	/**
	 * Holds the "typeid" extra. Only the value "1" selects the abroad endpoint and
	 * showForeignDetial; any other value, including null, takes the domestic path.
	 */
	private String isforeign;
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
	@Bind(R.id.tvdaizhifujine)
	TextView tvdaizhifujine;
	@Bind(R.id.tvTopay)
	TextView tvTopay;
	@Bind(R.id.tvTishi)
	TextView tvTishi;
	@Bind(R.id.tvJourneyTitle)
	TextView tvJourneyTitle;
	@Bind(R.id.tvCreateTime)
	TextView tvCreateTime;
	@Bind(R.id.tvOrderNumber)
	TextView tvOrderNumber;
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
	@Bind(R.id.container)
	LinearLayout container;
	@Bind(R.id.tvBeizhu)
	TextView tvBeizhu;
	@Bind(R.id.activity_guest_order_detail_imageView3)
	ImageView activityGuestOrderDetailImageView3;
	@Bind(R.id.activity_guest_order_detail_textView3)
	TextView activityGuestOrderDetailTextView3;
	@Bind(R.id.activity_guest_order_detail_headimg_iv)
	RoundImageView driverHeadImage;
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
	TextView drivername;
	@Bind(R.id.activity_guest_order_detail_driverinfo_layout)
	RelativeLayout driverDetialLayout;
	@Bind(R.id.leftBtn)
	Button leftBtn;
	@Bind(R.id.rightBtn)
	Button rightBtn;
	@Bind(R.id.all_arLayout)
	LinearLayout allArLayout;
	/**
	 * Order id from the intent, sent as orderId in each request this screen makes.
	 */
	private String orderid;
	/**
	 * Last loaded order, kept so toPay can read the car type and head count. It stays null until
	 * getOrderDetial succeeds.
	 */
	private OrderDetialModel model;
	/**
	 * Start date as yyyy-MM-dd, written by whichever show method ran and passed on to the payment
	 * screen.
	 */
	private String travelDate;
	/**
	 * Driver user id as text, filled only by showDriverInfo. The complaint and driver-detail
	 * screens receive null if they are opened before that response arrives.
	 */
	private String userid;
	/**
	 * Driver phone number, used both for the chat target and for the call.
	 */
	private String mDriverMobile;
	private int ordertype;
	/**
	 * Numeric order status kept as text so it can be put into intents.
	 */
	private String orderStatus;
	/**
	 * Points to the live activity from onCreate until onDestroy, and is null otherwise.
	 */
	public static GuestCustomOrderDetialActivity instance;


	/**
	 * ButterKnife.bind must follow setContentView so the views exist. init must run before the two
	 * requests, because both post the orderid it reads. The two requests run independently and may
	 * finish in either order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the layout draw under a translucent status bar.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_guest_custom_order_detial);
		ButterKnife.bind(this);
		instance = this;
		init();
		getOrderDetial();
		getDriverInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * Reads both extras; either is null if the caller did not supply it.
	 */
	private void init() {
		orderid = getIntent().getStringExtra("orderid");
		isforeign = getIntent().getStringExtra("typeid");
	}

	/**
	 * One handler for every clickable view, chosen by view id.
	 */
	@OnClick({R.id.back, R.id.tvTousu, R.id.tvchakanxingcheng, R.id.activity_guest_order_detail_driverinfo_layout, R.id.activity_guest_order_detail_chat_layout, R.id.activity_guest_order_detail_phone_layout, R.id.leftBtn, R.id.rightBtn, R.id.tvTopay})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.tvTousu:
				// The complaint screen receives the driver's userid as "driverid", so its value
				// depends on the driver response having arrived.
				Intent intent = new Intent(this, ComplainActivity.class);
				intent.putExtra("orderId", orderid);
				intent.putExtra("driverid", userid);
				intent.putExtra("type", "guest");
				startActivity(intent);
				break;
			case R.id.tvchakanxingcheng:
				// Toggles the itinerary rows, which both show methods leave collapsed, and marks
				// the toggle selected while the rows are visible.
				if (container.isShown()) {
					container.setVisibility(View.GONE);
					tvchakanxingcheng.setSelected(false);
				} else {
					container.setVisibility(View.VISIBLE);
					tvchakanxingcheng.setSelected(true);
				}
				break;
			case R.id.activity_guest_order_detail_driverinfo_layout:
				// Opens the user screen with driverFlag false and closes this screen, so going
				// back does not return here.
				intent = new Intent(this, IndentUserActivity.class);
				intent.putExtra("userid", userid);
				intent.putExtra("orderid", orderid);
				intent.putExtra("ordertype", ordertype);
				intent.putExtra("orderStatus", orderStatus);
				intent.putExtra("driverFlag",false);
				startActivity(intent);
				finish();
				break;
			case R.id.activity_guest_order_detail_chat_layout:
				// The chat account id is the driver's mobile prefixed with "lxyc"; for example, a
				// mobile of 123 gives "lxyc123".
				String target = "lxyc" + mDriverMobile;
				Intent chatIntent = UMengLogin.getInstnce().mIMKit.getChattingActivityIntent(target);
				startActivity(chatIntent);
				break;
			case R.id.activity_guest_order_detail_phone_layout:
				// ACTION_CALL places the call directly instead of opening the dialer with the
				// number filled in.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mDriverMobile)));
				break;
			case R.id.leftBtn:
				startActivity(new Intent(this, AboutActivity.class).putExtra("typeFlag", 4)
				);
				break;
			case R.id.rightBtn:
				// The action is chosen by the button's current label, which the show methods set
				// from the order status. Changing one of those labels means changing the matching
				// string here as well.
				String rightBtnText = rightBtn.getText().toString().trim();
				if (rightBtnText.equals("取消订单")) {
					CustomAlertDialog dialog = new CustomAlertDialog(GuestCustomOrderDetialActivity.this);
					dialog.setTitle("提示");
					dialog.setMessage("确定要取消订单吗？");
					dialog.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							cancelOrder();
						}
					});
				} else if (rightBtnText.equals("完成订单")) {

				} else if (rightBtnText.equals("已完成，待评价")) {
					// For a completed order the passenger has not yet reviewed, this opens the
					// same screen as the driver card, passing the order type and status, and
					// closes this screen.
					Intent appraiseIntent = new Intent(this, IndentUserActivity.class);
					appraiseIntent.putExtra("userid", userid);
					appraiseIntent.putExtra("orderid", orderid);
					appraiseIntent.putExtra("ordertype", ordertype);
					appraiseIntent.putExtra("orderStatus", orderStatus);
					appraiseIntent.putExtra("driverFlag", false);
					startActivity(appraiseIntent);
					finish();
				}
				break;
			case R.id.tvTopay:
				// Paying first needs a child order id from the server.
				getChildOrderid();
				break;
		}
	}

	/**
	 * Shows a progress dialog, picks the endpoint from isforeign, posts orderId and, on a
	 * non-empty reply with status 1, hands the order to the matching show method. The dialog is
	 * dismissed on any reply. When the reply is empty or the status is not 1, the views keep their
	 * layout defaults.
	 */
	private void getOrderDetial() {
		final MyProcessDialog dialog = new MyProcessDialog(this);
		dialog.show();
		String url = "http://api.example:8080/lvxingyongche/";
		if ("1".equals(isforeign))
			url+= "aborderinfo/getAborderDetail.json";
		else {
			url +="order/getOrderById.json";

		}

		HashMap<String, String> params = new HashMap<>();
		params.put("orderId", this.orderid);
		RemoteDataHandler.asyncPost(url, params, getApplicationContext(), false, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				dialog.dismiss();
				String json = data.getJson();
				if (!StringUtils.isNull(json)) {
					BaseModel<OrderDetialModel> baseModel = GsonUtils.fromJson(json, new TypeToken<BaseModel<OrderDetialModel>>() {
					}.getType());
					if (baseModel.getStatus() == 1) {
						OrderDetialModel model = baseModel.getData();
						if("1".equals(isforeign)){
							showForeignDetial(model);
						}else
							showOrderDetial(model);
					}
				}
			}
		});
	}

	/**
	 * Abroad orders hide all four amount views, the hint and the pay view up front. Status then
	 * sets the texts and right button: 1 or below is waiting, 2 accepted, 3 cancelled, 4
	 * completed, and any other value leaves the status texts unset. After that the method fills
	 * the common fields and rebuilds the itinerary rows, showing only each day's start city.
	 */
	private void showForeignDetial(OrderDetialModel model) {
		this.model = model;
		yizhifujine.setVisibility(View.GONE);
		daizhifujine.setVisibility(View.GONE);
		tvYizhifujine.setVisibility(View.GONE);
		tvdaizhifujine.setVisibility(View.GONE);
		tvTishi.setVisibility(View.GONE);
		tvTopay.setVisibility(View.GONE);
		int orderstatus = model.getOrderstatus() ;
		orderStatus = orderstatus+"";
		if (orderstatus <= 1) {
			tvStatus.setText("待接单");
			tvSubStatus.setText("待接单");
		} else if (orderstatus== 2) {
			tvStatus.setText("已接单");
			tvSubStatus.setText("已接单");

			long ordertraveltime = model.getOrdertraveltime();
			// Whole days left until departure, by integer division. Two days and five hours ahead
			// is 190,800,000 ms; divided by 86,400,000 that gives 2, which is shown as the
			// countdown. Five hours ahead gives 0 and shows the travelling text, as does a start
			// time already passed.
			if (ordertraveltime > System.currentTimeMillis()){
				long dest = ordertraveltime - System.currentTimeMillis();
				int remainDay = (int) (dest / (1000 * 60 * 60 * 24));
				dest = dest % (1000 * 60 * 60 * 24);
				long hours = dest / (1000 * 60 * 60);
				dest = dest % (1000 * 60 * 60);
				long minutes = dest / (1000 * 60);
				long seconds = (dest % (1000 * 60)) / 1000;
				if (remainDay >0 ){
					tvStatus.setText("距离出发时间还剩" + remainDay + "天" + "!");
				}else {
					//总之就是出发时间在当天。算作旅行中
					tvStatus.setText("旅行中");
				}
			}else {
				tvStatus.setText("旅行中");
			}

			// Once an order is accepted it cannot be cancelled from here, so the button is
			// disabled and its label says so.
			rightBtn.setText("已接订单,不可取消");
			rightBtn.setEnabled(false);
		} else if (orderstatus== 3) {
			tvStatus.setText("已取消");
			tvSubStatus.setText("已取消");
			rightBtn.setText("已取消");
			rightBtn.setEnabled(false);
		} else if (orderstatus== 4) {
			tvStatus.setText("已完成");
			tvSubStatus.setText("已完成");


			// passengerisreview 1 means the passenger has already reviewed. Otherwise the button
			// stays enabled with the label that onClick maps to the review screen.
			int passengerisreview = model.getPassengerisreview();
			if (passengerisreview == 1){
				rightBtn.setEnabled(false);
				rightBtn.setText("已完成，已评价");
			}else {
				rightBtn.setEnabled(true);
				rightBtn.setText("已完成，待评价");
			}

		}


		// On this path tvYizhifujine carries the driver's review state for every status, rather
		// than an amount.
		int driverisreview = model.getDriverisreview();
		if (driverisreview == 1){
			//driverisreview 司机是否已评价 0未评价 1已评价
			tvYizhifujine.setText("对方已评价");
		}else {
			tvYizhifujine.setText("对方未评价");
		}

		ordertype = model.getOrdertype();
		tvJourneyTitle.setText(model.getEnglishname());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		tvCreateTime.setText("订单日期：" + sdf.format(new Date(model.getOrdercreatetime())));
		tvOrderNumber.setText("订单编号：" + model.getOrdernum());
		// orderisforeign 0 means a domestic route; any other value shows the abroad label.
		tvLuxian.setText("路线：" + ((model.getOrderisforeign() == 0) ? "国内路线" : "国外路线"));
		List<OrderDetialModel.OrdercityBean> ordercity = model.getOrdercity();
		// Trip length is taken from numday of the last city entry, in the order the server sent
		// it, before the sort below. With no entries it shows 0 days.
		int daynum = 0;
		if (ordercity != null && ordercity.size() > 0) {
			OrderDetialModel.OrdercityBean ordercityBean = ordercity.get(ordercity.size() - 1);
			daynum = ordercityBean.getNumday();
		}
		tvTianshu.setText("行程天数：" + daynum + "天");
		tvRenshu.setText("旅行人数：" + model.getOrderpeoplenum());
		tvChexing.setText("服务车型：" + model.getCartypename());

		List<OrderDetialModel.OrdercityBean> beanList = model.getOrdercity();
		if (beanList == null) {
			beanList = new ArrayList<>();
		}
		// The end date adds one day for each city entry after the first: three entries give the
		// start date plus two days.
		long ordertraveltime = model.getOrdertraveltime();
		travelDate = sdf.format(new Date(ordertraveltime));
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(ordertraveltime);
		calendar.add(Calendar.DAY_OF_MONTH, beanList.size() - 1);

		tvRiqi.setText("行程日期：" + travelDate + "到" + sdf.format(new Date(calendar.getTimeInMillis())  ) );



		// Sorts by numday ascending so the first row is the earliest day. Entries with the same
		// numday keep their order, because Collections.sort is stable.
		Collections.sort(beanList, new Comparator<OrderDetialModel.OrdercityBean>() {
			@Override
			public int compare(OrderDetialModel.OrdercityBean o1, OrderDetialModel.OrdercityBean o2) {
				return o1.getNumday() < o2.getNumday() ? -1 : o1.getNumday() > o2.getNumday() ? 1 : 0;
			}
		});
		// Clears old rows so a repeated load does not append duplicates.
		container.removeAllViews();
		for (int i = 0; i < beanList.size(); i++) {
			// Inflating with the container as parent but attachToRoot false gives each row the
			// container's layout params; addView then attaches the row.
			View inflate = LayoutInflater.from(this).inflate(R.layout.item_layout_journey_examine, container, false);
			TextView tvDay = (TextView) inflate.findViewById(R.id.tvday);
			TextView tvStartAndDestination = (TextView) inflate.findViewById(R.id.tvStartAndDestination);
			TextView tvDate = (TextView) inflate.findViewById(R.id.tvdate);

			OrderDetialModel.OrdercityBean bean = beanList.get(i);
			tvDay.setText("day" + bean.getNumday());
			tvStartAndDestination.setText(bean.getStartcity());
			tvDate.setText(sdf.format(new Date(bean.getNumdate())));
			container.addView(inflate);
		}
		container.setVisibility(View.GONE);
		tvBeizhu.setText("备注：" + StringUtils.parseString(model.getOrdernote()));
	}
	/**
	 * Domestic path. Unlike the abroad path, the amount views are shown or relabelled per status.
	 * Status 2 shows the paid and outstanding amounts with the pay view and hint; statuses 3 and 4
	 * show the order price as the paid amount and hide paying. The common fields match
	 * showForeignDetial, except the title comes from ordername, the end date from orderenddate,
	 * and each row shows both start and end city.
	 */
	private void showOrderDetial(OrderDetialModel model) {
		this.model = model;
		int orderstatus = model.getOrderstatus();
		orderStatus = orderstatus+"";

		if (orderstatus <= 1) {
			tvStatus.setText("待接单");
			tvSubStatus.setText("待接单");
			yizhifujine.setVisibility(View.GONE);
			daizhifujine.setVisibility(View.GONE);
			tvYizhifujine.setVisibility(View.GONE);
			tvdaizhifujine.setVisibility(View.GONE);
			tvTishi.setVisibility(View.GONE);
			tvTopay.setVisibility(View.GONE);
		} else if (orderstatus== 2) {


			tvStatus.setText("已接单");
			tvSubStatus.setText("已接单");
			// Multiplying by 1.0 turns the price into a double for the jine format string.
			tvYizhifujine.setText(getString(R.string.jine, model.getOrderprice() * 1.0));
			// getChildOrderid and toPay later read this text back, drop "元" and parse it as a
			// double, so the jine format decides which amount gets paid.
			tvdaizhifujine.setText(getString(R.string.jine,  StringUtils.parseFloat(model.getOrderwaitpay())));
			tvTopay.setVisibility(View.VISIBLE);
			tvTishi.setVisibility(View.VISIBLE);



			long ordertraveltime = model.getOrdertraveltime();
			if (ordertraveltime > System.currentTimeMillis()){
				long dest = ordertraveltime - System.currentTimeMillis();
				int remainDay = (int) (dest / (1000 * 60 * 60 * 24));
				dest = dest % (1000 * 60 * 60 * 24);
				long hours = dest / (1000 * 60 * 60);
				dest = dest % (1000 * 60 * 60);
				long minutes = dest / (1000 * 60);
				long seconds = (dest % (1000 * 60)) / 1000;
				if (remainDay >0 ){
					tvStatus.setText("距离出发时间还剩" + remainDay + "天" + "!");
				}else {
					//总之就是出发时间在当天。算作旅行中
					tvStatus.setText("旅行中");
				}
			}else {
				tvStatus.setText("旅行中");
			}

			rightBtn.setText("已接订单,不可取消");
			rightBtn.setEnabled(false);


		} else if (orderstatus== 3) {
			tvStatus.setText("已取消");
			tvSubStatus.setText("已取消");
			// yizhifujine is made INVISIBLE rather than GONE, so it keeps its space in the row.
			yizhifujine.setText("支付金额：");
			yizhifujine.setVisibility(View.INVISIBLE);
			tvYizhifujine.setText("订单已取消");
			tvYizhifujine.setTextColor(Color.parseColor("#999999"));
			daizhifujine.setText("支付金额：");
			tvdaizhifujine.setText(getString(R.string.jine, model.getOrderprice() * 1.0));
			tvTopay.setVisibility(View.GONE);
			tvTishi.setVisibility(View.GONE);
			rightBtn.setText("已取消");
			rightBtn.setEnabled(false);

		} else if (orderstatus== 4) {
			tvStatus.setText("已完成");
			tvSubStatus.setText("已完成");
			yizhifujine.setText("支付金额：");
			yizhifujine.setVisibility(View.INVISIBLE);
			daizhifujine.setText("支付金额：");
			tvdaizhifujine.setText(getString(R.string.jine, model.getOrderprice() * 1.0));
			tvTopay.setVisibility(View.GONE);
			tvTishi.setVisibility(View.GONE);

			int passengerisreview = model.getPassengerisreview();
			if (passengerisreview == 1){
				rightBtn.setEnabled(false);
				rightBtn.setText("已完成，已评价");
			}else {
				rightBtn.setEnabled(true);
				rightBtn.setText("已完成，待评价");
			}


			// The driver's review state replaces the paid-amount value only for completed orders
			// on this path.
			int driverisreview = model.getDriverisreview();
			if (driverisreview == 1){
				//driverisreview 司机是否已评价 0未评价 1已评价
				tvYizhifujine.setText("对方已评价");
			}else {
				tvYizhifujine.setText("对方未评价");
			}
		}
		ordertype = model.getOrdertype();
		tvJourneyTitle.setText(model.getOrdername());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		tvCreateTime.setText("订单日期：" + sdf.format(new Date(model.getOrdercreatetime())));
		tvOrderNumber.setText("订单编号：" + model.getOrdernum());
		tvLuxian.setText("路线：" + ((model.getOrderisforeign() == 0) ? "国内路线" : "国外路线"));
		List<OrderDetialModel.OrdercityBean> ordercity = model.getOrdercity();
		int daynum = 0;
		if (ordercity != null && ordercity.size() > 0) {
			OrderDetialModel.OrdercityBean ordercityBean = ordercity.get(ordercity.size() - 1);
			daynum = ordercityBean.getNumday();
		}
		tvTianshu.setText("行程天数：" + daynum + "天");
		tvRenshu.setText("旅行人数：" + model.getOrderpeoplenum());
		tvChexing.setText("服务车型：" + model.getCartypename());

		long ordertraveltime = model.getOrdertraveltime();
		travelDate = sdf.format(new Date(ordertraveltime));
		// orderenddate is treated as exclusive, so one day is subtracted: an end stamp on the 10th
		// shows the 9th.
		long orderenddate = model.getOrderenddate();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(orderenddate);
		calendar.add(Calendar.DAY_OF_MONTH, -1);

		tvRiqi.setText("行程日期：" + travelDate + "到" + sdf.format(new Date(calendar.getTimeInMillis())    )  );

		List<OrderDetialModel.OrdercityBean> beanList = model.getOrdercity();
		if (beanList == null) {
			beanList = new ArrayList<>();
		}
		Collections.sort(beanList, new Comparator<OrderDetialModel.OrdercityBean>() {
			@Override
			public int compare(OrderDetialModel.OrdercityBean o1, OrderDetialModel.OrdercityBean o2) {
				return o1.getNumday() < o2.getNumday() ? -1 : o1.getNumday() > o2.getNumday() ? 1 : 0;
			}
		});
		container.removeAllViews();
		for (int i = 0; i < beanList.size(); i++) {
			View inflate = LayoutInflater.from(this).inflate(R.layout.item_layout_journey_examine, container, false);
			TextView tvDay = (TextView) inflate.findViewById(R.id.tvday);
			TextView tvStartAndDestination = (TextView) inflate.findViewById(R.id.tvStartAndDestination);
			TextView tvDate = (TextView) inflate.findViewById(R.id.tvdate);

			OrderDetialModel.OrdercityBean bean = beanList.get(i);
			tvDay.setText("day" + bean.getNumday());
			// Rows here join start and end city with "-", e.g. "A-B".
			tvStartAndDestination.setText(bean.getStartcity() + "-" + bean.getEndcity());
			tvDate.setText(sdf.format(new Date(bean.getNumdate())));
			container.addView(inflate);
		}
		container.setVisibility(View.GONE);
		tvBeizhu.setText("备注：" + StringUtils.parseString(model.getOrdernote()));
	}

	/**
	 * Runs without a progress dialog. On status 1 with data it fills the driver card; on status 1
	 * with no data it hides the card. Other replies leave the card as laid out.
	 */
	private void getDriverInfo() {
		String url = "http://api.example:8080/lvxingyongche/order/driverInfo.json";
		HashMap<String, String> params = new HashMap<>();
		params.put("orderId", this.orderid);
		RemoteDataHandler.asyncPost(url, params, getApplicationContext(), false, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				if (!StringUtils.isNull(json)) {
					BaseModel<DriverModel> baseModel = GsonUtils.fromJson(json, new TypeToken<BaseModel<DriverModel>>() {
					}.getType());
					if (baseModel.getStatus() == 1) {
						DriverModel driverModel = baseModel.getData();
						if (driverModel != null) {
							showDriverInfo(driverModel);
						} else {
							driverDetialLayout.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	/**
	 * Only the first character of the driver's name is shown, followed by "师傅"; an empty or null
	 * name leaves the layout's text in place. The picture is loaded asynchronously, and only when
	 * a URL is present.
	 */
	private void showDriverInfo(DriverModel model) {
		userid = String.valueOf( model.getUserid());
		String drivername = model.getDrivername();
		if (!StringUtils.isNull(drivername)) {
			drivername = drivername.substring(0, 1);
			this.drivername.setText(drivername + "师傅");
		}

		mDriverMobile = model.getUsermobile();
		tvHaoping.setText("好评数：" + model.getHaoping());
		String userpic = model.getUserpic();
		if (!StringUtils.isNull(userpic)) {
			ImageLoader.getInstance().displayImage(userpic, driverHeadImage);
		}

	}

	/**
	 * Posts the user's ticket and orderId through the token call. Status 1 shows a success toast
	 * and closes the screen; status 330 shows that today's cancellation limit is used up; any
	 * other status shows a failure toast. An empty reply only dismisses the dialog.
	 */
	private void cancelOrder() {
		final MyProcessDialog dialog = new MyProcessDialog(this);
		dialog.show();
		String url = "https://api.example:8443/lvxingyongche/order/cancel.json";
		HashMap<String, String> params = new HashMap<>();
		params.put("token",myApp.getUserTicket());
		params.put("orderId", this.orderid);
		RemoteDataHandler.asyncTokenPost( url,this,false,params , new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				dialog.dismiss();
				String json = data.getJson();
				Log.d("aaa", "dataLoaded: "+json);
				if (!StringUtils.isNull(json)){
					BaseModel baseModel = GsonUtils.fromJson(json,BaseModel.class);
					if (baseModel.getStatus() == 1){
						Toast.makeText(GuestCustomOrderDetialActivity.this,"取消成功",Toast.LENGTH_SHORT).show();
						finish();
					}else if (baseModel.getStatus() == 330){
					Toast.makeText(GuestCustomOrderDetialActivity.this,"您今日取消次数已超过2次，不能再取消订单了",Toast.LENGTH_SHORT).show();

				}else{
						Toast.makeText(GuestCustomOrderDetialActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
					}
				}

			}
		} );


	}

	/**
	 * The orderid parameter is the child order id from getChildOrderid and hides the field of the
	 * same name. Both price extras get the outstanding amount parsed from tvdaizhifujine, and type
	 * 6 is passed to the payment screen. model must already be loaded, because its car type and
	 * head count are read here.
	 */
	private void toPay(int orderid) {
		Intent intent = new Intent(this, GuestOrderPayActivity.class);
		intent.putExtra("mPriceString", StringUtils.parseDouble(tvdaizhifujine.getText().toString().trim().replace("元", "")));
		intent.putExtra("mSumupPriceString", StringUtils.parseDouble(tvdaizhifujine.getText().toString().trim().replace("元", "")));
		intent.putExtra("mTitleString", tvJourneyTitle.getText().toString().trim());
		intent.putExtra("mTravelDateString", travelDate);
		intent.putExtra("mCarTypeString", model.getCartypename());
		intent.putExtra("mPersonNumberString", model.getOrderpeoplenum() + "");
		intent.putExtra("mTippingString", "");
		intent.putExtra("orderid", orderid + "");
		intent.putExtra("type", 6);
		startActivity(intent);
	}

	private void getChildOrderid() {
		// Requests a child order only when the outstanding amount is non-zero; the same text, with
		// "元" removed, is sent as orderprice. isforegin is sent as "1" on both order paths.
		if (!(StringUtils.parseDouble(tvdaizhifujine.getText().toString().trim().replace("元", "")) == 0.0)) {
			final MyProcessDialog dialog = new MyProcessDialog(this);
			dialog.show();
			String url = "http://api.example:8080/lvxingyongche/order/getOrderson.json";
			HashMap<String, String> params = new HashMap<>();
			params.put("orderId", orderid);
			params.put("orderprice", tvdaizhifujine.getText().toString().trim().replace("元", ""));
			params.put("isforegin", "1");

			RemoteDataHandler.asyncPost(url, params, this, false, new RemoteDataHandler.Callback() {
				@Override
				public void dataLoaded(ResponseData data) {
					dialog.dismiss();
					String json = data.getJson();
					BaseModel<ChildOrderModel> baseModel = GsonUtils.fromJson(json, new TypeToken<BaseModel<ChildOrderModel>>() {
					}.getType());
					// Opens payment only when the parsed reply has status 1, passing the
					// ordersonid of its data.
					if (baseModel != null && baseModel.getStatus() == 1) {
						ChildOrderModel childOrderModel = baseModel.getData();
						int ordersonid = childOrderModel.getOrdersonid();
						toPay(ordersonid);
					}

				}
			});
		}
	}

}
