/*
 * A two-column region picker: the left list shows provinces and the right list shows the cities of
 * the chosen province. loadData fetches groups, each with a children array of cities, and swaps in
 * new lists only after the whole response parses. showGroup fills the right column for one group.
 * select sends the chosen SortModel to both optional listeners and, when the host is
 * CharterActivity, sets its areaId and reloads from page 1. The one-argument constructor adds an
 * "all areas" row at index 0 with an empty city list; show retries the load while no groups exist.
 */
package com.renlavex.lvxingyongche.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.selectcity.SortModel;
import com.renlavex.lvxingyongche.ui.guest.activity.CharterActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区选择：左边省份，右边该省的城市（sysArea/getList 或 sysAbroadArea/getAbroadList）。
 * 点中城市即选定；在包车游的筛选里，第一行"全部地区"取消地区条件，选定后按该地区重新加载线路。
 */
public class ViewMiddle extends LinearLayout implements ViewBaseAction {
	private static final String DEFAULT_URL = "http://api.example:8080/lvxingyongche/sysArea/getList.json";
	/**
	 * Area id given to listeners and to CharterActivity when the "all areas" row is picked.
	 */
	private static final String ALL_AREA_ID = "-2";
	private static final String ALL_AREA_NAME = "全部地区";

	/**
	 * URL of the most recent request, used both to drop stale responses and to retry from show.
	 */
	private String url;
	private boolean showAll;
	private List<String> groups = new ArrayList<String>();
	/**
	 * children.get(i) holds the cities of groups.get(i); when showAll is set, index 0 is the
	 * placeholder row and has no cities.
	 */
	private List<List<SortModel>> children = new ArrayList<List<SortModel>>();
	private TextAdapter groupAdapter;
	private TextAdapter childAdapter;
	private OnSelectListener mOnSelectListener;
	private OnItemSelectListener mOnItemSelectListener;

	/** 包车游的地区筛选，默认国内地区 */
	public ViewMiddle(Context context) {
		this(context, DEFAULT_URL, true);
	}

	public ViewMiddle(Context context, String url) {
		this(context, url, false);
	}

	/**
	 * Both columns get width 0 and weight 1, so each takes half the width; the load starts as soon
	 * as the view is built.
	 */
	private ViewMiddle(Context context, String url, boolean showAll) {
		super(context);
		this.showAll = showAll;
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		ListView groupList = new ListView(context);
		groupList.setBackgroundColor(Color.parseColor("#EEEEEE"));
		ListView childList = new ListView(context);
		addView(groupList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(childList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		groupAdapter = new TextAdapter();
		childAdapter = new TextAdapter();
		groupList.setAdapter(groupAdapter);
		childList.setAdapter(childAdapter);
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With showAll, row 0 selects "all areas" at once instead of opening a city
				// column.
				if (ViewMiddle.this.showAll && position == 0) {
					SortModel all = new SortModel();
					all.setAreaid(ALL_AREA_ID);
					all.setName(ALL_AREA_NAME);
					select(all);
					return;
				}
				showGroup(position);
			}
		});
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				childAdapter.selected = position;
				childAdapter.notifyDataSetChanged();
				// groupAdapter.selected always names the group whose cities are in the right
				// column, because only showGroup fills that column.
				select(children.get(groupAdapter.selected).get(position));
			}
		});
		loadData(url);
	}

	public void loadData(final String url) {
		// Recorded before the request is sent, so a response from an earlier URL fails the check
		// below; for example, loading A and then B drops A's late reply.
		this.url = url;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("areaCode", "0");
		RemoteDataHandler.asyncLoginPost(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				// 只用最后一次请求的结果（切换国内/国外时）
				if (json == null || json.equals("") || !url.equals(ViewMiddle.this.url)) {
					return;
				}
				try {
					JSONObject obj = new JSONObject(json);
					if (!"1".equals(obj.getString("status"))) {
						return;
					}
					JSONArray array = obj.getJSONArray("data");
					List<String> newGroups = new ArrayList<String>();
					List<List<SortModel>> newChildren = new ArrayList<List<SortModel>>();
					if (showAll) {
						newGroups.add(ALL_AREA_NAME);
						newChildren.add(new ArrayList<SortModel>());
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject group = array.getJSONObject(i);
						newGroups.add(group.optString("areaName"));
						List<SortModel> cities = new ArrayList<SortModel>();
						// getString returns a nested array as JSON text, so this accepts children
						// as either a real array or a string holding one.
						JSONArray cityArray = new JSONArray(group.getString("children"));
						for (int j = 0; j < cityArray.length(); j++) {
							JSONObject city = cityArray.getJSONObject(j);
							SortModel model = new SortModel();
							model.setAreaid(city.getString("areaId"));
							model.setName(city.getString("areaName"));
							cities.add(model);
						}
						newChildren.add(cities);
					}
					// Swapped only after every group parsed, so a JSONException leaves the
					// previous lists in use.
					groups = newGroups;
					children = newChildren;
					groupAdapter.items = groups;
					// Opens the first real province instead of the placeholder; for example, 5
					// provinces with showAll give 6 groups and showGroup(1), while without showAll
					// it is showGroup(0).
					showGroup(showAll && groups.size() > 1 ? 1 : 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showGroup(int position) {
		groupAdapter.selected = position;
		groupAdapter.notifyDataSetChanged();
		List<String> names = new ArrayList<String>();
		// Guards against an index with no city list, such as when no groups have loaded yet.
		if (position < children.size()) {
			for (SortModel model : children.get(position)) {
				names.add(model.getName());
			}
		}
		childAdapter.items = names;
		// Clears the city highlight, because the right column now shows a different group.
		childAdapter.selected = -1;
		childAdapter.notifyDataSetChanged();
	}

	private void select(SortModel model) {
		if (mOnItemSelectListener != null) {
			mOnItemSelectListener.onItemSelected(model);
		}
		if (mOnSelectListener != null) {
			mOnSelectListener.getValue(model.getName());
		}
		// When the host is CharterActivity, a selection also resets it to page 1 and reloads it
		// for the chosen area.
		if (getContext() instanceof CharterActivity) {
			CharterActivity charterActivity = (CharterActivity) getContext();
			charterActivity.areaId = model.getAreaid();
			charterActivity.currentPage = 1;
			charterActivity.initData(charterActivity.areaId);
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
		mOnItemSelectListener = onItemSelectListener;
	}

	/**
	 * Nothing needs to be released when the popup closes.
	 */
	@Override
	public void hide() {
	}

	/** 上次没有取到地区时再取一次 */
	@Override
	public void show() {
		if (groups.isEmpty()) {
			loadData(url);
		}
	}

	public interface OnSelectListener {
		void getValue(String showText);
	}

	public interface OnItemSelectListener {
		void onItemSelected(SortModel sortModel);
	}

	private class TextAdapter extends BaseAdapter {
		List<String> items = new ArrayList<String>();
		/**
		 * -1 means no row is highlighted.
		 */
		int selected = -1;

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public String getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = (TextView) convertView;
			if (textView == null) {
				textView = new TextView(getContext());
				// Padding and text size are set only on newly created rows; recycled rows keep
				// theirs.
				int pad = (int) (12 * getResources().getDisplayMetrics().density);
				textView.setPadding(pad, pad, pad, pad);
				textView.setTextSize(15);
			}
			textView.setText(items.get(position));
			boolean isSelected = position == selected;
			textView.setTextColor(getResources().getColor(isSelected ? R.color.bg_color_title : R.color.text_color_3));
			textView.setBackgroundColor(isSelected ? Color.WHITE : Color.TRANSPARENT);
			return textView;
		}
	}
}
