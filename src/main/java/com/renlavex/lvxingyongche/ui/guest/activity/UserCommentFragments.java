/*
 * Shows a signed-in user's review list as pages of ten, with pull-to-refresh, load-more and a
 * retry text for an empty result. newInstance packs the arguments, onCreate reads them back, and
 * initView wires the list, the swipe layout and the retry view and shows a progress dialog. Each
 * load posts to one of two endpoints and hands the reply to a callback. The callback appends the
 * rows to jsonArrays, switches between the list and the empty state, and lets showPage rebind or
 * redraw the adapter. pageNumber, isLoading and isRefreshing are shared by every path and keep a
 * load-more and a refresh from overlapping.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.AnimateFirstDisplayListener;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.widget.MyListView;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.renlavex.lvxingyongche.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class UserCommentFragments extends Fragment {

	/**
	 * This fragment's own list. A load of page 1 replaces it and sets a new adapter over it; every
	 * later page appends to it and redraws the adapter.
	 */
	public JSONArray jsonArrays = new JSONArray();
	private Context context;
	/**
	 * Only the value 2 changes the request, which then sends reviewType 2; any other value sends
	 * reviewType 1.
	 */
	private int evaluatesid;
	/**
	 * Sent as userId to the user review endpoint, or as driverId to the driver endpoint, depending
	 * on driverFlag.
	 */
	private String userid;
	private MyProcessDialog dialog;
	private GuestOrdersAdapter adapter;
	private MyApp myApp;
	private MyListView mListView;
	private RelativeLayout mHintLayout;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ImageView mNoData;
	private ImageView mDivCss;
	private TextView mClickRetry;
	private Handler mHandler;
	/**
	 * When true, loads go through initUserData; when false, through initData.
	 */
	private boolean driverFlag;
	// 首次进入标识
	private static boolean firstEnterFlag = true;
	// 是否需要刷新数据
	private static boolean refreshFlag = false;
	/**
	 * A 1-based page number sent as currentPage. It is raised just before a load-more request and
	 * lowered again by endLoad if that request brings no page.
	 */
	private int pageNumber = 1;
	/**
	 * A reply with fewer items than this turns paging off; for example, 7 items on page 2 means no
	 * request for page 3 is made.
	 */
	private int pageSize = 10;
	/**
	 * Set while a load-more is pending, including its one-second delay. It drops further load-more
	 * calls and makes a pull-to-refresh stop at once.
	 */
	private boolean isLoading = false;
	/**
	 * Set by a pull-to-refresh until its reply arrives; it also makes onLoadMore return without
	 * loading.
	 */
	private boolean isRefreshing = false;
	/**
	 * Used only to delay each load-more by one second.
	 */
	private Handler handler = new Handler();

	/**
	 * The fragment must be built here, because onCreate reads these three keys from getArguments
	 * and would fail without a bundle.
	 */
	public static UserCommentFragments newInstance(int evaluatesid,
			String userid, boolean driverFlag) {
		UserCommentFragments userCommentFragments = new UserCommentFragments();

		Bundle bundle = new Bundle();
		bundle.putInt("evaluatesid", evaluatesid);
		bundle.putString("userid", userid);
		bundle.putBoolean("driverFlag", driverFlag);
		userCommentFragments.setArguments(bundle);
		return userCommentFragments;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for RemoteDataHandler.asyncPost, which is given it on every request.
		context = activity;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获得传进来的数据
		Bundle bundle = getArguments();
		// Keys match those written by newInstance; if a key is absent, getInt gives 0, getString
		// gives null and getBoolean gives false.
		evaluatesid = bundle.getInt("evaluatesid");
		userid = bundle.getString("userid");
		driverFlag = bundle.getBoolean("driverFlag");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_evaluate, container,
				false);
		initView(view);

		return view;
	}

	/**
	 * Every resume reloads from page 1, which replaces the list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		pageNumber = 1;
		if (driverFlag == true) {
			initUserData();
		} else {
			initData();
		}

	}

	private void initUserData() {
		myApp = (MyApp) getActivity().getApplication();
		// Without a user ticket no request is made, so the list and the empty-state views are left
		// as they are.
		if (myApp.getUserTicket() == null) {
			// No request is sent, so the dialog that initView showed is closed here.
			dialog.dismiss();
			Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
		} else {
			dialog.show();
			myApp = (MyApp) getActivity().getApplication();

			String url = "https://api.example:8443/lvxingyongche/orderreview/userreviewList.json";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			params.put("currentPage", "" + pageNumber);
			params.put("pageSize", "" + pageSize);
			// reviewType starts as 1, and a second put on the same HashMap key replaces it with 2
			// when evaluatesid is 2.
			params.put("reviewType", "1");
			if (evaluatesid == 2) {
				params.put("reviewType", "2");
			}
			RemoteDataHandler.asyncPost(url, params, context, false,
					new RemoteDataHandler.Callback() {
						@Override
						public void dataLoaded(ResponseData data) {
							String json = data.getJson();
							// An empty or missing body skips parsing; endLoad below still closes
							// any pending load-more or refresh.
							if (json == null || json.equals("")) {

							} else {
								try {
									// getString throws JSONException when status, message or data
									// is absent, and the catch below leaves the list unchanged.
									JSONObject obj = new JSONObject(json);
									String status = obj.getString("status");
									String message = obj.getString("message");
									if (status.equals("1")) {
										// On a page-1 load (resume, refresh, retry), load-more is
										// turned back on before the short-page check below, so an
										// earlier end of data no longer blocks paging.
										if (pageNumber <= 1) {
											mListView.setHasMore(true);
										}

										if (pageNumber <= 1) {
											// A new array is built rather than the old one being
											// emptied, and showPage then binds a new adapter to
											// it.
											jsonArrays = new JSONArray();
										}
										String datas = obj.getString("data");
										// data is read back as text and parsed again, so it must
										// hold a JSON array or this throws.
										JSONArray jsons = new JSONArray(datas);
										for (int i = 0; i < jsons.length(); i++) {
											jsonArrays.put(jsons.get(i));
										}
										// This tests the whole list, not this page. An empty later
										// page leaves earlier rows shown; only an empty first page
										// shows the no-data image and the retry text and hides the
										// list.
										if (jsonArrays.length() <= 0) {
											mNoData.setVisibility(View.VISIBLE);
											mDivCss.setVisibility(View.GONE);
											mClickRetry
													.setVisibility(View.VISIBLE);
											swipeRefreshLayout
													.setVisibility(View.GONE);
										} else {
											swipeRefreshLayout
													.setVisibility(View.VISIBLE);
											mNoData.setVisibility(View.GONE);
											mDivCss.setVisibility(View.GONE);
											mClickRetry
													.setVisibility(View.GONE);
										}

										showPage();
										// 本页不足一页说明已无更多数据
										if (jsons.length() < pageSize) {
											mListView.setHasMore(false);
										}
										// Because a page arrived, the load-more ends here and
										// isLoading is cleared, so endLoad leaves pageNumber on
										// the new page.
										if (isLoading) {
											mListView.onLoadComplete(true);
											isLoading = false;
										}
										if (isRefreshing) {
											swipeRefreshLayout
													.setRefreshing(false);
											isRefreshing = false;
											// After a refresh the list, now holding page 1 only,
											// goes back to its top row.
											mListView.smoothScrollToPosition(0);
										}
									} else {
										// A status other than "1" shows the server's message, and
										// the list is left as it was.
										Toast.makeText(getActivity(), message,
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							endLoad();
							// The dialog is dismissed whatever the reply, even when parsing throws.
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * Follows the same steps as initUserData against the driver review endpoint, sending userid as
	 * driverId.
	 */
	private void initData() {
		myApp = (MyApp) getActivity().getApplication();
		if (myApp.getUserTicket() == null) {
			// No request is sent, so the dialog that initView showed is closed here.
			dialog.dismiss();
			Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
		} else {
			dialog.show();
			myApp = (MyApp) getActivity().getApplication();

			String url = "https://api.example:8443/lvxingyongche/orderreview/dreviewList.json";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("driverId", userid);
			params.put("currentPage", "" + pageNumber);
			params.put("pageSize", "" + pageSize);
			params.put("reviewType", "1");
			if (evaluatesid == 2) {
				params.put("reviewType", "2");
			}
			RemoteDataHandler.asyncPost(url, params, context, false,
					new RemoteDataHandler.Callback() {
						@Override
						public void dataLoaded(ResponseData data) {
							String json = data.getJson();
							if (json == null || json.equals("")) {

							} else {
								try {
									JSONObject obj = new JSONObject(json);
									String status = obj.getString("status");
									String message = obj.getString("message");
									if (status.equals("1")) {
										if (pageNumber <= 1) {
											mListView.setHasMore(true);
										}
										if (pageNumber <= 1) {
											jsonArrays = new JSONArray();
										}
										String datas = obj.getString("data");
										JSONArray jsons = new JSONArray(datas);
										for (int i = 0; i < jsons.length(); i++) {
											jsonArrays.put(jsons.get(i));
										}
										if (jsonArrays.length() <= 0) {
											mNoData.setVisibility(View.VISIBLE);
											mDivCss.setVisibility(View.GONE);
											mClickRetry
													.setVisibility(View.VISIBLE);
											swipeRefreshLayout
													.setVisibility(View.GONE);
										} else {
											swipeRefreshLayout
													.setVisibility(View.VISIBLE);
											mNoData.setVisibility(View.GONE);
											mDivCss.setVisibility(View.GONE);
											mClickRetry
													.setVisibility(View.GONE);
										}
										showPage();
										// 本页不足一页说明已无更多数据
										if (jsons.length() < pageSize) {
											mListView.setHasMore(false);
										}
										if (isLoading) {
											mListView.onLoadComplete(true);
											isLoading = false;
										}
										if (isRefreshing) {
											swipeRefreshLayout
													.setRefreshing(false);
											isRefreshing = false;
											mListView.smoothScrollToPosition(0);
										}
									} else {
										Toast.makeText(getActivity(), message,
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							endLoad();
							dialog.dismiss();
						}
					});
		}

	}

	/**
	 * A page-1 response sets a new adapter over the new list; a further page only redraws it, so
	 * the list keeps its place.
	 */
	private void showPage() {
		// The null check covers a later page that arrives before any adapter has been set.
		if (adapter == null || pageNumber <= 1) {
			adapter = new GuestOrdersAdapter(getActivity(), jsonArrays);
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * An empty body, a failure status or a parse error also ends the load-more or refresh, and a
	 * failed load-more gives its page back; a page that arrived has cleared both flags already.
	 */
	private void endLoad() {
		if (isLoading) {
			// Example: page 3 was asked for and failed, so pageNumber falls back to 2 and the next
			// load-more asks for page 3 again.
			pageNumber--;
			mListView.onLoadComplete(true);
			isLoading = false;
		}
		if (isRefreshing) {
			swipeRefreshLayout.setRefreshing(false);
			isRefreshing = false;
		}
	}

	private void initView(View view) {
		myApp = (MyApp) getActivity().getApplication();
		mHandler = new Handler();
		dialog = new MyProcessDialog(getActivity());
		// Shown before any request; whichever load path onResume takes closes it.
		dialog.show();
		mListView = (MyListView) view.findViewById(R.id.common_listview);
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.common_swiperefresh);
		swipeRefreshLayout.setColorSchemeResources(R.color.bg_color_title);
		mNoData = (ImageView) view
				.findViewById(R.id.common_no_data_iv);
		mDivCss = (ImageView) view
				.findViewById(R.id.common_div_css_iv);
		mClickRetry = (TextView) view
				.findViewById(R.id.common_click_retry_tv);
		mListView.setLoadDataListener(new MyListView.LoadDataListener() {

			@Override
			public void onLoadMore() {

				// Only one load at a time: a pending load-more or refresh makes this call return
				// without loading.
				if (isLoading || isRefreshing) {
					return;
				} else {
					// Set before the delay, so load-more calls that come in during that second are
					// dropped.
					isLoading = true;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The user may have left the screen during the delay.
							if (getActivity() == null) return;
							// The page is raised only when the request is about to be sent, so a
							// call dropped by the activity check above leaves it unchanged.
							pageNumber++;
							if (driverFlag == true) {
								initUserData();
							} else {
								initData();
							}
						}
					}, 1000);
				}
			}

		});
		// 刷新
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pending load-more wins, and the refresh spinner is hidden without
						// loading.
						if (isLoading) {
							swipeRefreshLayout.setRefreshing(false);
							return;
						}
						isRefreshing = true;
						pageNumber = 1;
						if (driverFlag == true) {
							initUserData();
						} else {
							initData();
						}
						// The spinner is hidden as soon as the request is sent; the callback hides
						// it again only while isRefreshing is still set.
						swipeRefreshLayout.setRefreshing(false);
					}
				});
		mClickRetry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloads whatever page pageNumber holds at that moment.
				if (driverFlag == true) {
					initUserData();
				} else {
					initData();
				}
			}
		});
	}

	/**
	 * Holds the same JSONArray object the fragment appends to, so a later page shows through
	 * notifyDataSetChanged without a new adapter.
	 */
	public class GuestOrdersAdapter extends BaseAdapter {
		private Context context;
		private JSONArray jsons;
		private DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public GuestOrdersAdapter(Context context, JSONArray jsons) {
			this.context = context;
			this.jsons = jsons;

			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading)
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.loading).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).build();
		}

		@Override
		public int getCount() {
			// Reports 0 rows when no array was given.
			return jsons != null ? jsons.length() : 0;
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
			// A new row is inflated only when there is no recycled view; recycled rows reuse the
			// views cached in the ViewHolder on their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.activity_guest_assess_item, null);
				viewHolder.username = (TextView) convertView
						.findViewById(R.id.activity_guest_orders_item_traveltitle_tv);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.activity_guest_orders_item_startdate_tv);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.activity_guest_orders_item_orderdate_tv);
				viewHolder.item_layout = (LinearLayout) convertView
						.findViewById(R.id.activity_guest_orders_item);
				viewHolder.user_portrait = (RoundImageView) convertView
						.findViewById(R.id.user_portrait);
				viewHolder.user_portrait.setType(1);
				viewHolder.user_portrait.setBorderRadius(5);
				viewHolder.is_good_no = (ImageView) convertView
						.findViewById(R.id.is_good_no);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			try {
				// Made visible on every bind, so the icon shows whatever state a recycled row left
				// it in.
				viewHolder.is_good_no.setVisibility(View.VISIBLE);
				JSONObject obj = jsons.getJSONObject(position);
				String rewiewcontent = obj.getString("rewiewcontent");
				// org.json's getString returns the text "null" for a JSON null, so that text is
				// shown as an empty field.
				if (rewiewcontent != null && !rewiewcontent.equals("null")) {
					viewHolder.content.setText(rewiewcontent);
				} else {
					viewHolder.content.setText("");
				}
				// The time is read as milliseconds since the epoch and formatted in the device's
				// default time zone.
				long rewiewtime = obj.getLong("rewiewtime");
				String username = obj.getString("usernick");
				if (username != null && !username.equals("null")) {
					viewHolder.username.setText(username);
				} else {
					viewHolder.username.setText("");
				}
				SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");

				Date d = new Date(rewiewtime);

				String reviewDate = format.format(d);
				viewHolder.time.setText(reviewDate);
				String rewiewtype = obj.getString("rewiewtype");
				// rewiewtype "1" shows the good icon; any other value shows the bad icon.
				if (rewiewtype.equals("1")) {
					viewHolder.is_good_no
							.setImageResource(R.drawable.good_opt_yes);
				} else {
					viewHolder.is_good_no
							.setImageResource(R.drawable.bad_opt_yes);
				}

				// 头像
				String path = obj.getString("userpic");
				// The image load is skipped for an empty path, a missing path, or the text "null";
				// then the default portrait replaces the one a reused row showed.
				if (path != null && !"".equals(path) && !"null".equals(path)) {
					ImageLoader.getInstance().displayImage(path,
							viewHolder.user_portrait, options,
							animateFirstListener);
				} else {
					ImageLoader.getInstance().displayImage(null,
							viewHolder.user_portrait, options);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so rebinding a recycled row needs no findViewById calls.
	 */
	static class ViewHolder {
		RoundImageView user_portrait;
		TextView username;
		TextView content;
		ImageView is_good_no;
		TextView time;
		TextView carType;
		LinearLayout item_layout;
		TextView orderDate;
	}

}
