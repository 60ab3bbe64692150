/*
 * Shows the user's system notifications as a paged list, with pull-to-refresh, load-more at the
 * list end and a retry view when nothing is found. Every request goes through initData, which
 * posts the token, page number, page size and role to the server and fills the shared list in the
 * callback. currentPage, isLoading and isRefreshing are shared between the listeners and the
 * callback: load-more advances the page, refresh resets it to 1, and the callback clears the flags
 * and rolls a failed load-more back one page. The role is read from the fragment arguments, so
 * they must be set before the view is created.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.MsgModle;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.widget.MyListView;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知界面
 */
public class NotifyFragment extends Fragment {

	private Context context;

	private MyApp myApp;

	private MyListView mListView;

	private ImageView mDivCss;

	private ImageView mNoData;

	private TextView mClickRetry;

	/**
	 * 下拉刷新
	 */
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * 通知对象表单
	 */
	private List<MsgModle> list;
	private MyNotifyAdapter adapter;
	/**
	 * 是否上拉加载后
	 */
	private boolean isLoading;
	/**
	 * 是否下拉刷新后
	 */
	private boolean isRefreshing;
	/**
	 * 当前是不是第一次执行初始化
	 */
	private boolean isFirstIn = true;
	/**
	 * 需加载进度条的网络请求
	 */
	private MyProcessDialog dialog;

	/**
	 * 每页加载多少数据
	 */
	private int pageSize = 20;
	/**
	 * 当前第几页
	 */
	private int currentPage = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the dialog and the adapter, both built in onCreateView, so attach must come
		// first.
		context = activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			@Nullable final ViewGroup container,
			@Nullable final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_notify, container, false);
		// Created before initData, which may show it on the first request.
		dialog = new MyProcessDialog(context);
		initView(v);
		initData();
		return v;
	}

	private void initView(View v) {
		myApp = (MyApp) getActivity().getApplication();
		mDivCss = (ImageView) v.findViewById(R.id.common_div_css_iv);
		mNoData = (ImageView) v.findViewById(R.id.common_no_data_iv);
		mClickRetry = (TextView) v.findViewById(R.id.common_click_retry_tv);
		mListView = (MyListView) v.findViewById(R.id.common_listview);
		swipeRefreshLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.common_swiperefresh);

		swipeRefreshLayout.setColorSchemeResources(R.color.bg_color_title);

		list = new ArrayList<MsgModle>();
		adapter = new MyNotifyAdapter(context, R.layout.fragment_notify_item,
				list);

		mListView.setAdapter(adapter);

		mListView.setLoadDataListener(new MyListView.LoadDataListener() {

			@Override
			public void onLoadMore() {
				// Only one request runs at a time: load-more is skipped while another page or a
				// refresh is in flight. The page is advanced before the request so initData sends
				// the next number.
				if (!isLoading && !isRefreshing) {
					isLoading = true;
					currentPage++;
					initData();
				}

			}
		});

		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A refresh that arrives during load-more is dropped by just hiding the
						// spinner, leaving the load-more page count untouched.
						if (isLoading) {
							swipeRefreshLayout.setRefreshing(false);
						} else {
							isRefreshing = true;
							currentPage = 1;
							initData();
						}

					}
				});

		mClickRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for the current page again, and setting isFirstIn brings back the progress
				// dialog.
				isFirstIn = true;
				initData();
			}
		});
	}

	private void initData() {
		Bundle arguments = getArguments();
		String role = arguments.getString("role");
		if (role.equals("2")) {
		}

		String url = "https://backend.example:8443/lvxingyongche/sysMsg/getMsgList.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", myApp.getUserTicket());
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", "" + pageSize);
		// The role argument doubles as the message type filter sent to the server.
		params.put("msgType", role);

		// The blocking dialog appears only for the first request and for retries; load-more and
		// refresh use the list footer and the spinner instead.
		if (isFirstIn) {
			dialog.show();
			isFirstIn = false;
		}
		RemoteDataHandler.asyncPost(url, params, getActivity(), true,
				new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						String json = data.getJson();
						if (json == null || "".equals(json)) {
							dialog.dismiss();
						} else {
							try {
								JSONObject jso = new JSONObject(json);
								int status = jso.getInt("status");
								if (status == 1) {
									JSONArray jsonArray = jso
											.getJSONArray("data");
									int len = jsonArray.length();

									// A first page replaces the list and re-enables load-more;
									// later pages append.
									if (currentPage == 1) {
										mListView.setHasMore(true);
										list.clear();
									}

									for (int i = 0; i < len; i++) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(i);
										MsgModle modle = new MsgModle();
										modle.setMsgid(jsonObject
												.getInt("msgid"));
										modle.setMsgcontent(jsonObject
												.getString("msgcontent"));
										modle.setMsgtime(jsonObject
												.getLong("msgtime"));
										modle.setMsgtype(jsonObject
												.getString("msgtype"));
										modle.setPostid(jsonObject
												.getString("postid"));
										modle.setUserid(jsonObject
												.getInt("userid"));
										modle.setAreaid(jsonObject
												.getString("areaid"));

										list.add(modle);

									}

									// Empty after the merge means no messages at all, so the list
									// is hidden and the no-data image and retry text are shown.
									if (list.size() <= 0) {
										mNoData.setVisibility(View.VISIBLE);
										mDivCss.setVisibility(View.GONE);
										mClickRetry.setVisibility(View.VISIBLE);
										swipeRefreshLayout
												.setVisibility(View.GONE);
									} else {
										swipeRefreshLayout
												.setVisibility(View.VISIBLE);
										mNoData.setVisibility(View.GONE);
										mDivCss.setVisibility(View.GONE);
										mClickRetry.setVisibility(View.GONE);
									}

									// Scrolls to the first row of the new page, e.g. page 3 with
									// 20 per page gives row 20 * 2 = 40.
									if (currentPage > 1) {
										mListView.setSelection(pageSize
												* (currentPage - 1));
									}

									adapter.notifyDataSetChanged();

									// A page shorter than pageSize is the last one, e.g. 7 rows
									// against 20 turns load-more off.
									if (len < pageSize) {
										mListView.setHasMore(false);
									}

									// Clearing the flags here on success keeps the block after the
									// try from running, so a load-more of page 2 that succeeds
									// stays on page 2. Empty json, a status other than 1 or a JSON
									// error leave the flag set, and the page is stepped back.
									if (isLoading) {
										mListView.onLoadComplete(true);
										isLoading = false;
									}

									if (isRefreshing) {
										swipeRefreshLayout.setRefreshing(false);
										isRefreshing = false;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Dismissed whether parsing succeeded or not.
							dialog.dismiss();
						}
						// 请求失败（无数据、数据有误或状态不为1）时也结束加载和刷新，加载更多退回原来的页数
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
				});

	}

	/**
	 * Holds the three text views of one row so they are looked up once per inflated view. position
	 * is the row it was first built for and is not updated on reuse.
	 */
	public static class ViewHolder {
		View v;
		TextView notify_type;
		TextView notify_time;
		TextView notify_content;
		/* 索引 */
		public int position;

		public ViewHolder(View v, int position) {
			this.v = v;
			notify_type = (TextView) v.findViewById(R.id.notify_item_type);
			notify_time = (TextView) v.findViewById(R.id.notify_item_time);
			notify_content = (TextView) v.findViewById(R.id.notify_item_content);
			this.position = position;
		}
	}

	/**
	 * Backed by the fragment's own list, so changes to it show after notifyDataSetChanged.
	 */
	static class MyNotifyAdapter extends ArrayAdapter<MsgModle> {

		Context context;
		SimpleDateFormat sdf;

		public MyNotifyAdapter(Context context, int resource,
				List<MsgModle> objects) {
			super(context, resource, objects);
			this.context = context;
			// 日期格式
			sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			// Inflates only when there is no recycled row; a recycled row already carries its
			// holder as tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fragment_notify_item, parent, false);
				viewHolder = new ViewHolder(convertView, position);
				convertView.setTag(viewHolder);
			}

			viewHolder = (ViewHolder) convertView.getTag();
			MsgModle msgModle = getItem(position);
			String type = msgModle.getMsgtype();
			viewHolder.notify_type.setText(type);

			long time = msgModle.getMsgtime();
			// msgtime is taken as milliseconds since the epoch and shown as year-month-day only,
			// in the device locale.
			String format = sdf.format(new Date(time));
			viewHolder.notify_time.setText(format);

			String content = msgModle.getMsgcontent();
			viewHolder.notify_content.setText(content);

			return convertView;
		}

	}
}
