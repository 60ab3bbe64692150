/*
 * Hosts the order hall: a three-page ViewPager with three tab labels and a sliding indicator
 * underneath. initView builds the pager and keeps currentIndex in step with the selected page
 * through the page-change listener. It picks the starting page from orderType or, failing that,
 * from charterFlag. Tab clicks only move the pager, so all selection state flows through
 * onPageSelected. instanceL points at the latest created instance until that instance is
 * destroyed. The public initData fetches the first page of charter or carpool orders into the
 * static list of FragmentReciveOrder or FragmentReciveOrders and refreshes those fragments held by
 * this activity's fragment manager.
 */
package com.renlavex.lvxingyongche.ui.driver.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.OrderModle;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseFragment;
import com.renlavex.lvxingyongche.utils.BaseModel;
import com.renlavex.lvxingyongche.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 接单大厅：包车、拼车、定制三个Tab（BaocheReciveOrderFragment、PincheReciveOrderFragment、DingzhiReciverFragment）
 */
public class ReciveOrderActivity extends BaseFragment {

    /**
     * Set in onCreate and cleared in onDestroy only if it still points here, so destroying an
     * older instance does not wipe a newer one; readers must null-check it.
     */
    public static ReciveOrderActivity instanceL = null;

    private LinearLayout mBackLayout;
    private ViewPager viewPager;
    private TextView[] tabs;
    private View tab;
    /**
     * Index of the tab marked selected; onPageSelected moves the indicator from it, then updates
     * it.
     */
    private int currentIndex;

    /** 包车/拼车/定制 */
    private String charterFlag;
    /** 1包车 2拼车 3定制 */
    private int orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recive_order);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        instanceL = this;
        charterFlag = getIntent().getStringExtra("charterFlag");
        // 0 when the extra is absent, which leaves the choice of starting tab to charterFlag.
        orderType = getIntent().getIntExtra("orderType", 0);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instanceL == this) {
            instanceL = null;
        }
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.recive_order_back_layout);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.recive_order_viewpager);
        tabs = new TextView[3];
        tabs[0] = (TextView) findViewById(R.id.recive_order_tv0);
        tabs[1] = (TextView) findViewById(R.id.recive_order_tv1);
        tabs[2] = (TextView) findViewById(R.id.recive_order_tv2);
        tab = findViewById(R.id.recive_order_tab0);

        List<Fragment> list = new ArrayList<Fragment>();
        list.add(new BaocheReciveOrderFragment());
        list.add(new PincheReciveOrderFragment());
        list.add(new DingzhiReciverFragment());
        viewPager.setAdapter(new ReciveOrderPagerAdapter(getSupportFragmentManager(), list));
        // A limit of 2 with three pages keeps all three fragments alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs before currentIndex is updated, since moveTab needs the old index as its
                // starting point.
                moveTab(currentIndex, position);
                tabs[currentIndex].setSelected(false);
                tabs[position].setSelected(true);
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // 打开orderType对应的Tab
        int index = 0;
        // orderType 1 to 3 maps straight to index 0 to 2. Otherwise charterFlag 拼车 gives 1, 定制
        // gives 2, and anything else, including null, gives 0. For example, orderType 3 opens the
        // third tab whatever charterFlag holds.
        if (orderType >= 1 && orderType <= 3) {
            index = orderType - 1;
        } else if ("拼车".equals(charterFlag)) {
            index = 1;
        } else if ("定制".equals(charterFlag)) {
            index = 2;
        }
        // Tab 0 is marked first, so when setCurrentItem picks another page, onPageSelected slides
        // from 0 and moves the highlight. For index 0 no page change fires and tab 0 stays
        // selected.
        currentIndex = 0;
        tabs[currentIndex].setSelected(true);
        viewPager.setCurrentItem(index);
    }

    /** 滑动Tab下面的指示条 */
    private void moveTab(int from, int to) {
        // Offsets are multiples of the indicator's own width. Going from tab 0 to tab 2 slides it
        // from 0 to 2 widths, and fillAfter holds it there while its layout position stays at tab
        // 0.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from,
                Animation.RELATIVE_TO_SELF, to, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        anim.setFillBefore(true);
        anim.setFillAfter(true);
        anim.setDuration(300);
        // Drops any unfinished slide so the new one starts cleanly from the from offset.
        tab.clearAnimation();
        tab.startAnimation(anim);
    }

    /**
     * Tab点击监听
     */
    public void onTabClick(View v) {
        // Clicking the already-selected tab does nothing. An unknown id keeps index at
        // currentIndex, so the pager does not move.
        if (!v.isSelected()) {
            int index = currentIndex;
            switch (v.getId()) {
                case R.id.recive_order_tv0:
                    index = 0;
                    break;
                case R.id.recive_order_tv1:
                    index = 1;
                    break;
                case R.id.recive_order_tv2:
                    index = 2;
                    break;
                default:
                    break;
            }
            // Only moves the pager; the highlight and indicator follow in onPageSelected.
            viewPager.setCurrentItem(index, true);
        }
    }

    /**
     * 旧版接单页面（FragmentReciveOrder包车 / FragmentReciveOrders拼车）刷新数据：
     * 取第一页，放进它们的静态list，再通知它们的列表
     */
    public void initData(final String type) {
        String url = "https://api.example:8443/lvxingyongche/prepush/getList.json";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", myApp.getUserTicket());
        // Any type other than 拼车, including null, requests orderType 1.
        params.put("orderType", "拼车".equals(type) ? "2" : "1");
        // Only page 1 with ten rows is requested, and its result replaces the target list rather
        // than extending it.
        params.put("currentPage", "1");
        params.put("pageSize", "10");
        RemoteDataHandler.asyncTokenPost(url, this, false, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                // Stops on an empty body or while this activity is finishing, so nothing is
                // written after it closes.
                if (json == null || "".equals(json) || isFinishing()) {
                    return;
                }
                BaseModel<List<OrderModle>> baseModel = GsonUtils.fromJson(json,
                        new TypeToken<BaseModel<List<OrderModle>>>() {
                        }.getType());
                // A null parse result or any status other than 1 leaves both static lists
                // untouched.
                if (baseModel == null || baseModel.getStatus() != 1) {
                    return;
                }
                List<OrderModle> orders = baseModel.getData();
                // A missing data array counts as zero orders, which empties the target list.
                if (orders == null) {
                    orders = new ArrayList<OrderModle>();
                }
                if ("拼车".equals(type)) {
                    // The list is created on demand, then cleared and refilled in place, so any
                    // holder of this same list object sees the new rows.
                    if (FragmentReciveOrders.list == null) {
                        FragmentReciveOrders.list = new ArrayList<OrderModle>();
                    }
                    FragmentReciveOrders.list.clear();
                    FragmentReciveOrders.list.addAll(orders);
                } else {
                    if (FragmentReciveOrder.list == null) {
                        FragmentReciveOrder.list = new ArrayList<OrderModle>();
                    }
                    FragmentReciveOrder.list.clear();
                    FragmentReciveOrder.list.addAll(orders);
                }
                notifyOldPages("拼车".equals(type) ? FragmentReciveOrders.class : FragmentReciveOrder.class);
            }
        });
    }

    /** 通知已显示的旧版接单页面的列表刷新 */
    private void notifyOldPages(Class<?> pageClass) {
        // The fragment list may be null or contain null entries; both cases are skipped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            // Skips null entries, fragments of other classes and fragments that have no view yet.
            if (fragment == null || fragment.getClass() != pageClass || fragment.getView() == null) {
                continue;
            }
            View view = fragment.getView().findViewById(R.id.common_listview);
            if (!(view instanceof ListView)) {
                continue;
            }
            ListAdapter adapter = ((ListView) view).getAdapter();
            // A ListView with header or footer views wraps its adapter, so the inner adapter is
            // unwrapped before notifying.
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            // Adapters that are not BaseAdapter instances are left alone.
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    /**
     * Viewpager的适配器
     */
    static class ReciveOrderPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> list;

        public ReciveOrderPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance for each position. FragmentPagerAdapter asks for an item
            // only when its fragment is not already in the manager.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
