/*
 * Shows the signed-in user's received reviews as a paged list that supports pull-to-refresh,
 * load-more and a dropdown filter for good or bad reviews. onCreate binds views, then listeners,
 * then calls initData. initData posts the token, page and filter to the review endpoint. Its
 * callback adds each page to the static jsonArrays, rebuilds the adapter and switches between the
 * list and the empty-state views. The load-more listener, refresh listener and filter selection
 * all change pageNumber and then call initData again. The isLoading and isRefreshing flags decide
 * how each response finishes the list's loading state.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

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
 * The activity acts as the click listener for its own header views and as the dismiss listener for
 * the filter popup.
 */
public class GuestAssessActivity extends Activity implements View.OnClickListener, PopupWindow.OnDismissListener{

	private LinearLayout gBackLinearLayout;//返回
	
	private RelativeLayout mType1,mType2,mType3;
	private TextView mText1_tv;
	private TextView mText2_tv;
	private TextView mText3_tv;
	private TextView ownerAuthentication;
	private ImageView mImageView1,mImageView2,mImageView3;
	
	private ListView gOrderListView;
	private GuestOrdersAdapter adapter;
	private List<JSONObject> gLists;
	
	//下拉属性
	private CustemSpinerAdapter custemSpinerAdapter;
	private SpinerPopWindow mSpinerPopWindow;
	
	private List<CustemObject> typeList = new ArrayList<CustemObject>();
	
	/**
	 * Holds the reviewType code: "0" for all, "1" for good and "2" for bad. refreshData derives it
	 * from the first filter label, and initData sends it only when it is not "0".
	 */
	private String mTypeString1 = "0";
	/**
	 * Holds "0" for reviews from passengers or "1" for reviews from owners, derived from the third
	 * filter label in refreshData.
	 */
	private String mTypeString3 = "1";
	
	private ImageView mShowImg1,mShowImg2,mShowImg3;
	
	//没有数据的时候
	private ImageView mNoData,mDivCss;
	private TextView mClickRetry;//点击刷新
	
	private MyListView mListView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayout NoOwner;
	
	/**
	 * Pages are numbered from 1. Load-more increments this value, refresh and a filter change
	 * reset it to 1, and a failed load-more steps it back.
	 */
	private int pageNumber = 1 ;
	private int pageSize = 10 ;
	/**
	 * Both flags guard against overlapping requests: load-more is skipped while either is set, and
	 * refresh is skipped while loading.
	 */
	private boolean isLoading = false ;//标志是否正在加载数据
	private boolean isRefreshing = false ;
	private static boolean refreshFlag = false;
	private Handler handler = new Handler();
	
	private static boolean firstEnterFlag = true;
	
	/**
	 * This static list holds all reviews loaded so far. Page 1 replaces it, later pages append to
	 * it, and the adapter reads it directly.
	 */
	public static JSONArray jsonArrays = new JSONArray();
	private MyApp myApp;
	private MyProcessDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest_assess);
		//透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// initView must run first because initOnClick attaches listeners to the views it finds and
		// initData shows the dialog it creates.
		initView();
		initOnClick();
		initData();
	}
	
	private void initView(){
		gBackLinearLayout = (LinearLayout)findViewById(R.id.activity_guest_orders_back_layout);//返回
		
		mType1 = (RelativeLayout)findViewById(R.id.activity_guest_orders_type1_layout);//评价全部
		mType3 = (RelativeLayout)findViewById(R.id.activity_guest_orders_type3_layout);//来自租客和车主
		mText1_tv = (TextView)findViewById(R.id.activity_guest_orders_text1_tv);//评价全部
		mText3_tv = (TextView)findViewById(R.id.activity_guest_orders_text3_tv);
		
		mImageView1 = (ImageView)findViewById(R.id.activity_guest_orders_img1_iv);//评价全部 选择标记
		mImageView3 = (ImageView)findViewById(R.id.activity_guest_orders_img3_iv);
		
		mShowImg1 = (ImageView)findViewById(R.id.activity_guest_orders_showimg1_iv);
		mShowImg3 = (ImageView)findViewById(R.id.activity_guest_orders_showimg3_iv);
		//没有获取到数据的时候显示
		mNoData = (ImageView)findViewById(R.id.common_no_data_iv);
		mDivCss = (ImageView)findViewById(R.id.common_div_css_iv);
		mClickRetry = (TextView)findViewById(R.id.common_click_retry_tv);
		
		mListView = (MyListView)findViewById(R.id.common_listview);
		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.common_swiperefresh);
		//设置刷新时动画的颜色
		swipeRefreshLayout.setColorSchemeResources(R.color.bg_color_title);
		
		NoOwner = (LinearLayout)findViewById(R.id.common_no_owner);
		ownerAuthentication = (TextView)findViewById(R.id.owner_authentication);
		NoOwner.setVisibility(View.GONE);
		custemSpinerAdapter = new CustemSpinerAdapter(this);
		mSpinerPopWindow = new SpinerPopWindow(this);
		myApp = (MyApp)getApplication();
		
		dialog = new MyProcessDialog(this);
	}
	
	private void initData() {
		myApp = (MyApp) getApplication();
		// A request is made only when a non-empty user ticket exists. Otherwise the user is sent
		// to login.
		if (myApp.getUserTicket() != null &&!myApp.getUserTicket().equals("")) {
			dialog.show();
			myApp = (MyApp) getApplication();
			String url = "https://app.example:8443/lvxingyongche/orderreview/reviewList.json";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token",myApp.getUserTicket());
			params.put("currentPage", ""+pageNumber);
			params.put("pageSize", ""+pageSize);
			params.put("isReviewedRole", "2");
			// reviewType：全部为0，好评1，差评2
			if (!mTypeString1.equals("0")){
				params.put("reviewType", mTypeString1);
			}
			
			RemoteDataHandler.asyncPost(url, params,
					this, true, new RemoteDataHandler.Callback() {
				
				@Override
				public void dataLoaded(ResponseData data) {
					
					String json = data.getJson();
					if(json != null&&!json.equals("")){
						
						try {
							JSONObject obj = new JSONObject(json);
							String status = obj.getString("status");
							String message = obj.getString("message");

							// Only status "1" counts as success. For any other status the server
							// message is shown as a toast.
							if (status.equals("1")) {
								if (isRefreshing) {// 刷新成功
									mListView.setHasMore(true);
								}

								// A first-page response starts a fresh list, so refreshing or
								// changing the filter drops older pages. Pages 2 and later append
								// to it.
								if (pageNumber<=1) {
									jsonArrays = new JSONArray();
								}
								String datas = obj.getString("data");
								JSONArray jsons = new JSONArray(datas);
								for (int i = 0; i < jsons.length(); i++) {
										jsonArrays.put(jsons.get(i));
								}

								// An empty accumulated list hides the list and shows the no-data
								// image with its retry link.
								if (jsonArrays.length() == 0) {
									swipeRefreshLayout.setVisibility(View.GONE);
									mNoData.setVisibility(View.VISIBLE);
									mDivCss.setVisibility(View.GONE);
									mClickRetry.setVisibility(View.VISIBLE);

								} else {
									swipeRefreshLayout
											.setVisibility(View.VISIBLE);
									mNoData.setVisibility(View.GONE);
									mDivCss.setVisibility(View.GONE);
									mClickRetry.setVisibility(View.GONE);
								}

								// A new adapter is built on every response. Its getCount follows
								// the current length of jsonArrays.
								adapter = new GuestOrdersAdapter(
										GuestAssessActivity.this, jsonArrays);
								mListView.setAdapter(adapter);

								if (pageNumber > 1) {// 第一次加载不设置，适配器会加载后面的
									// Jumps to the first row of the page just loaded. For example,
									// with pageNumber 3 and pageSize 10, the selection is row
									// 10*(3-1)=20.
									mListView.setSelection(pageSize*(pageNumber-1));
									adapter.notifyDataSetChanged();
								}

								// A short page ends paging. For example, 7 items with a pageSize
								// of 10 turns load-more off.
								if (jsons.length() < pageSize) {
									mListView.setHasMore(false);
								}

								if (isLoading) {
									mListView.onLoadComplete(true);
									isLoading = false;
								}
								if (isRefreshing) {
									swipeRefreshLayout.setRefreshing(false);
									isRefreshing = false;
									mListView.smoothScrollToPosition(0);
								}
							} else {
								Toast.makeText(GuestAssessActivity.this,
										message, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					dialog.dismiss();
					// isLoading is still true here only when the success branch did not run: an
					// empty response, a non-"1" status or a JSON error. pageNumber is decremented
					// so the next load-more asks for the same page again.
					if (isLoading) {// 加载失败
						mListView.onLoadComplete(true);
						isLoading = false;
						pageNumber--;
					}
					if (isRefreshing) {
						swipeRefreshLayout.setRefreshing(false);
						isRefreshing = false;
					}
				}
			});
		} else {
			// Without a login ticket the screen opens LoginActivity and closes itself.
			Toast.makeText(this, "您还没有登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	private void initOnClick(){
		
		gBackLinearLayout.setOnClickListener(this);//返回
		mType1.setOnClickListener(this);
		mSpinerPopWindow.setOnDismissListener(this);
		mClickRetry.setOnClickListener(this);
		
		mListView.setLoadDataListener(new MyListView.LoadDataListener() {
			
			@Override
			public void onLoadMore() {
				// Load-more waits 1000 ms before it increments the page and fetches. isLoading is
				// set at once so repeated scroll triggers in that window are ignored.
				if (!isLoading && !isRefreshing) {
					isLoading = true;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pageNumber++;
							initData();
						}
					}, 1000);
				}
			}
		});
		
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull during load-more just cancels the spinner. Otherwise paging restarts from
				// page 1.
				if (isLoading) {
					swipeRefreshLayout.setRefreshing(false);
				} else {
					isRefreshing = true;
					pageNumber = 1;
					initData();
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.owner_authentication:
			Intent intent = new Intent(this, WodeActivity.class);
			intent.putExtra("charterFlag",2);
			startActivity(intent);
			break;
		case R.id.activity_guest_orders_back_layout://返回
			finish();
			break;
		case R.id.activity_guest_orders_type1_layout:
			
			// Fills the dropdown from the type1 string array, marking the current label, before
			// showing it under the header.
			initPopupWindowData(mText1_tv, R.array.guest_assess_type1_name);
			
			showSpinWindow();
			mImageView1.setImageResource(R.drawable.select_up);
			mShowImg1.setVisibility(View.VISIBLE);
			break;
		case R.id.activity_guest_orders_type3_layout:
			
			initPopupWindowData(mText3_tv, R.array.guest_assess_type3_name);
			
			showSpinWindow();
			mImageView3.setImageResource(R.drawable.select_up);
			mShowImg3.setVisibility(View.VISIBLE);
			break;
		case R.id.common_click_retry_tv:   //点击重新连接
			initData();
			break;
		default:
			break;
		}
	}
	
	private void showSpinWindow(){
		Log.e("", "showSpinWindow");
		// The popup is always anchored below mType1, whichever filter opened it.
		mSpinerPopWindow.showAsDropDown(mType1);
	}
	

	/**
	 * Rebuilds typeList from the string array and gives the adapter the label currently shown.
	 * Picking an item writes it into the given TextView, resets to page 1, re-enables load-more
	 * and refetches through refreshData.
	 */
	private void initPopupWindowData(final TextView mText,int arrayid){
		
		typeList.clear();
		String name [] = getResources().getStringArray(arrayid);
		for (int i = 0; i < name.length; i++) {
			
			CustemObject object = new CustemObject();
			object.data = name[i];
			typeList.add(object);
		}
		
		custemSpinerAdapter.refreshData(typeList, 0,mText.getText().toString());
		mSpinerPopWindow.setAdatper(custemSpinerAdapter);
		mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener(){
			@Override
			public void onItemClick(int pos) {
				if (pos >= 0 && pos <= typeList.size()){
					CustemObject value = typeList.get(pos);
					mText.setText(value.toString());
					pageNumber =1;
					mListView.setHasMore(true);
					refreshData();
				}
			}
		});
	}

	@Override
	public void onDismiss() {
		
		mImageView1.setImageResource(R.drawable.select_down);
		mShowImg1.setVisibility(View.GONE);
	}
	
	/**
	 * Maps the Chinese labels on screen back to the request codes. A label matching none of them
	 * leaves the previous code unchanged. initData then reloads with the new filter.
	 */
	private void refreshData(){
		
		String textString1 = mText1_tv.getText().toString();
		String textString3 = mText3_tv.getText().toString();
		
		if (textString1.equals("全部")){
			mTypeString1 = "0";
		}
		if (textString1.equals("好评")){
			mTypeString1 = "1";
		}
		if (textString1.equals("差评")){
			mTypeString1 = "2";
		}
		
		if (textString3.equals("来自乘客")){
			mTypeString3 = "0";
		}
		if (textString3.equals("来自车主")){
			mTypeString3 = "1";
		}
		
		initData();
	}
	
	/**
	 * Binds each review JSON object to a row showing nickname, content, date, a good or bad icon
	 * and an avatar.
	 */
	public class GuestOrdersAdapter extends BaseAdapter{
		
		private Context context;
		private JSONArray jsons;
		private DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		
		public GuestOrdersAdapter(Context context,JSONArray jsonArrays){
			this.context = context;
			this.jsons = jsonArrays;
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
					.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(
							R.drawable.ic_launcher)
					 .cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
		}
		
		@Override
		public int getCount() {
			
			// A null array is shown as an empty list.
			return jsons != null ? jsons.length():0;
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows are inflated once and their child views are stored in a ViewHolder tag.
			// Recycled rows reuse that holder.
			if (convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_guest_assess_item, null);
				viewHolder.username = (TextView)convertView.findViewById(R.id.activity_guest_orders_item_traveltitle_tv);
				viewHolder.context  = (TextView)convertView.findViewById(R.id.activity_guest_orders_item_startdate_tv);
				viewHolder.time  = (TextView)convertView.findViewById(R.id.activity_guest_orders_item_orderdate_tv);
				viewHolder.item_layout  = (LinearLayout)convertView.findViewById(R.id.activity_guest_orders_item);
				viewHolder.user_portrait  = (RoundImageView)convertView.findViewById(R.id.user_portrait);
				viewHolder.user_portrait .setBorderRadius(5);  
	            viewHolder.user_portrait .setType(RoundImageView.TYPE_ROUND); 
				viewHolder.is_good_no  = (ImageView)convertView.findViewById(R.id.is_good_no);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			try {
				viewHolder.is_good_no.setVisibility(View.VISIBLE);
				JSONObject Obj = jsons.getJSONObject(position);
				
				String rewiewcontent = Obj.getString("rewiewcontent");
				// JSONObject.getString turns a JSON null into the text "null", so that text is
				// checked as well as a Java null.
				if (rewiewcontent != null && !rewiewcontent.equals("null")){
					viewHolder.context.setText(rewiewcontent);
				}
				// The timestamp is read as epoch milliseconds, for example 0 formats as 1970.01.01
				// in UTC.
				long rewiewtime = Obj.getLong("rewiewtime");
				String username  = Obj.getString("usernick");
				if (username != null && !username.equals("null")) {
					viewHolder.username.setText(username);
				}
				SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy.MM.dd"); 
				// 格式化时间 
				String reviewTime =simpleDataFormat.format(new Date(rewiewtime));
				viewHolder.time.setText(reviewTime);
				String rewiewtype = Obj.getString("rewiewtype");
				// Only rewiewtype "1" gets the good icon. Every other value gets the bad icon.
				if(rewiewtype.equals("1") ){
					viewHolder.is_good_no.setImageResource(R.drawable.good_opt_yes);
				}else{
					viewHolder.is_good_no.setImageResource(R.drawable.bad_opt_yes);
				}
				String path  = Obj.getString("userpic");
				// The avatar is fetched only for a non-empty path that is not the text "null". The
				// loader caches it in memory and on disk.
				if (path != null && !"".equals(path) && !"null".equals(path)) {
					ImageLoader.getInstance().displayImage(path, viewHolder.user_portrait, options,animateFirstListener);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
	}
	/**
	 * Holds the child views of one row so getView does not have to look them up again on each
	 * bind.
	 */
	static class ViewHolder {
		
		TextView username , context,time;
		ImageView is_good_no;
		LinearLayout item_layout;
		RoundImageView user_portrait;
		
	    
	}
}
