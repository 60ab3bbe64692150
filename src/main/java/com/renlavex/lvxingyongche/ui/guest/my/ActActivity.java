/*
 * Paged list of interest activities with pull-to-refresh and load-more. initData builds the
 * request from currentPage and list. Its callback either replaces or appends to list, then updates
 * the adapter, the has-more flag and the empty-state views. isLoading and isRefreshing keep the
 * two gestures from overlapping, and the callback clears whichever was set. The screen registers
 * on EventBus in onCreate, unregisters in onDestroy, and reloads from page one on the
 * "updata_act_list" event.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.AnimateFirstDisplayListener;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.ui.guest.activity.ActDetialActivity;
import com.renlavex.lvxingyongche.widget.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 兴趣活动列表：分页、下拉刷新，点击进入活动详情，"发布"发布新活动
 */
public class ActActivity extends BaseActivity implements View.OnClickListener {

	public static ActActivity actActivity;
	/**
	 * The last page requested; it is also passed to ActDetialActivity on item click.
	 */
	public int currentPage = 1;
	/**
	 * Shared with ActAdapter, which reads it directly; in this class only the initData callback
	 * changes it.
	 */
	public List<QctFragment.Act> list = new ArrayList<QctFragment.Act>();

	private int pageSize = 10;
	/**
	 * Set from a load-more trigger until its reply arrives; blocks another load-more and any
	 * refresh meanwhile.
	 */
	private boolean isLoading = false;
	private boolean isRefreshing = false;
	/**
	 * Posts on the main thread, delaying each load-more by one second.
	 */
	private Handler handler = new Handler();

	private MyListView mListView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ImageView mNoData;
	private ImageView mDivCss;
	private TextView mClickRetry;
	private ActAdapter adapter;
	private SimpleDateFormat sdf;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_act);
		actActivity = this;
		sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_act)
				.showImageForEmptyUri(R.drawable.default_act)
				.showImageOnFail(R.drawable.default_act).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		initView();
		EventBus.getDefault().register(this);
		initData(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (actActivity == this) {
			actActivity = null;
		}
	}

	private void initView() {
		findViewById(R.id.act_linearLayoutBack).setOnClickListener(this);
		findViewById(R.id.act_right_tv).setOnClickListener(this);
		mListView = (MyListView) findViewById(R.id.common_listview);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.common_swiperefresh);
		swipeRefreshLayout.setColorSchemeResources(R.color.bg_color_title);
		mNoData = (ImageView) findViewById(R.id.common_no_data_iv);
		mDivCss = (ImageView) findViewById(R.id.common_div_css_iv);
		mClickRetry = (TextView) findViewById(R.id.common_click_retry_tv);
		mClickRetry.setOnClickListener(this);
		adapter = new ActAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 底部的加载更多不是活动
				if (position < list.size()) {
					// Reached only for real items; positions at or past list.size() belong to the
					// load-more footer.
					Intent intent = new Intent(ActActivity.this, ActDetialActivity.class);
					intent.putExtra("act_id", list.get(position).hobbyid);
					intent.putExtra("currentPage", currentPage);
					startActivity(intent);
				}
			}
		});
		mListView.setLoadDataListener(new MyListView.LoadDataListener() {
			@Override
			public void onLoadMore() {
				// Ignored while a page load or a refresh is already running.
				if (!isLoading && !isRefreshing) {
					isLoading = true;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// currentPage grows only when the delayed run fires, then initData
							// fetches just that page.
							currentPage++;
							initData(false);
						}
					}, 1000);
				}
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh during load-more is cancelled at once so the two replies cannot both
				// rewrite list.
				if (isLoading) {
					swipeRefreshLayout.setRefreshing(false);
				} else {
					isRefreshing = true;
					currentPage = 1;
					initData(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_linearLayoutBack:
			finish();
			break;
		case R.id.act_right_tv://发布活动
			startActivity(new Intent(this, ReleaseActivity.class));
			break;
		case R.id.common_click_retry_tv:
			currentPage = 1;
			// Retry reloads from page one with showProgress on.
			initData(true);
			break;
		}
	}

	/** 发布了新活动后从第一页刷新 */
	@Subscriber(tag = "updata_act_list")
	public void onActListChanged(Object event) {
		// A reload without a progress indicator; with currentPage 1, initData replaces list.
		currentPage = 1;
		initData(false);
	}

	/**
	 * 加载第 currentPage 页；列表为空（首次、被清空）或回到第一页时，从第一页一次取到第 currentPage 页
	 */
	public void initData(boolean showProgress) {
		// Reload when on page one or when list is empty; e.g. currentPage 3 with an empty list
		// asks for page 1 with pageSize 30, so one request restores all three pages. Otherwise
		// only page currentPage is fetched, 10 items, and appended.
		final boolean reload = currentPage <= 1 || list.isEmpty();
		final int size = reload ? pageSize * currentPage : pageSize;
		String url = "http://api.example:8080/lvxingyongche/hobby/getHobbyList.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("areaId", "1");
		params.put("act_type", "0");
		params.put("choose", "0");
		params.put("currentPage", reload ? "1" : currentPage + "");
		params.put("pageSize", size + "");
		RemoteDataHandler.asyncPost(url, params, this, showProgress, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				try {
					if (json != null && !"".equals(json)) {
						JSONObject jso = new JSONObject(json);
						if ("1".equals(jso.getString("status"))) {
							JSONArray jsonArray = jso.getJSONArray("data");
							if (reload) {
								// Cleared inside the callback, so the old items stay visible until
								// the new data arrives; a failed request keeps them.
								list.clear();
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								QctFragment.Act act = new QctFragment.Act();
								act.hobbyid = jsonObject.getInt("hobbyid");
								act.hobbytype = jsonObject.getInt("hobbytype");
								act.hobbytitle = jsonObject.getString("hobbytitle");
								// hobbytime is epoch milliseconds, shown as a local yyyy-MM-dd
								// date.
								act.hobbytime = sdf.format(new Date(jsonObject.getLong("hobbytime")));
								act.hobbypic = jsonObject.getString("hobbypic");
								list.add(act);
							}
							// A full page means more may follow; e.g. 7 items when size is 10
							// turns load-more off.
							mListView.setHasMore(jsonArray.length() >= size);
							adapter.notifyDataSetChanged();
							boolean empty = list.isEmpty();
							// An empty list hides the list and shows the no-data image with the
							// retry link.
							swipeRefreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
							mNoData.setVisibility(empty ? View.VISIBLE : View.GONE);
							mClickRetry.setVisibility(empty ? View.VISIBLE : View.GONE);
							mDivCss.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every reply, good or bad, so neither flag stays set once its request
				// returns.
				if (isLoading) {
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

	class ActAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, and the views are looked up on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(ActActivity.this).inflate(R.layout.fragment_act_item, parent, false);
			}
			QctFragment.Act act = list.get(position);
			TextView tv_title = (TextView) convertView.findViewById(R.id.act_item_title);
			TextView tv_time = (TextView) convertView.findViewById(R.id.act_item_time);
			ImageView img = (ImageView) convertView.findViewById(R.id.act_item_img);
			tv_title.setText(act.hobbytitle);
			tv_time.setText(act.hobbytime);
			// Reset first so a recycled row does not show the previous item's image while the new
			// one loads.
			img.setImageResource(R.drawable.default_act);
			ImageLoader.getInstance().displayImage(act.hobbypic, img, options, animateFirstListener);
			return convertView;
		}
	}
}
