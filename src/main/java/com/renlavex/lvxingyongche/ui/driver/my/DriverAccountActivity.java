/*
 * Shows the logged-in user a paged list of reviews fetched from a remote review list service, with
 * pull-to-refresh, scroll-to-load-more and a dropdown filter on review type. Every load goes
 * through initData, which posts the token, page, page size and an optional review type, then
 * merges the reply into the static jsonArrays. The inner adapter renders that array. pageNumber,
 * isLoading and isRefreshing are shared by the load-more, refresh, retry and filter paths, and the
 * request callback is what clears the two flags. Picking a filter rewrites a header label, and
 * refreshData maps that label back to a request code.
 */
package com.renlavex.lvxingyongche.ui.driver.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.renlavex.lvxingyongche.common.AnimateFirstDisplayListener;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.fragment.DriverFragment;
import com.renlavex.lvxingyongche.ui.guest.my.WodeActivity;
import com.renlavex.lvxingyongche.user.LoginActivity;
import com.renlavex.lvxingyongche.widget.MyListView;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.renlavex.lvxingyongche.widget.RoundImageView;
import com.renlavex.lvxingyongche.widget.SpinerPopWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机 账户
 */

public class DriverAccountActivity extends Activity implements View.OnClickListener,
		PopupWindow.OnDismissListener {

	/**
	 * Recreated whenever page one loads, so that it wraps the current jsonArrays instance; later
	 * pages only notify it.
	 */
	private GuestOrdersAdapter adapter;
	private LinearLayout gBackLinearLayout;// 返回键
	private List<JSONObject> gLists;// 数据集合
	private MyListView mListView;// 列表
	private SwipeRefreshLayout swipeRefreshLayout;
	private RelativeLayout mType1;// 评价类型
	private RelativeLayout mType2;
	private RelativeLayout mType3;// 来源
	private TextView mText3_tv;
	private TextView mText2_tv;
	private TextView mText1_tv;
	private ImageView mDivCss;
	private ImageView mNoData;//无数据图片
	private LinearLayout NoOwner;// 还没登记司机线路呢
	private TextView ownerAuthentication;//编辑司机线路
	private ImageView mShowImg1;//评价类型
	private ImageView mShowImg2;
	private ImageView mShowImg3;//来源
	private ListView gOrderListView;// 历史订单列表
	private TextView mClickRetry;

	private SpinerPopWindow mSpinerPopWindow;
	private CustemSpinerAdapter custemSpinerAdapter;
	
	/**
	 * Rows of the dropdown, rebuilt from a string array each time a filter header is tapped, so
	 * the item listener reads positions from whichever list was built last.
	 */
	private List<CustemObject> typeList = new ArrayList<CustemObject>();
	
	
	private String mTypeString1 = "0";//评论类型:0所有 1.好评 2.差评
	private String mTypeString3 = "1";//评论来源:0来自乘客 1.来自车主


	private ImageView mImageView1;//评价类型，上下小箭头
	private ImageView mImageView2;
	private ImageView mImageView3;//来源，上下小箭头


	private MyProcessDialog dialog;
	private MyApp myApp;
	/**
	 * The 1-based page sent as currentPage; load-more raises it, pull-to-refresh and filter
	 * choices reset it to 1, and a failed load-more lowers it back.
	 */
	private int pageNumber = 1;
	private int pageSize = 10;
	/**
	 * This flag and isRefreshing keep a load-more and a pull-to-refresh from starting together;
	 * the request callback clears each one whether the request succeeds or fails.
	 */
	private boolean isLoading = false;
	private boolean isRefreshing = false;
	/**
	 * Runs the delayed load-more on the main thread.
	 */
	private Handler handler = new Handler();
	private static boolean firstEnterFlag = true;
	private static boolean refreshFlag = false;
	/**
	 * Static, so the accumulated rows are shared by every instance of this screen and outlive it;
	 * page one replaces it with a fresh array rather than emptying it.
	 */
	public static JSONArray jsonArrays = new JSONArray();

	/**
	 * The views must exist before listeners are attached and before initData touches the list,
	 * dialog and empty-state views, so the three init calls keep this order.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest_assess);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		initView();
		initOnClick(); 
		initData();
	}

	private void initView(){
		
		gBackLinearLayout = (LinearLayout) findViewById(R.id.activity_guest_orders_back_layout);
		mListView = (MyListView) findViewById(R.id.common_listview);
		swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.common_swiperefresh);
		swipeRefreshLayout.setColorSchemeResources(R.color.bg_color_title);


		mType1 = (RelativeLayout) findViewById(R.id.activity_guest_orders_type1_layout);
		mType3 = (RelativeLayout) findViewById(R.id.activity_guest_orders_type3_layout);


		mText1_tv = (TextView) findViewById(R.id.activity_guest_orders_text1_tv);
		mText3_tv = (TextView) findViewById(R.id.activity_guest_orders_text3_tv);
		mText3_tv.setText("来自乘客");

		mImageView1 = (ImageView) findViewById(R.id.activity_guest_orders_img1_iv);
		mImageView3 = (ImageView) findViewById(R.id.activity_guest_orders_img3_iv);
		mShowImg1 = (ImageView) findViewById(R.id.activity_guest_orders_showimg1_iv);
		mShowImg3 = (ImageView) findViewById(R.id.activity_guest_orders_showimg3_iv);

		mNoData =(ImageView)findViewById(R.id.common_no_data_iv);
		mDivCss = (ImageView) findViewById(R.id.common_div_css_iv);
		mClickRetry = (TextView) findViewById(R.id.common_click_retry_tv);

		NoOwner = (LinearLayout) findViewById(R.id.common_no_owner);
		ownerAuthentication = (TextView) findViewById(R.id.owner_authentication); 
		
		// One dropdown adapter and one popup, created here and reused by every filter header;
		// initPopupWindowData refills them before each show.
		custemSpinerAdapter = new CustemSpinerAdapter(this);
		mSpinerPopWindow = new SpinerPopWindow(this);
		
		myApp = (MyApp) getApplication();
		dialog = new MyProcessDialog(this);//显示等待
	}

	/**
	 * Fetches the page held in pageNumber and merges it into jsonArrays; the first show,
	 * load-more, refresh, retry and filter changes all call it. Without a login ticket, null or
	 * empty, it opens the login screen and finishes this one instead of fetching.
	 */
	private void initData() {
		myApp = (MyApp) getApplication();
		if (myApp.getUserTicket() == null || myApp.getUserTicket().equals("")) {
			Toast.makeText(this, "您还没有登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
		}else{
		// NoOwner is hidden only when the status is exactly "2"; any other value leaves it as the
		// layout set it.
		if (DriverFragment.drivervalidatestatus.equals("2")) {
			NoOwner.setVisibility(View.GONE);
		}
		dialog.show();
			myApp = (MyApp)getApplication();
			String url = "https://api.example:8443/lvxingyongche/orderreview/reviewList.json";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", myApp.getUserTicket());
			params.put("currentPage", pageNumber + "");
			params.put("pageSize", pageSize + "");
			// isReviewedRole is always "1". reviewType is added only for a non-"0" filter:
			// mTypeString1 "2" sends reviewType=2, while "0" omits the key entirely.
			params.put("isReviewedRole", "1");
			if (!mTypeString1.equals("0")) {
				params.put("reviewType", mTypeString1);
			}
			
			RemoteDataHandler.asyncLoginPost(url, params,
				  new RemoteDataHandler.Callback() {
				@Override
				public void dataLoaded(ResponseData data) {
					String json = data.getJson();
					if (json != null && !json.equals("")) {//值判断
						try {
								JSONObject obj = new JSONObject(json);
								String status = obj.getString("status");
								String message = obj.getString("message");
								if(status.equals("1")) {
									// On page one the list may load more again, and the old rows
									// are dropped before the new page is appended.
									if (pageNumber <= 1) {
										mListView.setHasMore(true);
									}
									if (pageNumber <= 1) {
										jsonArrays = new JSONArray();
									}
									
									String datas = obj.getString("data");
									JSONArray jsons = new JSONArray(datas);
									// Appends the page to the shared array; on later pages this
									// grows the same array the adapter already holds, so
									// notifyDataSetChanged is enough.
									for (int i = 0; i < jsons.length(); i++) {
										jsonArrays.put(jsons.get(i));
									}
									
									// The empty state depends on the total number of rows, not on
									// this page, so a later page with no rows still leaves the
									// list showing.
									if (jsonArrays.length() == 0) {
										swipeRefreshLayout.setVisibility(View.GONE);
										mNoData.setVisibility(View.VISIBLE);
				 						mDivCss.setVisibility(View.GONE);
										mClickRetry.setVisibility(View.VISIBLE);
									} else {
										swipeRefreshLayout.setVisibility(View.VISIBLE);
										mNoData.setVisibility(View.GONE);
				 						mDivCss.setVisibility(View.GONE);
										mClickRetry.setVisibility(View.GONE);
									}
									// Page one needs a new adapter because jsonArrays now points
									// to a new object that the old adapter does not reference.
									if (adapter == null || pageNumber <= 1) {
										adapter = new GuestOrdersAdapter(DriverAccountActivity.this,
												jsonArrays);
										
										mListView.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
									// A short page marks the end. With pageSize 10, a reply of 7
									// rows stops further load-more. Exactly 10 rows leaves it on,
									// and the next reply with fewer rows then stops it.
									if (jsons.length() < pageSize) {// 0 <10
										mListView.setHasMore(false);
									}
									// Clearing the flags here, on the success path, keeps the
									// block after the reply from lowering pageNumber.
									if (isLoading) {
										mListView.onLoadComplete(true);
										isLoading = false;
									}
									if (isRefreshing) {
										swipeRefreshLayout.setRefreshing(false);
										isRefreshing = false;
										mListView.smoothScrollToPosition(0);
									}
								}else{
								Toast.makeText(DriverAccountActivity.this, message, Toast.LENGTH_SHORT).show();
								}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					} else {
						Toast.makeText(DriverAccountActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
					}
					// Runs after every reply. If isLoading is still set, the request did not
					// finish the success path (bad status, empty body or parse error), so the page
					// steps back. For example, a failed page 3 returns pageNumber to 2, and the
					// next load-more asks for page 3 again.
					dialog.dismiss();
					if (isLoading) {// 加载失败：退回页码，结束加载
						pageNumber--;
						mListView.onLoadComplete(true);
						isLoading = false;
					}
					if (isRefreshing) {
						swipeRefreshLayout.setRefreshing(false);
						isRefreshing = false;
					}
				}

			});
		
	}
	}
	/**
	 * Reports resume and pause of this screen to the analytics agent, as a matched pair.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void initOnClick() {
		ownerAuthentication.setOnClickListener(this);
		gBackLinearLayout.setOnClickListener(this);
		mType1.setOnClickListener(this);
		mSpinerPopWindow.setOnDismissListener(this);
		mClickRetry.setOnClickListener(this);
		
		// Load-more waits 1000 ms before raising pageNumber and fetching. isLoading is set at
		// once, so repeated scroll triggers during the delay are ignored, and the delayed run is
		// dropped if the screen is finishing.
		mListView.setLoadDataListener(new MyListView.LoadDataListener() {
			@Override
			public void onLoadMore() {
				if (!isLoading && !isRefreshing) {
					isLoading = true;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isFinishing()) return;
							pageNumber++;
							initData();
						}
					}, 1000);
				}
			}
		});
		
		// A pull made while a load-more is pending is cancelled at once; otherwise the refresh
		// restarts from page one through initData.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (isLoading) {
					swipeRefreshLayout.setRefreshing(false);
				} else {
					isRefreshing = true;
					// 重置当前页为第一页
					pageNumber = 1;
					// 刷新，重置当前页为1，从第一页重新加载
					initData();
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}



	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.owner_authentication:
			//编辑司机线路
			Intent intent = new Intent(this, WodeActivity.class);
			intent.putExtra("charterFlag",2);
			intent.putExtra("orderType","1");
			intent.putExtra("openlayout",false);
			startActivity(intent);				
			break;
		case R.id.activity_guest_orders_back_layout:
			// 返回
			finish();
			break;
			
		// Fills the dropdown with the review-type labels and marks the current header text. It
		// then shows the dropdown and flips the arrow up; onDismiss flips it back.
		case R.id.activity_guest_orders_type1_layout:
			// 评价类型
				initPopupWindowData(mText1_tv,R.array.guest_assess_type1_name);
				showSpinWindow();
				mImageView1.setImageResource(R.drawable.select_up);
				mShowImg1.setVisibility(View.VISIBLE);
			break;
		case R.id.activity_guest_orders_type3_layout:
			// 来源
				initPopupWindowData(mText3_tv,R.array.guest_assess_type3_name);
				showSpinWindow();
				mImageView3.setImageResource(R.drawable.select_up);
				mShowImg3.setVisibility(View.VISIBLE);
			break;
		// Retry reloads whatever page pageNumber currently holds.
		case R.id.common_click_retry_tv:
			// 点击重新加载
			initData();
			break;

		default:
			break;
		}
	}
	
	private void showSpinWindow() {
		Log.e("", "showSpinWindow");
		// Anchored under the first header whichever header opened it.
		mSpinerPopWindow.showAsDropDown(mType1);
	}
	
	
	/*
	 * popwindow初始化数据
	 */
	private void initPopupWindowData(final TextView mText, int arrayid){
		// Refills the shared typeList so dropdown positions index the labels just loaded. The
		// chosen label is written into the tapped header, and refreshData turns that text back
		// into codes, so the string array entries must match the literals checked there.
		typeList.clear();
		String [] names = getResources().getStringArray(arrayid);
		for (int i = 0; i < names.length; i++) {
			CustemObject object = new CustemObject();
			object.data = names[i];
			typeList.add(object);
		}
		custemSpinerAdapter.refreshData(typeList, 0, mText.getText().toString());
		mSpinerPopWindow.setAdatper(custemSpinerAdapter);
		mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
			@Override
			public void onItemClick(int pos) {
				// On a pick, the header takes the label text, the page resets to 1 and the list
				// reloads with the new filter.
				if (pos >= 0 && pos <= typeList.size()) {
					CustemObject value = typeList.get(pos);
					mText.setText(value.toString());
					//点击后刷新数据
					pageNumber = 1;
					refreshData();
				}
				
			}
		});
	}

	@Override
	public void onDismiss() {
		// Resets only the first header's arrow and marker.
		mImageView1.setImageResource(R.drawable.select_down);
		mShowImg1.setVisibility(View.GONE);
	}
	/**
	 * 刷新数据
	 */
	private void refreshData(){
		// Maps the visible labels back to request codes: "全部" gives "0", "好评" gives "1" and "差评"
		// gives "2". Text that matches none keeps the previous code. The source header maps into
		// mTypeString3 in the same way.
		String textString1 = mText1_tv.getText().toString();
		String textString3 = mText3_tv.getText().toString();
		if(textString1.equals("全部")){
			mTypeString1 = "0";
		}
		if(textString1.equals("好评")){
			mTypeString1 = "1";
		}
		if(textString1.equals("差评")){
			mTypeString1 = "2";
		}
		
		if(textString3.equals("来自乘客")){
			mTypeString3 = "0";
		}
		if(textString3.equals("来自车主")){
			mTypeString3 = "1";
		}
		initData();
	}


//访问网络数据的适配器
	public class GuestOrdersAdapter extends BaseAdapter {

		/**
		 * Shows a loading drawable while an image is fetched and the launcher icon for empty or
		 * failed URIs, and caches images in memory and on disk.
		 */
		private DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private Context context;
		private JSONArray jsons;

		/**
		 * Holds the array passed in rather than a copy, so rows later appended to that same array
		 * show after notifyDataSetChanged; the row count follows its length.
		 */
		public GuestOrdersAdapter(Context context, JSONArray jsonArrays) {
			this.context = context;
			this.jsons = jsonArrays;
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading)
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).build();
		}

		public int getCount() {
			return jsons != null ? jsons.length() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row once and caches its child views in a ViewHolder tag; a recycled row
		 * reuses that holder and only rebinds text and images.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.activity_guest_assess_item, null);
				viewHolder.username = (TextView)convertView.findViewById(R.id.activity_guest_orders_item_traveltitle_tv);
				viewHolder.context = (TextView)convertView.findViewById(R.id.activity_guest_orders_item_startdate_tv);
				viewHolder.time = (TextView)convertView.findViewById(R.id.activity_guest_orders_item_orderdate_tv);
				viewHolder.item_layout = (LinearLayout)convertView.findViewById(R.id.activity_guest_orders_item);
				viewHolder.user_portrait = (RoundImageView) convertView.findViewById(R.id.user_portrait);
				viewHolder.user_portrait.setBorderRadius(5);
				viewHolder.user_portrait.setType(RoundImageView.TYPE_ROUND);
				viewHolder.is_good_no = (ImageView) convertView.findViewById(R.id.is_good_no);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A missing key stops binding at that field and prints a stack trace, so the row's
			// later fields keep whatever they showed before.
			try {
				viewHolder.is_good_no.setVisibility(View.VISIBLE);
				JSONObject obj = jsons.getJSONObject(position);
				viewHolder.context.setText(obj.getString("rewiewcontent"));
				// Read as milliseconds since the epoch through Date and shown as year.month.day.
				long rewiewtime = obj.getLong("rewiewtime");
				viewHolder.username.setText(obj.getString("usernick"));
				SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
				Date reviewDay = new Date(rewiewtime);
				String reviewDate = format.format(reviewDay);
				viewHolder.time.setText(reviewDate);
				// rewiewtype "1" gets the good icon, and any other value gets the bad icon.
				if (obj.getString("rewiewtype").equals("1")) {
					viewHolder.is_good_no.setImageResource(R.drawable.good_opt_yes);
				} else {
					viewHolder.is_good_no.setImageResource(R.drawable.bad_opt_yes);
				}
				
				final String path = obj.getString("userpic");
				// The portrait load is skipped when the path is empty or the literal text "null".
				if ( path != null && !"".equals(path) && !"null".equals(path)) {
					ImageLoader.getInstance()	
								.displayImage(path, viewHolder.user_portrait, options, animateFirstListener);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}
		
	}

	/**
	 * Keeps each inflated row's child views so that scrolling does not repeat findViewById.
	 */
	static class ViewHolder{
		
		TextView username , context,time;
		LinearLayout item_layout;
		RoundImageView user_portrait;
		ImageView is_good_no;
		TextView carType ;
	}

}
