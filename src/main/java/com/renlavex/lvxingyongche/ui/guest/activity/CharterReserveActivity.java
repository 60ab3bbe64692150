/*
 * Lets a guest book a charter for one route. It reads the route details from the launching intent
 * and fetches that route's car types. The user then picks a car type and a start date, and each
 * choice adds order fields to the shared params map. Publishing either opens the car/driver
 * picker, when selected_indicator is on, or posts the order straight away. The picker replies over
 * EventBus: onAutonomouslyCar fills in the prices and a designated driver and then posts the
 * order. A successful post opens the payment screen with the prices and the new order id.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.AnimateFirstDisplayListener;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.BaseBean;
import com.renlavex.lvxingyongche.modle.CarType;
import com.renlavex.lvxingyongche.modle.DriverEntity;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.ui.CheckedCar_Activity;
import com.renlavex.lvxingyongche.ui.guest.my.GuestOrderPayActivity;
import com.renlavex.lvxingyongche.user.AboutActivity;
import com.renlavex.lvxingyongche.user.LoginActivity;
import com.renlavex.lvxingyongche.utils.StringUtils;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@SuppressWarnings("unchecked")
public class CharterReserveActivity extends BaseActivity{
	
	private static final String TAG = "CharterReserveActivity";
	
	@Bind(R.id.charter_reserve_title)
	TextView title;
	@Bind(R.id.charter_reserve_description)
	TextView description;
	@Bind(R.id.charter_reserve_tv_time)
	TextView time;
	@Bind(R.id.charter_reserve_tip)
	EditText tip;
	@Bind(R.id.selected_indicator)
	LinearLayout selected_indicator;
	
	@Bind(R.id.total_money)
	TextView total_money;
	@Bind(R.id.cartypename)
	TextView cartypename;
	
	/**
	 * Created in init and used to hide the keyboard before the date dialog and the car-type dialog
	 * open.
	 */
	private InputMethodManager imms;
	
	private String money;
	/**
	 * Set to the most recently created instance, and only after all setup in onCreate has
	 * finished.
	 */
	public static CharterReserveActivity charterReserveActivity;
	private Intent intent;
	/**
	 * Created on the first date selection; the publish path reads it only after checkTravelTime
	 * has confirmed that a traveltime was stored, and that implies this field is set.
	 */
	private SimpleDateFormat sdf;
	private MyProcessDialog dialog;
	/**
	 * The order being built: the car-type callback, date selection, the driver event and pub all
	 * write to it, and pub posts the whole map.
	 */
	private HashMap<String, String> params;
	private DecimalFormat df;
	
	/**
	 * Number of days from the intent, 0 if absent; it multiplies every per-day price and sets the
	 * end date offset.
	 */
	int routeduration;
	/**
	 * 0 sends orderisforeign "0"; any other value sends "1".
	 */
	int typeid;
	private String routeid;
	private CarTypeDialog carTypeDialog;
	private String routestartcity;
	/**
	 * Filled once by initInfo and handed to carTypeDialog each time it is refreshed.
	 */
	private List<CarType> carTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_charterreserve);
		ButterKnife.bind(this);
		// Registers the onAutonomouslyCar and noDriverBack subscribers; onDestroy unregisters.
		EventBus.getDefault().register(this);
		// initView must run before initInfo, because it reads routeid and creates dialog and
		// carTypeDialog, and initInfo uses all three.
		init();
		initView();
		initInfo();
		charterReserveActivity = this;
	}
	
	private void init() {
		params = new HashMap<>();
		imms = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		df = new DecimalFormat("#0.00");
	}

	private void initView() {
		// Starts selected, so by default the publish button opens the car picker instead of
		// posting directly.
		selected_indicator.setSelected(true);
		total_money.setVisibility(View.INVISIBLE);
		//初始化dialog
		dialog = new MyProcessDialog(this);
		Intent intent = getIntent();
		money = intent.getStringExtra("route_money");
		String route_title = intent.getStringExtra("route_title");
		// The literal string "null" counts as absent, the same as a missing extra.
		if (route_title!=null&&!route_title.equals("null")) {
			title.setText(route_title);
		}
		
		String routedriverqty = intent.getStringExtra("routedriverqty");
		String routebookqty = intent.getStringExtra("routebookqty");
		// Both counts must be present and not "null". For example, "3" drivers and "12" bookings
		// gives "3位司机为您服务，已有12人预订".
		if (routedriverqty!=null&&routebookqty!=null&&!routedriverqty.equals("")&&!routebookqty.equals("")&&!routedriverqty.equals("null")&&!routebookqty.equals("null")) {
			description.setText(routedriverqty+"位司机为您服务，已有"+intent.getStringExtra("routebookqty")+"人预订");
		}
		
		routeduration = intent.getIntExtra("routeduration",0);
		typeid = intent.getIntExtra("typeid",0);
		routeid = intent.getStringExtra("routeid");
		routestartcity = intent.getStringExtra("routestartcity");
		
		carTypes = new ArrayList<>();
		carTypeDialog = new CarTypeDialog(CharterReserveActivity.this, (ViewGroup) findViewById(android.R.id.content),routeduration);
		// Runs when the user picks a car type; it stores the type id, deposit, total and name so
		// that pub can send them.
		carTypeDialog.setCallBack(new CarTypeDialog.CallBack() {
			@Override
			public void callBack(CarType carType) {
				String charteredper = carType.getCharteredper(); // 标准车型-租车价
				
				String charteredprepay = carType.getCharteredprepay(); //标准车型-车辆订金
				
				int cartypeid = carType.getCartypeid();//标准车型-车辆类型主键
				params.put("cartypeid", cartypeid+"");

				// 订金
				double DecideMoney = new BigDecimal((Double
						.parseDouble(charteredprepay) * routeduration)).setScale(2,
						BigDecimal.ROUND_HALF_UP).doubleValue();

				// The deposit is charteredprepay times routeduration, rounded half up to two
				// places. For example, 150.5 for 3 days gives 451.5, stored as "451.5" because the
				// double's string form drops trailing zeros.
				params.put("orderprice", DecideMoney+"");   
		
				// 总价
				double SumupMoney = new BigDecimal(
						(Double.parseDouble(charteredper) * routeduration))
						.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();

				// Same rounding for the total: charteredper 300 for 3 days gives "900.0".
				params.put("rentalcost", "" + SumupMoney);
				
				String cartypename = carType.getCartypename();
				params.put("cartypename", cartypename);
				// Qualified with the outer instance because the local cartypename string hides the
				// view field.
				CharterReserveActivity.this.cartypename.setText(cartypename);
			}
		});
	}
	
	/**
	 * 初始化车辆信息
	 */
	@SuppressWarnings("deprecation")
	private void initInfo(){
		// Dismissed both on the empty-response path and after parsing, whatever the status.
		dialog.show();
		String url = "http://api.example:8080/lvxingyongche/routeCar/getList.json";
		HashMap<String, String> params = new HashMap<>();
		params.put("pageSize", "100");
		params.put("routeId", routeid);
		Log.d(TAG, "routeid = " + routeid);
		RemoteDataHandler.asyncPost(url, params , CharterReserveActivity.this,true, new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				// An empty body or the text "null" leaves carTypes empty.
				if (TextUtils.isEmpty(json)||"null".equals(json)) {
					dialog.dismiss();
					return;
				}
				Gson gson = new Gson();
				
				// The anonymous TypeToken subclass keeps the generic type, so Gson builds a
				// List<CarType> rather than raw maps.
				Type type = new TypeToken<BaseBean<List<CarType>>>(){}.getType();
				BaseBean<List<CarType>> baseBean = gson.fromJson(json, type);
				
				int status = baseBean.getStatus();
				
				// Only status 1 fills the list; any other status just closes the progress dialog.
				if (status == 1) {
					List<CarType> list = baseBean.getData();
					
					// An explicit iterator is used so that types can be removed while the list is
					// being walked.
					Iterator<CarType> iterator = list.iterator();
					
					while (iterator.hasNext()) {
						CarType carType = iterator.next();
						carType.setType(1);
						String charteredper = carType.getCharteredper(); // 标准车型-租车价
						
						ArrayList<String> numbers = new ArrayList<String>();
						String cartypemarkinfo = carType.getCartypemarkinfo();
						if (!TextUtils.isEmpty(cartypemarkinfo)) {
							// Collects the digit runs in order. For example, "4 bags, 7 seats"
							// gives ["4","7"].
							Pattern p = Pattern.compile("[0-9]+");
							
							Matcher m = p.matcher(cartypemarkinfo);
							
							while (m.find()) {
								numbers.add(m.group());
							}
						}
						
						// Only index 0 has a case, so only the first number becomes the luggage
						// count; text with no digits leaves it unset.
						for(int i =0;i<numbers.size();i++){
                			switch(i){
                			case 0:
                				carType.setLuggageNum(Integer.valueOf(numbers.get(i)));
                				break;
                			}
                		}
						
						String catsubtypeinclude = carType.getCatsubtypeinclude();
						if (!TextUtils.isEmpty(catsubtypeinclude)) {
							String[] subType = catsubtypeinclude.split(",");
							
							carType.setSubType(subType);
						}
						
						// Drops types whose route price is under one cent or missing. With
						// routeduration 0 every type is dropped.
						if (StringUtils.parseDouble(charteredper) * routeduration < 0.01) {
							iterator.remove();
						}
					}
					// Reverses the server order after filtering, and this reversed order is what
					// the dialog shows.
					Collections.reverse(list);
					carTypes.addAll(list);
					
					// If the user opened the dialog before the data arrived, it is refreshed now;
					// otherwise opening it later refreshes it.
					if (carTypeDialog.isShowing()) {
						carTypeDialog.refreshGallery(carTypes);
					}
					
				}
				dialog.dismiss();
			}
			
		});
	}

	@OnClick({R.id.selected_indicator,R.id.linear_cartype_choice,R.id.charter_reserve_btnpub,R.id.charter_reserve_right_tv,R.id.charter_reserve_choice_time,R.id.charter_reserve_linearLayoutBack})
	public  void onClick(View v){
		switch (v.getId()) {
		// Back bar: closes the screen.
		case R.id.charter_reserve_linearLayoutBack:
			finish();
			break;
		case R.id.charter_reserve_right_tv:
			// Right text button: hides the keyboard, then opens AboutActivity with typeFlag 2.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(tip.getWindowToken(), 0);
			}
			intent = new Intent(CharterReserveActivity.this,AboutActivity.class);
			intent.putExtra("typeFlag", 2);
			startActivity(intent);
			break;
		case R.id.selected_indicator:
			// Turning the indicator off also drops any chosen driver, so the next direct publish
			// does not name one.
			if (selected_indicator.isSelected()) {
				selected_indicator.setSelected(false);
				params.remove("designatedDid");
			}else{
				selected_indicator.setSelected(true);
			}
			break;
		case R.id.charter_reserve_btnpub:
			// Publishing needs a travel time that has not passed and a chosen car type, checked in
			// that order.
			if (checkTravelTime()) {
				if (TextUtils.isEmpty(params.get("cartypeid"))) {
					Toast.makeText(this, "请选择车辆", Toast.LENGTH_SHORT).show();
				} else {
					if (selected_indicator.isSelected()) {
						Intent intent = new Intent(this,CheckedCar_Activity.class);
						intent.putExtra("cartypename", params.get("cartypename"));
						intent.putExtra("carTypeid", params.get("cartypeid"));
						intent.putExtra("routeid", routeid);
						long traveltime = 0;
						try {
							// The field pattern holds "23:00:00,000" as literal text, so parsing
							// keeps only the date and gives midnight at the start of the first
							// day; a parse failure leaves 0.
							traveltime = sdf.parse(params.get("traveltime")).getTime();
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// parseTime instead reads the hour and sets the minutes, giving 23:59 on
						// the last day.
						long endtime = parseTime(params.get("endtime"));
						intent.putExtra("traveltime", traveltime);
						intent.putExtra("endtime", endtime);
						intent.putExtra("type", "1");
						startActivity(intent);
					}else{
						pub();
					}
				}
				
			}
			
			break;
		case R.id.charter_reserve_choice_time:  
			if (imms.isActive()) {
				imms.hideSoftInputFromWindow(tip.getWindowToken(), 0);
			}
			DatePickerDialog datePickerDialog = new DatePickerDialog(CharterReserveActivity.this, (ViewGroup)findViewById(android.R.id.content));
			datePickerDialog.setCallback(new DatePickerDialog.CallBack() {
				
				@Override
				public void onTimeSelect(DateUtils.DateInfo dateInfo) {
					// The picked date goes through setStartAndEndTime, which stores traveltime and
					// endtime.
					setStartAndEndTime(dateInfo);
				}
			});
			datePickerDialog.show();
			break;
			
		case R.id.linear_cartype_choice:
			if (imms.isActive()) {
				imms.hideSoftInputFromWindow(tip.getWindowToken(), 0);
			}
			carTypeDialog.show();
			// Refreshes with whatever carTypes holds right now, which is empty until initInfo's
			// response arrives.
			carTypeDialog.refreshGallery(carTypes);
			break;
		}
	}
	
	/**
	 * The car picker sends this event with the chosen driver. The cartypeid is stored even when
	 * the price is missing; in that case the method returns without posting.
	 */
	@Subscriber(tag="onAutonomouslyCar")
	public void onAutonomouslyCar(DriverEntity driverEntity){
		Log.d(TAG, driverEntity.toString());
		String charteredper = driverEntity.getCharteredper();
		driverEntity.getDrviercarbrand();
		int cartypeid = driverEntity.getCartypeid();
		// The driver's user id becomes designatedDid. A successful post checks this key to decide
		// whether to close the picker.
		int designatedDid = driverEntity.getUserid();
		
		params.put("cartypeid", cartypeid + "");
		
		if (TextUtils.isEmpty(charteredper)||"null".equals(charteredper)) {
			Log.d(TAG, "支付金额   charteredper 为" + charteredper);
			return;
		}
		// The deposit is 0.2f times the daily price times routeduration. 0.2f widens to a double
		// slightly above 0.2, and the two-place rounding absorbs the difference: 500 per day for 3
		// days gives 300.0 deposit and 1500.0 total.
		double charterPrice = Double.valueOf(charteredper);
		
		//订金
		double depositMoney =  0.2f * charterPrice;
		
		 Double deposit = depositMoney * routeduration;
		 BigDecimal b = new BigDecimal(deposit);
         double DecideMoney = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		params.put("orderprice", DecideMoney + ""); 
		
		// 总价
		Double total = (Double.parseDouble(charteredper) * routeduration);
         BigDecimal a = new BigDecimal(total);
         double SumupMoney = a.setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		params.put("rentalcost", "" + SumupMoney);
		//指定司机ID
		params.put("designatedDid", designatedDid + "");
		
		// Posts the order straight away; no further tap is needed on this path.
		pub();
	}
	
	/**
	 * 设置出行开始结束时间
	 */
	private void setStartAndEndTime(DateUtils.DateInfo dateInfo){
		int year = Integer.valueOf(dateInfo.year);
		// Calendar months start at zero, so the month is reduced by 1 here and increased by 1
		// again for display.
		int month = Integer.valueOf(dateInfo.month) - 1;
		int day = Integer.valueOf(dateInfo.day);
		
		// The time part is literal text in the pattern, so every stored time reads 23:00:00,000
		// whatever the Calendar's hour is.
		sdf = new SimpleDateFormat("yyyy-MM-dd 23:00:00,000", Locale.getDefault());
		
		Calendar calendar = Calendar.getInstance();
		
		calendar.set(year,month,day);
		String startTime = sdf.format(calendar.getTime());
		
		// The end date is the start plus routeduration-1 days: a 3-day route starting on day D
		// ends on day D+2, and 1 day ends on the start day itself.
		calendar.add(Calendar.DATE, routeduration-1);
		Date endTimeDate = calendar.getTime();
		String endTime = sdf.format(endTimeDate);
		
		params.put("traveltime", startTime);
		params.put("endtime", endTime);
		// Shown without zero padding; for example, month 5, day 1 reads "5-1" after the year.
		time.setText(year + "-" + (month + 1) + "-" + day);
		Log.d(TAG,"startTime = " + startTime +"  endTime = " + endTime);
	}
	
	@Subscriber(tag="noDriverBack")
	public void noDriverBack(int i){
		selected_indicator.setSelected(false);
		params.remove("designatedDid");
	}
	
	//发布订单(包车)
	private void pub(){
		// Adds the remaining order fields to params and posts the whole map; the response decides
		// whether the payment screen opens.
		final String url = "https://api.example:8443/lvxingyongche/order/pub.json";
		
		String token = myApp.getUserTicket();

		// Without a login ticket, pub opens the login screen and posts nothing, before the
		// progress dialog is shown.
		if (token == null || "".equals(token)) {
			
			startActivity(new Intent(CharterReserveActivity.this, LoginActivity.class));
			return;
		}

		if (TextUtils.isEmpty(params.get("cartypeid"))) {
			Toast.makeText(this, "请选择车辆", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Shown only after both checks pass, so the early returns above leave no dialog to
		// dismiss.
		dialog.show();
		
		final String routeTitle = title.getText().toString().trim();
		
		params.put("token", token);
		params.put("ordertype", "1");//1：包车
		params.put("ordername", routeTitle);
		if (routestartcity!=null) {
			params.put("areaid", routestartcity);
		}
		if (typeid==0) {
			params.put("orderisforeign", "0");
		}else{
			params.put("orderisforeign", "1");
		}

			final String tips = tip.getText().toString().trim();
			if (!tips.equals("")) {
				params.put("tipping", tips);
			}

			// String concatenation turns a null routeid into the text "null".
			params.put("routeid", "" + routeid);
		
		RemoteDataHandler.asyncPost(url, params, CharterReserveActivity.this, false, new RemoteDataHandler.Callback() {
			
				@Override
				public void dataLoaded(ResponseData data) {
					String json = data.getJson();
					// A null or empty body shows a network error toast.
					if (json == null || json.equals("")) {
						
						Toast.makeText(CharterReserveActivity.this, "网络异常，请稍后再试",
								Toast.LENGTH_SHORT).show();
						dialog.dismiss();
						return;
					}
					try {
						JSONObject obj = new JSONObject(json);

						String status = obj.getString("status");
						String message = obj.getString("message");

						if (status.equals("1")) {
							// A designatedDid in params means the order came through the car
							// picker, so the picker is told to close itself.
							if (!TextUtils.isEmpty(params.get("designatedDid"))) {
								//关闭选车界面
								EventBus.getDefault().post(0,"finishSelf");
							}
							JSONObject orderData = obj.getJSONObject("data");

							String orderid = orderData.getString("orderid");
							
							Intent intent = new Intent(CharterReserveActivity.this,
									GuestOrderPayActivity.class);
							// orderprice and rentalcost are parsed back from the strings stored by
							// the car-type callback or by onAutonomouslyCar.
							intent.putExtra("mPriceString", Double.valueOf(params.get("orderprice")));
							intent.putExtra("mSumupPriceString", Double.valueOf(params.get("rentalcost")));
							
							intent.putExtra("mTitleString", routeTitle);
							intent.putExtra("mTravelDateString", time.getText().toString().trim());
							intent.putExtra("mCarTypeString", params.get("cartypename"));
							intent.putExtra("mPersonNumberString", "0");
							intent.putExtra("mTippingString", tips);
							intent.putExtra("orderid", orderid);

							startActivity(intent);
							
						} else {

							Toast.makeText(CharterReserveActivity.this, message,
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						// A malformed response is only logged; the progress dialog below is still
						// dismissed.
						e.printStackTrace();
					}
					
					dialog.dismiss();
				}
		});
	}
	
	/**
	 * The start day passes until 23:59 on that day, because parseTime moves the stored 23:00 time
	 * to 23:59. So choosing today is accepted. A parse failure returns 0, which is rejected as a
	 * past time.
	 */
	private boolean checkTravelTime(){
		String time = params.get("traveltime");
		if (TextUtils.isEmpty(time)) {
			Toast.makeText(this, "请选择出发时间", Toast.LENGTH_SHORT).show();
			return false;
		}
		long travelTime = parseTime(time);
		
		if (travelTime < System.currentTimeMillis()) {
			Toast.makeText(this, "出发时间不能小于当前时间", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	private long parseTime(String time){

		// HH reads the 23 from the stored string, while the rest of the time must match the
		// literal text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:00:00,000",Locale.getDefault());
		Date date;
		long millis = 0;
		try {
			date = sdf.parse(time);
			// Date.setMinutes turns 23:00 into 23:59; seconds stay 0.
			date.setMinutes(59);
			
			SimpleDateFormat logFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
			String formatted = logFormat.format(date);
			Log.d(TAG, "time : " + time + "  format : " + formatted);
			millis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}
	
	/**
	 * Shows one row per car type from a JSONArray: its description, its route price and its
	 * picture. The row at lastPosition gets a visible background.
	 */
	public class VehicleAdapter extends BaseAdapter {

		private Context context;
		private JSONArray array;
		private int er;

		private DisplayImageOptions options;
		
		public VehicleAdapter(Context context, JSONArray array) {
			this.context = context;
			this.array = array;
			// Shows a loading placeholder while the image loads and the launcher icon for an empty
			// path or a failed load; images are cached in memory and on disk.
			options= new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading)
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.build();
		}

		@Override
		public int getCount() {
			return array.length();
		}

		@Override
		public Object getItem(int position) {
			try {
				return array.getJSONObject(position);
			} catch (JSONException e){
				e.printStackTrace();
			}
			// If the row cannot be read as a JSON object, the method returns the position itself.
			return position;
		}
		
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * -1 means no row is highlighted. A row click only changes this value, so the highlight
		 * shows the next time getView runs for that row.
		 */
		private int lastPosition = -1;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder vHolder;

			// Holder pattern: the child views are looked up once per inflated row and then reused
			// through the tag.
			if (convertView == null) {
				vHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_community, null);

				vHolder.background = (RelativeLayout) convertView
						.findViewById(R.id.background);
				vHolder.vehicle = (ImageView) convertView
						.findViewById(R.id.vehicle);
				vHolder.jizuo = (TextView) convertView
						.findViewById(R.id.jizuo);
				vHolder.money = (TextView) convertView
						.findViewById(R.id.money);
				vHolder.rl_item = (RelativeLayout) convertView
						.findViewById(R.id.rl_item);
				vHolder.lin_all = (LinearLayout) convertView
						.findViewById(R.id.lin_all);

				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			
			try {
				
				JSONObject obj = array.getJSONObject(position);
				String charteredpers = obj.getString("charteredper");
				// The price is charteredper times routeduration. For example, 300 for 3 days is
				// shown as "¥900.00".
				double routePrice = StringUtils.parseDouble(charteredpers) * routeduration;
				// Both branches set the visibility, because a reused row keeps the state of the
				// row it showed before.
				if (position == lastPosition) {
					vHolder.background.setVisibility(View.VISIBLE);
				}else{
					vHolder.background.setVisibility(View.GONE);
				}
				String cartypedesc = obj.getString("cartypedesc");
				// Android's JSONObject.getString returns "null" for a JSON null, which is why that
				// text is checked for.
				if (cartypedesc!=null&&!cartypedesc.equals("null")) {
					vHolder.jizuo.setText(cartypedesc);
				}
				
				
				DecimalFormat df=new DecimalFormat("#0.00");
				if (charteredpers!=null&&!charteredpers.equals("null")) {
					vHolder.money.setText("¥"+ df.format(routePrice));
				} else {
					vHolder.money.setText("");
				}
				
				vHolder.rl_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						lastPosition = position;
					}
				});
				
				// A missing key throws JSONException, and the rest of this row's setup is skipped.
				String path = obj.getString("cartypepic");
				
				if (path!=null&&!"".equals(path)&&!"null".equals(path)) {
					ImageLoader.getInstance().displayImage(path, vHolder.vehicle, options, animateFirstListener);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder {
			RelativeLayout background;
			ImageView vehicle;
			TextView jizuo;
			TextView money;
			RelativeLayout rl_item;
			LinearLayout lin_all;
			TextView textView;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}
}
