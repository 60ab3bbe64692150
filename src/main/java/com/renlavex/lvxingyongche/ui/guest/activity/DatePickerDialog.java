/*
 * Shows a full-screen popup calendar whose pages are months, lets the user tap a day, and passes
 * the chosen day to a callback when OK is pressed. The constructor does all setup through
 * onCreate, which sizes the cells and the pager and then wires the listeners, so show can be
 * called right after construction. Each pager position stands for a month offset from the middle
 * of a very long pager. Each page asks DateUtils for that month's cells and gives them to its own
 * GridAdapter. The chosen date and its TextView are stored on the outer object and shared by every
 * page's adapter, so a single highlight spans all months.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.utils.CommonUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 通用的日期选择器
 */
public class DatePickerDialog implements View.OnClickListener {

    private Context context;
    protected TextView cancel;
    protected TextView ok;
    protected TextView year;
    protected TextView month;
    protected LinearLayout previousMonth;
    protected LinearLayout nextMonth;
    protected ViewPager viewPager;
    protected TextView selectedItem;
    protected PopupWindow popu;
    protected ViewGroup parent;
    protected View view;
    /**
     * Width, and also height, of one day cell in pixels: the screen width minus 86dp, split over
     * seven weekday columns. It is static, so all adapters and all dialog instances share the last
     * value computed.
     */
    public static  int itemWidth;
    /**
     * Height given to each page's GridView. It is written in onCreate and read by
     * MyPagerAdapter.instantiateItem for every page.
     */
    protected static int gridViewHeight;

    /**
     * Null until getView reaches today's cell or the user taps a day; the OK button treats null as
     * no choice and just closes the popup.
     */
    protected DateUtils.DateInfo selectedDate;// 记录用户选中的日期

    private CallBack callback;

    /**
     * 
     * @param context 上下文
     * @param parent popuwindow要依附的view
     */
    public DatePickerDialog(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
        onCreate();
    }

    protected void onCreate() {
        // For a 1080px-wide screen where 86dp converts to 258px, this gives (1080-258)/7 = 117px
        // per cell.
        itemWidth=(MyApp.getScreenWidth()-CommonUtils.dip2px(context,86))/7;
        popu = new PopupWindow(context);
        popu.setAnimationStyle(R.style.AnimBottomDialog);
        popu.setFocusable(true);
        popu.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        popu.setOutsideTouchable(false);
        popu.setTouchable(true);
        //设置popuWindow的宽高时具有兼容性
        popu.setWidth(MyApp.getScreenWidth());
        popu.setHeight(MyApp.getScreenHeight());

        View contentView = LayoutInflater.from(context).inflate(R.layout.date_pick_dialog, parent, false);
        popu.setContentView(contentView);
        initView(contentView);

        // This layout is inflated and measured without constraints only to learn its natural
        // height; it is never attached to the screen.
        View item_gridView=LayoutInflater.from(context).inflate(R.layout.item_gridview,parent,false);
        item_gridView.measure(0,0);
        int gridHeight=item_gridView.getMeasuredHeight();

        //能显示完整的gridView的高度 =itemWidth*6+gridHeight+间距;
        // 间距不变直接写死
        int viewPagerHeight=itemWidth*6+gridHeight+CommonUtils.dip2px(context,56);
        // The GridView gets the pager height minus gridHeight and a fixed 14dp. With itemWidth
        // 117, gridHeight 60, and 56dp and 14dp converting to 168px and 42px, the pager is
        // 702+60+168 = 930px and the grid is 930-42-60 = 828px. That leaves room for six rows,
        // which is the most a month list from initDates can fill.
        gridViewHeight=viewPagerHeight-CommonUtils.dip2px(context,14)-gridHeight;
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height=viewPagerHeight;
        viewPager.setLayoutParams(params);
        // This must run after initView, because it attaches listeners to the views that initView
        // looks up.
        initListener();
    }

    private void initView(View v) {
        cancel = (TextView) v.findViewById(R.id.cancel);
        ok = (TextView) v.findViewById(R.id.ok);
        year = (TextView) v.findViewById(R.id.year);
        month = (TextView) v.findViewById(R.id.month);
        previousMonth = (LinearLayout) v.findViewById(R.id.previousMonth);
        nextMonth = (LinearLayout) v.findViewById(R.id.nextMonth);
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        view= v.findViewById(R.id.view);

        viewPager.setAdapter(new MyPagerAdapter(context));
        // Starting at Integer.MAX_VALUE/2 (1073741823) makes that position the current month.
        // Position minus this centre is the month offset used by both the adapter and the page
        // listener.
        viewPager.setCurrentItem(Integer.MAX_VALUE / 2);//能向前滑，也能向后滑
        // The page listener is attached only on the next line, so the header for the starting page
        // is filled in here directly with offset 0.
        changeYearAndMonth(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * Writes the year and the 1-based month for the month offSet away from today into the header;
     * offset -1 in January 2024 shows 2023 and 12.
     */
    private void changeYearAndMonth(int offSet) {
        Pair<String, String> pair = DateUtils.getInstance().getCurrentYearAndMonth(offSet);
        year.setText(pair.first);
        month.setText(pair.second);
    }

    private void initListener() {
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        previousMonth.setOnClickListener(this);
        nextMonth.setOnClickListener(this);
    	view.setOnClickListener(this);
    }

    public void show() {
        // Shows the popup at the bottom of parent; popu was fully built in onCreate.
        popu.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view:
                popu.dismiss();
                break;
            case R.id.cancel:
                popu.dismiss();
                break;
            case R.id.ok:
                // 确定按钮
                if (selectedDate == null) {
                    popu.dismiss();
                } else {

                    //这里要用calendar获取时间戳才会有用
                    Calendar  calendar = Calendar.getInstance();
                    // Builds midnight of the chosen day. The stored month string is 1-based, so
                    // one is subtracted to match Calendar's 0-based months.
                    calendar.set(Integer.valueOf(selectedDate.year), Integer.valueOf(selectedDate.month)-1,Integer.valueOf(
                            selectedDate.day),0, 0, 0);


                    //获取今天零点的毫秒数
                    Calendar  curCalendar = Calendar.getInstance();
                    curCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    curCalendar.set(Calendar.MINUTE, 0);
                    curCalendar.set(Calendar.SECOND, 0);

                    // Any day up to and including today fails this test: the toast appears and the
                    // popup stays open. Choosing today gives two equal midnights and is refused;
                    // tomorrow passes.
                    if(calendar.getTimeInMillis()<=curCalendar.getTimeInMillis()){
                        Toast.makeText(context, "距离出发时间不足24小时", Toast.LENGTH_SHORT).show();
                    }else{
                        // The callback is optional; the popup closes after a valid date whether or
                        // not one is set.
                        if(callback!=null){
                            callback.onTimeSelect(selectedDate);
                        }
                        popu.dismiss();
                    }
                }
                break;
            case R.id.previousMonth:
                // Moving the pager one page back animates the change and fires onPageSelected,
                // which updates the header; the next-month branch works the same way forward.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);

                break;
            case R.id.nextMonth:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);

                break;

        }
    }

    /**
     * 选中的item背景颜色
     */
    protected void onSelected(TextView tv) {
        tv.setTextColor(context.getResources().getColor(R.color.white));
        tv.setBackgroundColor(context.getResources().getColor(R.color.bg_color_title));
    }

    /**
     * 未选中的item背景颜色
     */
    protected void unSelected(TextView tv) {
        tv.setTextColor(context.getResources().getColor(R.color.text_color_3));
        tv.setBackgroundColor(context.getResources().getColor(R.color.enable_item));
    }

    /**
     * Builds each page when it is needed and removes it on destroy. Nothing is cached, so a
     * month's cells are computed again each time its page is recreated.
     */
    class MyPagerAdapter extends PagerAdapter {
        Context context;

        public MyPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_grid, container, false);
            GridView gridView = (GridView) view.findViewById(R.id.gridGallery);

            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height=gridViewHeight;
            gridView.setLayoutParams(params);


            // The page's month offset is position minus the centre; for example, centre+2 is two
            // months ahead.
            List<DateUtils.DateInfo> dates = DateUtils.getInstance().initDates(position - Integer.MAX_VALUE / 2);
            GridAdapter adapter = new GridAdapter(dates, context, gridView);
            gridView.setAdapter(adapter);
            container.addView(view);

            return view;
        }

    }
    /**
     * Draws one month's cells as square TextViews and updates the shared selection when a day is
     * tapped.
     */
    class GridAdapter extends BaseAdapter {
        List<DateUtils.DateInfo> infos;
        Context context;
        GridView gridView;

        public GridAdapter(List<DateUtils.DateInfo> infos, Context context, GridView gridView) {
            this.infos = infos;
            this.context = context;
            this.gridView = gridView;
            itemWidth=(MyApp.getScreenWidth()-CommonUtils.dip2px(context,86))/7;
        }

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
             // New views get height itemWidth, so each cell is as tall as the computed column
             // width; recycled views already have it.
             if (convertView == null) {
                 tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_grid_tv, parent, false);
                 ViewGroup.LayoutParams params = tv.getLayoutParams();
                 params.height=itemWidth;
                 tv.setLayoutParams(params);
            } else {
                tv = (TextView) convertView;
            }
             final DateUtils.DateInfo dateInfo = infos.get(position);
            String day=dateInfo.day;

            tv.setText(day);
            // 空位
            if (TextUtils.isEmpty(day)) {
            	 tv.setBackgroundColor(context.getResources().getColor(R.color.disable_item));
            } else {

                // 默认选中今天
                if(selectedDate==null&&dateInfo.isSelectedDay){
                    dateInfo.isSelectedDay=false;
                    selectedDate=dateInfo;
                    selectedItem=tv;
                }

            	// Dates are compared by value, so the chosen date stays highlighted in any grid
            	// built for its month, not just the one that was tapped.
            	if(dateInfo.equals(selectedDate)){
            		onSelected(tv);
            	}else{
            		unSelected(tv);
            	}
            }
            // The listener is set again on every bind, because a recycled view may now show a
            // different dateInfo.
            tv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    TextView textView=(TextView) v;
                    String text = textView.getText().toString().trim();
                    // Padding cells have empty text, so taps on them are ignored.
                    if(!TextUtils.isEmpty(text)){
                        // The previous TextView may be on another page, so it is reset directly;
                        // notifyDataSetChanged then repaints only this grid.
                        if(selectedItem!=null){
                            unSelected(selectedItem);
                        }
                        selectedItem=textView;
                        selectedDate = dateInfo;
                        notifyDataSetChanged();
                    }
                }
            });
            
            return tv;
        }

    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the header in step with swipes and with the previous and next buttons, using
            // the same centre offset as the adapter.
            changeYearAndMonth(position - Integer.MAX_VALUE / 2);
        }

    }

    /**
     * Receives a DateInfo holding year, 1-based month and day strings, and only after the
     * later-than-today check has passed.
     */
    public interface CallBack{
        void onTimeSelect(DateUtils.DateInfo  selectedDate);
    }

    public CallBack getCallback() {
        return callback;
    }

    public void setCallback(CallBack callback) {
        this.callback = callback;
    }
}
