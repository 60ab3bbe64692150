/*
 * Lets a passenger book a shared-ride seat on a route: the route id, duration, type and start city
 * arrive in the launching Intent, car types for the route are loaded from a server into a chooser
 * dialog, and the user picks a travel date, adult and child counts and a car type. Each choice
 * writes into the shared params map, which also collects the computed deposit and total fare. On
 * submit, checkParams validates the input and then either opens a driver picker or calls pub to
 * post the order, and a successful post opens the payment screen. A driver chosen elsewhere
 * arrives on the EventBus tag onAutonomouslyCar, which reprices with that driver's rate and posts
 * the order directly. onCreate must run init, initView and initInfo in that order, because each
 * relies on fields the one before sets.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.AnimateFirstDisplayListener;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.BaseBean;
import com.renlavex.lvxingyongche.modle.CarType;
import com.renlavex.lvxingyongche.modle.DriverEntity;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.ui.CheckedCar_Activity;
import com.renlavex.lvxingyongche.ui.guest.my.GuestOrderPayActivity;
import com.renlavex.lvxingyongche.user.AboutActivity;
import com.renlavex.lvxingyongche.user.LoginActivity;
import com.renlavex.lvxingyongche.utils.StringUtils;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 *顺风车拼车预定页面
 *
 */
public class CarpoolingReserveActivity extends BaseActivity {

    private static final String TAG = "CarpoolingReserve";
    @Bind({R.id.carpooling_reserve_title})
    TextView title;//线路的标题
    @Bind({R.id.carpooling_reserve_description})
    TextView description;//线路描述
    @Bind({R.id.carpooling_reserve_tv_time})
    TextView time;
    @Bind({R.id.carpooling_reserve_tip})
    EditText tip;//小费
    @Bind({R.id.cartypename})
    TextView cartypename;//车型
    @Bind({R.id.total_money})
    TextView total_money;
    @Bind({R.id.num_adult})
    TextView num_adult;//人数
    @Bind({R.id.num_child})
    TextView num_child;
    @Bind({R.id.selected_indicator})
    LinearLayout selected_indicator;
    /**
     * Order fields gathered across this screen's callbacks and sent as the request body by pub;
     * checkParams reads cartypeid and traveltime from it, and pub reads orderprice, rentalcost and
     * cartypename back out for the payment screen.
     */
    private HashMap<String, String> params;
    /**
     * Route type from the Intent; pub sends orderisforeign as 0 only when this is 0.
     */
    int typeid;
    private Intent intent;
    private String routestartcity;
    private String routeid;
    private JSONArray jsonArrays;
    /**
     * Trip length in days; it multiplies every per-person rate and sets how many days the end date
     * lies after the start date.
     */
    int routeduration;
    private String carpoolper;
    /**
     * Seat limit of the chosen car type, written by updateMoney; checkParams rejects more
     * passengers than this, and it stays 0 until a type is chosen.
     */
    int cartypeloadlimit;//车型载客人数
    private String carpoolprepay;
    private DecimalFormat df;
    private String charteredper;
    private String charteredprepay;
    private MyProcessDialog dialog;
    private InputMethodManager imms;
    String money;//线路的总价格
    /**
     * The time part of this pattern is literal text, so parsing reads only the date and yields the
     * start of that day, while formatting always writes 23:00:00,000 after the date.
     */
    private SimpleDateFormat sdf;
    /**
     * Static reference to the most recently created instance, assigned at the end of onCreate.
     */
    public static CarpoolingReserveActivity carpoolingReserveActivity;
    private CarType mCarType;
    private CarTypeDialog carTypeDialog;
    /**
     * Car types loaded by initInfo; the chooser dialog is refreshed from this list.
     */
    private List<CarType> carTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carpooling);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ButterKnife.bind(this);
        // Subscribes to the onAutonomouslyCar and noDriverBack tags until onDestroy unregisters
        // this instance.
        EventBus.getDefault().register(this);
        init();
        initView();
        // Needs the progress dialog and routeid, both set by initView just above.
        initInfo();
        // From here on, each change to the adult or child count reruns updateMoney for the chosen
        // car type.
        addTextWatcher();
        carpoolingReserveActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void addTextWatcher() {
        num_adult.addTextChangedListener(mTextWatcher);
        num_child.addTextChangedListener(mTextWatcher);
    }

    private void init() {
        params = new HashMap<>();
        imms = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Always two decimal places, with at least one digit before the point.
        df = new DecimalFormat("#0.00");
        sdf = new SimpleDateFormat("yyyy-MM-dd 23:00:00,000", Locale.getDefault());
    }

    /**
     * 初始化view
     */
    private void initView() {
        // The driver-choice toggle starts on, so submitting goes to the driver picker unless the
        // user turns it off.
        selected_indicator.setSelected(true);
        total_money.setVisibility(View.INVISIBLE);
        Intent intent = getIntent();
        money = intent.getStringExtra("route_money");
        String route_title = intent.getStringExtra("route_title");
        // Both a missing extra and the literal text "null" leave the layout's title unchanged.
        if (route_title != null && !"null".equals(route_title)) {
            title.setText(route_title);
        }
        String routedriverqty = intent.getStringExtra("routedriverqty");
        String routebookqty = intent.getStringExtra("routebookqty");
        // The summary line is shown only when both counts are present, non-empty and not the text
        // "null".
        if (routedriverqty != null && routebookqty != null && !routedriverqty.equals("")
                && !routebookqty.equals("")
                && !routedriverqty.equals("null")
                && !routebookqty.equals("null")) {
            description.setText(routedriverqty + "位司机为您服务，已有" + routebookqty + "人预订");

        }
        //该线路的行程天数
        routeduration = intent.getIntExtra("routeduration", 0);
        typeid = intent.getIntExtra("typeid", 0);
        routeid = intent.getStringExtra("routeid");
        routestartcity = intent.getStringExtra("routestartcity");
        dialog = new MyProcessDialog(this);
        carTypes = new ArrayList<>();
        // Created after routeduration is read because the dialog receives the trip length.
        carTypeDialog = new CarTypeDialog(this, (ViewGroup) findViewById(android.R.id.content), routeduration);
        // Choosing a car type in the dialog stores it as mCarType and reprices at once.
        carTypeDialog.setCallBack(new CarTypeDialog.CallBack() {
            @Override
            public void callBack(CarType carType) {
                mCarType = carType;
                updateMoney(carType);
            }
        });
    }

    /**
     * Recomputes prices whenever either passenger count changes; updateMoney ignores the call
     * until a car type has been chosen.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateMoney(mCarType);
        }
    };

    /**
     * Writes cartypeid, cartypename, orderprice (the deposit) and rentalcost (the full fare) into
     * params for the given car type and the current passenger counts. Both amounts are the
     * per-person rate times routeduration times passengers, rounded half up to two places; for
     * example a deposit rate of 50 on a 3-day route with 2 adults and 1 child gives 50 × 3 × 3 =
     * 450.0. Returns without any change when no car type has been chosen.
     */
    private void updateMoney(CarType carType) {
        if (carType == null) {
            return;
        }
        String carpoolper = carType.getCarpoolper();//拼车
        String carpoolprepay = carType.getCarpoolprepay();//预定拼车车费

        int cartypeid = carType.getCartypeid();
        cartypeloadlimit = carType.getCartypeloadlimit();
        params.put("cartypeid", cartypeid + "");//车型id
        // Both counts must hold integer text, because Integer.valueOf throws NumberFormatException
        // on anything else.
        String num_ad = num_adult.getText().toString().trim();
        String num_ch = num_child.getText().toString().trim();
        int peopleNum = Integer.valueOf(num_ad) + Integer.valueOf(num_ch);
        Double deposit = Double.parseDouble(carpoolprepay) * routeduration * peopleNum;
        // new BigDecimal(double) keeps the double's exact binary value, and setScale rounds that
        // value half up, so 0.125 becomes 0.13.
        BigDecimal b = new BigDecimal(deposit);
        double DecideMoney = b.setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        // Stored through double-to-string conversion, so 450.0 is sent as "450.0" rather than
        // "450.00".
        params.put("orderprice", DecideMoney + "");
        Double total = Double.parseDouble(carpoolper) * routeduration * peopleNum;
        BigDecimal a = new BigDecimal(total);
        double SumupMoney = a.setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        params.put("rentalcost", "" + SumupMoney);
        String cartypename = carType.getCartypename();
        params.put("cartypename", cartypename);
        // The this. prefix is needed because the local cartypename string shadows the TextView
        // field.
        this.cartypename.setText(cartypename);
    }

    @Subscriber(tag = "onAutonomouslyCar")
    public void onAutonomouslyCar(DriverEntity driver) {
        Log.d(TAG, driver.toString());
        String carpoolper = driver.getCarpoolper();
        int cartypeid = driver.getCartypeid();
        int designatedDid = driver.getUserid();
        params.put("cartypeid", cartypeid + "");//车型id
        if (TextUtils.isEmpty(carpoolper) || "null".equals(carpoolper)) {
            Log.d(TAG, "支付金额   charteredper 为" + charteredper);
            return;
        }
        double carpoolPrice = Double.valueOf(carpoolper);
        String num_ad = num_adult.getText().toString().trim();
        String num_ch = num_child.getText().toString().trim();
        int people = Integer.valueOf(num_ad) + Integer.valueOf(num_ch);
        // The deposit is a fixed fifth of the full fare: a rate of 100 on a 2-day route for 3
        // people gives 0.2 × 600 = 120.00. Because 0.2f is a float, the factor is slightly above
        // 0.2, and the rounding to two places below absorbs the difference.
        Double deposit = (0.2f) *  carpoolPrice * routeduration*people;
        BigDecimal b = new BigDecimal(deposit);
        double DecideMoney = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        params.put("orderprice", DecideMoney + "");
        Double total = Double.parseDouble(carpoolper) * routeduration * people;
        BigDecimal a = new BigDecimal(total);
        double SumupMoney = a.setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        params.put("rentalcost", "" + SumupMoney);
        // With designatedDid present, pub posts finishSelf after a successful order.
        params.put("designatedDid", "" + designatedDid);
        pub();
    }

    @Subscriber(tag = "noDriverBack")
    public void noDriverBack(int type) {
        selected_indicator.setSelected(false);
        params.remove("designatedDid");
    }

    /**
     * Single click handler for every bound view, dispatched by view id; the binder attaches it
     * through a debouncing listener.
     */
    @OnClick({R.id.carpooling_reserve_linearLayoutBack,
            R.id.carpooling_reserve_right_tv,
            R.id.carpooling_reserve_choice_time,
            R.id.ad_subract, R.id.ad_add, R.id.ch_subract, R.id.ch_add, R.id.linear_cartype_choice,
            R.id.selected_indicator, R.id.carpooling_reserve_btnpub})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.carpooling_reserve_linearLayoutBack:
                finish();
                break;
            case R.id.carpooling_reserve_right_tv:
                // Hides the keyboard that the tip field may have opened before leaving the screen.
                if (imms.isActive()) {
                    imms.hideSoftInputFromWindow(tip.getWindowToken(), 0);
                }
                intent = new Intent(this, AboutActivity.class);
                intent.putExtra("typeFlag", 2);
                startActivity(intent);
                break;
            //出行日期选择
            case R.id.carpooling_reserve_choice_time:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(tip.getWindowToken(), 0);
                }
                // A new date dialog is built on each tap; its selection goes to
                // setStartAndEndTime, which writes traveltime and endtime.
                final DatePickerDialog datePickerDialog = new DatePickerDialog(this, (ViewGroup) findViewById(android.R.id.content));
                datePickerDialog.setCallback(new DatePickerDialog.CallBack() {
                    @Override
                    public void onTimeSelect(DateUtils.DateInfo dateInfo) {
                        setStartAndEndTime(dateInfo);
                    }
                });
                datePickerDialog.show();
                break;
            //人数选择
            //成人
            case R.id.ad_subract:
                int fewerAdults = Integer.valueOf(num_adult.getText().toString().trim());
                fewerAdults--;
                // Clamped at 0; setText then fires the text watcher, which reprices with the new
                // count.
                fewerAdults = Math.max(0, fewerAdults);
                num_adult.setText(fewerAdults + "");
                break;
            case R.id.ad_add:
                int moreAdults = Integer.valueOf(num_adult.getText().toString().trim());
                // No upper bound here; checkParams later compares the total passenger count with
                // the car's seat limit.
                moreAdults++;
                num_adult.setText(moreAdults + "");
                break;
            //儿童
            case R.id.ch_subract:
                int fewerChildren = Integer.valueOf(num_child.getText().toString().trim());
                fewerChildren--;
                fewerChildren = Math.max(0, fewerChildren);
                num_child.setText(fewerChildren + "");
                break;
            case R.id.ch_add:
                int moreChildren = Integer.valueOf(num_child.getText().toString().trim());
                moreChildren++;
                num_child.setText(moreChildren + "");
                break;
            //选择车型
            case R.id.linear_cartype_choice:
                if (imms.isActive()) {
                    imms.hideSoftInputFromWindow(tip.getWindowToken(), 0);
                }
                // show runs before refreshGallery; if initInfo's reply arrives while the dialog is
                // open, that callback refreshes the dialog itself.
                carTypeDialog.show();
                carTypeDialog.refreshGallery(carTypes);
                break;
            //是否指定司机
            case R.id.selected_indicator:
                // Turning the toggle off also drops any designated driver; turning it on only sets
                // the flag, and a driver id arrives later through onAutonomouslyCar.
                if (selected_indicator.isSelected()) {
                    selected_indicator.setSelected(false);
                    params.remove("designatedDid");
                } else {
                    selected_indicator.setSelected(true);
                }
                break;
            case R.id.carpooling_reserve_btnpub:

                if (checkParams()) {
                    // With the toggle on, no order is posted here: the driver picker receives the
                    // car type, the route and the trip window in milliseconds, and this screen
                    // posts the order only when a driver comes back on onAutonomouslyCar.
                    if (selected_indicator.isSelected()) {
                        Intent intent = new Intent(this, CheckedCar_Activity.class);
                        intent.putExtra("cartypename", params.get("cartypename"));
                        intent.putExtra("carTypeid", params.get("cartypeid"));
                        intent.putExtra("routeid", routeid);
                        long travelTime = 0;
                        try {
                            // traveltime is parsed with the field pattern, whose time part is
                            // literal, so travelTime is the start of the travel day; a parse
                            // failure leaves it at 0.
                            travelTime = sdf.parse(params.get("traveltime")).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // endTime keeps the 23 hour from the string and gets 59 minutes from
                        // parseTime.
                        long endTime = parseTime(params.get("endtime"));
                        intent.putExtra("traveltime", travelTime);
                        intent.putExtra("endtime", endTime);
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    } else {
                        pub();
                    }
                }
                break;

        }
    }

    /**
     * Parses a params time string, keeps its hour, sets the minutes to 59 and returns epoch
     * milliseconds; an endtime ending in 23:00:00,000 becomes 23:59:00.000 on that day. Returns 0
     * when the text does not parse.
     */
    private long parseTime(String time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:00:00,000", Locale.getDefault());
        long millis = 0;
        try {
            Date date = sdf.parse(time);
            date.setMinutes(59);
            // logFormat only feeds the debug log line below; the returned value comes from the
            // Date itself.
            SimpleDateFormat logFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
            String formatted = logFormat.format(date);
            Log.d(TAG, "time : "+time + "  format : "+formatted);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Turns the picked date into the traveltime and endtime strings in params and shows the date
     * on screen. DateInfo months are 1-based and Calendar months are 0-based, hence the -1 here
     * and the +1 when displaying. The end date lies routeduration - 1 days after the start, so a
     * 3-day trip starting on day D ends on day D + 2 and a 1-day trip ends the same day; both
     * strings get 23:00:00,000 from the pattern.
     */
    private void setStartAndEndTime(DateUtils.DateInfo dateInfo) {
        int year = Integer.valueOf(dateInfo.year);
        int month = Integer.valueOf(dateInfo.month) - 1;
        int day = Integer.valueOf(dateInfo.day);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 23:00:00,000", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // set keeps the current time of day, but the pattern prints only the date, so that time
        // never reaches the strings.
        calendar.set(year, month, day);
        String startTime = sdf.format(calendar.getTime());
        // Adding to DAY_OF_MONTH rolls over into later months and years as needed.
        calendar.add(Calendar.DAY_OF_MONTH, routeduration - 1);
        Date date = calendar.getTime();
        String endTime = sdf.format(date);
        params.put("traveltime", startTime);
        params.put("endtime", endTime);
        time.setText(year + "-" + (month + 1) + "-" + day);
        Log.d(TAG, "start=" + startTime + "end=" + endTime);
    }

    /**
     * List adapter over a JSON array of car types; each row shows the description, the per-person
     * price for the whole route and a picture. The row at lastPosition is highlighted and, each
     * time it is drawn, copies that car type's rates and seat limit into the activity's fields.
     */
    public class VehicleAdapter extends BaseAdapter {
        private Context context;
        private JSONArray array;
        private int er;
        private int lastPosition = -1;
        private DisplayImageOptions options;
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        public VehicleAdapter(Context context, JSONArray array) {
            this.context = context;
            this.array = array;
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading)
                    .showImageForEmptyUri(R.drawable.ic_launcher)
                    .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).build();
        }

        @Override
        public int getCount() {
            return array.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns the JSONObject at position, or the Integer position itself when that entry
            // cannot be read as an object.
            Object jsonObject;
            try {
                jsonObject = array.getJSONObject(position);
            } catch (JSONException e) {
                jsonObject = position;
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder vHolder;
            // Child views are looked up once for a newly inflated row; a reused row brings its
            // holder back through the tag.
            if (convertView == null) {
                vHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_community, null);

                vHolder.background = (RelativeLayout) convertView
                        .findViewById(R.id.background);
                vHolder.vehicle = (ImageView) convertView
                        .findViewById(R.id.vehicle);
                vHolder.jizuo = (TextView) convertView.findViewById(R.id.jizuo);
                vHolder.money = (TextView) convertView.findViewById(R.id.money);
                vHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            try {
                JSONObject obj = array.getJSONObject(position);
                String carpoolpers = obj.getString("carpoolper");
                // Per-person price for the whole route: a rate of 120 on a 3-day route is shown as
                // ¥360.00/人.
                double routePrice = StringUtils.parseDouble(carpoolpers) * routeduration;
                // Only the highlighted row updates the activity's rate fields, so they reflect the
                // chosen row once that row has been drawn.
                if (position == lastPosition) {
                    vHolder.background.setVisibility(View.VISIBLE);
                    charteredper = obj.getString("charteredper");
                    charteredprepay = obj.getString("charteredprepay");
                    carpoolper = obj.getString("carpoolper");
                    carpoolprepay = obj.getString("carpoolprepay");
                    cartypeloadlimit = obj.getInt("cartypeloadlimit");
                } else {
                    vHolder.background.setVisibility(View.GONE);
                }
                String cartypedesc = obj.getString("cartypedesc");
                if (cartypedesc != null && !"null".equals(cartypedesc)) {
                    vHolder.jizuo.setText(cartypedesc);
                }
                DecimalFormat df = new DecimalFormat("#0.00");
                if (carpoolpers != null && !"null".equals(carpoolpers)) {
                    vHolder.money.setText("¥" + df.format(routePrice) + "/人");
                } else {
                    vHolder.money.setText("");
                }
                vHolder.rl_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click only records the position; the highlight changes when the list
                        // next draws its rows.
                        lastPosition = position;
                    }
                });
                String path = obj.getString("cartypepic");
                // With an empty path or the text "null", the image loader is not called for this
                // row.
                if (path != null && !"".equals(path) && !"null".equals(path)) {
                    ImageLoader.getInstance().displayImage(path,
                            vHolder.vehicle, options, animateFirstListener);
                }
            } catch (JSONException e) {
                // A missing key stops filling the row at that point, and the row is returned as
                // far as it got.
                e.printStackTrace();
            }

            return convertView;
        }

        class ViewHolder {
            TextView textView, jizuo, money;
            ImageView vehicle;
            RelativeLayout rl_item;
            RelativeLayout background;
        }

    }



    /**
     * 拼车信息
     */
    private void initInfo() {
        // Requests up to 100 car types for routeid and keeps the progress dialog showing until the
        // reply arrives.
        dialog.show();
        String url = "http://carhire.example:8080/lvxingyongche/routeCar/getList.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("pageSize", "100");
        params.put("routeId", routeid);
        RemoteDataHandler.asyncPost(url, params, this, true, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                // An empty reply or the text "null" only closes the progress dialog; carTypes
                // stays as it was.
                if (TextUtils.isEmpty(json) || "null".equals(json)) {
                    dialog.dismiss();
                } else {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseBean<List<CarType>>>() {
                    }.getType();
                    BaseBean<List<CarType>> baseBeans = gson.fromJson(json, type);
                    int status = baseBeans.getStatus();
                    // Any other status skips the list and just closes the dialog further down.
                    if (status == 1) {
                        List<CarType> carTypeList = baseBeans.getData();
                        Iterator<CarType> iterator = carTypeList.iterator();
                        while (iterator.hasNext()) {
                            CarType carType = iterator.next();
                            // Every loaded type is tagged with type 2 before it reaches the
                            // chooser.
                            carType.setType(2);
                            //使用正则获取车型详情中的数字
                            ArrayList<String> numbers = new ArrayList<>();
                            String cartypemarkinfo = carType.getCartypemarkinfo();
                            if (cartypemarkinfo != null) {
                                // The first run of digits in the mark info becomes the luggage
                                // count and later runs are ignored, so text holding 3 and then 5
                                // gives 3; with no digits the luggage count is not set.
                                Pattern p = Pattern.compile("[0-9]+");
                                Matcher m = p.matcher(cartypemarkinfo);
                                while (m.find()) {
                                    numbers.add(m.group());
                                }
                            }
                            for (int i = 0; i < numbers.size(); i++) {
                                if (i == 0) {
                                    carType.setLuggageNum(Integer.valueOf(numbers.get(i)));
                                }
                            }

                            String catsubtypeinclude = carType.getCatsubtypeinclude();
                            if (!TextUtils.isEmpty(catsubtypeinclude)) {
                                // The subtype list is split on commas without trimming, so "a, b"
                                // yields "a" and " b".
                                String[] subType = catsubtypeinclude.split(",");
                                carType.setSubType(subType);
                            }

                            // Types whose shared-ride fare for the whole route is below one cent
                            // are removed, for example a rate of 0, or every type when
                            // routeduration is 0.
                            if ((StringUtils.parseDouble(carType.getCarpoolper()))* routeduration < 0.01) {
                                iterator.remove();
                            }
                        }
                        // The server's order is reversed before the types are appended to
                        // carTypes; initInfo runs once, from onCreate.
                        Collections.reverse(carTypeList);
                        carTypes.addAll(carTypeList);
                        // If the chooser was opened before the reply arrived, it is refreshed here
                        // with the loaded types.
                        if (carTypeDialog.isShowing()){
                            carTypeDialog.refreshGallery(carTypes);
                        }
                    }
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Posts the order: adds the token, order type 2, title, passenger count, start city, foreign
     * flag, tip and route id to params, which already hold the car type, prices and dates from the
     * earlier steps. On status 1 it opens the payment screen with the prices read back from
     * params, so updateMoney or onAutonomouslyCar must have set orderprice and rentalcost first;
     * Double.valueOf throws on a missing value.
     */
    private void pub() {
        final String routeTitle = title.getText().toString().trim();
        final String tips = tip.getText().toString().trim();
        String num_ad = num_adult.getText().toString().trim();
        String num_ch = num_child.getText().toString().trim();
        final String time = this.time.getText().toString().trim();
        String url = "https://carhire.example:8443/lvxingyongche/order/pub.json";
        String userticket = myApp.getUserTicket();
        dialog.show();
        params.put("token", userticket);
        final int people = Integer.valueOf(num_ad) + Integer.valueOf(num_ch);
        params.put("ordertype", "2");
        params.put("ordername", routeTitle);
        params.put("orderpeoplenum", people + "");
        // areaid is sent only when a start city came with the Intent.
        if (routestartcity != null) {
            params.put("areaid", routestartcity);
        }
        params.put("orderisforeign", "1");
        // orderisforeign defaults to 1 and becomes 0 only when the route type id is 0.
        if (typeid == 0) {
            params.put("orderisforeign", "0");
        }
        // An empty tip field adds no tipping key.
        if (!tips.equals("")) {
            params.put("tipping", tips);
        }
        params.put("routeid", routeid + "");
        RemoteDataHandler.asyncPost(url, params, this, false, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if (json != null && !json.equals("")) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        if (status.equals("1")) {
                            // Read from the shared map, so this fires only while a driver id
                            // recorded by onAutonomouslyCar is still present.
                            if (!TextUtils.isEmpty(params.get("designatedDid"))) {
                                //如果有指定某个司机接单
                                //关闭之前的显示司机的页面
                                EventBus.getDefault().post(0, "finishSelf");
                            }
                            String orderid = obj.getJSONObject("data").getString(
                                    "orderid");
                            Intent intent = new Intent(CarpoolingReserveActivity.this,
                                    GuestOrderPayActivity.class);
                            intent.putExtra("mPriceString", Double.valueOf(params.get("orderprice")));
                            intent.putExtra("mSumupPriceString", Double.valueOf(params.get("rentalcost")));
                            intent.putExtra("mTitleString", routeTitle);
                            intent.putExtra("mTravelDateString", time);
                            intent.putExtra("mCarTypeString", params.get("cartypename"));
                            intent.putExtra("mPersonNumberString", people + "");
                            intent.putExtra("mTippingString", tips);
                            intent.putExtra("orderid", orderid);
                            startActivity(intent);
                        } else {
                            // Any other status shows the server's message and leaves the user on
                            // this screen.
                            Toast.makeText(CarpoolingReserveActivity.this, message,
                                    Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // A malformed reply is only logged; the progress dialog is still dismissed
                        // just below.
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                } else {
                    // 网络错误时提示
                    Toast.makeText(CarpoolingReserveActivity.this, "网络异常，请稍后再试",
                            Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Returns true only when the user is logged in, there is at least one passenger, a car type
     * and a travel date are set, the travel time has not passed and the seat limit covers the
     * passengers. Without a login ticket it opens the login screen and returns false; any other
     * failure shows a toast for the first unmet rule and returns false.
     */
    private boolean checkParams() {

        String userticket = myApp.getUserTicket();
        if (userticket == null || "".equals(userticket)) {
            // 启动登陆界面
            Intent LoginIntent = new Intent(this, LoginActivity.class);
            startActivity(LoginIntent);

        } else {
            String num_ad = num_adult.getText().toString().trim();
            String num_ch = num_child.getText().toString().trim();
            int people = Integer.valueOf(num_ad) + Integer.valueOf(num_ch);
            if (people < 1) {
                Toast.makeText(this, "人数不能小于1", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(this.params.get("cartypeid"))) {
                Toast.makeText(this, "请选择车辆", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(this.params.get("traveltime")) ) {
                Toast.makeText(this, "请选择出发时间", Toast.LENGTH_SHORT).show();;
                return false;
            }
            // This pattern reads the stored 23:00:00,000, so a date picked for today passes only
            // until 23:00 today.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS", Locale.getDefault());
            try {
                Date travelDate = sdf.parse(this.params.get("traveltime"));
                if (travelDate.getTime()<System.currentTimeMillis()){
                    Toast.makeText(this, "出发时间不能小于当前时间", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }

            // cartypeloadlimit comes from the last updateMoney call; for example, a limit of 4
            // with 3 adults and 2 children fails here.
            if (cartypeloadlimit < people) {
                Toast.makeText(this, "人数太多", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
        return false;
    }




}
