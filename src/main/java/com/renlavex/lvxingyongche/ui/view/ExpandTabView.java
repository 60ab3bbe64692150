/*
 * A horizontal bar of equal-width tabs, each paired by index with a content view shown in a
 * PopupWindow that hangs below the bar. setValue rebuilds the tabs and popups. A tab tap goes to
 * toggle, which closes any open popup and opens the tapped one, unless it was the tab already
 * open. mSelectPosition records the open tab, or -1 for none. onDismiss runs for every popup
 * dismissal: it restores the tab colour, calls hide on views implementing ViewBaseAction, and
 * clears the selection.
 */
package com.renlavex.lvxingyongche.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;

import java.util.ArrayList;

/**
 * 筛选标签栏：每个标签显示当前的选择，点标签在下方弹出对应的视图，再点或按返回收起
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {
	private ArrayList<TextView> mTabs = new ArrayList<TextView>();
	private ArrayList<View> mViews = new ArrayList<View>();
	private ArrayList<PopupWindow> mPopupWindows = new ArrayList<PopupWindow>();
	/**
	 * Set only in toggle and reset to -1 only in onDismiss.
	 */
	private int mSelectPosition = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		// Closes any open popup while mSelectPosition still indexes the old lists, before they are
		// cleared.
		onPressBack();
		removeAllViews();
		mTabs.clear();
		mPopupWindows.clear();
		// viewArray is indexed with the same i as textArray, so it needs at least as many entries.
		mViews = viewArray;
		// Padding is 10dp in pixels; for example, density 2.0 gives 20px. Popups take half the
		// screen height.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		int height = getResources().getDisplayMetrics().heightPixels / 2;
		for (int i = 0; i < textArray.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(textArray.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, pad, pad, pad);
			tab.setTextSize(15);
			tab.setTextColor(getResources().getColor(R.color.text_color_3));
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fires the bar's own click handling as well, so listeners on the bar also see
					// tab taps.
					performClick();
					toggle(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the bar.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			mTabs.add(tab);
			PopupWindow popupWindow = new PopupWindow(viewArray.get(i), LayoutParams.MATCH_PARENT, height);
			popupWindow.setOnDismissListener(this);
			mPopupWindows.add(popupWindow);
		}
	}

	private void toggle(int position) {
		// Read before onPressBack, because dismissing triggers onDismiss, which resets
		// mSelectPosition to -1. For example, with tab 1 open, tapping tab 1 only closes it, while
		// tapping tab 2 closes tab 1 and then opens tab 2.
		boolean wasOpen = mSelectPosition == position;
		onPressBack();
		if (wasOpen) {
			return;
		}
		mSelectPosition = position;
		mTabs.get(position).setTextColor(getResources().getColor(R.color.bg_color_title));
		View view = mViews.get(position);
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).show();
		}
		mPopupWindows.get(position).showAsDropDown(this);
	}

	/** 收起弹出的视图；原来是展开的返回 true */
	public boolean onPressBack() {
		// Hosts can call this on the back key; the return value tells them whether the press was
		// used to close a popup.
		if (isPopupWindowState()) {
			mPopupWindows.get(mSelectPosition).dismiss();
			return true;
		}
		return false;
	}

	@Override
	public void onDismiss() {
		if (mSelectPosition >= 0) {
			mTabs.get(mSelectPosition).setTextColor(getResources().getColor(R.color.text_color_3));
			View view = mViews.get(mSelectPosition);
			if (view instanceof ViewBaseAction) {
				((ViewBaseAction) view).hide();
			}
		}
		mSelectPosition = -1;
	}

	public void setTitle(String title, int position) {
		// Positions at or beyond the tab count are ignored here, and getTitle returns "" for them.
		if (position < mTabs.size()) {
			mTabs.get(position).setText(title);
		}
	}

	public String getTitle(int position) {
		if (position < mTabs.size()) {
			return mTabs.get(position).getText().toString();
		}
		return "";
	}

	public boolean isPopupWindowState() {
		// The index alone is not enough, so the popup's actual showing state is also checked.
		return mSelectPosition >= 0 && mPopupWindows.get(mSelectPosition).isShowing();
	}
}
