/*
 * Shows the signed-in user's orders as a list filtered by three drop-down selectors (region, order
 * type, order status), fetched from a remote endpoint. onCreate builds the views and applies any
 * starting filters from the launching intent, and onStart calls initData, which checks the login
 * ticket, posts the three filter codes and fills the ListView through GuestOrdersAdapter. Picking
 * an item in the shared SpinerPopWindow writes its text into the selector label that opened it;
 * refreshData then turns all three label texts back into codes and calls initData again. When a
 * response is empty, initData can switch region by itself, guarded by two one-shot flags. Tapping
 * a row opens a detail activity chosen by the order's type.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.adapter.AbstractSpinerAdapter;
import com.renlavex.lvxingyongche.adapter.CustemObject;
import com.renlavex.lvxingyongche.adapter.CustemSpinerAdapter;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.ui.fragment.DriverFragment;
import com.renlavex.lvxingyongche.user.LoginActivity;
import com.renlavex.lvxingyongche.utils.StringUtils;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.renlavex.lvxingyongche.widget.SpinerPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestOrdersActivity extends BaseActivity implements View.OnClickListener,PopupWindow.OnDismissListener {

	/**
	 * Set to the latest instance at the end of onCreate so other classes can reach it; nothing in
	 * this class resets it.
	 */
	public static GuestOrdersActivity guestOrdersActivity;

	
	private LinearLayout gBackLinearLayout;
	private ListView gOrderListView;
	/**
	 * Replaced by a new list on each successful response and handed to a newly built adapter.
	 */
	private List<JSONObject> gLists;
	private GuestOrdersAdapter adapter;

	private RelativeLayout mType1, mType2, mType3;
	private TextView mText1_tv, mText2_tv, mText3_tv;
	private ImageView mImageView1, mImageView2, mImageView3;
	private ImageView mShowImg1, mShowImg2, mShowImg3;
	private CustemSpinerAdapter custemSpinerAdapter;
	private SpinerPopWindow mSpinerPopWindow;
	/**
	 * One list serves all three selectors: it is cleared and refilled each time a selector opens,
	 * so the item listener always reads the array that was loaded last.
	 */
	private List<CustemObject> typeList = new ArrayList<CustemObject>();
	private CustemObject value;
	// 记录三个参数变化
	private String mTypeString1 = "0"; // 国内 国外
	private String mTypeString2 = "-2"; // 包车 拼车 全部
	private String mTypeString3 = "-2"; // 订单状态

	private ImageView mNoData; // 空白
	private ImageView mDivCss; // 下划线
	private TextView mClickRetry; // 点击

	
	/**
	 * One-shot guards for the automatic region switch in initData. Each allows a single switch and
	 * is cleared once used, or when the user opens the type2 or type3 selector.
	 */
	private boolean switchToAbroadIfEmpty = true;
	private boolean switchToDomesticIfEmpty = true;
	private TextView textview;
	
	private String StringType = null;
	
	/**
	 * 未认证状态
	 */
	private LinearLayout NoOwner;
	private TextView ownerAuthentication;
	private MyProcessDialog myProcessDialog;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest_orders);
		// Lets the layout draw under a translucent status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		initView();
		initOnClick();
		guestOrdersActivity = this;

	}

	@Override
	protected void onStart() {
		// Reloading here rather than in onCreate means the list is fetched again with the current
		// filter codes each time the screen becomes visible, for example after returning from a
		// detail screen.
		super.onStart();
		initData();
	}

	private void initView() {
		
				
		gBackLinearLayout = (LinearLayout) findViewById(R.id.activity_guest_orders_back_layout);
		gOrderListView = (ListView) findViewById(R.id.activity_guest_orders_listView);
		 
		mType1 = (RelativeLayout) findViewById(R.id.activity_guest_orders_type1_layout);
		mType2 = (RelativeLayout) findViewById(R.id.activity_guest_orders_type2_layout);
		mType3 = (RelativeLayout) findViewById(R.id.activity_guest_orders_type3_layout);

		mText1_tv = (TextView) findViewById(R.id.activity_guest_orders_text1_tv);
		mText2_tv = (TextView) findViewById(R.id.activity_guest_orders_text2_tv);
		mText3_tv = (TextView) findViewById(R.id.activity_guest_orders_text3_tv);

		mImageView1 = (ImageView) findViewById(R.id.activity_guest_orders_img1_iv);
		mImageView2 = (ImageView) findViewById(R.id.activity_guest_orders_img2_iv);
		mImageView3 = (ImageView) findViewById(R.id.activity_guest_orders_img3_iv);

		mShowImg1 = (ImageView) findViewById(R.id.activity_guest_orders_showimg1_iv);
		mShowImg2 = (ImageView) findViewById(R.id.activity_guest_orders_showimg2_iv);
		mShowImg3 = (ImageView) findViewById(R.id.activity_guest_orders_showimg3_iv);
		
		NoOwner = (LinearLayout) findViewById(R.id.common_no_owner);
		NoOwner.setVisibility(View.GONE);
		ownerAuthentication = (TextView) findViewById(R.id.owner_authentication);

		custemSpinerAdapter = new CustemSpinerAdapter(this);
		mSpinerPopWindow = new SpinerPopWindow(this);
		myProcessDialog = new MyProcessDialog(this);

		mNoData = (ImageView) findViewById(R.id.common_no_data_iv);
		mDivCss = (ImageView) findViewById(R.id.common_div_css_iv);
		mClickRetry = (TextView) findViewById(R.id.common_click_retry_tv);

		Intent intent = getIntent();
		StringType = intent.getStringExtra("Stringtype");

		// If the extra is present, its value becomes the status code sent to the server, while the
		// label is always set to "已接单", whatever that value is.
		if (intent.getStringExtra("mTypeString3") != null) {
			mTypeString3 = intent.getStringExtra("mTypeString3");
			mText3_tv.setText("已接单");

		}
		// The mere presence of this extra starts the screen in abroad mode ("1") and hides the
		// order-type selector, matching what refreshData does for a non-"国内" region.
		if (intent.getStringExtra("sTypeString") != null) {
			mType2.setVisibility(View.GONE);
			mText1_tv.setText("国外");
			mTypeString1 = "1";
		}
	
	}

	private void initData() {

		myApp = (MyApp) getApplication();
		// A null or empty ticket stops the load before any request: a toast is shown,
		// LoginActivity is opened and this screen finishes.
		if (myApp.getUserTicket() == null || myApp.getUserTicket().equals("")) {
			
			Toast.makeText(this, "您还没有登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			
			return;
		}
		
	
		if(DriverFragment.drivervalidatestatus.equals("2")){
			NoOwner.setVisibility(View.GONE);			
		}
		
		// Shown before the request. The callback dismisses it at its end in every case, including
		// an empty body, a status other than "1", or a JSON parse failure.
		myProcessDialog.show();
		
		String url = "https://api.example:8443/lvxingyongche/order/getUcOrderList.json";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", myApp.getUserTicket());
		params.put("orderStatus", mTypeString3); // 订单状态
		// The page size is fixed at 100 and no later page is requested here, so only the first 100
		// orders can be listed.
		params.put("pageSize", "100");
	
		
		params.put("orderIsForeign", mTypeString1);
		params.put("orderType", mTypeString2);

		// Only region code "1" changes the endpoint; any other code keeps the domestic one.
		if (mTypeString1.equals("1")) {
			url = "https://api.example:8443/lvxingyongche/aborderinfo/getabOrderList.json";
		}

		RemoteDataHandler.asyncTokenPost(url, this, true, params,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {

					
						String json = data.getJson();
				
						if (json != null && !json.equals("")) {

							try {
								JSONObject obj = new JSONObject(json);
								String status = obj.getString("status");
								String message = obj.getString("message");
								// "1" marks success. Any other status only shows the server's
								// message, and the list on screen stays as it was.
								if (status.equals("1")) {

									JSONArray jsons = obj.getJSONArray("data");
									gLists = new ArrayList<JSONObject>();
									for (int i = 0; i < jsons.length(); i++) {
										gLists.add(jsons.getJSONObject(i));

									}

									// Automatic region switch on an empty result. Trace: start
									// domestic ("0"), empty, so switch to abroad and clear
									// switchToAbroadIfEmpty. Abroad is also empty, so switch back
									// to domestic and clear switchToDomesticIfEmpty. A third empty
									// result switches nothing. So at most two extra requests are
									// made. This response is still rendered as empty below.
									if (jsons.length() == 0) {

										if (mTypeString1.equals("1")) {
											if (switchToDomesticIfEmpty) {
												mType2.setVisibility(View.VISIBLE);
												mText1_tv.setText("国内");// 国内切换
												mTypeString1 = "0";
												initData();
												switchToDomesticIfEmpty = false;
											}

										} else {
											if (switchToAbroadIfEmpty) {
												mType2.setVisibility(View.GONE);
												mText1_tv.setText("国外");// 国外切换
												mTypeString1 = "1";
												initData();
												switchToAbroadIfEmpty = false;
											}
										}

									}

									// An empty result hides the list and shows the blank image and
									// the retry text. A non-empty result shows only the list.
									if (jsons.length() == 0) {
										gOrderListView
												.setVisibility(View.GONE);
										mNoData.setVisibility(View.VISIBLE); // 空白
										mDivCss.setVisibility(View.GONE); // 下划线
										mClickRetry
												.setVisibility(View.VISIBLE); // 点击
									} else {
										gOrderListView
												.setVisibility(View.VISIBLE);
										mNoData.setVisibility(View.GONE); // 空白
										mDivCss.setVisibility(View.GONE); // 下划线
										mClickRetry.setVisibility(View.GONE); // 点击

									}
									
									// A fresh adapter is built for every response rather than
									// updating the old one, so it always holds the newest gLists.
									adapter = new GuestOrdersAdapter(
											GuestOrdersActivity.this, gLists);
									gOrderListView.setAdapter(adapter);
									
					
									
								} else {
									Toast.makeText(GuestOrdersActivity.this,
											message, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						myProcessDialog.dismiss();
					};
				});
	
	}

	private void initOnClick() {
		gBackLinearLayout.setOnClickListener(this);

		// All three selectors share this activity as listener, and onClick tells them apart by
		// view id.
		mType1.setOnClickListener(this);
		mType2.setOnClickListener(this);
		mType3.setOnClickListener(this);

		// Dismissing the shared popup resets the arrows of all three selectors (see onDismiss).
		mSpinerPopWindow.setOnDismissListener(this);
		mClickRetry.setOnClickListener(this);
		ownerAuthentication.setOnClickListener(this);
		
	}

	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.owner_authentication:
		    // Opens the profile screen with an int charterFlag of 2. Row clicks in the adapter
		    // pass charterFlag as a String instead.
		    Intent intent = new Intent(this, WodeActivity.class);
		    intent.putExtra("charterFlag", 2);
			startActivity(intent);
			break;
			
		case R.id.activity_guest_orders_back_layout:
			finish();
			break;
		// Unlike the other two selectors, opening the region selector leaves the auto-switch flags
		// as they are.
		case R.id.activity_guest_orders_type1_layout:

			initPopupWindowData(mText1_tv, R.array.guest_orders_type1_name);
			showSpinWindow();

			// Turns the arrow up and shows the marker while the popup is open; onDismiss reverts
			// both.
			mImageView1.setImageResource(R.drawable.select_up);
			mShowImg1.setVisibility(View.VISIBLE);
			break;

		case R.id.activity_guest_orders_type3_layout:
			// Once the user chooses a type or status, empty results no longer trigger an automatic
			// region switch.
			switchToAbroadIfEmpty = false;
			switchToDomesticIfEmpty = false;// 切换
			initPopupWindowData(mText3_tv, R.array.guest_orders_type3_name);
			showSpinWindow();
			mImageView3.setImageResource(R.drawable.select_up);
			mShowImg3.setVisibility(View.VISIBLE);
			break;
		case R.id.activity_guest_orders_type2_layout:
			switchToAbroadIfEmpty = false;
			switchToDomesticIfEmpty = false;// 切换
			initPopupWindowData(mText2_tv, R.array.guest_orders_type2_name);
			showSpinWindow();

			mImageView2.setImageResource(R.drawable.select_up);
			mShowImg2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	private void showSpinWindow() {
		Log.e("", "showSpinWindow");
		// Every selector's popup is anchored under the first selector layout, whichever one was
		// tapped.
		mSpinerPopWindow.showAsDropDown(mType1);

	}

	/**
	 * Rebuilds the popup items from a string array resource and passes the label's current text to
	 * the adapter. The new listener captures mText, so a selection is written back to the label
	 * that opened the popup and then triggers refreshData.
	 */
	private void initPopupWindowData(final TextView mText, final int arrayid) {

		typeList.clear();

		String[] names = getResources().getStringArray(arrayid);
		for (int i = 0; i < names.length; i++) {

			CustemObject object = new CustemObject();
			object.data = names[i];
			typeList.add(object);
		}

		custemSpinerAdapter.refreshData(typeList, 0, mText.getText()
				.toString());
		mSpinerPopWindow.setAdatper(custemSpinerAdapter);

		mSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					@Override
					public void onItemClick(int pos) {
						if (pos >= 0 && pos <= typeList.size()) {
							value = typeList.get(pos);
							// The chosen item's text replaces the label text. refreshData reads
							// only the label texts, not this value, to work out the codes.
							mText.setText(value.toString());
							textview = mText;
							refreshData();

						}
					}

				});

	}

	@Override
	public void onDismiss() {
		mImageView1.setImageResource(R.drawable.select_down);
		mShowImg1.setVisibility(View.GONE);
		mImageView2.setImageResource(R.drawable.select_down);
		mShowImg2.setVisibility(View.GONE);
		mImageView3.setImageResource(R.drawable.select_down);
		mShowImg3.setVisibility(View.GONE);
	}

	/**
	 * 查询
	 */
	private void refreshData() {

		String textString1 = mText1_tv.getText().toString(); // 内
		String textString2 = mText2_tv.getText().toString(); // 拼
		String textString3 = mText3_tv.getText().toString(); // 全部

		if (textString1.equals("国内")) {
			mTypeString1 = "0";
			mType2.setVisibility(View.VISIBLE);
		} else {
			mTypeString1 = "1";
			mType2.setVisibility(View.GONE);
		}

		if (textString2.equals("全部")) {
			mTypeString2 = "-2";
		}
		if (textString2.equals("拼车")) { 
			mTypeString2 = "2";
		}
		if (textString2.equals("包车")) {
			mTypeString2 = "1";
		}

		if (textString2.equals("定制旅行")) {
			mTypeString2 = "3";
		}

		if (textString3.equals("全部")) {
			mTypeString3 = "-2";
		}
		if (textString3.equals("待付款")) {
			mTypeString3 = "0";
		}
		if (textString3.equals("待接单")) {
			mTypeString3 = "1";
		}
		if (textString3.equals("已接单")) {
			mTypeString3 = "2";
		}
		if (textString3.equals("已取消")) {
			mTypeString3 = "3";
		}
		if (textString3.equals("已完成")) {
			mTypeString3 = "4";
		}

		 

		initData();
	}

	/**
	 * Caches the row's child views on the convertView tag so a recycled row skips repeated
	 * findViewById calls.
	 */
	static class ViewHolder {
		TextView travelTitle; // 标题
		TextView carType; // 车辆
		TextView startDate; // 开始日期
		TextView appraise; // 订单状态
		TextView orderDate; // 下单日期
		LinearLayout item_layout;

	}

	/**
	 * Holds the given list by reference. It reads the activity's current mTypeString1 at draw time
	 * to pick the abroad or domestic row format, and each row opens a detail screen when clicked.
	 */
	public class GuestOrdersAdapter extends BaseAdapter {

		private Context context;
		private List<JSONObject> array;
		/**
		 * Reset to "5" on every domestic row click, then overwritten when the order carries a
		 * value other than the text "null".
		 */
		String orderwinnertype="5";
		
		public GuestOrdersAdapter(Context context, List<JSONObject> array) {
			super();
			this.context = context;
			this.array = array;
		}

		@Override
		public int getCount() {
			return array.size();
		}

		@Override
		public Object getItem(int position) {
			return array.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row is inflated only when there is no recycled view; otherwise the cached
			// holder is reused.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_guest_orders_item, null);
				viewHolder.travelTitle = (TextView) convertView
						.findViewById(R.id.activity_guest_orders_item_traveltitle_tv);
				viewHolder.carType = (TextView) convertView
						.findViewById(R.id.activity_guest_orders_item_cartype_tv);
				viewHolder.appraise = (TextView) convertView
						.findViewById(R.id.activity_guest_orders_item_appraise_tv);
				viewHolder.startDate = (TextView) convertView
						.findViewById(R.id.activity_guest_orders_item_startdate_tv);
				viewHolder.orderDate = (TextView) convertView
						.findViewById(R.id.activity_guest_orders_item_orderdate_tv);
				viewHolder.item_layout=(LinearLayout) convertView.findViewById(R.id.activity_guest_orders_layout);
				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}
			try { 
				// Abroad rows: the order date is hidden, and the start date and second line depend
				// on ordertype.
				if (mTypeString1.equals("1")) { // 国外
				
						final JSONObject jsonObject = array.get(position);
						
						String ordertype = jsonObject.getString("ordertype");
						
						

						String appraiseString = jsonObject.getString("orderstatus");
						
						// Status mapping. "0" gives "待付款", except when ordertype is "3", which
						// gives "待接单". "1" gives "待接单", "2" "已接单", "3" "已取消", and "4", "5" and "6"
						// all give "已完成". Any other code keeps the default "待付款".
						String orderStatusText = "待付款";
						if (appraiseString.equals("1")) {
							orderStatusText = "待接单";
						} else if (appraiseString.equals("0") && ordertype.equals("3")) {
							orderStatusText = "待接单";
						} else if (appraiseString.equals("0")) {
							orderStatusText = "待付款";
						}
						if (appraiseString.equals("2")) {
							orderStatusText = "已接单";
						}
						if (appraiseString.equals("3")) {
							orderStatusText = "已取消";
						}
						if (appraiseString.equals("4")) {
							orderStatusText = "已完成";
						}
						if (appraiseString.equals("5")) {
							orderStatusText = "已完成";
						}
						if (appraiseString.equals("6")) {
							orderStatusText = "已完成";
						}
						if (orderStatusText != null) {
							viewHolder.appraise
									.setText(orderStatusText);
						}
						viewHolder.orderDate.setVisibility(View.GONE);
						
						//判断定制旅行和海外旅行
						if ("3".equals(ordertype)) {
							viewHolder.travelTitle.setText("定制旅行"+ "-"+ jsonObject.getString("englishname"));
							long ordertraveltime = jsonObject.getLong("ordertraveltime");
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							String startDate = sdf.format(new Date(ordertraveltime));

							viewHolder.startDate.setText("出发时间：" + startDate);
							viewHolder.carType.setText("预订车辆："+jsonObject.getString("cartypename"));
							
							// Listeners are set again on every getView, so a recycled row always
							// opens the order now at its position.
							viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String orderid;
							try {
								//定制旅游
								orderid = jsonObject.getString("orderid");
								Intent intent = new Intent(GuestOrdersActivity.this, GuestCustomOrderDetialActivity.class);
								intent.putExtra("orderid", orderid);
								// typeid carries the current region code, which is "1" in this
								// branch.
								intent.putExtra("typeid", mTypeString1);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
								
								
								
								}
							});
							
							
						}else {
							// Other abroad orders show the route title and use the flight arrival
							// time as the start date.
							viewHolder.travelTitle.setText("外国-"
									+ StringUtils.parseString(jsonObject.getString("routetitle")));
							long flightArriveTime = jsonObject
									.getLong("flightarrivedate");
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							String startDate = sdf.format(new Date(flightArriveTime));
							viewHolder.startDate.setText("出发时间："
									+ startDate);

							String flightnumberString = jsonObject
									.getString("flightnumber");
							// org.json returns the text "null" for a JSON null, so that text
							// counts as unfilled just like an empty string.
							if (flightnumberString != null
									&& !flightnumberString.equals("null")
									&& !flightnumberString.equals("")) {
								viewHolder.carType.setText("航班号："
										+ flightnumberString);
							} else {
								viewHolder.carType.setText("航班号："
										+ "未填写");
							}
							
							viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String orderid;
							try {
								//海外
								orderid = jsonObject.getString("orderid");
								Intent intent = new Intent(GuestOrdersActivity.this, GuestOrderDetailActivity.class);
								intent.putExtra("orderid", orderid);
								intent.putExtra("typeid", mTypeString1);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						
								
								}
							});
						}
					
				
				} else { // 国内

					// Domestic rows: every field is read first. A missing key throws
					// JSONException, which the outer catch swallows, so the row is returned with
					// whatever its holder already showed.
					final String orderIdString = array.get(position).getString(
							"orderid");
					final String titleString = array.get(position).getString(
							"ordername");
					final long startTime = array.get(position).getLong(
							"ordertraveltime");
					final  String carTypeString = array.get(position)
							.getString("cartypename");
					final String appraiseString =  array.get(position).getString(
							"orderstatus"); // 订单状态
					final String driverisreview = array.get(position).getString(
							"driverisreview"); // 司机是否已审核
					final String passengerisreview = array.get(position)
							.getString("passengerisreview"); // 乘客是否已审核
					final	long orderTime = array.get(position).getLong(
							"ordercreatetime");

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String startDate = sdf.format(new Date(startTime));
					String orderDate = sdf.format(new Date(orderTime));

					// 判断三种状态
					final String ordertype = array.get(position).getString(
							"ordertype");

					// The title prefix follows ordertype 1, 2 or 3. Any other type leaves the
					// title text unchanged.
					if (ordertype.equals("1")) {
						viewHolder.travelTitle.setText("包车-" + titleString);
					} else if (ordertype.equals("2")) {
						viewHolder.travelTitle.setText("拼车-" + titleString);
					} else if (ordertype.equals("3")) {
						viewHolder.travelTitle.setText("定制旅行-" + titleString);
					}

					viewHolder.startDate.setText("出行日期: " + startDate);

					// getString does not return null, so in practice this always runs, and a JSON
					// null shows as the text "null".
					if (carTypeString != null) {
						viewHolder.carType.setText("预定车辆: " + carTypeString);
					}

					// The domestic mapping only covers "0" to "4", with a pending custom order
					// ("3" and "0") shown as "待接单". Codes such as "5" fall back to "待付款" here,
					// although the abroad branch shows them as "已完成".
					String orderStatusText = "待付款";
					if (appraiseString.equals("1")) {
						orderStatusText = "待接单";
					} else if (ordertype.equals("3") && appraiseString.equals("0")) {
						orderStatusText = "待接单";
					}
					if (appraiseString.equals("2")) {
						orderStatusText = "已接单";
					}
					if (appraiseString.equals("3")) {
						orderStatusText = "已取消";
					}
					if (appraiseString.equals("4")) {
						orderStatusText = "已完成";
					}
					if (orderStatusText != null) {
						viewHolder.appraise.setText(orderStatusText);
					}
					viewHolder.orderDate.setText(orderDate);

					viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
				
							
							
							orderwinnertype="5";
							try {
								// getString throws if the key is absent; the exception is only
								// printed, and the default "5" is then sent.
								if(!array.get(position).getString("orderwinnertype").equals("null")){
									orderwinnertype=array.get(position).getString("orderwinnertype");
								}
									
							} catch (JSONException e) { 
								e.printStackTrace();
							}
							
							Intent intent = new Intent();

							// 判断拼车 包车 和定制旅行
                                      if("3".equals(ordertype)){
				    						// Custom-travel orders open the custom detail screen,
				    						// and charter and carpool orders open the general
				    						// detail screen.
				    						intent.setClass( GuestOrdersActivity.this, GuestCustomOrderDetialActivity.class);
				    					} else {
				    						intent.setClass( GuestOrdersActivity.this, GuestOrderDetailActivity.class);
				    					}
							
			    
							intent.putExtra("orderid", orderIdString);
							intent.putExtra("typeid", mTypeString1);
							// Passes the current order-type filter code, such as "-2" for all, as
							// a String.
							intent.putExtra("charterFlag", mTypeString2);
							intent.putExtra("driverisreview", driverisreview);
							intent.putExtra("orderwinnertype", orderwinnertype);
							intent.putExtra("passengerisreview", passengerisreview);

							startActivity(intent);
						
						}
					});
			
			
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}

	}

}
