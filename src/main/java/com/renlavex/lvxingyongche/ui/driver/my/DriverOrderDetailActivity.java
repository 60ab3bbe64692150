/*
 * Shows one order from the driver's side. onCreate binds the views, reads the order id from the
 * launching intent and sets up the click handlers. Each onResume sends two async posts, one for
 * the order details and one for the passenger's profile, and their callbacks fill in the screen.
 * The order status picks what the main button says and does: wait, complete the trip, go to the
 * review, or stay disabled. The callbacks also store fields such as the passenger id, mobile,
 * route id, status and order type, which the click handlers later pass to the chat, call,
 * complaint, route, review and pay screens.
 */
package com.renlavex.lvxingyongche.ui.driver.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.ImageLoader;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.utils.StringUtils;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.IndentUserActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.PathParticulars;
import com.renlavex.lvxingyongche.ui.guest.my.GuestOrderPayActivity;
import com.renlavex.lvxingyongche.umeng.login.UMengLogin;
import com.renlavex.lvxingyongche.user.AboutActivity;
import com.renlavex.lvxingyongche.user.ComplainActivity;
import com.renlavex.lvxingyongche.widget.CustomAlertDialog;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.renlavex.lvxingyongche.widget.RoundImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverOrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout gBackLinearLayout;
	private RelativeLayout mLineInfoLayout;// 路线信息
	private TextView mOrderDateTextView;// 订单日期
	private TextView mOrderNumberTextView;// 编号
	private TextView mTravelDateTextView;// 出行日期
	private TextView mCarTypeTextView;// 车型
	private TextView mPersonNumTextView;// 人数
	private TextView mTravelPriceTextView;// 总价
	/**
	 * Milliseconds until travel starts. getShowDay reduces it in place to the part below one day,
	 * so it only holds the full span until that call.
	 */
	private long remainTime;// 剩余时间
	private TextView mHintTimeTextView;// 提示文字
	/**
	 * Order id taken from the launching intent. Both fetches and the status update post it;
	 * without it onResume loads nothing.
	 */
	private String orderIdString;
	private TextView mTravelTitleTextView;
	private Button mCancelOrderButton;
	private String mPriceString;
	private String mTitleString;
	private String mTravelDateString;
	private String mCarTypeString;
	private String mLcostString;
	private String mPersonNumberString;
	private String mTippingString;
	private String routeidString;
	private String mPassengerMobile;
	private String mUserId;
	private TextView mOrderStatusTextView;
	private Button mPayButton;// 支付按钮
	private Intent intent;
	private RelativeLayout mDriverInfoLayout;
	private TextView mComplainTextView;
	/**
	 * Order id as returned by the details response. The complaint and pay screens get this one,
	 * not the id from the intent.
	 */
	private String orderid;
	private String passengerisreview;// 乘客是否评价
	private String driverisreview;// 司机是否评价
	private TextView mDriverNameTextView, mDriverStTextView, mDriverGoodTextView,mDriverTextView;
	private LinearLayout mDriverChatLayout;// 联系客人
	private LinearLayout mDriverPhoneLayout;// 联系客人
	private RoundImageView mDriverHeadImg;//头像
	private LinearLayout mGoodLayout;
	private TextView mAllDriverTv;
	private int ordertype;// 1 包车  2 拼车
	private MyProcessDialog myProcessDialog;
	/**
	 * Raw status string from the server, where "2", "3" and "4" are the branches handled below.
	 * The finish callback also sets it to "4" locally so that later screens see the completed
	 * state before any reload.
	 */
	private String orderStatus;
	private Button mCustomServiceButton;
	private CustomAlertDialog dialog;
	/**
	 * Opens the review screen. It is built in initOnClick, which onCreate calls before any
	 * onResume, so it exists by the time a network callback attaches it to the main button.
	 */
	private View.OnClickListener appraiseClickListener;
	private String orderisforeign;
	private String introduceString;
	private Message message1;
	private String ordernumother;

	private View.OnClickListener finishClickListener;// 完成订单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest_order_detail);
		initView();
		Intent intent = getIntent();
		// Review flags are read here too, but the details callback overwrites both with the
		// server's values.
		orderIdString = intent.getStringExtra("orderid");
		passengerisreview = intent.getStringExtra("passengerisreview");
		driverisreview = intent.getStringExtra("driverisreview");
		// Must run after initView, because it registers listeners on the views that initView looks
		// up.
		initOnClick();
	}

	@Override
	public void onResume(){
		// The fetches run on every resume, not just once, so returning from the review or pay
		// screens shows the status again as the server now has it.
		if (orderIdString != null && !orderIdString.equals("")) {
			initData();
			initGuestData();
		}
		super.onResume();
	}
	private void initView() {
		gBackLinearLayout = (LinearLayout) findViewById(R.id.activity_guest_order_detail_back_layout);
		mOrderStatusTextView = (TextView) findViewById(R.id.activity_guest_order_detail_orderstate_tv);
		mPayButton = (Button) findViewById(R.id.activity_guest_order_detail_pay_btn);
		mDriverInfoLayout = (RelativeLayout) findViewById(R.id.activity_guest_order_detail_driverinfo_layout);
		mOrderDateTextView = (TextView) findViewById(R.id.activity_guest_order_detail_orderdate_tv);
		mOrderNumberTextView = (TextView) findViewById(R.id.activity_guest_order_detail_ordernumber_tv);
		mTravelDateTextView = (TextView) findViewById(R.id.activity_guest_order_detail_traveldate_tv);
		mCarTypeTextView = (TextView) findViewById(R.id.activity_guest_order_detail_cartype_tv);
		mPersonNumTextView = (TextView) findViewById(R.id.activity_guest_order_detail_personnum_tv);
		mTravelPriceTextView = (TextView) findViewById(R.id.activity_guest_order_detail_travelprice_tv);
		mLineInfoLayout = (RelativeLayout) findViewById(R.id.activity_guest_order_detail_lineinfo_layout);
		mHintTimeTextView = (TextView) findViewById(R.id.activity_guest_order_detail_hintTime_tv);
		mCancelOrderButton = (Button) findViewById(R.id.activity_guest_order_detail_cancelorder_btn);
		mCustomServiceButton = (Button) findViewById(R.id.activity_guest_order_detail_customservice_btn);

		mTravelTitleTextView = (TextView) findViewById(R.id.activity_guest_order_detail_traveltitle_tv);
		mComplainTextView = (TextView) findViewById(R.id.activity_guest_order_detail_complain_tv);
		mDriverNameTextView = (TextView) findViewById(R.id.activity_guest_order_detail_drivername_tv);
		mDriverStTextView = (TextView) findViewById(R.id.activity_guest_order_detail_paycount_tv);
		mDriverGoodTextView = (TextView) findViewById(R.id.activity_guest_order_detail_good_tv);
		mDriverChatLayout = (LinearLayout) findViewById(R.id.activity_guest_order_detail_chat_layout);
		mDriverPhoneLayout = (LinearLayout) findViewById(R.id.activity_guest_order_detail_phone_layout);
		mDriverHeadImg=(RoundImageView) findViewById(R.id.activity_guest_order_detail_headimg_iv);
		mDriverHeadImg.setType(RoundImageView.TYPE_ROUND);
		mDriverHeadImg.setBorderRadius(5);
		mGoodLayout = (LinearLayout) findViewById(R.id.activity_guest_order_detail_good_layout);
		mAllDriverTv = (TextView) findViewById(R.id.activity_guest_order_detail_all_tv);

		// The good-review row is hidden by default, and nothing shown here makes it visible again.
		mGoodLayout.setVisibility(View.GONE);
		myProcessDialog = new MyProcessDialog(DriverOrderDetailActivity.this);
		mDriverTextView=(TextView) findViewById(R.id.activity_guest_order_detail_textView3);
		// The shared layout is reused from the guest side, so this label is switched to refer to
		// the passenger.
		mDriverTextView.setText("客人：");
		// Sent when the trip is under way. It posts the user ticket and order id, and a status of
		// "1" in the reply turns the main button into a link to the review. Any other reply leaves
		// the button as it is.
		finishClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "https://api.travelcar.example:8443/lvxingyongche/order/updateStatus.json";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("token", myApp.getUserTicket());
				params.put("orderId", orderIdString);
				RemoteDataHandler.asyncPost(url, params,
						DriverOrderDetailActivity.this, false,
						new RemoteDataHandler.Callback() {

							@Override
							public void dataLoaded(ResponseData data) {

								String json = data.getJson();
								// An empty or missing reply is ignored. No message is shown and
								// the button keeps its current listener.
								if (json == null || json.equals("")) {
									return;
								}
								try {
									JSONObject obj = new JSONObject(json);
									String status = obj.getString("status");// 获取返回码
									obj.getString("message");

									if (status.equals("1")) {
										Toast.makeText(
												DriverOrderDetailActivity.this,
												"订单已完成,去评价",
												Toast.LENGTH_SHORT).show();
										orderStatus ="4";
										mCancelOrderButton.setText("已完成,去评价");
										mCancelOrderButton
												.setOnClickListener(appraiseClickListener);

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

			}
		};
	}

	/**
	 * 订单详情
	 *
	 */
	private void initData() {
		// initGuestData runs right after this and also shows this dialog. Each callback dismisses
		// it, so the spinner can go away while the other request is still loading.
		myProcessDialog.show();
		myApp = (MyApp) getApplication();
		String url = "http://api.travelcar.example:8080/lvxingyongche/order/getOrderById.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderIdString);
		RemoteDataHandler.asyncPost(url, params, DriverOrderDetailActivity.this,false, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				if (json == null || json.equals("")) {
					myProcessDialog.dismiss();
					return;
				}
				try {
					JSONObject obj = new JSONObject(json);
					String status = obj.getString("status");// 获取返回码
					String message = obj.getString("message");// 获取返回消息
					if (status.equals("1")) {

						JSONObject jsons = obj.getJSONObject("data");
						// getString throws JSONException if a key is missing. The catch below then
						// skips every later field, so the screen stays partly filled.
						orderStatus = jsons.getString("orderstatus");
						orderisforeign=jsons.getString("orderisforeign");
						long orderDate = jsons.getLong("ordercreatetime");// 下单时间
						long travelDate = jsons.getLong("ordertraveltime");// 旅游时间
						jsons.getLong("orderenddate");// 旅游结束时间
						// The countdown text is only set for future trips. For past ones the hint
						// text is left to the status branches below.
						if (travelDate > System.currentTimeMillis()) {
							remainTime = travelDate - System.currentTimeMillis();
							getShowDay();
						}
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						Date orderDay = new Date(orderDate);
						Date travelDay = new Date(travelDate);
						ordertype = jsons.getInt("ordertype");// 拼车 包 1包车
						// 2拼车
						String orderDateString = sdf.format(orderDay);
						mTravelDateString = sdf.format(travelDay);
						// 已接单
						if (orderStatus.equals("2")) {
							mOrderStatusTextView.setText("已接单");
							mDriverInfoLayout.setVisibility(View.VISIBLE);
							mCancelOrderButton.setText("等待出行");
							mCancelOrderButton.setEnabled(false);
							// Cancelling is allowed until seven days before travel. Example: with
							// 10.5 days left, 3.5 days remain after taking off seven, and the
							// integer division shows 3. With 7.2 days left, 0.2 days truncate to 0
							// and are raised to 1, so the label never says zero days while
							// cancelling is still allowed.
							long dst = travelDate - System.currentTimeMillis();
							if (dst > 1000 * 60 * 60 * 24 * 7) {
								dst = dst - (1000 * 60 * 60 * 24 * 7);
								int day = (int) (dst / (1000 * 60 * 60 * 24));
								if (day == 0) {
									day++;
								}
								mDriverStTextView.setText("订单可取消时间还剩"
										+ day + "天");
							} else {
								mDriverStTextView.setText("订单已不可取消");
							}
							mPayButton.setVisibility(View.GONE);

							// 已开始
							if (travelDate < System.currentTimeMillis()) {

								mHintTimeTextView.setText("旅途中,祝您一路平安!");
								mOrderStatusTextView.setText("正在旅行");
								mCancelOrderButton.setEnabled(true);
								mCancelOrderButton.setText("完成订单");
								mCancelOrderButton
										.setOnClickListener(finishClickListener);
							}

						} else if (orderStatus.equals("3")) {// 已取消
							mOrderStatusTextView.setText("已取消");
							mDriverInfoLayout.setVisibility(View.VISIBLE);
							mHintTimeTextView.setText("已取消");
							mCancelOrderButton.setEnabled(false);
							mPayButton.setVisibility(View.GONE);
							mCancelOrderButton.setText("订单已取消");
						}
						// 已完成
						passengerisreview = jsons.getString("passengerisreview");
						driverisreview = jsons.getString("driverisreview");
						// Two separate things are shown here. The button reflects whether the
						// driver has reviewed ("0" means not yet), and the status label reflects
						// whether the passenger has.
						if (orderStatus.equals("4")) {

							mDriverInfoLayout.setVisibility(View.VISIBLE);
							mPayButton.setVisibility(View.GONE);
							// 自己未评价
							if (driverisreview != null
									&& driverisreview.equals("0")) {
								mCancelOrderButton.setText("已完成，待评价");
								mHintTimeTextView.setText("待评价");
								mCancelOrderButton.setEnabled(true);
								mCancelOrderButton
										.setOnClickListener(appraiseClickListener);
							} else {
								mCancelOrderButton.setEnabled(false);
								mCancelOrderButton.setText("已完成，已评价");
								mHintTimeTextView.setText("订单已完成");
							}
							// 0未评价，1已评价
							if (passengerisreview != null
									&& passengerisreview.equals("0")) {
								mOrderStatusTextView.setText("对方未评价");
							} else {
								mOrderStatusTextView.setText("对方已评价");
							}
						}

						mTitleString = jsons.getString("ordername");
						// Order type 1 is prefixed as a chartered trip. Any other value, including
						// 2, falls into the carpool prefix.
						if (ordertype == 1) {
							mTravelTitleTextView.setText("包车"
									+ mTitleString);
						} else {
							mTravelTitleTextView.setText("拼车"
									+ mTitleString);
						}

						mOrderDateTextView.setText("订单日期: " + orderDateString);
						mOrderNumberTextView.setText("订单编号: "
								+ jsons.getString("ordernum"));
						orderid =jsons.getString("orderid");
						mTravelDateTextView.setText("日期: " + mTravelDateString);
						mCarTypeString = jsons.getString("cartypename");
						mCarTypeTextView.setText("车型: " + mCarTypeString);
						mPersonNumberString = jsons.getString("orderpeoplenum");
						// The server can send the text "null" or "0" for people. In that case the
						// count line keeps its layout default.
						if (mPersonNumberString != null
								&& !mPersonNumberString.equals("null")
								&& !mPersonNumberString.equals("0")) {
							mPersonNumTextView.setText("人数: "
									+ mPersonNumberString);
						}
						// The pattern always gives two decimals, for example 850 becomes "850.00".
						DecimalFormat df = new DecimalFormat("#0.00");
						mPriceString = jsons.getString("orderprice");
						mTippingString = jsons.getString("ordertipping");// 司机小费

						mAllDriverTv.setText("定金: "
								+ df.format(StringUtils.parseDouble(mPriceString)));
						mLcostString = jsons.getString("rentalcost");// 租车费
						// The deposit line shows orderprice, but the total is the tip plus the
						// rental cost. Example: tipping "50" and rentalcost "800" show a total of
						// 850.00, whatever the deposit is.
						double tipping = StringUtils.parseDouble(mTippingString);
						double rentalCost = StringUtils.parseDouble(mLcostString);
						double total = tipping+rentalCost;
						// The total is computed from the other two fields but is only shown when
						// orderprice itself is present.
						if (mPriceString != null
								&& !mPriceString.equals("null")) {
							mTravelPriceTextView.setText("总价: "
									+ df.format(total));
						}
						routeidString = jsons.getString("routeid");

					} else {
						Toast.makeText(
								DriverOrderDetailActivity.this,
								message,
								Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Dismissed on both the success path and the JSON error path. Only the empty-reply
				// path returns early and dismisses above.
				myProcessDialog.dismiss();
			}
		});
	}

	// 获取剩余时间
	private void getShowDay() {
		// The span is split into whole days plus remainders in milliseconds. Example: 2 days 5
		// hours gives remainDay 2, and the hint reads two days left. Anything under 24 hours gives
		// 0 and hides the hint view.
		int remainDay = (int) (remainTime / (1000 * 60 * 60 * 24));
		remainTime = remainTime % (1000 * 60 * 60 * 24);
		long remainHours = remainTime / (1000 * 60 * 60);

		long rem = remainTime % (1000 * 60 * 60);
		long remainMinutes = rem / (1000 * 60);

		rem = rem % (1000 * 60);
		long remainSecond = rem / (1000);
		if (remainDay > 0) {
			mHintTimeTextView.setText("距离出发时间还剩" + remainDay + "天!");
		} else {
			// The view is hidden, not cleared. No later setText in this class shows it again.
			mHintTimeTextView.setVisibility(View.GONE);

		}
	}

	/**
	 * 客人信息
	 *
	 */
	private void initGuestData() {
		// This fills the shared "driver info" widgets with the passenger's data. mUserId and
		// mPassengerMobile saved here are needed later by the review, complaint, chat and call
		// actions.
		myProcessDialog.show();
		myApp = (MyApp) getApplication();
		String url = "http://api.travelcar.example:8080/lvxingyongche/ucdriverorder/userOrderInfo.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId",orderIdString);
		RemoteDataHandler.asyncPost(url, params, DriverOrderDetailActivity.this,
		false, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {

				String json = data.getJson();
				if (json == null || json.equals("")) {
					myProcessDialog.dismiss();
					return;
				}
				try {
					JSONObject obj = new JSONObject(json);
					String status = obj.getString("status");// 获取返回码
					String message = obj.getString("message");// 获取返回消息

					if (status.equals("1")) {
						JSONObject jsons = obj.getJSONObject("data");
						mUserId = jsons.getString("userid");
						mPassengerMobile = jsons.getString("usermobile");
						String passengerName = jsons.getString("usernick");

						mDriverNameTextView.setText(passengerName);
						String userpic = jsons.getString("userpic");
						if (!TextUtils.isEmpty(userpic) && !userpic.equals("null")) {
							if (userpic.startsWith("http://")) {
								ImageLoader.getInstance().asyncLoadBitmap(userpic, new ImageLoader.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap bmp, String url) {
										mDriverHeadImg.setImageBitmap(bmp);
									}
								});
							}
						}
						String count = jsons.getString("haoping");
						// The server value is shown as given, while the fallback text carries its
						// own label and a zero.
						if (count != null && !count.equals("")) {
							mDriverGoodTextView.setText(count);
						} else {
							mDriverGoodTextView.setText("好评数：0");
						}

					} else {
						Toast.makeText(
								DriverOrderDetailActivity.this,
								message,
								Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				myProcessDialog.dismiss();
			}
		});
	}

	private void initOnClick() {
		gBackLinearLayout.setOnClickListener(DriverOrderDetailActivity.this);
		mLineInfoLayout.setOnClickListener(DriverOrderDetailActivity.this);
		mPayButton.setOnClickListener(DriverOrderDetailActivity.this);
		mCustomServiceButton.setOnClickListener(DriverOrderDetailActivity.this);
		mDriverPhoneLayout.setOnClickListener(this);
		mDriverChatLayout.setOnClickListener(this);
		mComplainTextView.setOnClickListener(this);
		mDriverInfoLayout.setOnClickListener(this);
		// Stored in a field rather than set directly, because the main button gets it later, from
		// either the details callback or the finish callback.
		appraiseClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reuses the single intent field that the other click targets also overwrite. The
				// extras match the passenger-details case in onClick.
				intent = new Intent(DriverOrderDetailActivity.this,
						IndentUserActivity.class);
				intent.putExtra("driverFlag", true);// 传递司机标识
				intent.putExtra("userid", mUserId);
				intent.putExtra("orderid", orderIdString);
				intent.putExtra("orderStatus", orderStatus);
				intent.putExtra("ordertype", ordertype);
				startActivity(intent);
			}
		};
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_guest_order_detail_back_layout:
			finish();
			break;
		case R.id.activity_guest_order_detail_complain_tv:// 投诉
			intent = new Intent(DriverOrderDetailActivity.this,
					ComplainActivity.class);
			// The complaint uses the id from the server response and sends the passenger's id
			// under the "driverid" key with type "driver". Both stay null if their fetches have
			// not finished yet.
			intent.putExtra("orderId", orderid);
			intent.putExtra("driverid", mUserId);
			intent.putExtra("type", "driver");
			startActivity(intent);
			break;
		case R.id.activity_guest_order_detail_driverinfo_layout:// 查看客人详情
			intent = new Intent(DriverOrderDetailActivity.this,
					IndentUserActivity.class);
			intent.putExtra("driverFlag", true);// 传递司机标识
			intent.putExtra("userid", mUserId);
			intent.putExtra("orderid", orderIdString);
			intent.putExtra("orderStatus", orderStatus);
			intent.putExtra("ordertype", ordertype);
			startActivity(intent);
			break;
		case R.id.activity_guest_order_detail_chat_layout:// 聊天
			// The chat peer id is the prefix "lxyc" joined to the passenger's mobile. If the
			// profile fetch has not finished, the mobile is null and the id becomes "lxycnull".
			String peerId = "lxyc" + mPassengerMobile;

			Intent chatIntent = UMengLogin.getInstnce().mIMKit
					.getChattingActivityIntent(peerId);

			DriverOrderDetailActivity.this.startActivity(chatIntent);
			chatIntent.getExtras();

			break;
		case R.id.activity_guest_order_detail_phone_layout:// 联系客人
			// ACTION_CALL dials right away instead of opening the dialer, which needs the
			// phone-call permission. The number comes from the profile fetch.
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mPassengerMobile));
			startActivity(intent);
			break;
		case R.id.activity_guest_order_detail_lineinfo_layout:
			intent = new Intent(DriverOrderDetailActivity.this,
			 PathParticulars.class);
			 intent.putExtra("routeid", routeidString);
			 intent.putExtra("ordertype",ordertype);
			 // The order type is passed twice: once as an int and once as its string form under a
			 // second key.
			 intent.putExtra("charterFlag", ordertype + "");
			 intent.putExtra("order","0");
			 startActivity(intent);
			break;
		case R.id.activity_guest_order_detail_customservice_btn:
			intent = new Intent(DriverOrderDetailActivity.this,
					 AboutActivity.class);
			intent.putExtra("typeFlag",4);//跳转的标记
			startActivity(intent);
			break;
		case R.id.activity_guest_order_detail_pay_btn:
			intent = new Intent(DriverOrderDetailActivity.this,
					GuestOrderPayActivity.class);
			// The price is parsed to a double before it is passed, while the other order fields go
			// as the strings read from the details response.
			intent.putExtra("mPriceString", StringUtils.parseDouble(mPriceString));
			intent.putExtra("mTitleString", mTitleString);
			intent.putExtra("mTravelDateString", mTravelDateString);
			intent.putExtra("mCarTypeString", mCarTypeString);
			intent.putExtra("mPersonNumberString", mPersonNumberString);
			intent.putExtra("mTippingString", mTippingString);
			intent.putExtra("orderisforeign", StringUtils.parseInt(orderisforeign));
			intent.putExtra("orderid", orderid);
			
			startActivity(intent);
			break;
		}

	};
}
