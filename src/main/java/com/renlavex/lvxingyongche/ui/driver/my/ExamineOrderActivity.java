/*
 * Shows one order's details to a driver and lets the driver try to take it. onCreate binds the
 * views, init reads the order id from the "data" intent extra, and getData posts that id to the
 * server. A status-1 reply is parsed into OrderDetialModel, and showData fills the summary labels
 * and inflates one row per city leg, sorted by day. The grab button calls robOrder, which posts
 * the user ticket and order id. Depending on the returned status, it opens the driver's orders,
 * closes this screen, or re-enables the button for another try.
 */
package com.renlavex.lvxingyongche.ui.driver.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.OrderDetialModel;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.utils.BaseModel;
import com.renlavex.lvxingyongche.utils.GsonUtils;
import com.renlavex.lvxingyongche.utils.StringUtils;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamineOrderActivity extends BaseActivity {


    @Bind(R.id.back)
    LinearLayout back;
    @Bind(R.id.xingchenggailan)
    TextView xingchenggailan;
    @Bind(R.id.view2)
    RelativeLayout view2;
    @Bind(R.id.tvJourneyTitle)
    TextView tvJourneyTitle;
    @Bind(R.id.tvLuxian)
    TextView tvLuxian;
    @Bind(R.id.tvTianshu)
    TextView tvTianshu;
    @Bind(R.id.tvRenshu)
    TextView tvRenshu;
    @Bind(R.id.tvChexing)
    TextView tvChexing;
    @Bind(R.id.tvRiqi)
    TextView tvRiqi;
    @Bind(R.id.container)
    LinearLayout container;
    @Bind(R.id.tvBeizhu)
    TextView tvBeizhu;
    @Bind(R.id.tvqiangdan)
    TextView tvqiangdan;

    /**
     * Set once by init and sent by both requests, so init must run before getData or robOrder.
     */
    private String orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_order);
        ButterKnife.bind(this);
        init();
        getData();
    }

    private void init() {
        Intent intent = getIntent();
        orderid = intent.getStringExtra("data");
    }

    @OnClick({R.id.back, R.id.tvqiangdan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // The button is turned off while the grab request is pending; the robOrder callback
            // turns it back on.
            case R.id.tvqiangdan:
                robOrder();
                tvqiangdan.setEnabled(false);
                break;
        }
    }

    /**
     * The progress dialog is dismissed on both the empty-reply and the parsed paths. A status
     * other than 1 leaves the labels at their layout defaults.
     */
    private void getData() {
        final MyProcessDialog dialog = new MyProcessDialog(this);
        dialog.show();

        String url = "http://api.example:8080/lvxingyongche/order/getOrderById.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderid);
        RemoteDataHandler.asyncPost(url, params, getApplicationContext(), false, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if (StringUtils.isNull(json)) {
                    dialog.dismiss();
                } else {
                    BaseModel<OrderDetialModel> baseModel = GsonUtils.fromJson(json, new TypeToken<BaseModel<OrderDetialModel>>() {
                    }.getType());
                    if (baseModel.getStatus() == 1) {
                        OrderDetialModel model = baseModel.getData();
                        showData(model);
                    }
                    dialog.dismiss();
                }
            }
        });
    }

    private void showData(OrderDetialModel model) {

        tvJourneyTitle.setText("定制旅行-" + model.getOrdername());
        tvLuxian.setText("路线：" + (model.getOrderisforeign() == 0 ? "国内路线" : "国外路线"));

        // numday comes from the last leg in the order the server sent, before the sort further
        // down. With no legs it stays 0, and the day-count label is not set.
        int numday = 0;
        List<OrderDetialModel.OrdercityBean> ordercity = model.getOrdercity();
        if (ordercity != null && ordercity.size() > 0) {
            OrderDetialModel.OrdercityBean ordercityBean = ordercity.get(ordercity.size() - 1);
            numday = ordercityBean.getNumday();
            tvTianshu.setText("行程天数：" + numday + "天");
        }
        tvRenshu.setText("旅行人数：" + model.getOrderpeoplenum());
        tvChexing.setText("服务车型：" + model.getCartypename());

        // End date example: start day D with numday 3 gives D plus 2 days, shown as a range. With
        // numday 0 or 1 only the start day appears. Calendar and SimpleDateFormat both use the
        // device's default time zone.
        long ordertraveltime = model.getOrdertraveltime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startDay = sdf.format(new Date(ordertraveltime));
        String endDay = null;
        if (numday > 1) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(ordertraveltime);
            calendar.add(Calendar.DAY_OF_MONTH, numday - 1);
            endDay = sdf.format(new Date(calendar.getTimeInMillis()));
        }

        if (endDay != null) {
            tvRiqi.setText("行程日期：" + startDay + "到" + endDay);
        }else {
            tvRiqi.setText("行程日期：" + startDay);
        }


        tvBeizhu.setText("备注：" + model.getOrdernote());

        // This is the same list as ordercity, and the sort reorders the model's list in place. Old
        // rows are removed before the null check, so a model with no legs leaves the container
        // empty.
        List<OrderDetialModel.OrdercityBean> beanList = model.getOrdercity();
        container.removeAllViews();
        if (beanList == null) {
            return;
        }
        Collections.sort(beanList, new Comparator<OrderDetialModel.OrdercityBean>() {
            @Override
            public int compare(OrderDetialModel.OrdercityBean o1, OrderDetialModel.OrdercityBean o2) {
                // Orders legs by ascending day number. Collections.sort is stable, so legs with
                // the same day keep their server order.
                return (o1.getNumday() < o2.getNumday()) ? -1 : (o1.getNumday() > o2.getNumday()) ? 1:0;
            }
        });
        for (int i = 0; i < beanList.size(); i++) {
            // Inflating with attachToRoot false gives the row the container's layout params
            // without adding it. The row is then added once, explicitly.
            View item = LayoutInflater.from(this).inflate(R.layout.item_layout_journey_examine, container, false);
            TextView tvDay = (TextView) item.findViewById(R.id.tvday);
            TextView tvStartAndDestination = (TextView) item.findViewById(R.id.tvStartAndDestination);
            TextView tvDate = (TextView) item.findViewById(R.id.tvdate);
            OrderDetialModel.OrdercityBean bean = beanList.get(i);
            tvDay.setText("day" + bean.getNumday());
            tvStartAndDestination.setText(bean.getStartcity() + "-" + bean.getEndcity());
            tvDate.setText(sdf.format(new Date(bean.getNumdate())));

            container.addView(item);

        }

    }

    /**
     * Status 1 means the order was taken: the orders screen opens and this one closes. 601 (taken
     * by someone else) and 603 (the driver still has an unfinished order) also close the screen.
     * Any other status only shows a retry toast.
     */
    private void robOrder() {
        String url = "https://api.example:8443/lvxingyongche/prepush/toRush.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("token", myApp.getUserTicket());
        params.put("orderid", orderid);
        RemoteDataHandler.asyncTokenPost(url, this, false, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if (!StringUtils.isNull(json)) {
                    try {
                        JSONObject jo = new JSONObject(json);
                        int status = jo.getInt("status");
                        if (status == 1){
                            Toast.makeText(ExamineOrderActivity.this, "接单成功", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(ExamineOrderActivity.this,DriverOrdersActivity.class));
                            finish();
                        }else if (status == 601){
                            Toast.makeText(ExamineOrderActivity.this, "您手速不够快，该单已被别人抢走了", Toast.LENGTH_SHORT).show();
                            finish();
                        }else if (status == 603){
                            Toast.makeText(ExamineOrderActivity.this, "您已接的单尚未完成，暂不能接其他单", Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            Toast.makeText(ExamineOrderActivity.this, "抢单失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        // Runs for every status, including those that just called finish.
                        tvqiangdan.setEnabled(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // An empty reply counts as a failed grab, and the button is re-enabled.
                    Toast.makeText(ExamineOrderActivity.this, "抢单失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    tvqiangdan.setEnabled(true);
                }
            }
        });

    }

}
