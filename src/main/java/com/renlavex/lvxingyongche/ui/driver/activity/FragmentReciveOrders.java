/*
 * Shows a list of orders for a driver to claim, shares that list and the host activity through
 * static fields, and reloads data by calling the host's initData("拼车"). newInstance must run
 * before the view is built, because initView reads the static list's size to choose between the
 * list and the no-data views. Pull-to-refresh and load-more both call the same reload, and two
 * flags keep them from overlapping. The nested adapter draws each order and posts a claim request.
 * It turns the claim button back on when the server replies.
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

public class FragmentReciveOrders extends Fragment{

    private MyListView mListView;
    /**
     * Static, so every instance of this fragment shows the same list object, and each newInstance
     * call replaces it for all of them. The adapter keeps a reference to this object rather than a
     * copy.
     */
    static ArrayList<OrderModle> list = new ArrayList<OrderModle>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private Context context;

    /**
     * onLoadMore is skipped when either flag is set; onRefresh checks only isLoading.
     */
    private boolean isLoading = false; // 是否已经在加载数据
    private boolean isRefreshing = false; // 是否已经在刷新数据
    private Handler handler = new Handler();
    /**
     * Static so the static adapter can reload data after a claim. It is set in initView, so it is
     * null until a view has been created.
     */
    static ReciveOrderActivity parentActivity;
    private String charterFlag;
    private TextView mClickRetry;
    private ImageView mNoData;
    private ImageView mDivCss;
    static Bundle bundle;


    /**
     * The list is stored in the static field, not in fragment arguments, so the new fragment has
     * no state of its own.
     */
    public static FragmentReciveOrders newInstance(ArrayList<OrderModle> list) {
        FragmentReciveOrders fragment = new FragmentReciveOrders();
        FragmentReciveOrders.list = list;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the adapter, which inflates row layouts and starts activities with it.
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_recive_order,container,false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        mNoData = (ImageView)v. findViewById(R.id.common_no_data_iv);
        mDivCss = (ImageView) v.findViewById(R.id.common_div_css_iv);
        mClickRetry = (TextView) v.findViewById(R.id.common_click_retry_tv);
        mClickRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });

        mListView = (MyListView) v.findViewById(R.id.common_listview);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.bg_color_title);
        // An empty list hides the whole SwipeRefreshLayout, so pull-to-refresh is unavailable and
        // only the no-data image and retry text show.
        int len=list.size();
        if(len==0){
            swipeRefreshLayout.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
            mDivCss.setVisibility(View.GONE);
            mClickRetry.setVisibility(View.VISIBLE);
        }else {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            mNoData.setVisibility(View.GONE);
            mDivCss.setVisibility(View.GONE);
            mClickRetry.setVisibility(View.GONE);

        }

        ReciveLvAdapter adapter = new ReciveLvAdapter(list,context);
        mListView.setAdapter(adapter);

        // This cast requires the host to be a ReciveOrderActivity, otherwise it throws
        // ClassCastException.
        parentActivity = (ReciveOrderActivity) getActivity();
        mListView.setLoadDataListener(new MyListView.LoadDataListener() {

            @Override
            public void onLoadMore() {
                if (isLoading || isRefreshing)
                    return;

                isLoading = true;
                // The reload runs 1000 ms later, and isLoading stays true for that whole second,
                // which also blocks refreshes.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        parentActivity.initData("拼车");
                        isLoading = false;
                        // Runs as soon as initData returns, after the flag is cleared, so the
                        // footer ends even if that call starts async work.
                        mListView.onLoadComplete(true);
                    }
                }, 1000);

            }
        });
        // 设置刷新监听器
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // A refresh during a pending load-more is dropped, and the spinner is
                        // stopped straight away.
                        if (isLoading) {
                            swipeRefreshLayout.setRefreshing(false);
                            return;
                        }
                        isRefreshing = true;
                        parentActivity.initData("拼车");

                        // The spinner stops as soon as initData returns, so isRefreshing is only
                        // true during that call.
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;
                    }
                });
    }


    /**
     * Binds each order to a recycled row. It also sends the claim request for a row and handles
     * the server's status code.
     */
    static class ReciveLvAdapter extends BaseAdapter implements View.OnClickListener {
		List<OrderModle> data;
		Context context;
        SimpleDateFormat  sdf;

        public ReciveLvAdapter(List<OrderModle> data, Context context) {
			super();
			this.data = data;
			this.context = context;
            // Formats dates only, with no time of day, in the device's default locale.
            sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			// New rows get a ViewHolder in their tag, and recycled rows reuse it, so each row is
			// looked up only once.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.fragment_recive_order_list_item, arg2,false);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}

            OrderModle orderModle = data.get(position);

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.traveltitle_tv.setText(orderModle.getRoutetitle());

            //时间格式化

            Long    time = orderModle.getOrdertraveltime();
            // The travel time is taken as epoch milliseconds, and a null value would throw
            // NullPointerException when unboxed.
            String  startDate = sdf.format(new Date(time));
			viewHolder.startdate_tv.setText("出行日期: " + startDate);

			viewHolder.cartype_tv.setText("预定车辆: "+orderModle.getCartypename());

			viewHolder.appraise_tv.setText("定金:  ¥"+orderModle.getOrderprice());

            // The parentheses make the two amounts combine before they join the currency text.
            // Without them, numeric values would be appended one after the other as text.
            viewHolder.rentalcost_tv.setText("¥ "+(orderModle.getRentalcost()+orderModle.getOrdertipping()));

			viewHolder.people_tv.setVisibility(View.VISIBLE);
			viewHolder.people_tv.setText("人数: "+orderModle.getOrderpeoplenum());

			// Final copies for the click listener, which is replaced on every bind. This way a
			// recycled row always claims the order it shows now.
			final int orderid = orderModle.getOrderid();
			final Button btn = viewHolder.qiangdan;
			viewHolder.qiangdan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The button is disabled once the request has been issued. Each callback path
					// in robOrder turns it back on.
					robOrder(orderid,btn);
					btn.setClickable(false);
				}
			});
			orderModle.getRouteid();
			return convertView;
		}

		@Override
		public void onClick(View v) {
		}
		/**
		 * Posts the token and order id. Status 1 means it was claimed: it opens the driver's order
		 * page and reloads. Status 601 means another driver got it first, so it only reloads. Any
		 * other status, bad JSON or an empty reply shows a failure toast.
		 */
		void robOrder(int id, final Button btn) {
			String url = "https://app.example:8443/lvxingyongche/prepush/toRush.json";
			String token = ((BaseFragment)context).myApp.getUserTicket();

			// With no ticket it opens the login screen and sends no request.
			if (token == null|| "".equals(token)) {
				context.startActivity(new Intent(context,LoginActivity.class));
				return;
			}

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", token);
			params.put("orderid", id + "");
			RemoteDataHandler.asyncPost(url,params,context,false, new RemoteDataHandler.Callback() {
				@Override
				public void dataLoaded(ResponseData data) {
					String json = data.getJson();
					if (json != null && !"".equals(json)) {

						try {
							JSONObject jsonObject = new JSONObject(json);
							int status = jsonObject.getInt("status");
							if (status ==1) {
								Toast.makeText(ReciveLvAdapter.this.context, "接单成功", Toast.LENGTH_SHORT).show();
								// 打开司机订单页并刷新列表
								context.startActivity(new Intent(context,DriverOrdersActivity.class));
								// Reloads through the host, then redraws with whatever the shared
								// list holds now.
								parentActivity.initData("拼车");
								ReciveLvAdapter.this.notifyDataSetChanged();
							} else if(status == 601){
								Toast.makeText(ReciveLvAdapter.this.context, "你手速不够快，该单已被别人抢走了", Toast.LENGTH_SHORT).show();
								parentActivity.initData("拼车");
								ReciveLvAdapter.this.notifyDataSetChanged();
							}else {
								Toast.makeText(ReciveLvAdapter.this.context, "抢单失败，请稍后再试", Toast.LENGTH_SHORT).show();
							}
							btn.setClickable(true);


						} catch (JSONException e) {
							// Reached for malformed JSON or a missing or non-integer status.
							e.printStackTrace();
							btn.setClickable(true);
							Toast.makeText(ReciveLvAdapter.this.context, "抢单失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					} else {
						btn.setClickable(true);
						Toast.makeText(ReciveLvAdapter.this.context, "抢单失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

	}

	/**
	 * Holds the row's view lookups so getView doesn't repeat findViewById for recycled rows.
	 */
	static class ViewHolder {
		TextView traveltitle_tv;
		TextView startdate_tv;
		TextView cartype_tv;
		TextView appraise_tv;
		Button qiangdan;
		LinearLayout ll;
		TextView people_tv; // 人员个数
		TextView rentalcost_tv; // 费用
		View v;

		public ViewHolder(View v) {
			this.v = v;
			traveltitle_tv = (TextView) v.findViewById(R.id.recive_orders_item_traveltitle_tv);
			startdate_tv = (TextView) v.findViewById(R.id.recive_orders_item_startdate_tv);
			cartype_tv = (TextView) v.findViewById(R.id.recive_orders_item_cartype_tv);
			appraise_tv = (TextView) v.findViewById(R.id.recive_orders_item_appraise_tv);
			qiangdan = (Button) v.findViewById(R.id.recive_order_item_qiangdan);
			ll = (LinearLayout) v.findViewById(R.id.recive_orders_item_todetial);
			people_tv = (TextView) v.findViewById(R.id.recive_orders_item_cartype_people);
			rentalcost_tv = (TextView) v.findViewById(R.id.recive_orders_item_cartype_people_rentalcost);
		}
	}
}
