/*
 * Shows a paged list of charter routes loaded from a remote service, plus a drop-down for picking
 * a route type. onCreate binds the views, then initData posts the route-type flag and page number.
 * Its callback appends the returned "data" items to the shared jsonArrays, rebuilds CharterAdapter
 * on that array and switches between the list and an empty-hint layout. Tapping the first type
 * layout refills typeList from a string array, hands it to the spinner adapter and opens the
 * popup; onDismiss resets the arrow and marker images. Each row loads its picture through
 * ImageLoader, and AnimateFirstDisplayListener fades in only the first showing of each image URI.
 */
package com.renlavex.lvxingyongche.ui.driver.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.renlavex.lvxingyongche.ui.BaseFragment;
import com.renlavex.lvxingyongche.widget.MyListView;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.renlavex.lvxingyongche.widget.SpinerPopWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包车页面
 * 
 */
public class DriverCharterActivity extends BaseFragment implements View.OnClickListener,PopupWindow.OnDismissListener 
{
	private MyApp myApp;

	private Context context;

	private RelativeLayout mType1, mType2;
	private ImageView 	   mImageView1, mImageView2;
	private TextView 	   mText1_tv, mText2_tv;

	private CustemSpinerAdapter custemSpinerAdapter;
	private SpinerPopWindow		mSpinerPopWindow;
	/**
	 * Cleared and refilled on each initPopupWindowData call, and the item listener indexes into
	 * it, so it matches the entries the popup is showing.
	 */
	private List<CustemObject>	typeList = new ArrayList<CustemObject>();

	private EditText 	mSearchEditText;//搜索EditText
	private MyProcessDialog dialog;

	private MyListView mXListView;

	private CharterAdapter adapter;

	/**
	 * 1-based page number sent as "page"; a response for page 1 or lower replaces the accumulated
	 * rows, while higher pages append to them and scroll.
	 */
	private int currentPage = 1;

	private int pageSize = 10;

	private boolean isLoading = false;

	private boolean isRefreshing = false;

	/**
	 * Accumulates rows across pages, and CharterAdapter is built on this same array.
	 */
	private JSONArray jsonArrays = new JSONArray();

	private RelativeLayout mHintLayout;

	private Handler mHandler;

	private ImageView mShowImg1;

	private ImageView mShowImg2;

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charter);
		// FLAG_TRANSLUCENT_STATUS exists from API 19, the level the KITKAT target annotation
		// names.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// initView must run first, because initData shows the dialog and initOnClick uses the
		// views that it creates.
		initView();
		initData();

		searchCity();
		initOnClick();

	}
	private void initView() {
		mType1 				= (RelativeLayout)findViewById(R.id.activity_charter_type1_layout);
		mType2			 	= (RelativeLayout)findViewById(R.id.activity_charter_type2_layout);
		mText1_tv			= (TextView)findViewById(R.id.activity_charter_text1_tv);
		mImageView1			= (ImageView)findViewById(R.id.activity_charter_img1_iv);
		mShowImg1			= (ImageView)findViewById(R.id.activity_charter_showimg1_iv);
		mImageView2			= (ImageView)findViewById(R.id.activity_charter_img2_iv);
		mShowImg2			= (ImageView)findViewById(R.id.activity_charter_showimg2_iv);
		mHintLayout			= (RelativeLayout)findViewById(R.id.activity_charter_hint_layout);
		dialog				= new MyProcessDialog(this);
		mSearchEditText		= (EditText)findViewById(R.id.activity_charter_search_et);

		custemSpinerAdapter =  new CustemSpinerAdapter(this);
		mSpinerPopWindow 	= new SpinerPopWindow(this);
		
		mXListView = (MyListView) findViewById(R.id.common_listview);
	}
	private void initData() 
	{
		int charterFlag = getIntent().getIntExtra("charterFlag", 1);
		if (charterFlag == 2) 
		{

		}
		// Shown before the request and dismissed after the JSON branch, so an empty body, a
		// non-"1" status or a JSONException still closes it.
		dialog.show();
		myApp = (MyApp) getApplication();
		String url = "http://api.example:8080/lvxingyongche/UcRoute/getRouteList.json";
		HashMap<String, String> params = new HashMap<String, String>();
		// routeIsAbroad starts as "0". It is declared further down, but field initializers run at
		// construction, so it is set before onCreate calls this.
		params.put("routeIsAbroad", routeIsAbroad);//routeIsAbroad = "0";

		params.put("page", ""+currentPage);

		RemoteDataHandler.asyncLoginPost(url, params,new RemoteDataHandler.Callback() {

			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				// A null or empty body leaves the list and the hint layout as they were.
				if(null==json||json.equals(""))
				{
				}else {
					try {
						JSONObject obj = new JSONObject(json);
						String  status = obj.getString("status");
						String message = obj.getString("message");
						// "1" means success; any other status shows the server's message in a
						// toast.
						if("1".equals(status)){
							
							if(currentPage<=1){
								jsonArrays = new JSONArray();
							}
							JSONArray array = obj.getJSONArray("data");
							for(int i =0;i<array.length();i++){
								jsonArrays.put(array.get(i));
							}
							// Tests the accumulated total, so an empty later page keeps the
							// earlier rows visible.
							if(jsonArrays.length()==0){
								mHintLayout.setVisibility(View.VISIBLE);
								mXListView.setVisibility(View.GONE);
							}else {
								mHintLayout.setVisibility(View.GONE);
								mXListView.setVisibility(View.VISIBLE);
							}
							// A new adapter resets the scroll position, so later pages jump to the
							// first row of the newest page; with pageSize 10 and currentPage 3
							// that is position 10*(3-1)=20.
							adapter = new CharterAdapter(DriverCharterActivity.this, jsonArrays);
							mXListView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							if(currentPage>1){
								mXListView.setSelection(pageSize*(currentPage-1));
								adapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(DriverCharterActivity.this, message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}
		});

	}
	private void searchCity() {

	}


	private void initOnClick() {
		mType1.setOnClickListener(this);
		mType2.setOnClickListener(this);
		mSpinerPopWindow.setOnDismissListener(this);
		
		mHintLayout.setOnClickListener(this);
	}

	
	private String areaId = "1518", routeIsAbroad = "0";
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Only the first type layout is handled; clicks on mType2 and mHintLayout reach the default
	 * branch.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		      case R.id.activity_charter_type1_layout:
					/** 线路类型 **/
					initPopupWindowData(mText1_tv, R.array.charter_type1_name);
					showSpinWindow();
					// The up arrow and marker stay in place while the popup is open, and onDismiss
					// swaps them back.
					mImageView1.setImageResource(R.drawable.select_up);
					mShowImg1.setVisibility(View.VISIBLE);
					break;
		      default:
					break;
		}

	}


	private void showSpinWindow() {
		Log.e("", "showSpinWindow");
		mSpinerPopWindow.showAsDropDown(mType1);
	}
	
	private void initPopupWindowData(final TextView mText,int arrayid) {
		typeList.clear();
		String[] names = getResources().getStringArray(arrayid);
		for(int i = 0;i<names.length;i++){
			CustemObject object = new CustemObject();
			object.data = names[i];
			typeList.add(object);
		}

		// Passes the label's current text along with the fresh list and index 0.
		custemSpinerAdapter.refreshData(typeList, 0,mText.getText().toString());
		mSpinerPopWindow.setAdatper(custemSpinerAdapter);
		mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

			public void onItemClick(int pos) {
				if (pos >= 0 && pos <= typeList.size()) {
					CustemObject value = typeList.get(pos);
					// The clicked label is captured as final, so the chosen CustemObject's
					// toString lands on whichever TextView opened this popup.
					mText.setText(value.toString());
				}
			}
		});
	}

	@Override
	public void onDismiss() {
		mShowImg1.setVisibility(View.GONE);
		mShowImg2.setVisibility(View.GONE);
		mImageView1.setImageResource(R.drawable.select_down);
		mImageView2.setImageResource(R.drawable.select_down);
	}

	/**
	 * Stored on each row with setTag, so recycled rows reuse their child views without another
	 * findViewById.
	 */
	static class ViewHolder {
		ImageView img_iv;
		TextView titleTextView, priceTextView;
		RelativeLayout item_layout;
	}

	public class CharterAdapter extends BaseAdapter {
		private Context context;
		private JSONArray array;

		public CharterAdapter(Context context, JSONArray array){
			this.context = context;
			this.array = array;
			// Written to the outer options field, so each new adapter replaces the options every
			// row uses: placeholder while loading, failure image for an empty URI or an error, and
			// memory and disk caching.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.travel_bg_load)
			.showImageForEmptyUri(R.drawable.travel_bg_fail)
			.showImageOnFail(R.drawable.travel_bg_fail)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
		}

		public int getCount() {
			return array.length();
		}

		public Object getItem(int position) {
			// Falls back to the boxed position when the entry is not a JSONObject.
			Object obj = position;
			try {
				obj = array.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder viewHolder = null;
			if (convertView == null) 
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_charter_item, null);
				viewHolder.img_iv       = (ImageView)convertView.findViewById(R.id.activity_charter_item_img_iv);
				viewHolder.titleTextView= (TextView) convertView.findViewById(R.id.activity_charter_item_title_tv);
				viewHolder.priceTextView= (TextView) convertView.findViewById(R.id.activity_charter_item_price_tv);
				viewHolder.item_layout	= (RelativeLayout) convertView.findViewById(R.id.activity_charter_item_layout);
				
				convertView.setTag(viewHolder);
			}
			else 
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			try {
				// A missing key throws JSONException, which is caught below and skips the rest of
				// this row's binding.
				String  routetitleString = array.getJSONObject(position).getString("routetitle");
				String  routepriceString = array.getJSONObject(position).getString("routeprice");
				String routePic = array.getJSONObject(position).getString("routepicurl");

				// A JSON null comes back from getString as the text "null", so it gets the same
				// fallback as an empty string.
				if(routetitleString == null||routetitleString.equals("null")||routetitleString.equals(""))
				{
					routetitleString="未命名标题";
				}		
				if(routepriceString == null||routepriceString.equals("null")||routepriceString.equals(""))
				{
					routepriceString="0";
				}
				viewHolder.titleTextView.setText(routetitleString);
				viewHolder.priceTextView.setText(routepriceString);
				
				// The picture path is appended to a fixed host prefix.
				String imgUrl="http://img.example"+routePic;
				ImageLoader.getInstance().displayImage(imgUrl, viewHolder.img_iv, options, animateFirstListener);
				
				String routeid = array.getJSONObject(position).getString("routeid");
				
				viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

	private DisplayImageOptions options;

	/**
	 * displayedImages is static, so URIs already shown carry over to new adapters and activity
	 * instances; entries are only ever added.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
		{
			// Null bitmaps are skipped; the first load of a URI fades in over 500 ms and records
			// the URI, and later loads appear without animation.
			if (loadedImage != null) 
			{
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) 
				{
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
