/*
 * Shows a paged, pull-to-refresh list of custom travel orders that a driver can grab. A refresh,
 * from onResume or a pull, resets to page 1 and calls getData. Scrolling to the end of the list
 * waits one second, advances the page and calls getData. getData's callback clears the loading
 * flags, then replaces or appends rows in ReciveLvAdapter, swaps between the list and the empty
 * views, and turns off paging when fewer rows arrived than the pages imply. Each row's grab button
 * calls robOrder, which posts the order id and drops the row when the order is taken or already
 * gone.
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
import com.renlavex.lvxingyongche.modle.CustomOrderModel;
import com.renlavex.lvxingyongche.modle.OrderModle;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseFragment;
import com.renlavex.lvxingyongche.ui.driver.my.DriverOrdersActivity;
import com.renlavex.lvxingyongche.ui.driver.my.ExamineOrderActivity;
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

/**
* desc        :接定制订单 fragment
*/

public class DingzhiReciverFragment extends Fragment {


    private Context context;
    /**
     * Rows asked for per page. It is also used in the end-of-data test, where page 3 expects at
     * least 30 rows in total.
     */
    private final int pageSize = 10;
    /**
     * The 1-based page sent to the server. It is raised just before a load-more request and
     * lowered again if that request fails, so the next scroll asks for the same page.
     */
    private int currentPage = 1;
    /**
     * Stays true from the start of a load-more, including its one-second delay, until getData's
     * callback runs.
     */
    private boolean isLoading = false;
    private boolean isRefreshing = false;
    /**
     * Bound to the looper of the thread that creates the fragment. It is used only to delay
     * load-more.
     */
    private Handler handler = new Handler();
    ArrayList<OrderModle> list;
    private ReciveLvAdapter adapter;
    @Bind(R.id.common_no_data_iv)
    ImageView mNoData;
    @Bind(R.id.common_div_css_iv)
    ImageView mDivCss;
    @Bind(R.id.common_click_retry_tv)
    TextView mClickRetry;
    @Bind(R.id.common_listview)
    MyListView mListView;
    @Bind(R.id.common_swiperefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Held in a field so onResume can run the same refresh logic that a pull gesture runs.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    @Bind(R.id.owner_authentication)
    TextView ownerAuthentication;

    @Bind(R.id.common_no_owner)
    LinearLayout commonNoOwner;
    private String charterFlag;

    //获取上下文参数
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host Activity for the adapter. onAttach runs before onCreateView, so the field
        // is set by the time initView uses it.
        context = activity;
    }

    //创建View
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recive_order, container, false);
        // bind must fill the @Bind fields before initView reads them. Otherwise swipeRefreshLayout
        // and mListView would still be null.
        ButterKnife.bind(this, v);
        initView(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the fragment comes back to the foreground. Nothing happens if a
        // refresh is already in flight.
        onRefreshListener.onRefresh();
        // Posted to the view's queue so the spinner is turned on after the layout is attached. A
        // direct setRefreshing call during onResume may not show the indicator.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void initView(View v) {
        // The owner-verification prompt stays visible unless the driver status string is exactly
        // "2".
        if (DriverFragment.drivervalidatestatus.equals("2")) {
            commonNoOwner.setVisibility(View.GONE);
        }
        swipeRefreshLayout.setColorSchemeResources(R.color.bg_color_title);
        adapter = new ReciveLvAdapter(context);
        mListView.setAdapter(adapter);
        mListView.setLoadDataListener(new MyListView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Ignored while a load or a refresh is in flight, so repeated end-of-list events
                // cannot queue several page increments.
                if (!isLoading && !isRefreshing) {
                    isLoading = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed task can run after the fragment has left its activity.
                            // In that case it exits without changing the page.
                            if (getActivity() == null) return;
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
                if (!isRefreshing) {
                    isRefreshing = true;
                    // A refresh always restarts at page 1. getData's callback sees page 1 and
                    // clears the adapter before adding rows.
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
                intent.putExtra("charterFlag", 2);
                intent.putExtra("openlayout", false);
                startActivity(intent);
                break;
            case R.id.common_click_retry_tv:
                currentPage = 1;
                getData();
                break;
        }
    }


    private void getData() {
        String url = "https://api.example:8443/lvxingyongche/prepush/getPersonList.json";
        HashMap<String, String> params = new HashMap<>();
        // getContext() is called for every request, so the call relies on the fragment still being
        // attached when it runs.
        params.put("token", ((MyApp) getContext().getApplicationContext()).getUserTicket());
        params.put("pageSize", pageSize + "");
        params.put("currentPage", currentPage + "");

        RemoteDataHandler.asyncTokenPost(url, getContext(), false, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String jsonString = data.getJson();
                // Both flags are cleared and both indicators stopped before the body is checked,
                // so the spinner and the list footer stop even on an empty or failed response.
                if (isRefreshing) {
                    isRefreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (isLoading) {
                    isLoading = false;
                    mListView.onLoadComplete(true);
                }
                // An empty body, or a fragment being removed, stops here. A load-more page is
                // handed back: page 3 becomes 2, so the next scroll asks for 3 again.
                if (jsonString == null || "".equals(jsonString) || isRemoving()) {
                    isRefreshing = false;
                    isLoading = false;
                    if (currentPage > 1) currentPage--;// 加载更多失败，页码退回
                    return;
                }

                TypeToken<BaseModel<List<CustomOrderModel>>> typeToken = new TypeToken<BaseModel<List<CustomOrderModel>>>() {
                };
                // The body is read as a status plus a list of CustomOrderModel. Only status 1 is
                // treated as success.
                BaseModel<List<CustomOrderModel>> bean = GsonUtils.fromJson(jsonString, typeToken.getType());
                int status = bean.getStatus();
                if (status == 1) {
                    List<CustomOrderModel> list = bean.getData();
                    // Page 1 replaces the rows and turns paging back on. Later pages append to the
                    // rows already shown.
                    if (currentPage == 1) {
                        mListView.setHasMore(true);
                        adapter.clear();
                    }
                    adapter.addAll(list);

                    // With no rows at all, the refresh layout holding the list is hidden, and the
                    // no-data image and retry text take its place.
                    if (adapter.getCount() == 0) {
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

                    // Paging stops once the rows held fall short of full pages. For example, on
                    // page 2 with pageSize 10, receiving 7 rows gives 17 < 20, so
                    // setHasMore(false).
                    if (adapter.getCount() < currentPage * pageSize) {
                        mListView.setHasMore(false);
                    }
                } else if (currentPage > 1) {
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
     * Holds one row's views. They are bound in the constructor, and getView stores the holder as
     * the row's tag so recycled rows skip the lookups.
     */
    static class ViewHolder {
        @Bind(R.id.tvchakanxingcheng)
        TextView tvchakanxingcheng;
        @Bind(R.id.tvqiangdan)
        TextView tvqiangdan;
        @Bind(R.id.tvtraveltitle)
        TextView tvtraveltitle;
        @Bind(R.id.tvtraveltime)
        TextView tvtraveltime;
        @Bind(R.id.tvcheliang)
        TextView tvcheliang;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Backs the list with an in-memory list of CustomOrderModel. clear does not notify the list,
     * so getData follows it with addAll, which does.
     */
    static class ReciveLvAdapter extends BaseAdapter {
        List<CustomOrderModel> data = new ArrayList<>();
        Context context;
        private SimpleDateFormat sdf;

        public ReciveLvAdapter(Context context) {
            this.context = context;
            // Travel dates show only year, month and day, formatted in the device's default
            // locale.
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }

        public void clear() {
            data.clear();
        }

        public void addAll(List<CustomOrderModel> list) {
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

            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_custom_order_layout, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            CustomOrderModel orderModle = data.get(position);
            viewHolder.tvtraveltitle.setText("定制旅行-" + orderModle.getOrdername());
            // The order's travel time is passed to Date(long), so it is read as epoch
            // milliseconds.
            String startDate = sdf.format(new Date(orderModle.getOrdertraveltime()));
            viewHolder.tvtraveltime.setText("出行日期: " + startDate);
            viewHolder.tvcheliang.setText("预定车辆: " + orderModle.getCartypename());


            // Both listeners are replaced on every getView call, so a recycled row acts on the
            // order now at this position, not on the order it showed before.
            final int orderid = orderModle.getOrderid();

            final TextView btn = viewHolder.tvqiangdan;
            viewHolder.tvqiangdan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    robOrder(orderid, btn, orderModle);
                    // The button is disabled as soon as the grab starts. robOrder's callback
                    // enables it again once a response arrives, which blocks a second tap on the
                    // same order.
                    btn.setClickable(false);
                }
            });

            viewHolder.tvchakanxingcheng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order id is sent to ExamineOrderActivity as a string extra named "data".
                    context.startActivity(new Intent(context, ExamineOrderActivity.class)
                            .putExtra("data", orderid + ""));
                }
            });
            return convertView;
        }

        void robOrder(int id, final TextView btn, final CustomOrderModel orderModle) {
            String url = "https://api.example:8443/lvxingyongche/prepush/toRush.json";
            String token = ((BaseFragment) context).myApp.getUserTicket();
            // Without a token the user is sent to the login screen and no request is made.
            if (token == null || "".equals(token)) {
                context.startActivity(new Intent(context, LoginActivity.class));
            } else {
                final MyProcessDialog dialog = new MyProcessDialog(context);
                dialog.show();
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("orderid", id + "");
                RemoteDataHandler.asyncPost(url, params, context, false, new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        // The dialog is dismissed before anything else, so it closes on every
                        // outcome, including the empty-body and JSON-error paths.
                        dialog.dismiss();
                        String result = data.getJson();
                        if (result == null || "".equals(result)) {
                            btn.setClickable(true);
                            Toast.makeText(context, "抢单失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(result);
                            int status = obj.getInt("status");
                            // Status 1 means the order is now this driver's, 601 means another
                            // driver took it first, and 603 means the driver still has an
                            // unfinished order. Only 1 and 601 remove the row, because in both
                            // cases the order is no longer open here.
                            switch (status) {
                                case 1:
                                    Toast.makeText(context, "接单成功", Toast.LENGTH_SHORT).show();
                                    context.startActivity(new Intent(context, DriverOrdersActivity.class));
                                    // The row is removed by its model object, not its position,
                                    // because the list may have shifted between the tap and the
                                    // reply.
                                    ReciveLvAdapter.this.data.remove(orderModle);//接单成功删除本地数据
                                    notifyDataSetChanged();
                                    break;
                                case 601:
                                    Toast.makeText(context, "您手速不够快，该单已被别人抢走了", Toast.LENGTH_SHORT).show();
                                    ReciveLvAdapter.this.data.remove(orderModle);//抢单失败删除本地数据
                                    notifyDataSetChanged();
                                    break;
                                case 603:
                                    Toast.makeText(context, "您已接的单尚未完成，暂不能接其他单", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(context, "抢单失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                            btn.setClickable(true);
                        } catch (JSONException e) {
                            // A body that is not JSON, or has no integer status, is handled like a
                            // failed grab: the button is enabled again and the failure toast is
                            // shown.
                            e.printStackTrace();
                            btn.setClickable(true);
                            Toast.makeText(context, "抢单失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }
}
