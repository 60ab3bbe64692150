/*
 * Shows a paged list of the signed-in user's outgoing account records and refreshes it from the
 * server. The list reloads on resume and on swipe-to-refresh, and scrolling to the end loads the
 * next page. Each request posts the user token, list type, page number and page size. Each
 * successful page is appended to one shared JSONArray, which the inner adapter reads directly. The
 * isLoading and isRefreshing flags record which gesture started the request. endLoad then stops
 * that gesture's spinner, and rolls the page number back when a load-more did not succeed.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.guest.activity.PathParticulars;
import com.renlavex.lvxingyongche.widget.MyListView;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RollOutFragment extends Fragment implements View.OnClickListener{

	private Context context;
	private ImageView mNoData;
	private ImageView mDivCss;
	private MyListView mListView;
	/**
	 * 1-based page number sent with the next request. Load-more increments it and a refresh resets
	 * it to 1.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	/**
	 * Sent unchanged as the listType parameter on every request.
	 */
	private String listType="2";
	/**
	 * True while a load-more request is pending. It blocks further load-more triggers, and endLoad
	 * uses it to decide whether to undo the page increment.
	 */
	private boolean isLoading = false;
	private Handler handler = new Handler();
	private MyProcessDialog dialog;
	private AccountAdapter adapter;
	private MyApp myApp;
	/**
	 * All rows fetched so far, across pages. It is null until the first successful response, and
	 * getCount treats null as empty.
	 */
	private JSONArray jsonArrays;
	private TextView mClickRetry;
	private SwipeRefreshLayout swipeRefreshLayout;
	private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
	/**
	 * True while a swipe or resume refresh is pending. A second refresh during that time only
	 * hides the spinner and sends no request.
	 */
	private boolean isRefreshing = false;
	/**
	 * Once set, the blocking progress dialog is not shown again for this fragment instance.
	 */
	private boolean isFirstIn = false;



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_account, container,false);
		mNoData = (ImageView) view.findViewById(R.id.common_no_data_iv);
		mDivCss = (ImageView)view.findViewById(R.id.common_div_css_iv);
		mClickRetry= (TextView) view.findViewById(R.id.common_click_retry_tv);
		mListView = (MyListView)view.findViewById(R.id.common_listview);
		swipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
		swipeRefreshLayout.setColorSchemeResources(R.color.bg_color_title);

		dialog = new MyProcessDialog(getActivity());
		adapter = new AccountAdapter(getActivity());

		mListView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initOnClick();
	}

	@Override
	public void onResume() {
		// Every return to the fragment reloads from page 1. The listener is called directly
		// because setRefreshing alone does not fire onRefresh.
		currentPage = 1;  //表示当前是第一次请求（页数为1）
		onRefreshListener.onRefresh();
		swipeRefreshLayout.setRefreshing(true);
		super.onResume();
	}

	/*初始化相关监听*/
	private void initOnClick() {
		mClickRetry.setOnClickListener(this);
		mListView.setLoadDataListener(new MyListView.LoadDataListener() {
			@Override
			public void onLoadMore() {
				if (!isLoading){
					isLoading = true;
					// The 200 ms delay runs the page increment and request on the main thread,
					// after the list has reported the end.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// If the fragment was detached during the delay, initData would fail
							// on getActivity().
							if (getActivity() == null) return;
							currentPage++;
							initData();
						}
					},200);
				}
			}
		});
		onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh is already running, so this one just clears the spinner and lets the
				// pending response finish.
				if(isRefreshing){
					swipeRefreshLayout.setRefreshing(false);
				}else {
					isRefreshing = true;
					currentPage = 1;
					initData();
				}
			}
		};
		swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The retry view is shown only by the empty or status-60 state.
			case R.id.common_click_retry_tv:  // 网络异常，点击重新请求
				initData();
				currentPage = 1;  //表示当前是第一次请求（页数为1）
				break;

			default:
				break;
		}

	}

	//初始化数据
	private void initData() {
		myApp = (MyApp) getActivity().getApplication();
		// Without a ticket no request is made. endLoad still clears any pending load-more or
		// refresh, and rolls back the page.
		if (myApp.getUserTicket()==null){
			Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
			endLoad();
		}else {
			if (!isFirstIn){
				dialog.show();
				isFirstIn = true;
			}
			String url = "https://api.example:8443/lvxingyongche/mbDetailed/accessList.json";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token",myApp.getUserTicket());
			params.put("listType",listType);
			// Page number and size travel as strings; pageSize is 10.
			params.put("currentPage", currentPage + "");
			params.put("pageSize", pageSize + "");//每页数据量分页
			RemoteDataHandler.asyncTokenPost(url, getActivity(), false, params, new RemoteDataHandler.Callback() {
				@Override
				public void dataLoaded(ResponseData data) {
					String json = data.getJson();
					dialog.dismiss();
					// An empty or null body skips all parsing, and only endLoad runs.
					if (json != null && !json.equals("")) {
						try {
							JSONObject obj = new JSONObject(json);
							String status = obj.getString("status");
							// The value is unused, but a response without a message key throws
							// here and skips all list updates.
							obj.getString("message");
							if ("1".equals(status)) {
								// On page 1 the accumulated rows are replaced, not appended to,
								// and more pages are assumed until proven otherwise.
								if (currentPage == 1) {
									jsonArrays = new JSONArray();
									mListView.setHasMore(true);
								}
								JSONArray datas = obj.getJSONArray("data");
								for (int i = 0; i < datas.length(); i++) {
									jsonArrays.put(datas.get(i));
								}
								// With no rows at all, the swipe layout is hidden and the empty
								// image and retry text are shown instead.
								if (jsonArrays.length()==0){
									mNoData.setVisibility(View.VISIBLE);
									mClickRetry.setVisibility(View.VISIBLE);
									mDivCss.setVisibility(View.GONE);
									swipeRefreshLayout.setVisibility(View.GONE);
								}else {
									mNoData.setVisibility(View.GONE);
									mDivCss.setVisibility(View.GONE);
									mClickRetry.setVisibility(View.GONE);
									swipeRefreshLayout.setVisibility(View.VISIBLE);
								}
								adapter.notifyDataSetChanged();

								// Fewer rows than a full set of pages means the server has run
								// out. For example, on page 2 with 15 rows, 15 < 10 × 2, so
								// load-more is disabled.
								if (jsonArrays.length() < pageSize * currentPage)
									mListView.setHasMore(false);
								// Clearing isLoading here means the endLoad call below keeps the
								// page number instead of decrementing it.
								if (isLoading) {
									mListView.onLoadComplete(true);
									isLoading = false;
								}
								if (isRefreshing){
									swipeRefreshLayout.setRefreshing(false);
									isRefreshing = false;
									mListView.smoothScrollToPosition(0);
								}
							}
							// Status 60 gets the same empty-state views as an empty list.
							if (status.equals("60")){
								mNoData.setVisibility(View.VISIBLE);
								mClickRetry.setVisibility(View.VISIBLE);
								mDivCss.setVisibility(View.GONE);
								swipeRefreshLayout.setVisibility(View.GONE);
								isRefreshing = false;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// This runs after every response, successful or not, and only acts on flags
					// not already cleared above.
					endLoad();
				}
			});
		}
	}

	//未登录或请求失败（无数据、数据有误或状态不为1）时结束加载和刷新，加载更多退回原来的页数
	private void endLoad() {
		// A load-more that did not succeed undoes its increment. For example, a failed request for
		// page 3 leaves currentPage at 2, so the next attempt asks for page 3 again.
		if (isLoading) {
			mListView.onLoadComplete(true);
			isLoading = false;
			currentPage--;
		}
		if (isRefreshing) {
			swipeRefreshLayout.setRefreshing(false);
			isRefreshing = false;
		}
	}


	/**
	 * Caches an item's views in its tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView titleTextView;
		TextView carTypeTextView;
		TextView orderDateTextView;
		TextView priceTextView;
		LinearLayout item_layout;
	}
	/**
	 * Row adapter that reads the fragment's jsonArrays field directly, so notifyDataSetChanged
	 * after appending is enough to show new rows.
	 */
	public class AccountAdapter extends BaseAdapter {

		private Context context;

		public AccountAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return jsonArrays==null?0:jsonArrays.length();
		}

		@Override
		public Object getItem(int position) {
			// If the row cannot be read as a JSONObject, the position itself is returned as an
			// Integer.
			Object jsonObject;
			try {
				jsonObject = jsonArrays.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
				jsonObject = position;
			}
			return jsonObject;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row is inflated only when there is no recycled view. Otherwise the holder
			// stored in its tag is reused.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_account_item, null);
				viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.activity_account_item_traveltitle_tv);
				viewHolder.carTypeTextView = (TextView) convertView.findViewById(R.id.activity_account_item_cartype_tv);
				viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.activity_account_item_price_tv);
				viewHolder.orderDateTextView = (TextView) convertView.findViewById(R.id.activity_account_item_orderdate_tv);
				viewHolder.item_layout= (LinearLayout) convertView.findViewById(R.id.activity_guest_orders_layout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				// Declared final so the click listeners below can read routeid and type from this
				// row when tapped.
				final JSONObject jsonObject = jsonArrays.getJSONObject(position);
				String routetitleString = jsonObject.getString("routetitle");
				Double changeMoney = jsonObject.getDouble("changemoney");
				DecimalFormat df = new DecimalFormat("#0.00");//格式化小数
				String carTypeString = jsonObject.getString("cartypename");
				long changeTime = jsonObject.getLong("changetime");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String ordertype=jsonObject.getString("ordertype");
                // changetime is taken as epoch milliseconds and formatted as yyyy-MM-dd in the
                // device's default time zone.
                Date date=new Date(changeTime);//时间戳为毫秒,如果时间戳为秒,拼接000
				String orderDate = sdf.format(date);
				// A missing, literal "null" or empty route title is shown as the generic expense
				// label.
				if (routetitleString==null|| routetitleString.equals("null")|| routetitleString.equals("")){
					routetitleString = "支出";
				}
				if (changeMoney==null||changeMoney.equals("null")||changeMoney.equals("")){
					changeMoney =0.00;
				}
				// Type 0 shows the plain title and removes any click listener a recycled row might
				// carry.
				if (ordertype.equals("0")){
                viewHolder.titleTextView.setText(routetitleString);
					viewHolder.item_layout.setOnClickListener(null);
				}
				// Types 1 and 2 both open the route detail screen with order "5". They differ only
				// in typeid: 0 here, 1 for type 2.
				if (ordertype.equals("1")){
					viewHolder.titleTextView.setText("接单-"+routetitleString);
					viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								String routeidString = jsonObject.getString("routeid");
								String  charterFlag= jsonObject.getString("type");
								Intent intent = new Intent(context, PathParticulars.class);
								intent.putExtra("routeid", routeidString);
								intent.putExtra("typeid", 0);
								intent.putExtra("charterFlag", charterFlag);
								intent.putExtra("order", "5");
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

				}
				if (ordertype.equals("2")){
					viewHolder.titleTextView.setText("接单-"+routetitleString);
					viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								String routeidString = jsonObject.getString("routeid");
								String  charterFlag= jsonObject.getString("type");
								Intent intent = new Intent(context, PathParticulars.class);
								intent.putExtra("routeid", routeidString);
								intent.putExtra("typeid", 1);
								intent.putExtra("charterFlag", charterFlag);
								intent.putExtra("order", "5");
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}

				// Type 6 always shows the expense label and has no click action.
				if (ordertype.equals("6")){
					viewHolder.titleTextView.setText("支出");
					viewHolder.item_layout.setOnClickListener(null);
				}
				// Amounts are always shown as negative with two decimals. For example, 12.5
				// becomes "-12.50".
				viewHolder.priceTextView.setText("-"+df.format(changeMoney));
				viewHolder.orderDateTextView.setText(orderDate);
				// getString turns JSON null into the text "null", so that value also falls back to
				// the expense label.
				if (carTypeString==null||carTypeString.equals("null")){
					viewHolder.carTypeTextView.setText("支出");
				}else {
					viewHolder.carTypeTextView.setText(carTypeString);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}



}
