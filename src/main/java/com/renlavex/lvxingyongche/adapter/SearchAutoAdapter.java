/*
 * Shows saved search terms as clickable rows, filtered by the typed text. initSearchHistory
 * rebuilds the full list from one comma-separated preference string, and performFiltering derives
 * the visible list from it. After history is reloaded, performFiltering must run again before the
 * rows change. Each row carries its SearchAutoData as its tag, so the shared click listener can
 * tell which term was tapped.
 */
package com.renlavex.lvxingyongche.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.modle.SearchAutoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史：读 SharedPreferences "search_history"（逗号分隔，最新的在前），按输入的文字筛选
 */
public class SearchAutoAdapter extends BaseAdapter {
	private static final String SEARCH_HISTORY = "search_history";
	private Context mContext;
	private int mMaxMatch;// 最多显示几条，-1 不限
	private View.OnClickListener mOnClickListener;
	private List<SearchAutoData> mOriginalValues = new ArrayList<SearchAutoData>();
	private List<SearchAutoData> mObjects = new ArrayList<SearchAutoData>();

	public SearchAutoAdapter(Context context, int maxMatch, View.OnClickListener onClickListener) {
		mContext = context;
		mMaxMatch = maxMatch;
		mOnClickListener = onClickListener;
		initSearchHistory();
		// Every term contains the empty filter, so all history shows at first, up to the limit.
		performFiltering("");
	}

	/** 重新读取搜索历史 */
	public void initSearchHistory() {
		SharedPreferences sp = mContext.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
		// The preference file and the key share one name. A missing value gives "", which splits
		// into one empty string. Empty pieces, such as the middle one in "a,,b", are dropped
		// below.
		String[] history = sp.getString(SEARCH_HISTORY, "").split(",");
		mOriginalValues = new ArrayList<SearchAutoData>();
		for (String content : history) {
			if (content.length() > 0) {
				SearchAutoData data = new SearchAutoData();
				data.setContent(content);
				mOriginalValues.add(data);
			}
		}
	}

	/** 只留下包含 prefix 的历史 */
	public void performFiltering(CharSequence prefix) {
		String text = prefix == null ? "" : prefix.toString().trim();
		mObjects = new ArrayList<SearchAutoData>();
		for (SearchAutoData data : mOriginalValues) {
			// The limit is checked before each match. With mMaxMatch 2 and matching terms a1, a2,
			// a3, only a1 and a2 are kept. Any value of 0 or less, not only -1, means no limit.
			if (mMaxMatch > 0 && mObjects.size() >= mMaxMatch) {
				break;
			}
			// Case-sensitive substring match anywhere in the term. The input is trimmed first, so
			// "  ab " matches "xaby".
			if (data.getContent().contains(text)) {
				mObjects.add(data);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public SearchAutoData getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			textView = new TextView(mContext);
			int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			textView.setPadding(pad, pad, pad, pad);
			textView.setTextSize(15);
			textView.setTextColor(mContext.getResources().getColor(R.color.text_color_3));
			// The listener is attached only when the row is created; recycled rows keep it.
			if (mOnClickListener != null) {
				textView.setOnClickListener(mOnClickListener);
			}
		} else {
			textView = (TextView) convertView;
		}
		SearchAutoData data = getItem(position);
		textView.setText(data.getContent());
		// The tag is replaced on every bind, so a recycled row reports the term it now shows.
		textView.setTag(data);
		return textView;
	}
}
