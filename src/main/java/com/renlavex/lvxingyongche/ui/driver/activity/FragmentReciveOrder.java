/*
 * Lists charter orders open to drivers in a pull-to-refresh list with load-more, and lets a driver
 * claim one. The orders live in a static list that newInstance sets before the view is built, and
 * initView picks the list or the empty-state views by that list's size. Pull-to-refresh and
 * load-more both reload through the host ReciveOrderActivity's initData("包车"), and the isLoading
 * and isRefreshing flags keep them from overlapping. In the adapter, the claim button disables
 * itself and posts the order id with the user's ticket. The server reply then decides the toast,
 * re-enables the button, and may trigger a reload.
 */
package com.renlavex.lvxingyongche.ui.driver.activity;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.OrderModle;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseFragment;
import com.renlavex.lvxingyongche.ui.driver.my.DriverOrdersActivity;
import com.renlavex.lvxingyongche.user.LoginActivity;
import com.renlavex.lvxingyongche.widget.MyListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 接单大厅ViewPage
 */
public class FragmentReciveOrder extends Fragment {

    private Context context;
    private TextView mClickRetry;
    private ImageView mNoData;
    private ImageView mDivCss;
    /**
     * Static, so it is shared by every instance of the fragment; each newInstance call replaces
     * it, and the adapter built in initView holds this same reference.
     */
    static ArrayList<OrderModle> list = new ArrayList<OrderModle>();
    /**
     * Set while a delayed load-more is pending; pull-to-refresh is cancelled while it is true.
     */
    private boolean isLoading = false;
    /**
     * True only during a refresh's initData call; load-more is ignored while it is set.
     */
    private boolean isRefreshing = false;
    private Handler handler = new Handler();
    static Bundle bundle;
    /** 包车标识 */
    private String charterFlag;
    /**
     * Static so the static adapter's reply callback can reach the host activity; it is assigned in
     * initView.
     */
    static ReciveOrderActivity parentActivity;
    private MyListView mListView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The orders are not put into fragment arguments; they go into the static list, so the last
     * list passed wins for every instance.
     */
    public static FragmentReciveOrder newInstance(ArrayList<OrderModle> orders) {
        FragmentReciveOrder fragment = new FragmentReciveOrder();
        list = orders;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recive_order, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        mNoData = (ImageView) v.findViewById(R.id.common_no_data_iv);
        mDivCss = (ImageView) v.findViewById(R.id.common_div_css_iv);
        mClickRetry = (TextView) v.findViewById(R.id.common_click_retry_tv);
        mClickRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mListView = (MyListView)v.findViewById(R.id.common_listview);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.bg_color_title);

        // With no orders, the swipe layout is hidden and the no-data image and retry text are
        // shown; the divider image stays hidden in both cases.
        int len = list.size();
        if (len == 0) {
            swipeRefreshLayout.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
            mDivCss.setVisibility(View.GONE);
            mClickRetry.setVisibility(View.VISIBLE);
        } else {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            mDivCss.setVisibility(View.GONE);
            mClickRetry.setVisibility(View.GONE);
        }
        ReciveLvAdapter adapter = new ReciveLvAdapter(list, context);
        mListView.setAdapter(adapter);
        // The host activity must be a ReciveOrderActivity, or this cast throws ClassCastException.
        parentActivity = (ReciveOrderActivity) getActivity();
        //加载更多数据
        mListView.setLoadDataListener(new MyListView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // isLoading is set before posting, so further load-more events within the 1000 ms
                // delay, or during a refresh, are dropped.
                if (!isLoading && !isRefreshing) {
                    isLoading = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread after one second; the flag is cleared and
                            // the list footer told loading is done right after initData returns.
                            parentActivity.initData("包车");
                            isLoading = false;
                            mListView.onLoadComplete(true);
                        }
                    }, 1000);

                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //如果正在加载就去取消这次下拉刷新
                if (isLoading) {
                    // A pull during a pending load-more only hides the spinner and fetches
                    // nothing.
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // The spinner is hidden and the flag cleared as soon as initData returns, in
                    // the same call.
                    isRefreshing = true;
                    parentActivity.initData("包车");
                    swipeRefreshLayout.setRefreshing(false);
                    isRefreshing = false;
                }

            }
        });

    }

    //所有接单的adapter
    static class ReciveLvAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * Formats travel dates as year-month-day in the default locale; one instance serves every
         * row.
         */
        private SimpleDateFormat sdf;
        Context context;
        List<OrderModle> data;

        public ReciveLvAdapter(List<OrderModle> data, Context context) {
            this.data = data;
            this.context = context;
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflating against parent with attachToRoot false lets the row take the list's
                // layout params without being added to it.
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recive_order_list_item, parent, false);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);

            }
            final OrderModle orderModle = data.get(position);
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            viewHolder.traveltitle_tv.setText(orderModle.getRoutetitle());
            // The travel time is passed to new Date as its time value and shown as a date only.
            String startDate = sdf.format(new Date(orderModle.getOrdertraveltime()));
            viewHolder.startdate_tv.setText("出行日期: " + startDate);
            viewHolder.cartype_tv.setText("预定车辆: " + orderModle.getCartypename());
            viewHolder.appraise_tv.setText("定金:  ¥" + orderModle.getOrderprice());
            // The parentheses make the rental cost and the tip combine before the result is
            // appended to the text.
            viewHolder.rentalcost_tv.setText("¥ " + (orderModle.getRentalcost() + orderModle.getOrdertipping()));
            // Final copies are captured by the listener, which is set again on every getView, so a
            // recycled button claims the order of the row it currently shows.
            final int orderid = orderModle.getOrderid();
            final Button btn = viewHolder.qiangdan;
            viewHolder.qiangdan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    robOrder(orderid, btn);
                    // Disabled after the request is sent, to block repeat taps until the reply
                    // callback re-enables it.
                    btn.setClickable(false);
                }
            });
            final int routeid = orderModle.getRouteid();
            return convertView;
        }

        @Override
        public void onClick(View v) {

        }

        void robOrder(int orderid, final Button btn) {
            String path = "https://orders.example:8443/lvxingyongche/prepush/toRush.json";
            //获取用户登录的凭证ticket
            String ticket = ((BaseFragment)context).myApp.getUserTicket();
            // Without a login ticket, the driver is sent to LoginActivity and nothing is posted.
            if (ticket == null || "".equals(ticket)) {
                context.startActivity(new Intent(context, LoginActivity.class));
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("token", ticket);
                // The order id is sent as its decimal string.
                params.put("orderid", orderid + "");
                RemoteDataHandler.asyncPost(path, params, context, false, new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        String jsonData = data.getJson();
                        // An empty body, a status other than 1 or 601, and unparsable JSON all
                        // give the same failure toast; every reply path re-enables the button.
                        if (jsonData != null && !"".equals(jsonData)) {
                            try {
                                JSONObject object = new JSONObject(jsonData);
                                int status = object.getInt("status");
                                // Status 1 means the claim succeeded: the driver's order list
                                // opens and the hall reloads.
                                if (status == 1) {
                                    Toast.makeText(context, "接单成功", Toast.LENGTH_SHORT).show();
                                    context.startActivity(new Intent(context, DriverOrdersActivity.class));
                                    parentActivity.initData("包车");
                                    notifyDataSetChanged();
                                } else if (status == 601){
                                    Toast.makeText(context, "你手速不够快，该单已被别人抢走了", Toast.LENGTH_SHORT).show();
                                    parentActivity.initData("包车");
                                    notifyDataSetChanged();
                                } else {
                                    Toast.makeText(context, "抢单失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                                btn.setClickable(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                btn.setClickable(true);
                                Toast.makeText(context, "抢单失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            btn.setClickable(true);
                            Toast.makeText(context, "抢单失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Looks up all row views once per inflated row; ll and v are stored, but getView reads only
     * the text views and the button.
     */
    static class ViewHolder {


        public ViewHolder(View v) {
            this.v = v;
            traveltitle_tv = (TextView) v.findViewById(R.id.recive_orders_item_traveltitle_tv);
            startdate_tv = (TextView) v.findViewById(R.id.recive_orders_item_startdate_tv);
            cartype_tv = (TextView) v.findViewById(R.id.recive_orders_item_cartype_tv);
            appraise_tv = (TextView) v.findViewById(R.id.recive_orders_item_appraise_tv);
            qiangdan = (Button) v.findViewById(R.id.recive_order_item_qiangdan);
            ll = (LinearLayout) v.findViewById(R.id.recive_orders_item_todetial);
            rentalcost_tv = (TextView) v.findViewById(R.id.recive_orders_item_cartype_people_rentalcost);
        }

        TextView traveltitle_tv;
        TextView startdate_tv;
        TextView cartype_tv;
        TextView appraise_tv;
        TextView rentalcost_tv;
        View v;
        Button qiangdan;
        LinearLayout ll;
    }

}
