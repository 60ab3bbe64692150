/*
 * Lists the logged-in user's account entries as a paged list with pull-to-refresh and load-more.
 * initData posts the token, page number and page size, and its callback appends each returned page
 * into jsonArrays. The inner adapter renders rows from jsonArrays. The load-more and refresh
 * listeners set the isLoading or isRefreshing flag and the page number before calling initData.
 * The callback clears those flags and, if a load-more fails, steps the page back. An empty result
 * or status "60" swaps the list for a no-data image and a retry label, whose click reloads from
 * page 1.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.guest.activity.PathParticulars;
import com.renlavex.lvxingyongche.widget.MyListView;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment  extends Fragment implements View.OnClickListener{

    /**
     * Set in onAttach; initData calls getApplication on it, so requests require the fragment to be
     * attached.
     */
    private Activity context;
    private MyApp myApp;

    private MyListView mListView;

    private AccountAdapter adapter;
    /**
     * Rows from every page loaded so far, in server order; null until the first successful
     * response, which the adapter treats as zero rows.
     */
    private JSONArray jsonArrays;

    private int currentPage = 1;// 当前页，默认是第一页开始
    private int pageSize = 10;// 每页显示个数
    private int listType =1;

    //是否正在加载中
    private boolean isLoading = false;
    //是否刷新中
    private boolean isRefreshing = false;

    //是否第一次加载进入，控制加载进度条
    private boolean isFirstIn = false;

    //初始化Handler
    private Handler handler = new Handler();

    private TextView mClickRetry;
    private ImageView mDivCss;

    //如果没有数据操作
    private ImageView mNoData;

    //刷新控件
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyProcessDialog dialog;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, null);
        mListView = (MyListView) view.findViewById(R.id.common_listview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.bg_color_title);

        mNoData = (ImageView) view.findViewById(R.id.common_no_data_iv);
        mDivCss = (ImageView) view.findViewById(R.id.common_div_css_iv);
        mClickRetry = (TextView) view.findViewById(R.id.common_click_retry_tv);

        dialog = new MyProcessDialog(getActivity());
        adapter = new AccountAdapter(getActivity());
        // The adapter is attached before any data arrives, so the list starts empty.
        mListView.setAdapter(adapter);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page loads as soon as the views exist; listeners are registered afterwards, so
        // this first request runs with neither flag set.
        initData();
        initOnClick();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initOnClick(){
        mClickRetry.setOnClickListener(this);
        //加载更多监听
        mListView.setLoadDataListener(new MyListView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // The isLoading guard stops repeated load-more callbacks from advancing the page
                // twice before a response arrives. The page number is advanced inside the 200 ms
                // delayed runnable, which runs on the thread that created the handler.
                if (!isLoading) {
                    isLoading = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            currentPage++;
                            initData();
                        }
                    }, 200);
                }
            }
        });
        //下拉刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A second pull while a refresh is pending only hides the spinner and sends no new
                // request.
                if (isRefreshing) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    isRefreshing = true;
                    // Page 1 makes the callback replace jsonArrays, so a refresh discards the
                    // earlier rows.
                    currentPage = 1;
                    initData();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_click_retry_tv:    //如果没数据,请求网络
                // A retry resets to page 1 but sets neither flag, so neither rollback nor spinner
                // handling applies.
                currentPage = 1;
                initData();
                break;
        }
    }

    private void initData(){
        // Only the first call shows the dialog; later loads rely on the list footer or the swipe
        // spinner.
        if (!isFirstIn) {
            dialog.show();
            isFirstIn = true;
        }
        myApp = (MyApp)context.getApplication();
        String url = "https://api.travelcar.example:8443/lvxingyongche/mbDetailed/accessList.json";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", myApp.getUserTicket());
        params.put("listType", ""+1);
        params.put("currentPage", "" + currentPage);
        params.put("pageSize", "" + pageSize);
        RemoteDataHandler.asyncPost(url, params, getActivity(), false, new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if(json != null && !json.equals("")){
                    try {
                        JSONObject obj = new JSONObject(json);
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        if ("1".equals(status)) {
                            // Page 1 restarts the accumulated array and re-enables load-more.
                            if (currentPage == 1) {
                                mListView.setHasMore(true);
                                jsonArrays = new JSONArray();
                            }
                            // Appends this page's rows; e.g. page 2 with 10 rows brings the total
                            // from 10 to 20.
                            JSONArray array = obj.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                jsonArrays.put(array.get(i));
                            }

                            //给出没有数据时候的样式
                            if (jsonArrays.length() == 0) {
                                mNoData.setVisibility(View.VISIBLE); // 显示无数据界面
                                mClickRetry.setVisibility(View.VISIBLE); // 显示重新请求
                                mDivCss.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                            } else {
                                mNoData.setVisibility(View.GONE);
                                mDivCss.setVisibility(View.GONE);
                                mClickRetry.setVisibility(View.GONE); // 隐藏重新请求
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                            }

                            adapter.notifyDataSetChanged();
                            if (currentPage > 1) {
                                // Jumps to the first row of the new page: page 3 with pageSize 10
                                // selects position 20.
                                mListView.setSelection(pageSize * (currentPage - 1));
                                adapter.notifyDataSetChanged();
                            }
                            // Load-more stops once the total is below a full set of pages: page 2
                            // returning 4 rows gives 14 < 20. An exactly full page keeps load-more
                            // on, so a later request can come back empty.
                            if (jsonArrays.length() < pageSize * currentPage) {
                                mListView.setHasMore(false);
                            }
                            // 更新后需重置
                            if (isLoading) {
                                // Clearing isLoading here on success keeps the block after the
                                // dialog from rolling the page number back.
                                mListView.onLoadComplete(true);
                                isLoading = false;
                            }

                            if (isRefreshing) {
                                swipeRefreshLayout.setRefreshing(false);
                                isRefreshing = false;
                                // After a refresh the list returns to its top row.
                                mListView.smoothScrollToPosition(0);
                            }
                        }

                        // Checked independently of the success branch; status "60" shows the same
                        // empty state as a successful response with no rows.
                        if (status.equals("60")) {
                            mNoData.setVisibility(View.VISIBLE); // 显示无数据界面
                            mClickRetry.setVisibility(View.VISIBLE); // 显示重新请求
                            mDivCss.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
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
     * Caches the row's child views so recycled rows skip the view lookups.
     */
    static class ViewHolder{
        TextView titleTextView;
        TextView priceTextView;
        TextView carTypeTextView;
        TextView orderDateTextView;
        LinearLayout item_layout;
    }
    /**
     * A non-static inner class, so it reads the outer fragment's jsonArrays directly and always
     * shows the current accumulated rows.
     */
    @SuppressLint("SimpleDateFormat") public class AccountAdapter extends BaseAdapter{
        private Context context;
        public AccountAdapter(Context context){
            this.context = context;
        }
        @Override
        public int getCount() {
            return jsonArrays == null ? 0:jsonArrays.length();
        }

        @Override
        public Object getItem(int position) {
            // Falls back to the boxed position when the row cannot be read as a JSON object.
            Object object = position;
            try {
                object = jsonArrays.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row view is inflated only when none is recycled, and its holder travels with
            // it as the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_account_item, null);
                viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.activity_account_item_traveltitle_tv);
                viewHolder.carTypeTextView = (TextView)convertView.findViewById(R.id.activity_account_item_cartype_tv);
                viewHolder.priceTextView = (TextView)convertView.findViewById(R.id.activity_account_item_price_tv);
                viewHolder.orderDateTextView = (TextView)convertView.findViewById(R.id.activity_account_item_orderdate_tv);
                viewHolder.item_layout = (LinearLayout)convertView.findViewById(R.id.activity_guest_orders_layout);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            try {
                // Any missing key throws JSONException here; it is caught below and the row's
                // views keep whatever text they already had.
                final JSONObject jsonObject = jsonArrays.getJSONObject(position);
                String routetitleString = jsonObject.getString("routetitle");
                Double changeMoney = jsonObject.getDouble("changemoney");
                DecimalFormat df = new DecimalFormat("#0.00");
                String carTypeString = jsonObject.getString("cartypename");
                String ordertype = jsonObject.getString("ordertype");
                // The change time is taken as epoch milliseconds and formatted in the device's
                // default time zone, e.g. 0 becomes "1970-01-01" in UTC.
                long changeTime = jsonObject.getLong("changetime");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date=new Date(changeTime);
                String orderDate = sdf.format(date);

                // Also covers a JSON null, which getString returns as the text "null".
                if (routetitleString == null || routetitleString.equals("null")||routetitleString.equals("")) {
                    routetitleString = "收入";
                }
                if (changeMoney == null || changeMoney.equals("null")||changeMoney.equals("")) {
                    changeMoney = 0.0;
                }
                // Types "0" and "6" show a plain, disabled row. Types "1" and "2" add the "接单-"
                // prefix and open the route details, passing typeid 0 or 1 respectively. Any other
                // type leaves the title and click state as the recycled view had them.
                if (ordertype.equals("0")) {
                    viewHolder.titleTextView.setText(routetitleString);
                    // A disabled layout does not fire a click listener left over from an earlier
                    // row shown in this recycled view.
                    viewHolder.item_layout.setEnabled(false);
                }
                if (ordertype.equals("1")) {
                    viewHolder.item_layout.setEnabled(true);
                    viewHolder.titleTextView.setText("接单-"+routetitleString);
                    viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                // The route id and type are read from the captured row object at
                                // click time, and any JSONException is caught.
                                String routeidString = jsonObject.getString("routeid");

                                String charterFlag = jsonObject.getString("type");
                                Intent intent = new Intent(AccountAdapter.this.context, PathParticulars.class);
                                intent.putExtra("routeid", routeidString);
                                intent.putExtra("typeid", 0);
                                intent.putExtra("charterFlag", charterFlag);
                                intent.putExtra("order", "5");
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                if (ordertype.equals("2")) {
                    viewHolder.item_layout.setEnabled(true);
                    viewHolder.titleTextView.setText("接单-"+routetitleString);
                    viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                String routeidString = jsonObject.getString("routeid");

                                String charterFlag = jsonObject.getString("type");
                                Intent intent = new Intent(AccountAdapter.this.context, PathParticulars.class);
                                intent.putExtra("routeid", routeidString);
                                intent.putExtra("typeid", 1);
                                intent.putExtra("charterFlag", charterFlag);
                                intent.putExtra("order", "5");
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                if (ordertype.equals("6")) {
                    viewHolder.titleTextView.setText("收入");
                    viewHolder.item_layout.setEnabled(false);
                }
                // Every amount is shown as income with a leading plus sign and two decimals, e.g.
                // 15 becomes "+15.00".
                viewHolder.priceTextView.setText("+"+df.format(changeMoney));
                viewHolder.orderDateTextView.setText(orderDate);
                // A missing car type falls back to the same income label.
                if (carTypeString == null || carTypeString.equals("null")) {
                    viewHolder.carTypeTextView.setText("收入");
                }else{
                    viewHolder.carTypeTextView.setText(carTypeString);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

    }
}
