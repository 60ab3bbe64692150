/*
 * Shows a paged list of charter orders that a driver can grab. A pull-to-refresh, every onResume
 * and the retry text all reset to page 1 and call getData, while reaching the list end asks for
 * the next page after a one-second delay. getData posts the token, order type, page size and page
 * number, and its callback ends the loading state, replaces or appends adapter rows, switches
 * between the list and the empty view, and decides whether more pages remain. The isLoading and
 * isRefreshing flags are shared between these paths so a refresh and a load-more don't overlap.
 * Each row's grab button posts the order id and drops the row when the server reports it taken.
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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.OrderModle;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseFragment;
import com.renlavex.lvxingyongche.ui.driver.my.DriverOrdersActivity;
import com.renlavex.lvxingyongche.ui.fragment.DriverFragment;
import com.renlavex.lvxingyongche.ui.guest.my.WodeActivity;
import com.renlavex.lvxingyongche.user.LoginActivity;
import com.renlavex.lvxingyongche.utils.BaseModel;
import com.renlavex.lvxingyongche.utils.GsonUtils;
import com.renlavex.lvxingyongche.widget.MyListView;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BaocheReciveOrderFragment extends Fragment{

    @Bind(R.id.common_no_data_iv)
    ImageView mNoData;// 没有数据的布局
    @Bind(R.id.common_div_css_iv)
    ImageView mDivCss;// 分割线
    @Bind(R.id.common_click_retry_tv)
    TextView mClickRetry;// 点击屏幕重新加载数据
    @Bind(R.id.common_listview)
    MyListView mListView;
    @Bind(R.id.common_swiperefresh)
    SwipeRefreshLayout swipeRefreshLayout;     // 下拉刷新
    /**
     * Kept in a field so onResume can start a refresh through the same guarded path as the pull
     * gesture.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    @Bind(R.id.owner_authentication)
    TextView ownerAuthentication;
    @Bind(R.id.common_no_owner)
    LinearLayout commonNoOwner;
    private String charterFlag;
    /**
     * Set in onLoadMore before the delayed fetch starts, and cleared in the getData callback.
     */
    private boolean isLoading = false;// 标识是否正在加载更多
    /**
     * Set by onRefresh and cleared in the getData callback; while it is true, both pull and
     * load-more are ignored.
     */
    private boolean isRefreshing = false;// 标识是否正在刷新
    /**
     * One-based page requested from the server; it is raised before a load-more and lowered again
     * when that page fails, so the next scroll asks for the same page.
     */
    private int currentPage = 1;
    private final int pageSize = 10;
    private Context context;
    private ReciveLvAdapter adapter;
    /**
     * Built when the fragment is constructed, so the delayed load-more runnable runs on that
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recive_order, container, false);
        // Binding must come before initView, because initView uses the bound fields at once.
        ButterKnife.bind(this,view);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is called directly because setRefreshing(true) only shows the spinner and
        // does not fire onRefresh; if a refresh is already pending, the isRefreshing guard drops
        // this call.
        onRefreshListener.onRefresh();
        // post runs the spinner change after the view's pending layout work, so it is shown once
        // the layout is ready.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    ArrayList<OrderModle> list;
    private void initView(View view){
        // Only a validation status of "2" hides the owner-authentication prompt; any other value
        // leaves the layout's own visibility.
        if (DriverFragment.drivervalidatestatus.equals("2")) {
            commonNoOwner.setVisibility(View.GONE);
        }
        swipeRefreshLayout.setColorSchemeResources(R.color.bg_color_title);
        adapter = new ReciveLvAdapter(context);
        mListView.setAdapter(adapter);
        mListView.setLoadDataListener(new MyListView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // The flag is set now rather than when the runnable fires, so the extra scroll
                // callbacks during the one-second wait are dropped.
                if(!isLoading&&!isRefreshing) {
                    isLoading = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the fetch if the fragment was detached during the delay.
                            if (getActivity() == null) return;
                            // For example, after page 1 has loaded, currentPage becomes 2 and the
                            // request asks for the next ten orders.
                            currentPage++;
                            getData();
                        }
                    }, 1000);
                }
            }
        });

        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefreshing){
                    isRefreshing = true;
                    // Page 1 makes the callback clear the adapter before adding rows, so a refresh
                    // replaces the list instead of appending to it.
                    currentPage = 1;
                    getData();
                }
            }
        };
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

    }

    @OnClick({R.id.owner_authentication, R.id.common_click_retry_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.owner_authentication:
                Intent intent = new Intent(getActivity(), WodeActivity.class);
                // Extras read by WodeActivity: charterFlag is sent as the int 2 and openlayout as
                // false.
                intent.putExtra("charterFlag", 2);
                intent.putExtra("openlayout",false);
                startActivity(intent);
                break;
            case R.id.common_click_retry_tv:
                // The retry path does not set isRefreshing, so the callback treats the result as a
                // fresh list only because currentPage is 1.
                currentPage = 1;
                getData();
        }
    }

    private void getData(){
        final String url = "https://api.example:8443/lvxingyongche/prepush/getList.json";
        HashMap<String, String> params = new HashMap<String, String>();
        // The token comes from the application object; the page fields below tell the server which
        // slice of ten orders to return.
        params.put("token", ((MyApp)getContext().getApplicationContext()).getUserTicket());
        params.put("orderType", "1");
        params.put("pageSize", pageSize+"");
        params.put("currentPage", currentPage+"");
        RemoteDataHandler.asyncTokenPost(url, getContext(), false, params, new
                RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                // Both loading states end before the response is checked, so a failed or empty
                // request still stops the spinner and the list footer.
                if (isRefreshing){
                    isRefreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (isLoading){
                    isLoading = false;
                    mListView.onLoadComplete(true);
                }
                // An empty body, or a fragment that is being removed, leaves the list unchanged.
                // For example, a load-more for page 3 that fails puts currentPage back to 2.
                if (json==null|| "".equals(json)||isRemoving()){
                    if (currentPage > 1) currentPage--;// 加载更多失败，页码退回
                    return;
                }

                // Parses the body into a status plus a list of orders, using a TypeToken so that
                // the generic list type survives.
                BaseModel<List<OrderModle>> baseModel = GsonUtils.fromJson
                        (json,new
                                // 解析
                                TypeToken<BaseModel<List<OrderModle>>>(){}.getType());
                if (baseModel.getStatus() ==1) {
                    List<OrderModle> orderModels = baseModel.getData();
                    // A first page replaces the old rows and turns the footer back on, because an
                    // earlier short page may have turned it off.
                    if (currentPage==1){
                        adapter.clear();
                        mListView.setHasMore(true);// 将把尾部的加载更多的View显示出来
                    }
                    adapter.addAll(orderModels);
                    // With no rows at all, the list is hidden and the empty image and retry text
                    // are shown instead.
                    if (adapter.getCount() == 0){


                        swipeRefreshLayout.setVisibility(View.GONE);
                        mNoData.setVisibility(View.VISIBLE);
                        mDivCss.setVisibility(View.GONE);// 分割线
                        mClickRetry.setVisibility(View.VISIBLE);// 没有数据的时候显示点击重新加载数据

                    }else {
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        mNoData.setVisibility(View.GONE);
                        mDivCss.setVisibility(View.GONE);// 分割线
                        mClickRetry.setVisibility(View.GONE);// 有数据的时候隐藏点击重新加载数据

                    }
                    // A full set of pages should hold currentPage*pageSize rows. For example, page
                    // 2 expects 20, and 17 rows means the last page was short, so no more pages
                    // are requested.
                    if (adapter.getCount()<currentPage*pageSize) {
                        mListView.setHasMore(false);// 将会把尾部的"加载更多"的布局隐藏掉
                    }
                }else if (currentPage > 1){
                    currentPage--;// 加载更多失败，页码退回
                }
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Looks up a row's child views once when the row is inflated, and is kept as the row's tag so
     * recycled rows skip the lookups.
     */
    static class ViewHolder{
        TextView traveltitle_tv,startdate_tv,cartype_tv,appraise_tv,rentalcost_tv;
        Button qiangdan;
        LinearLayout ll;
        View v;
        public ViewHolder(View v){
            this.v=v;
            traveltitle_tv = (TextView) v.findViewById(R.id.recive_orders_item_traveltitle_tv);
            startdate_tv = (TextView) v.findViewById(R.id.recive_orders_item_startdate_tv);
            cartype_tv = (TextView) v.findViewById(R.id.recive_orders_item_cartype_tv);
            appraise_tv = (TextView) v.findViewById(R.id.recive_orders_item_appraise_tv);
            qiangdan = (Button) v.findViewById(R.id.recive_order_item_qiangdan);
            ll=(LinearLayout)v.findViewById(R.id.recive_orders_item_todetial);
            rentalcost_tv = (TextView) v.findViewById(R.id.recive_orders_item_cartype_people_rentalcost);
        }
    }

    /**
     * Holds the orders shown in the list, fills each row from one order, and sends the grab
     * request when a row's button is tapped.
     */
    static class ReciveLvAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Changed by clear and addAll from getData, and by robOrder, which removes grabbed or
         * taken orders.
         */
        List<OrderModle> data = new ArrayList<OrderModle>();
        Context context;
        SimpleDateFormat sdf;
        public ReciveLvAdapter(Context context){
            this.context=context;
            // Formats only the date part of a travel time, using the device's default locale.
            sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        }
        /**
         * No notify here, because getData always calls addAll right after clear, and addAll
         * refreshes the list.
         */
        public void clear(){
            data.clear();
        }
        public void addAll(List<OrderModle> list){
            data.addAll(list);
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Only new rows are inflated and tagged with a holder; recycled rows reuse the holder
            // stored in their tag.
            if (convertView==null){
                convertView = LayoutInflater.from(context).inflate(R.layout
                        .fragment_recive_order_list_item,parent,false);
                BaocheReciveOrderFragment.ViewHolder vh = new BaocheReciveOrderFragment.ViewHolder(convertView);
                convertView.setTag(vh);
            }
            final OrderModle model = data.get(position);
            final BaocheReciveOrderFragment.ViewHolder vh = (BaocheReciveOrderFragment.ViewHolder) convertView.getTag();

            vh.traveltitle_tv.setText(model.getRoutetitle());// 包车行程标题
            // The travel time is passed to Date as a long, so it is taken as milliseconds since
            // the epoch.
            String startDate = sdf.format(new Date(model.getOrdertraveltime()));
            vh.startdate_tv.setText("出行日期: "+startDate);// 出行日期
            vh.cartype_tv.setText("预定车辆: "+model.getCartypename());  // 预定车辆
            vh.appraise_tv.setText("定金:  "+"¥"+model.getOrderprice());// 定金
            // The fare shown is the rental cost plus the tip, added together before the currency
            // sign is put in front.
            vh.rentalcost_tv.setText("¥ "+(model.getRentalcost()+model.getOrdertipping()));//抢单车费
            final int orderid = model.getOrderid();
            final Button btn = vh.qiangdan;
            // A new listener is set on each bind, so a recycled button always acts on the order
            // now shown in its row.
            vh.qiangdan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 司机对订单"抢单"
                    robOrder(orderid,btn,model);
                    // The button is disabled after robOrder returns, and the request callback
                    // turns it back on once the server answers.
                    btn.setClickable(false);

                }
            });
            model.getRouteid();//路线id
            return convertView;
        }

        /**
         * Posts a grab request for one order and reports the outcome with a toast. Without a user
         * ticket it opens the login screen and sends nothing.
         */
        void robOrder(final int orderid, final Button btn, final OrderModle model){
            String url = "https://api.example:8443/lvxingyongche/prepush/toRush.json";
            String userTicket = ((BaseFragment)context).myApp.getUserTicket();
            if (userTicket == null || "".equals(userTicket)) {
                context.startActivity(new Intent(context, LoginActivity.class));
                return;
            }
            // The progress dialog stays up until the callback runs, and the callback dismisses it
            // first.
            final MyProcessDialog dialog = new MyProcessDialog(context);
            dialog.show();
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("token",userTicket);
            params.put("orderid",orderid+"");
            RemoteDataHandler.asyncPost(url, params, context, false, new RemoteDataHandler
                    .Callback() {
                @Override
                public void dataLoaded(ResponseData responseData) {
                    dialog.dismiss();
                    String json = responseData.getJson();
                    // An empty response counts as a failure: the button is re-enabled and the row
                    // stays.
                    if (json==null||"".equals(json)){
                        btn.setClickable(true);
                        Toast.makeText(context,"抢单失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int status = jsonObject.getInt("status");
                        // Status 1 means the order was grabbed: the driver's order list is opened
                        // and the row is removed.
                        if(status == 1){
                        // 接单成功
                        Toast.makeText(context,"接单成功", Toast.LENGTH_SHORT).show();
                        context.startActivity(new Intent(context, DriverOrdersActivity.class));
                        data.remove(model);
                        notifyDataSetChanged();
                        }else if(status == 601){
                            // 接单失败  已被抢走
                            Toast.makeText(context,"您手速不够快，该单已被别人抢走了", Toast
                                    .LENGTH_SHORT).show();
                            // Status 601 means someone else took the order first, so the row is
                            // removed as no longer available.
                            data.remove(model);
                            notifyDataSetChanged();
                        }else if(status == 603){
                            // 接单失败  已接的单尚未完成
                            Toast.makeText(context,"您已接的单尚未完成，暂不能接其他单", Toast
                                    .LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(context,"抢单失败，请稍后再试", Toast
                                    .LENGTH_SHORT).show();
                        }

                        // Reached for every parsed status, including those whose row was just
                        // removed; only a missing body or a JSON error take other paths.
                        btn.setClickable(true);
                    } catch (JSONException e) {
                        // A body that is not valid JSON, or has no integer status, lands here and
                        // is treated like any other failure.
                        e.printStackTrace();
                        btn.setClickable(true);
                        Toast.makeText(context,"抢单失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        @Override
        public void onClick(View v) {

        }
    }
}
