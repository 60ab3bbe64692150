/*
 * Shows a list of activities fetched from the server, with a tappable empty-state text that
 * retries the load. The fragment registers on the EventBus in onCreate and unregisters in
 * onDestroy. In between, initData runs when the view is built, when the empty text is tapped, and
 * whenever an event tagged "updata_act_list" is posted. Each successful response refills the
 * shared list in place and notifies ActAdapter. ActAdapter binds each row's title and date and
 * loads its picture through the image loader.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.AnimateFirstDisplayListener;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;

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
 * 消息——会话不可用时显示的活动列表，发布活动后刷新
 */
public class ActTiFragment extends Fragment {
	private ListView listView;
	private TextView mEmptyTextView;
	/**
	 * The adapter is built on this same list object, so it is cleared and refilled in place and
	 * never reassigned; a new list would leave the adapter showing the old rows.
	 */
	private List<QctFragment.Act> list = new ArrayList<QctFragment.Act>();
	private ActAdapter adapter;
	/**
	 * Turns the server's epoch-millisecond hobbytime into a day string; for example 86400000
	 * becomes "1970-01-02" when the default time zone is UTC.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here rather than in onCreateView lets posted refresh events arrive for the
		// whole fragment lifetime; the matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_act_ti, container, false);
		listView = (ListView) view.findViewById(R.id.act_ti_listview);
		mEmptyTextView = (TextView) view.findViewById(R.id.act_ti_empty_tv);
		adapter = new ActAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		mEmptyTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty text doubles as a retry button that repeats the same first-page
				// request.
				initData(null);
			}
		});
		initData(null);
		return view;
	}

	/**
	 * Also invoked by the EventBus for the "updata_act_list" tag; the event argument is ignored
	 * and the request always asks for page 1 with 20 items.
	 */
	@Subscriber(tag = "updata_act_list")
	public void initData(Object event) {
		String url = "http://api.example:8080/lvxingyongche/hobby/getHobbyList.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("areaId", "1");
		params.put("act_type", "0");
		params.put("choose", "0");
		params.put("currentPage", "1");
		params.put("pageSize", "20");
		RemoteDataHandler.asyncPost(url, params, getActivity(), false, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				// listView is only set in onCreateView, so this skips responses to events that
				// arrived before any view was created.
				if (json == null || json.equals("") || listView == null) {
					return;
				}
				try {
					JSONObject jso = new JSONObject(json);
					// Only status "1" replaces the rows; any other status leaves the previous list
					// on screen.
					if ("1".equals(jso.getString("status"))) {
						JSONArray jsonArray = jso.getJSONArray("data");
						list.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							QctFragment.Act act = new QctFragment.Act();
							act.hobbyid = jsonObject.getInt("hobbyid");
							act.hobbytitle = jsonObject.getString("hobbytitle");
							act.hobbytime = sdf.format(new Date(jsonObject.getLong("hobbytime")));
							act.hobbypic = jsonObject.getString("hobbypic");
							list.add(act);
						}
						adapter.notifyDataSetChanged();
						// The empty text is shown only after a successful response with zero rows;
						// for example, an empty "data" array makes it visible.
						mEmptyTextView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * The image options show the default picture while loading, for an empty URI and on failure,
	 * and cache results both in memory and on disk.
	 */
	static class ActAdapter extends ArrayAdapter<QctFragment.Act> {
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_act).showImageForEmptyUri(R.drawable.default_act)
				.showImageOnFail(R.drawable.default_act).cacheInMemory(true).cacheOnDisk(true).build();

		public ActAdapter(Context context, List<QctFragment.Act> objects) {
			super(context, R.layout.fragment_act_item, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows and inflates only when the list has none to offer.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_act_item, parent, false);
			}
			QctFragment.Act act = getItem(position);
			((TextView) convertView.findViewById(R.id.act_item_title)).setText(act.hobbytitle);
			((TextView) convertView.findViewById(R.id.act_item_time)).setText(act.hobbytime);
			ImageView img = (ImageView) convertView.findViewById(R.id.act_item_img);
			// The placeholder is reset first so a recycled row does not briefly show the previous
			// item's picture while the new one loads.
			img.setImageResource(R.drawable.default_act);
			ImageLoader.getInstance().displayImage(act.hobbypic, img, options, animateFirstListener);
			return convertView;
		}
	}
}
