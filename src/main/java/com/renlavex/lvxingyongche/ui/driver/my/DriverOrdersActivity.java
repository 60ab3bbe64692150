/*
 * Shows the signed-in driver's orders as a list filtered by three drop-down bars: domestic or
 * foreign, order type, and order status. onCreate binds the views. initData then checks the login
 * ticket and posts the three filter codes to the order-list endpoint. Its callback switches
 * between the list, a no-data image and a no-network image with a retry button. Tapping a bar
 * fills the one shared popup from a string array. Picking an item rewrites that bar's label, and
 * refreshData turns all three labels back into codes and calls initData again. The adapter draws
 * each JSON order and opens a detail screen chosen by order type.
 */
package com.renlavex.lvxingyongche.ui.driver.my;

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
import com.renlavex.lvxingyongche.ui.guest.my.WodeActivity;
import com.renlavex.lvxingyongche.user.LoginActivity;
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

/**
 * 我的订单Activity
 */
public class DriverOrdersActivity extends BaseActivity implements View.OnClickListener,PopupWindow.OnDismissListener{


	private LinearLayout gBackLinearLayout;// 返回按钮
	private ListView gOrderListView;// 订单列表
	private driverOrdersAdapter adapter;
	private List<JSONObject> gLists; //集合
	private RelativeLayout mType1, mType2, mType3; //三个导航栏控件
	private TextView mText1_tv,mText2_tv,mText3_tv; //文字
	private ImageView mImageView1,mImageView2,mImageView3;//图片
	private ImageView mShowImg1,mShowImg2,mShowImg3; //图片
    /**
     * Shared by all three bars: initPopupWindowData clears and refills it on every open, so
     * positions reported by the item listener index the menu opened most recently.
     */
    private List<CustemObject> typeList = new ArrayList<CustemObject>(); //数据集合
    private CustemSpinerAdapter custemSpinerAdapter; //自定义spinner适配器
    /**
     * A single popup serves every bar, which is why onDismiss resets the arrows and indicators of
     * all three rather than only the one that opened it.
     */
    private SpinerPopWindow mSpinerPopWindow;
    private MyProcessDialog myProcessDialog;
    /**
     * Filter codes sent by initData and rewritten by refreshData from the bar labels. They start
     * as domestic ("0"), all types ("-2") and all statuses ("-2").
     */
    private String  mTypeString1 = "0";
    private String  mTypeString2 = "-2";
    private String  mTypeString3 = "-2";
    private TextView ownerAuthentication;
    /**
     * Owner-authentication prompt; initData hides it only when DriverFragment.drivervalidatestatus
     * is "2", otherwise it keeps the visibility given by the layout.
     */
    private LinearLayout NoOwner;
    
    private MyApp myApp;
    
    private ImageView mNoData,mDivCss;
    private TextView mClickRetry;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_orders);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// initView must run first, because initData and initOnClick both dereference the views and
		// helpers it creates.
		initView();
		initData();
		initOnClick();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		gBackLinearLayout = (LinearLayout) findViewById(R.id.activity_driver_orders_back_layout);
		gOrderListView = (ListView) findViewById(R.id.activity_driver_orders_listView);
    	mType1 = (RelativeLayout) findViewById(R.id.activity_driver_orders_type1_layout);
    	mType2 = (RelativeLayout) findViewById(R.id.activity_driver_orders_type2_layout);
    	mType3 = (RelativeLayout) findViewById(R.id.activity_driver_orders_type3_layout);
    	mText1_tv = (TextView) findViewById(R.id.activity_driver_orders_text1_tv);
    	mText2_tv = (TextView) findViewById(R.id.activity_driver_orders_text2_tv);
    	mText3_tv = (TextView) findViewById(R.id.activity_driver_orders_text3_tv);  
    	mImageView1 = (ImageView) findViewById(R.id.activity_driver_orders_img1_iv);
    	mImageView2 = (ImageView) findViewById(R.id.activity_driver_orders_img2_iv);
    	mImageView3 = (ImageView) findViewById(R.id.activity_driver_orders_img3_iv);
    	mShowImg1 = (ImageView) findViewById(R.id.activity_driver_orders_showimg1_iv);
    	mShowImg2 = (ImageView) findViewById(R.id.activity_driver_orders_showimg2_iv);
    	mShowImg3 = (ImageView) findViewById(R.id.activity_driver_orders_showimg3_iv);
		
    	
    	NoOwner=(LinearLayout) findViewById(R.id.common_no_owner);//未通过车主认证
    	ownerAuthentication=(TextView) findViewById(R.id.owner_authentication);//前往车主认证
    	// The adapter, popup and progress dialog are created once here and reused for every menu
    	// open and every reload.
    	custemSpinerAdapter = new CustemSpinerAdapter(this);
        mSpinerPopWindow = new SpinerPopWindow(this);
        myProcessDialog = new MyProcessDialog(this); //加载框
        
        mNoData = (ImageView)findViewById(R.id.common_no_data_iv);//没有数据图片
    	mDivCss = (ImageView)findViewById(R.id.common_div_css_iv);//没有网络图片
    	mClickRetry = (TextView)findViewById(R.id.common_click_retry_tv);//重试btn
	}


	/**
	 * 初始化数据  获取列表
	 */
	private void initData() {
		myApp = (MyApp)getApplication();
		// A null or empty ticket sends the user to login and finishes this screen before any
		// request, so the list is never bound.
		if (myApp.getUserTicket() == null || myApp.getUserTicket().equals("")) {
			Toast.makeText(this, "您还没有登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else { 
			if (DriverFragment.drivervalidatestatus.equals("2")) {
				NoOwner.setVisibility(View.GONE);
			}
			
			//加载框开始
			myProcessDialog.show();
			String url = "https://api.example:8443/lvxingyongche/ucdriverorder/getList.json";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", myApp.getUserTicket());//用户令牌
			params.put("orderIsForeign", mTypeString1);//0国内，1国外
			params.put("orderType", mTypeString2);//-2全部，1包车，2拼车,3定制旅行
			params.put("orderStatus", mTypeString3);//-2全部,2已接单，3.已取消，4.已完成
			// Only one page is requested: no page number is sent, just a fixed page size of 100.
			params.put("pageSize", "100");
			RemoteDataHandler.asyncTokenPost(url, this, false, params, new RemoteDataHandler.Callback() {
				
				@Override
				public void dataLoaded(ResponseData data) {
					//拿到状态码
					int code = data.getCode();
					Log.d("aaa", "dataLoaded: code="+code+"  json="+data.getJson());
					//408表示没有网络
					if (code == RemoteDataHandler.NO_NET) {
						//没网络的情况
						mDivCss.setVisibility(View.VISIBLE);
						mClickRetry.setVisibility(View.VISIBLE);
						mNoData.setVisibility(View.GONE);
						gOrderListView.setVisibility(View.GONE);
						//没网络数据就不加载了
						//加载框结束
						myProcessDialog.dismiss();
					} else {
						String json = data.getJson();//返回字符串格式
						// A null or empty body skips parsing, so visibility and list stay as they
						// were and only the dialog is dismissed.
						if (null != json && !json.equals("")) {
				            JSONObject obj;
				            try {
				            	obj = new JSONObject(json);
				                String status = obj.getString("status");
				                String message = obj.getString("message");
				                // Only status "1" rebuilds the list; any other status toasts the
				                // server message and leaves the previous list in place.
				                if (status.equals("1")) {
									JSONArray jsons = obj.getJSONArray("data");
									// A fresh list and a fresh adapter are built on each load
									// instead of refreshing the old adapter, so a filter change
									// fully replaces the rows.
									gLists = new ArrayList<JSONObject>();
									for(int i = 0; i < jsons.length(); i++){
										gLists.add(jsons.getJSONObject(i));
									}
									if (jsons.length() == 0) {
										//没有listview 应该显示一个空图片
										gOrderListView.setVisibility(View.GONE);
										mNoData.setVisibility(View.VISIBLE);//没有数据图标显示
										mDivCss.setVisibility(View.GONE);
										// The retry button also shows with an empty result; it
										// calls initData with the same filter codes, so it repeats
										// this exact query.
										mClickRetry.setVisibility(View.VISIBLE);
									} else {
										gOrderListView.setVisibility(View.VISIBLE);
										mNoData.setVisibility(View.GONE);//没有数据图标隐藏
										mDivCss.setVisibility(View.GONE);
										mClickRetry.setVisibility(View.GONE);
									}
									adapter = new driverOrdersAdapter(DriverOrdersActivity.this, gLists);
									gOrderListView.setAdapter(adapter);  //加载listview数据
								} else {
									Toast.makeText(DriverOrdersActivity.this, message, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// A malformed body or a missing status, message or data key is
								// only logged; the dismissal after this block still runs.
								e.printStackTrace();
							}
			            }
						//加载框结束
						myProcessDialog.dismiss();
					}
				}
			});
        }
	}

	/**
	 * 初始化监听事件
	 */
	private void initOnClick() {
		ownerAuthentication.setOnClickListener(this);
 		gBackLinearLayout.setOnClickListener(this);
    	mType1.setOnClickListener(this);
    	mType2.setOnClickListener(this);
    	mType3.setOnClickListener(this);
    	mSpinerPopWindow.setOnDismissListener(this);
    	mClickRetry.setOnClickListener(this);
	}

	/**
	 * 列表适配器
	 *
	 */
	public class driverOrdersAdapter extends BaseAdapter{


		/**
		 * Keeps the list reference handed in by initData, which builds a new list and a new
		 * adapter on each load.
		 */
		private Context context;
		private List<JSONObject> array;

		public driverOrdersAdapter(Context context, List<JSONObject> array){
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
			// Rows have no stable id of their own; the position is used.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Row views are recycled: a new one is inflated and tagged with its holder only when
			// none is passed in, and otherwise the stored holder is reused.
			if (convertView == null) { //如果为空
				//自定义viewholder
				viewHolder = new ViewHolder();
				//加载View
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_driver_orders_item, parent, false);
				//找到控件
				viewHolder.travelTitle = (TextView) convertView.findViewById(R.id.activity_driver_orders_item_traveltitle_tv);
				viewHolder.carType = (TextView) convertView.findViewById(R.id.activity_driver_orders_item_cartype_tv);
				viewHolder.appraise = (TextView) convertView.findViewById(R.id.activity_driver_orders_item_appraise_tv);
				viewHolder.startDate = (TextView) convertView.findViewById(R.id.activity_driver_orders_item_startdate_tv);
				viewHolder.orderDate = (TextView) convertView.findViewById(R.id.activity_driver_orders_item_orderdate_tv);
				viewHolder.item_layout = (LinearLayout) convertView.findViewById(R.id.activity_driver_orders_layout); 
				//记录下viewholder
				convertView.setTag(viewHolder);
			} else { //如果不为空，就表示已经初始化过，找到viewholder
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			//获取返回数据
			try {								
				// Any missing key, or a time that is not numeric, throws JSONException and sends
				// the whole row to the catch below.
				final String orderIdString = array.get(position).getString("orderid");
				final String passengerisreview = array.get(position).getString("passengerisreview");
				final String driverisreview = array.get(position).getString("driverisreview");
				String titleString = array.get(position).getString("ordername");
				// Read as milliseconds since the epoch for new Date; e.g. 86400000 formats as
				// "1970-01-02" when the device time zone is UTC.
				long travelStartTime = array.get(position).getLong("travelstarttime");
				//创建日期转换类
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				//获取日期
				Date travelDay = new Date(travelStartTime);
				String travelDate = format.format(travelDay);
				
				long rushtime = array.get(position).getLong("rushtime"); //下单日期
				//获取日期
				Date rushDay = new Date(rushtime);
				// The same yyyy-MM-dd format serves both dates, so the order time loses its clock
				// part.
				String rushDate = format.format(rushDay);
				
				String carTypeString = array.get(position).getString("cartypename");
				String appraiseString = array.get(position).getString("orderstatus"); //		状态	2已接单，3.已取消，4.已完成 
				final String ordertype = array.get(position).getString("ordertype");
				
					
					// Type "1" adds the charter prefix, "2" the carpool prefix and "3" the
					// custom-travel prefix to the order name.
					if (ordertype.equals("1")) {
						viewHolder.travelTitle.setText("包车-"+titleString);
					} else if (ordertype.equals("2")) {
						viewHolder.travelTitle.setText("拼车-"+titleString);
					} else if(ordertype.equals("3")) {
						viewHolder.travelTitle.setText("定制旅行-"+titleString);
					}
					
					viewHolder.startDate.setText("出行日期: "+travelDate);
					if (carTypeString != null) {
						viewHolder.carType.setText("预定车辆: "+carTypeString);
					}
					// Any status other than "3" or "4", including "2", is shown as accepted.
					String statusText = "已接单";
					if (appraiseString.equals("3")) {
						statusText = "已取消";
					}
					if (appraiseString.equals("4")) {
						statusText = "已完成";
					}
					viewHolder.appraise.setText(statusText);
					viewHolder.orderDate.setText(rushDate);
					
					// The listener is set again on every bind so it captures this row's order id,
					// type and review flags rather than those of a row the view showed before.
					viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//判断订单类型 ，进入不同的详情页
							Intent intent = new Intent();
							// Type "3" opens the custom-order detail and every other type the
							// standard detail; both get the order id and both review flags as
							// strings.
							if (ordertype.equals("3")) {
								intent.setClass(DriverOrdersActivity.this, DriverCustomOrderDetialActivity.class);
							}else {
								intent.setClass(DriverOrdersActivity.this, DriverOrderDetailActivity.class);
							}
							intent.putExtra("passengerisreview", passengerisreview);
							intent.putExtra("driverisreview", driverisreview);//0未评价，1已评价
							intent.putExtra("orderid", orderIdString);
							
							//启动拼车 包车 订单的详情页面
							context.startActivity(intent);
						}
					}); 
								
			} catch (JSONException e) {
				// Blanking the texts and removing the listener keeps a recycled row from showing,
				// or opening, the order it held before.
				e.printStackTrace();
				viewHolder.travelTitle.setText("");
				viewHolder.carType.setText("");
				viewHolder.appraise.setText("");
				viewHolder.startDate.setText("");
				viewHolder.orderDate.setText("");
				viewHolder.item_layout.setOnClickListener(null);
			}
			
			
			
			return convertView;
		}

	}

	/**
	 * viewholder 初始化控件
	 *
	 */
	static class ViewHolder{
		TextView travelTitle;//拼车-摩天轮一日游 
		TextView carType;//预定车辆：
		TextView appraise; //订单状态
		TextView startDate; //出行日期
		TextView orderDate; //下单日期
		LinearLayout item_layout;
	}

	//控件点击监听事件
	@Override
	public void onClick(View v) {
		// Views are told apart by id, since this activity is the one listener for the back button,
		// the three bars, the authentication link and the retry button.
		switch (v.getId()) {
		case R.id.activity_driver_orders_back_layout:
			finish();
			break;
			
		// Each bar case fills the popup from its own array with the current label, shows it, then
		// flips the arrow up and shows the indicator; onDismiss reverses both.
		case R.id.activity_driver_orders_type1_layout:
			initPopupWindowData(mText1_tv, R.array.driver_orders_type1_name);
			showSpinWindow();
			mImageView1.setImageResource(R.drawable.select_up);
			mShowImg1.setVisibility(View.VISIBLE);
			break;
			
		case R.id.activity_driver_orders_type2_layout:
			initPopupWindowData(mText2_tv, R.array.driver_orders_type2_name);
			showSpinWindow();
			mImageView2.setImageResource(R.drawable.select_up);
			mShowImg2.setVisibility(View.VISIBLE);
			break;
			
		case R.id.activity_driver_orders_type3_layout:
			initPopupWindowData(mText3_tv, R.array.driver_orders_type3_name);
			showSpinWindow();
			mImageView3.setImageResource(R.drawable.select_up);
			mShowImg3.setVisibility(View.VISIBLE);
			break;
		case R.id.owner_authentication:// 前往车主认证
			// Opens the profile screen with the extras it reads: charterFlag 2, orderType "1" and
			// openlayout false.
			Intent intent=new Intent(this,WodeActivity.class);
			intent.putExtra("charterFlag", 2);
			intent.putExtra("orderType", "1");
			intent.putExtra("openlayout",false);
			startActivity(intent);
			break;
		case R.id.common_click_retry_tv: //没有网络请求数据
			// Retry reloads with the filter codes already stored, not the defaults.
			initData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 展示下拉菜单
	 */
	  private void showSpinWindow(){
	      Log.e("", "showSpinWindow");
	      // Always anchored under the first bar, whichever bar was tapped.
	      mSpinerPopWindow.showAsDropDown(mType1);
	  }
	    /**
         * 初始化下拉菜单中的数据
         */
        private void initPopupWindowData(final TextView mText , int arrayid){
            typeList.clear();
            String [] names = getResources().getStringArray(arrayid);
            for(int i = 0 ; i < names.length ; i++){
                    CustemObject object = new CustemObject();
                    object.data = names[i];
                        typeList.add(object);
                }
            // Hands the adapter the refilled list together with the current text of the bar that
            // opened it.
            custemSpinerAdapter.refreshData(typeList, 0, mText.getText().toString());
            mSpinerPopWindow.setAdatper(custemSpinerAdapter);
            //设置选中一条监听
            mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener(){
				@Override
				public void onItemClick(int pos) {
					  if(pos >= 0 && pos <= typeList.size()){
	                            CustemObject value = typeList.get(pos);
	                            // The bar text written here is what refreshData parses, so the
	                            // array labels must match the literals compared there.
	                            mText.setText(value.toString());
	                            refreshData();
	                        }
				}});
      }
	  
	  /** 
	     * 当下拉列表dismiss时
	     */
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
	     * Turns the three labels back into codes and reloads; e.g. "国外", "拼车", "已完成" give "1",
	     * "2", "4". The first bar maps any label other than "国内" to "1", while an unmatched label
	     * on the second or third bar keeps the previous code. The reload checks the login ticket
	     * again.
	     */
	    private void refreshData() {
	    	String  textString1 = mText1_tv.getText().toString();
	    	String  textString2=mText2_tv.getText().toString();
	    	String  textString3 = mText3_tv.getText().toString();
	    	if (textString1.equals("国内")) {
	    		mTypeString1 = "0";
			}else {
				mTypeString1 = "1";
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
	    
}
