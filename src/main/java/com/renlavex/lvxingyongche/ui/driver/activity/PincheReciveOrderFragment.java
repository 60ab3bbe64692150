/*
 * Shows a paged list of carpool orders that a driver can take, reloaded on resume, pull-down and
 * retry, and extended a page at a time when the list scrolls to its end. getData posts the token,
 * order type, page size and page number. Its callback stops the spinner or load-more footer, then
 * replaces or appends adapter rows, toggles the empty-state views and decides whether more pages
 * exist. currentPage, isLoading and isRefreshing are shared by all these paths and keep a refresh
 * and a load-more from overlapping. The nested adapter renders each order and sends a second
 * request when the driver grabs one, dropping that row on success or when it is already taken.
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

public class PincheReciveOrderFragment extends Fragment {



    /**
     * One-based page number sent to the server; it is raised only by load-more and stepped back in
     * the callback when that load fails.
     */
    private int currentPage = 1;
    private final int pageSize = 10;
    @Bind(R.id.common_no_owner)
    LinearLayout commonNoOwner;
    private Context context;

    @Bind(R.id.common_no_data_iv)
    ImageView mNoData;//无数据提示
    @Bind(R.id.common_div_css_iv)
    ImageView mDivCss;
    @Bind(R.id.common_click_retry_tv)
    TextView mClickRetry;
    @Bind(R.id.common_listview)
    MyListView mListView;
    @Bind(R.id.common_swiperefresh)
    SwipeRefreshLayout swipeRefreshLayout;

    ArrayList<OrderModle> list;

    private ReciveLvAdapter adapter;

    /**
     * isLoading is set by load-more and isRefreshing by pull-down; the getData callback clears
     * whichever is set, and each guards against starting the other.
     */
    private boolean isLoading = false, isRefreshing = false;

    /**
     * Used only to delay a load-more by one second.
     */
    private Handler handler = new Handler();
    private String charterFlag;
    @Bind(R.id.owner_authentication)
    TextView ownerAuthentication;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the adapter, which inflates rows and shows toasts with it.
        context = activity;


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_recive_order, container, false);

        ButterKnife.bind(this, view);


        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is called directly to fetch page 1, and the spinner is switched on
        // separately because setting the refreshing state from code does not invoke the listener;
        // post defers that until the view's message queue runs.
        onRefreshListener.onRefresh();
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void initView(View v) {

        // The no-owner panel stays visible unless DriverFragment.drivervalidatestatus equals "2".
        if (DriverFragment.drivervalidatestatus.equals("2")) {
            commonNoOwner.setVisibility(View.GONE);
        }
        //设置下拉刷新按钮的颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.bg_color_title);
        //设置listview的adapter
        adapter = new ReciveLvAdapter(context);

        mListView.setAdapter(adapter);
        mListView.setLoadDataListener(new MyListView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // A load-more is ignored while any fetch is pending, so currentPage cannot advance
                // twice before a response.
                if (!isLoading && !isRefreshing) {
                    isLoading = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may be detached during the one-second delay, and
                            // getData needs its context for the token.
                            if (getActivity() == null) return;
                            currentPage++;
                            getData();
                        }
                    }, 1000);
                }
            }
        });
        //初始化下拉刷新按钮监听
        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the callback clear the adapter before adding rows.
                if (!isRefreshing) {
                    isRefreshing = true;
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
            case R.id.common_click_retry_tv://点击重试
                // Retry sets neither flag, so its callback leaves the spinner and load-more footer
                // alone.
                currentPage = 1;
              getData();
                break;
        }
    }


    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    /**
     * Sends currentPage and pageSize as strings; with pageSize 10, page 3 asks for rows 21 to 30.
     */
    private void getData() {
        String url = "https://api.example:8443/lvxingyongche/prepush/getList.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("token", ((MyApp) getContext().getApplicationContext())
                .getUserTicket());
        params.put("orderType", "2");// 订单类型，2-拼车订单
        params.put("pageSize", "" + pageSize);
        params.put("currentPage", "" + (currentPage));
        RemoteDataHandler.asyncTokenPost(url, getContext(), false, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                // The flags are cleared before parsing, so the spinner and footer stop even when
                // the response is empty or has a bad status.
                if (isRefreshing) {
                    isRefreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (isLoading) {
                    isLoading = false;
                    mListView.onLoadComplete(true);
                }
                // Skips updating the views once the fragment is being removed.
                if (json != null && !"".equals(json) && !isRemoving()) {
                    BaseModel<List<OrderModle>> baseModel = GsonUtils.fromJson(json, new
                            TypeToken<BaseModel<List<OrderModle>>>(){}.getType());
                    if (baseModel.getStatus() == 1) {
                        List<OrderModle> orderModels = baseModel.getData();
                        // Page 1 replaces the rows instead of appending and turns load-more back
                        // on.
                        if (currentPage == 1) {
                            adapter.clear();
                            mListView.setHasMore(true);
                        }
                        adapter.addAll(orderModels);

                        // An empty adapter hides the whole list and shows the no-data image with
                        // the retry text, which is then the only way to reload besides resuming.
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

                        // A short page means the end was reached: on page 2 with 10 plus 7 rows,
                        // 17 is less than 20, so load-more is switched off.
                        if (adapter.getCount() < currentPage * pageSize) {
                            mListView.setHasMore(false);
                        }
                    } else if (currentPage > 1) {
                        currentPage--;// 加载更多失败，页码退回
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
     * Caches one row's child views; the holder is stored as the row view's tag so a recycled row
     * skips the lookups.
     */
    static class ViewHolder {

        View v;
        TextView traveltitle_tv;//路线名字
        TextView startdate_tv;//出行时间
        TextView cartype_tv;//车类型
        TextView appraise_tv;//定金
        Button qiangdan;
        LinearLayout ll;
        TextView people_tv;
        TextView rentalcost_tv;

        public ViewHolder(View v) {
            this.v = v;
            this.traveltitle_tv = (TextView) this.v.findViewById(R.id.recive_orders_item_traveltitle_tv);
            this.startdate_tv = (TextView) this.v.findViewById(R.id.recive_orders_item_startdate_tv);
            this.cartype_tv = (TextView) this.v.findViewById(R.id.recive_orders_item_cartype_tv);
            this.appraise_tv = (TextView) this.v.findViewById(R.id.recive_orders_item_appraise_tv);
            this.qiangdan = (Button) this.v.findViewById(R.id.recive_order_item_qiangdan);
            this.ll = (LinearLayout) this.v.findViewById(R.id.recive_orders_item_todetial);
            this.people_tv = (TextView) this.v.findViewById(R.id.recive_orders_item_cartype_people);
            rentalcost_tv = (TextView) v.findViewById(R.id.recive_orders_item_cartype_people_rentalcost);
        }

    }


    /**
     * Holds the orders shown in the list; getView renders one row and robOrder handles the grab
     * request for that row.
     */
    static class ReciveLvAdapter extends BaseAdapter implements View.OnClickListener {


        Context context;
        SimpleDateFormat sdf;
        List<OrderModle> data = new ArrayList<OrderModle>();

        public ReciveLvAdapter(Context context) {
            this.context = context;
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }

        /**
         * Does not notify the list itself; getData calls addAll right after, which does.
         */
        public void clear() {
            data.clear();
        }

        public void addAll(List<OrderModle> list) {
            data.addAll(list);
            notifyDataSetChanged();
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
            // The id is just the row position.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Inflates and attaches a holder only for a fresh row; a recycled view already carries
            // its holder in the tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.fragment_recive_order_list_item, viewGroup, false);

                ViewHolder viewHolder = new ViewHolder(view);

                view.setTag(viewHolder);
            }


            final OrderModle model = data.get(i);

            ViewHolder holder = (ViewHolder) view.getTag();
            holder.traveltitle_tv.setText(model.getRoutetitle());//路线名字
            // The travel time is passed to Date as epoch milliseconds and shown as year-month-day
            // in the device locale.
            String startDate = sdf.format(new Date(model.getOrdertraveltime()));
            holder.startdate_tv.setText("出行日期: " + startDate);//出行时间
            holder.cartype_tv.setText("预定车辆: " + model.getCartypename());//车类型
            holder.appraise_tv.setText("定金:  ¥" + model.getOrderprice());//定金
            // The cost label shows getRentalcost() plus getOrdertipping() for the order.
            holder.rentalcost_tv.setText("¥ " + (model.getRentalcost() + model.getOrdertipping()));
            holder.people_tv.setVisibility(View.VISIBLE);
            holder.people_tv.setText("人数: " + model.getOrderpeoplenum());
            final int orderid = model.getOrderid();
            final Button btn = holder.qiangdan;
            // The listener is replaced on every bind, so a recycled row always grabs the order it
            // currently shows; the button is disabled once the request is issued, and the response
            // callback enables it again.
            holder.qiangdan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    robOrder(orderid, btn, model);
                    btn.setClickable(false);
                }
            });

            //查询routeid
            final int routeid = model.getRouteid();

            return view;
        }

        /**
         * Needs a non-empty user ticket; without one it opens the login screen and sends nothing.
         * Otherwise it shows a progress dialog and posts the order id with the ticket, and the
         * callback always dismisses the dialog. Status 1 opens the driver's order list and removes
         * the row, 601 means another driver took the order first and also removes it, and any
         * other status, unparsable JSON or empty response only shows a failure toast. Every path
         * that gets a response makes the button clickable again.
         */
        void robOrder(int orderid,final Button btn,final OrderModle model){
              String url="https://api.example:8443/lvxingyongche/prepush/toRush.json";
              String ticket = ((BaseFragment) context).myApp.getUserTicket();
              if(ticket==null||"".equals(ticket)){
                  context.startActivity(new Intent(context, LoginActivity.class));
                  return;
              }
              final MyProcessDialog dialog=new MyProcessDialog(context);
              dialog.show();
              HashMap<String, String> params = new HashMap<>();
              params.put("token", ticket);
              params.put("orderid", orderid+"");

              //接单
              RemoteDataHandler.asyncPost(url, params, context, false,
                      new RemoteDataHandler.Callback() {
                          @Override
                          public void dataLoaded(ResponseData data) {
                              dialog.dismiss();
                              String json = data.getJson();
                              if (json != null && !"".equals(json)) {
                                  try {
                                      JSONObject obj = new JSONObject(json);
                                      int status = obj.getInt("status");
                                      if(status==1){
                                          Toast.makeText(context, "接单成功", Toast.LENGTH_SHORT).show();
                                          //跳转到我的订单列表
                                          context.startActivity(new Intent(context, DriverOrdersActivity.class));
                                          // Removes by the captured model object rather than the
                                          // position, so the right row goes even if the list
                                          // shifted while the request was pending.
                                          ReciveLvAdapter.this.data.remove(model);
                                          notifyDataSetChanged();
                                      }else if(status==601){
                                          Toast.makeText(context, "你手速不够快，该单已被别人抢走了", Toast.LENGTH_SHORT).show();
                                          ReciveLvAdapter.this.data.remove(model);
                                          notifyDataSetChanged();
                                      }else{
                                          Toast.makeText(context, "抢单失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                      }
                                      // Runs after every parsed status, including the ones that
                                      // removed the row, because the button view may be reused for
                                      // another order.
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

        @Override
        public void onClick(View view) {

        }
    }
}
