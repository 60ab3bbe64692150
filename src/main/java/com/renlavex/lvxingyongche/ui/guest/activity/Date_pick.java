/*
 * Shows a centered popup with five wheels (year, month, day, hour, minute) for picking a start
 * time no earlier than tomorrow, and on confirm writes that time plus an end time shifted by
 * routeduration days into two TextViews supplied by the caller. The constructor builds the popup
 * once through createPopu, which inflates the wheel layout. showPopu displays it and dims the
 * activity window, and the dismiss listener restores full brightness. Every wheel change runs one
 * shared listener that rebuilds the month and day ranges and recomputes the value_ fields, which
 * onClick reads when the user confirms.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class Date_pick implements View.OnClickListener {
	private ViewGroup container, parent;
	private PopupWindow popu;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView min;
	private TextView ok;
	private TextView cancel;
	private Activity context;
	private TextView time;
	private TextView endTime;
	/**
	 * Number of days added to the chosen date to get the end date written to endTime.
	 */
	private int routeduration;

	/**
	 * Selected values, each computed as the wheel adapter's minimum plus the wheel's current
	 * index; the change listener refreshes them and the confirm button reads them.
	 */
	private int value_Year;
	private int value_Month;
	private int value_Day;
	private int value_Day1;
	private int value_hour;
	private int value_min;

	public Date_pick(Activity context, TextView time, int routeduration,
			TextView endTime) {
		this.context = context;
		this.time = time;
		this.endTime = endTime;
		this.routeduration = routeduration;
		// The activity's content root, used only as the anchor view for showAtLocation.
		parent = (ViewGroup) context.findViewById(android.R.id.content);
		createPopu();
	}

	public void showPopu() {
		popu.showAtLocation(parent, Gravity.CENTER, 0, 0);
		// Window alpha 0.5 dims the whole activity behind the popup; the change is posted 80 ms
		// after the popup is shown.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				backgroundAlpha(0.5f);
			}
		}, 80);
	}

	public void dismissPopu() {
		popu.dismiss();
	}

	@SuppressWarnings("deprecation")
	private void createPopu() {
		// Popup width is 98% of the screen width; height wraps the wheel layout.
		popu = new PopupWindow((int) (MyApp.getScreenWidth() * 0.98f),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Together with the background drawable set next, a tap outside closes the popup, which
		// also runs the dismiss listener below.
		popu.setOutsideTouchable(true);
		popu.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.order_rounded_rectangle_2));
		popu.setContentView(getWheelDateView());
		popu.setAnimationStyle(R.style.anim_PopupWindow);
		popu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Runs for every dismissal (cancel, confirm or an outside tap), so the window
				// always returns to full opacity 80 ms after the popup closes.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						backgroundAlpha(1.0f);
					}
				}, 80);
			}
		});
	}

	private void backgroundAlpha(float alpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = alpha;
		context.getWindow().setAttributes(lp);
	}

	@SuppressWarnings("deprecation")
	private View getWheelDateView() {
		View view = LayoutInflater.from(context).inflate(R.layout.wheel_date,
				container, false);
		year = (WheelView) view.findViewById(R.id.date_year);
		month = (WheelView) view.findViewById(R.id.date_month);
		day = (WheelView) view.findViewById(R.id.date_day);
		hour = (WheelView) view.findViewById(R.id.date_hour);
		min = (WheelView) view.findViewById(R.id.date_min);
		cancel = (TextView) view.findViewById(R.id.date_cancel);
		ok = (TextView) view.findViewById(R.id.date_ok);
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);

		// The base date is tomorrow: on the last day of a year, tomorrow falls in the next year,
		// so the year wheel starts there and the month wheel starts at 1.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;

		// Only two years are offered: tomorrow's year and the one after it.
		NumericWheelAdapter adapter_year = new NumericWheelAdapter(context,
				curYear, curYear + 1);

		year.setViewAdapter(adapter_year);
		year.setCurrentItem(0);
		year.addChangingListener(changedListener);
		year.setDrawShadows(false);
		year.setWheelBackground(R.color.white);
		year.setWheelForeground(R.drawable.wheel_date_foreground);
		year.setCyclic(false);

		month.setViewAdapter(new NumericWheelAdapter(context, curMonth, 12));
		month.setCurrentItem(0);
		month.addChangingListener(changedListener);
		month.setDrawShadows(false);
		month.setWheelBackground(R.color.white);
		month.setWheelForeground(R.drawable.wheel_date_foreground);
		month.setCyclic(false);

		// Must run after the year and month adapters are set, because updateDay reads both
		// adapters and their indices.
		updateDay(year, month, day);

		day.setCurrentItem(0);
		day.setDrawShadows(false);
		day.addChangingListener(changedListener);
		day.setWheelBackground(R.color.white);
		day.setWheelForeground(R.drawable.wheel_date_foreground);
		day.setCyclic(false);

		NumericWheelAdapter adapter_hour = new NumericWheelAdapter(context, 0,
				23, "%02d");
		adapter_hour.setLabel("时");
		hour.setViewAdapter(adapter_hour);
		hour.setCurrentItem(0);
		hour.setDrawShadows(false);
		hour.addChangingListener(changedListener);
		hour.setWheelBackground(R.color.white);
		hour.setWheelForeground(R.drawable.wheel_date_foreground);
		hour.setCyclic(false);

		NumericWheelAdapter adapter_min = new NumericWheelAdapter(context, 0,
				59, "%02d");
		adapter_min.setLabel("分");
		min.setViewAdapter(adapter_min);
		min.setCurrentItem(0);
		min.setDrawShadows(false);
		min.addChangingListener(changedListener);
		min.setWheelBackground(R.color.white);
		min.setWheelForeground(R.drawable.wheel_date_foreground);
		min.setCyclic(false);

		value_Year = ((NumericWheelAdapter) year.getViewAdapter())
				.getMinValue() + year.getCurrentItem();

		value_Month = ((NumericWheelAdapter) month.getViewAdapter())
				.getMinValue() + month.getCurrentItem();

		value_Day = ((NumericWheelAdapter) day.getViewAdapter()).getMinValue()
				+ day.getCurrentItem();

		value_hour = ((NumericWheelAdapter) hour.getViewAdapter())
				.getMinValue() + hour.getCurrentItem();

		value_min = ((NumericWheelAdapter) min.getViewAdapter()).getMinValue()
				+ hour.getCurrentItem();

		return view;

	}

	/**
	 * Shared by all five wheels; months are rebuilt before days because the day range depends on
	 * the month that is left selected.
	 */
	OnWheelChangedListener changedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updateMonth(year, month);
			updateDay(year, month, day);
			value_Year = ((NumericWheelAdapter) year.getViewAdapter())
					.getMinValue() + year.getCurrentItem();

			value_Month = ((NumericWheelAdapter) month.getViewAdapter())
					.getMinValue() + month.getCurrentItem();

			value_Day = ((NumericWheelAdapter) day.getViewAdapter())
					.getMinValue() + day.getCurrentItem();

			value_hour = ((NumericWheelAdapter) hour.getViewAdapter())
					.getMinValue() + hour.getCurrentItem();

			value_min = ((NumericWheelAdapter) min.getViewAdapter())
					.getMinValue() + min.getCurrentItem();

		}
	};

	/**
	 * Rebuilds the day wheel for the selected year and month. For the first year and first month
	 * the range starts at tomorrow's day d, otherwise at 1, and the previously chosen day value is
	 * kept and clamped into the new range. Example: moving from a 31-day month with day 31
	 * selected to a 30-day month gives cur_value 31, index min(29, 30) = 29, which is day 30.
	 */
	private void updateDay(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		int y = calendar.get(Calendar.YEAR);
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		// Index 0 means tomorrow's year, so the selected year is y + y_cur.
		int y_cur = year.getCurrentItem();
		int m_cur = month.getCurrentItem();
		calendar.set(Calendar.YEAR, y + y_cur);
		calendar.set(Calendar.MONTH, ((NumericWheelAdapter) month
				.getViewAdapter()).getMinValue() + m_cur - 1);
		// getDay expects a month counted from zero, hence the minus 1.
		int maxDays = getDay(y + y_cur,
				((NumericWheelAdapter) month.getViewAdapter()).getMinValue()
						+ m_cur - 1);
		NumericWheelAdapter adapter = (NumericWheelAdapter) day
				.getViewAdapter();
		int cur_value = 0;
		// On the first call the day wheel has no adapter yet, so cur_value stays 0 and the index
		// clamps to 0.
		if (adapter != null) {
			cur_value = adapter.getMinValue() + day.getCurrentItem();
		}

		if (y_cur == 0 && m_cur == 0) {
			day.setViewAdapter(new NumericWheelAdapter(context, d, maxDays));
			day.setCurrentItem(Math.min(maxDays - d, Math.max(0, cur_value - d)));
		} else {
			day.setViewAdapter(new NumericWheelAdapter(context, 1, maxDays));
			day.setCurrentItem(Math.min(maxDays - 1, Math.max(0, cur_value - 1)));
		}

	}

	/**
	 * Returns the day count of a month; February gets 29 days whenever the year is divisible by 4,
	 * and any month number outside the switch keeps the default of 30.
	 */
	private int getDay(int year, int month) {
		// month 从 0 开始计数
		int day = 30;
		boolean flag = false;

		flag = year % 4 == 0;
		switch (month) {
		case 0:
		case 2:
		case 4:
		case 6:
		case 7:
		case 9:
		case 11:
			day = 31;
			break;
		case 1:
			if (flag)
				day = 29;
			else
				day = 28;
			break;
		case 3:
		case 5:
		case 8:
		case 10:
			day = 30;
			break;
		}

		return day;
	}

	/**
	 * In the first year months run from tomorrow's month m to 12, and the previously chosen month
	 * is clamped into that range. Example: with m = 10, a March selection gives max(0, 3 - 10) =
	 * 0, which is October, and December gives min(2, 2) = 2, which stays December. In the second
	 * year all 12 months are shown at index cur_value - 1.
	 */
	private void updateMonth(WheelView year, WheelView month) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		int m = c.get(Calendar.MONTH) + 1;
		int y_cur = year.getCurrentItem();
		int cur_value = ((NumericWheelAdapter) month.getViewAdapter())
				.getMinValue() + month.getCurrentItem();

		if (y_cur == 0) {
			month.setViewAdapter(new NumericWheelAdapter(context, m, 12));
			month.setCurrentItem(Math.min(12 - m, Math.max(0, cur_value - m)));
		} else {
			month.setViewAdapter(new NumericWheelAdapter(context, 1, 12));
			month.setCurrentItem(cur_value - 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date_cancel:
			popu.dismiss();
			break;
		case R.id.date_ok:
			value_Day1 = value_Day;
			// 结束日期按日历推算，跨月跨年时也正确
			Calendar end = Calendar.getInstance();
			// Calendar months are zero-based, so the wheel's month value is reduced by 1; adding
			// routeduration days rolls over, for example the 30th of a 31-day month plus 3 days
			// becomes the 2nd of the next month.
			end.set(value_Year, value_Month - 1, value_Day1);
			end.add(Calendar.DAY_OF_MONTH, routeduration);
			// Date parts are written unpadded, while hour and minute are zero-padded to two
			// digits; the end text uses the same hour and minute as the start.
			time.setText(value_Year + "-" + value_Month + "-" + value_Day+" "+String.format("%02d", value_hour)+":"+String.format("%02d", value_min));
			endTime.setText(end.get(Calendar.YEAR) + "-" + (end.get(Calendar.MONTH) + 1) + "-" + end.get(Calendar.DAY_OF_MONTH)+" "+String.format("%02d", value_hour)+":"+String.format("%02d", value_min));
			popu.dismiss();
			break;
		}
	}

}
