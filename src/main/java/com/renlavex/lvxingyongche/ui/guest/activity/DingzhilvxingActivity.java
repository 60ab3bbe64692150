/*
 * Screen where a signed-in guest builds a custom multi-day trip and sends it as an order. The user
 * picks a route type from a dropdown (stored in luxianType), a start date (traveltime), a car type
 * (mCarType) and a head count, then adds one day at a time. Domestic days are start/destination
 * pairs in journeies, foreign days are single areas in foreignJourneies, and either list is
 * redrawn into container. Publishing runs checkParams, shows a summary dialog and, on its confirm,
 * calls submit, which flattens the list into request parameters and opens the order list after a
 * successful response. Choosing a route type clears both lists, so at most one of them holds
 * entries at a time.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.adapter.AbstractSpinerAdapter;
import com.renlavex.lvxingyongche.adapter.CustemObject;
import com.renlavex.lvxingyongche.adapter.CustemSpinerAdapter;
import com.renlavex.lvxingyongche.dialog.ForeignJourneyDialog;
import com.renlavex.lvxingyongche.dialog.NewJourneyDialog;
import com.renlavex.lvxingyongche.dialog.PublishJourneyDialog;
import com.renlavex.lvxingyongche.dialog.PublishSuccessDialog;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.CarType;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.selectcity.SortModel;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.ui.guest.Presenter;
import com.renlavex.lvxingyongche.ui.guest.my.GuestOrdersActivity;
import com.renlavex.lvxingyongche.user.LoginActivity;
import com.renlavex.lvxingyongche.utils.StringUtils;
import com.renlavex.lvxingyongche.widget.EditTextContent;
import com.renlavex.lvxingyongche.widget.SpinerPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制旅行
 */
public class DingzhilvxingActivity extends BaseActivity {
    /**
     * Read once, when initCarType builds the CarTypeDialog.
     */
    int routeduration;
    private SpinerPopWindow mSpinerPopWindow;
    private CustemSpinerAdapter custemSpinerAdapter;

    @Bind(R.id.carpooling_reserve_back)
    ImageView carpoolingReserveBack;
    @Bind(R.id.carpooling_reserve_linearLayoutBack)
    LinearLayout carpoolingReserveLinearLayoutBack;
    @Bind(R.id.carpooling_reserve_right_tv)
    TextView carpoolingReserveRightTv;
    @Bind(R.id.carpooling_reserve_rlayoutTitle)
    RelativeLayout carpoolingReserveRlayoutTitle;
    @Bind(R.id.carpooling_reserve_tv_luxian)
    TextView carpoolingReserveTvLuxian;
    @Bind(R.id.carpooling_reserve_choice_luxian)
    LinearLayout carpoolingReserveChoiceLuxian;
    @Bind(R.id.carpooling_reserve_tv_time)
    TextView carpoolingReserveTvTime;
    @Bind(R.id.carpooling_reserve_choice_time)
    LinearLayout carpoolingReserveChoiceTime;
    @Bind(R.id.cartypename)
    TextView cartypename;
    @Bind(R.id.linear_cartype_choice)
    LinearLayout linearCartypeChoice;
    @Bind(R.id.tvRenshu)
    EditText tvRenshu;
    @Bind(R.id.container)
    LinearLayout container;
    @Bind(R.id.tianjiaxingcheng)
    TextView tianjiaxingcheng;
    @Bind(R.id.edit_beizhu)
    EditTextContent editBeizhu;
    @Bind(R.id.tv_fabuxingcheng)
    TextView tvFabuxingcheng;

    /**
     * Stays -1 until a route is chosen in the dropdown, then becomes 0 for domestic or 1 for
     * foreign. onClick, checkParams and submit branch on it, and it is also sent as isforeign.
     */
    private int luxianType = -1;
    /**
     * One entry per domestic day, with first as the start area and second as the destination. The
     * list position gives the day number.
     */
    private List<Pair<SortModel, SortModel>> journeies = new ArrayList<>();
    /**
     * One area per foreign day. Only this list or journeies is filled, since picking a route type
     * clears both.
     */
    private List<SortModel> foreignJourneies = new ArrayList<>();
    private CarTypeDialog carTypeDialog;
    private CarType mCarType;
    private List<CarType> carTypes;
    /**
     * Start date in epoch milliseconds. 0 means no date has been chosen yet, which checkParams
     * rejects.
     */
    private long traveltime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_dingzhilvxing);
        // Must run after setContentView so the @Bind fields can be found. Every later use of those
        // fields depends on it.
        ButterKnife.bind(this);
        carpoolingReserveTvLuxian.setFocusable(true);
        carpoolingReserveTvLuxian.requestFocus();
        initalizePopuWindow();
        initCarType();
    }


    /**
     * The same adapter and popup are reused each time the route dropdown opens, and
     * initPopupWindowData refills them before showing.
     */
    private void initalizePopuWindow() {
        custemSpinerAdapter=new CustemSpinerAdapter(this);
        mSpinerPopWindow = new SpinerPopWindow(this);
    }

    private void initCarType() {
        carTypes = new ArrayList<>();

        // The car type dialog is built once and reused. Its callback stores the chosen CarType,
        // which checkParams needs to be non-null and whose load limit caps the head count.
        carTypeDialog = new CarTypeDialog(this, (ViewGroup) findViewById(android.R.id.content), routeduration);
        carTypeDialog.setCallBack(new CarTypeDialog.CallBack() {
            @Override
            public void callBack(CarType carType) {
                mCarType = carType;
                cartypename.setText(carType.getCartypename());
            }
        });

        // The same carTypes list object is later passed to refreshGallery each time the dialog
        // opens.
        Presenter.getCarTypeInfo(getApplicationContext(), carTypes);
    }

    @OnClick({R.id.carpooling_reserve_linearLayoutBack, R.id.carpooling_reserve_choice_luxian,
            R.id.carpooling_reserve_choice_time, R.id.linear_cartype_choice,
            R.id.tianjiaxingcheng, R.id.tv_fabuxingcheng})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.carpooling_reserve_linearLayoutBack://关闭
                finish();
                break;
            case R.id.carpooling_reserve_choice_luxian://路径选择
                // Fills the popup with the names from the string array before showing it. The item
                // listener installed there is what sets luxianType.
                initPopupWindowData(carpoolingReserveTvLuxian,R.array.charter_type1_name);
                showSpinWindow();
                break;
            case R.id.carpooling_reserve_choice_time://时间选择
                hideInput();
                final DatePickerDialog datePickerDialog = new DatePickerDialog(DingzhilvxingActivity.this, (ViewGroup) findViewById(android.R.id.content));
                datePickerDialog.setCallback(new DatePickerDialog.CallBack() {
                    @Override
                    public void onTimeSelect(DateUtils.DateInfo dateInfo) {
                        String year = dateInfo.year;
                        String month = dateInfo.month;
                        String day = dateInfo.day;
                        Calendar calendar = Calendar.getInstance();
                        // Calendar months are zero-based, so a month of "3" becomes index 2. The
                        // time is set to 00:01:00 of the chosen day. Integer.valueOf throws if the
                        // picker supplies non-numeric text.
                        calendar.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day), 0, 1, 0);
                        traveltime = calendar.getTimeInMillis();
                        carpoolingReserveTvTime.setText(year + "-" + month + "-" + day);
                    }
                });
                datePickerDialog.show();

                break;
            case R.id.linear_cartype_choice:
                hideInput();
                carTypeDialog.show();
                // refreshGallery runs after show on every open, with the current carTypes list.
                carTypeDialog.refreshGallery(carTypes);


                break;
            case R.id.tianjiaxingcheng:
                // Adding a day needs a route type first, so -1 only shows a hint.
                if (luxianType == -1) {
                    Toast.makeText(this, "请先选择路线", Toast.LENGTH_SHORT).show();
                } else if (luxianType == 0) {
                    // The new-day dialog receives the destination of the last day as its starting
                    // point, or null when there is no day yet.
                    NewJourneyDialog journeyDialog = new NewJourneyDialog(this,
                            journeies.size() > 0 ? journeies.get(journeies.size() - 1).second : null);
                    journeyDialog.show();
                    journeyDialog.setOnJourneyCreateListener(new NewJourneyDialog.OnJourneyCreateListener() {
                        @Override
                        public void onJourneyCreate(Pair<SortModel, SortModel> pair) {
                            // The listener appends the day and redraws the whole list, so the new
                            // row gets the next day number.
                            journeies.add(pair);
                            updateJourney();
                        }
                    });
                } else if (luxianType == 1) {
                    ForeignJourneyDialog foreignJourneyDialog = new ForeignJourneyDialog(this);
                    foreignJourneyDialog.show();
                    foreignJourneyDialog.setListener(new ForeignJourneyDialog.OnAreaSelectedListener() {
                        @Override
                        public void onAreaSelected(SortModel sortModel) {
                            foreignJourneies.add(sortModel);
                            updateForeignJourney();
                        }
                    });
                }
                break;
            case R.id.tv_fabuxingcheng://发布行程
                // Nothing is shown or sent unless every check passes. checkParams may also leave
                // this screen for login.
                if (checkParams()) {
                    final PublishJourneyDialog publishJourneyDialog = new PublishJourneyDialog(this);
                    publishJourneyDialog.show();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String peopleNum = tvRenshu.getText().toString().trim();
                    if (luxianType == 0) {
                        String date;
                        if (journeies.size() == 1) {
                            date = sdf.format(new Date(traveltime));
                        } else {
                            // The end date is the start plus one day per extra entry. Three days
                            // starting on day D give "D到D+2", while a single day shows only D.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(traveltime);
                            calendar.add(Calendar.DATE, journeies.size() - 1);
                            date = sdf.format(new Date(traveltime)) + "到" + sdf.format(new Date(calendar.getTimeInMillis()));
                        }
                        // The summary gets the route label, the date range, the day count as text,
                        // the car type name and the typed head count. mCarType is non-null here
                        // because checkParams passed.
                        publishJourneyDialog.setData("国内路线", date, journeies.size() + "", mCarType.getCartypename(), peopleNum);
                    } else if (luxianType == 1) {
                        String date;
                        if (foreignJourneies.size() == 1) {
                            date = sdf.format(new Date(traveltime));
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(traveltime);
                            calendar.add(Calendar.DATE, foreignJourneies.size() - 1);
                            date = sdf.format(new Date(traveltime)) + "到" + sdf.format(new Date(calendar.getTimeInMillis()));
                        }
                        publishJourneyDialog.setData("国外路线", date, foreignJourneies.size() + "", mCarType.getCartypename(), peopleNum);
                    }
                    // submit runs only from this listener, so the order is sent only once the
                    // summary is confirmed.
                    publishJourneyDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submit();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: login, date, car
     * type, head count present, head count within the car's load limit, then at least one day for
     * the chosen route type. A missing or empty ticket starts LoginActivity and finishes this
     * screen. The load check relies on the car type check before it, since it reads mCarType.
     */
    private boolean checkParams() {
        if (myApp.getUserTicket() == null || myApp.getUserTicket().equals("")) {
            Toast.makeText(this, "您还没有登录", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return false;
        }
        if (traveltime == 0) {
            Toast.makeText(this, "请选择出发时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (mCarType == null) {
            Toast.makeText(this, "请选择服务车型", Toast.LENGTH_SHORT).show();
            return false;
        }
        // A parsed value of 0 counts as not filled in. For example, a car type with load limit 4
        // accepts 1 to 4 people and rejects 5.
        if (StringUtils.parseInt(tvRenshu.getText().toString().trim()) == 0) {
            Toast.makeText(this, "请填写人数", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.parseInt(tvRenshu.getText().toString().trim()) > mCarType.getCartypeloadlimit()) {
            Toast.makeText(this, "超出车辆乘坐人数", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (luxianType == 0) {
            if (journeies.size() == 0) {
                Toast.makeText(this, "请添加行程", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (luxianType == 1) {
            if (foreignJourneies.size() == 0) {
                Toast.makeText(this, "请添加行程", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * 发起行程提交
     */
    private void submit() {
        // Builds the order request as strings. traveltime is sent as epoch milliseconds, and
        // tripday is the size of the list for the current route type.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", myApp.getUserTicket());
        params.put("ordernote", editBeizhu.getText().toString().trim());
        params.put("cartype",mCarType.getCartypeid()+"");
        params.put("traveltime", traveltime+"");
        params.put("peoplenum", tvRenshu.getText().toString().trim());
        params.put("tripday",(luxianType == 1 ? foreignJourneies : journeies).size()+"");
        params.put("isforeign",luxianType+"");
        String ordername = null;
        String tripdetail = null;
        if (luxianType == 0) {
            // The order name joins the first day's start and the last day's destination with the
            // day count. A start A, a last destination C and 3 days give "A、C3日游".
            ordername = journeies.get(0).first.getName()+"、"+journeies.get(journeies.size() - 1).second.getName() +journeies.size()+"日游";
            StringBuffer sb = new StringBuffer();
            // tripdetail lists each day as index-startId-destinationId, separated by commas and
            // counted from 0. Areas a→b then b→c give "0-a-b,1-b-c".
            for (int i = 0; i < journeies.size(); i++) {
                Pair<SortModel,SortModel> pair = journeies.get(i);
                sb.append(String.valueOf(i));
                sb.append("-");
                sb.append(pair.first.getAreaid());
                sb.append("-");
                sb.append(pair.second.getAreaid());
                sb.append(",");
            }
            // Removes the trailing comma left by the loop. The length check keeps an empty buffer
            // from deleting at index -1.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            tripdetail = sb.toString();
            // startareaid is the first day's start area.
            params.put("startareaid", journeies.get(0).first.getAreaid());
        } else if (luxianType == 1) {
            // With one foreign day the name is that area plus "1日游", so the same area is not named
            // twice.
            if(foreignJourneies.size()>1) {
                ordername = foreignJourneies.get(0).getName() + "、" + foreignJourneies.get(foreignJourneies.size() - 1).getName() + foreignJourneies.size() + "日游";
            }else {
                ordername = foreignJourneies.get(0).getName() + "1日游";
            }
            StringBuffer sb = new StringBuffer();
            // Foreign detail has one area per day, so areas x then y give "0-x,1-y".
            for (int i = 0; i < foreignJourneies.size(); i++) {
                SortModel sortModel = foreignJourneies.get(i);
                sb.append(i);
                sb.append("-");
                sb.append(sortModel.getAreaid());
                sb.append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            tripdetail = sb.toString();
            params.put("startareaid", foreignJourneies.get(0).getAreaid());
        }
        params.put("ordername", ordername);
        params.put("tripdetail",tripdetail);
        RemoteDataHandler.asyncTokenPost("https://server.example:8443/lvxingyongche/order/personalOrder.json", this, false, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                // An empty body or the literal text "null" ends handling silently, and no dialog
                // appears.
                if (TextUtils.isEmpty(json) || "null".equals(json)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only status 1 counts as success. getLong throws if data has no orderid, so
                    // the success dialog is shown only when the response carries one. Any JSON
                    // error is just printed.
                    if (jsonObject.getInt("status") == 1){
                        JSONObject orderData = jsonObject.getJSONObject("data");
                        orderData.getLong("orderid");
                        PublishSuccessDialog publishSuccessDialog = new PublishSuccessDialog(DingzhilvxingActivity.this);
                        publishSuccessDialog.show();
                        publishSuccessDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming success opens the guest's order list and closes this
                                // screen.
                                startActivity(new Intent(DingzhilvxingActivity.this, GuestOrdersActivity.class));
                                finish();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private  void  showSpinWindow(){
        // Drops the route list below the route row, offset 10 pixels down.
        mSpinerPopWindow.showAsDropDown(carpoolingReserveChoiceLuxian, 0, 10);
    }

    /**
     * Each call rebuilds the item list from the string array and installs a new item listener.
     * That listener therefore always closes over the current list and target TextView.
     */
    private void initPopupWindowData(TextView mText, int arrayid){
        final TextView mTextView = mText;
        final List<CustemObject> list = new ArrayList<>();
        String[] names = getResources().getStringArray(arrayid);
        for (int i = 0; i < names.length; i++) {
            CustemObject object = new CustemObject();
            object.data = names[i];
            list.add(object);
        }
        custemSpinerAdapter.refreshData(list,0,mText.getText().toString());
        mSpinerPopWindow.setAdatper(custemSpinerAdapter);
        mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                // Positions outside the list are ignored.
                if (pos >= 0 && pos < list.size()) {
                    CustemObject value = list.get(pos);
                    String type = value.data;
                    mTextView.setText(type);
                    // Choosing a route type, even the same one again, resets luxianType, removes
                    // all day rows and empties both lists. This keeps days of one type from mixing
                    // with the other.
                    if (type.equals("国内线路")) {
                        luxianType = 0;
                        container.removeAllViews();
                        journeies.clear();
                        foreignJourneies.clear();
                    }
                    if (type.equals("国外线路")) {
                        luxianType = 1;
                        container.removeAllViews();
                        journeies.clear();
                        foreignJourneies.clear();
                    }
                }
            }
        });
    }

    /**
     * Redraws every domestic day from journeies. The button label depends on whether any day
     * exists, and the rows are then rebuilt from scratch so day numbers stay consecutive after a
     * delete.
     */
    private void updateJourney() {
        if (journeies.size() > 0) {
            tianjiaxingcheng.setText("继续添加行程");
        } else {
            tianjiaxingcheng.setText("添加行程");
        }
        container.removeAllViews();
        for (int i = 0; i < journeies.size(); i++) {
            final Pair<SortModel, SortModel> pair = journeies.get(i);
            View item = LayoutInflater.from(this).inflate(R.layout.layout_add_journey, container, false);
            TextView day = (TextView) item.findViewById(R.id.day);
            TextView startAndDestination = (TextView) item.findViewById(R.id.startAndDestination);
            LinearLayout delete = (LinearLayout) item.findViewById(R.id.delete);
            startAndDestination.setText(pair.first.getName() + " - " + pair.second.getName());
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes this day and rebuilds, so later days move down by one number.
                    journeies.remove(pair);
                    updateJourney();
                }
            });
            // Day labels count from 1, while submit numbers days from 0.
            day.setText("day" + (i + 1));
            container.addView(item);
            startAndDestination.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewJourneyDialog journeyDialog = new NewJourneyDialog(DingzhilvxingActivity.this, pair.first, pair.second);
                    journeyDialog.show();
                    journeyDialog.setOnJourneyCreateListener(new NewJourneyDialog.OnJourneyCreateListener() {
                        @Override
                        public void onJourneyCreate(Pair<SortModel, SortModel> p) {
                            // Editing calls copyFrom on the pair's existing SortModel objects
                            // instead of replacing the list entry. The entry keeps its position
                            // and is then redrawn.
                            pair.first.copyFrom(p.first);
                            pair.second.copyFrom(p.second);
                            updateJourney();
                        }
                    });
                }
            });
        }
    }

    /**
     * Rebuilds the rows the same way as updateJourney, but for the single-area foreign days.
     */
    private void updateForeignJourney() {
        if (foreignJourneies.size() > 0) {
            tianjiaxingcheng.setText("继续添加行程");
        } else {
            tianjiaxingcheng.setText("添加行程");
        }
        container.removeAllViews();
        for (int i = 0; i < foreignJourneies.size(); i++) {
            final SortModel sortModel = foreignJourneies.get(i);
            View item = LayoutInflater.from(this).inflate(R.layout.layout_add_journey, container, false);
            TextView day = (TextView) item.findViewById(R.id.day);
            TextView startAndDestination = (TextView) item.findViewById(R.id.startAndDestination);
            LinearLayout delete = (LinearLayout) item.findViewById(R.id.delete);
            startAndDestination.setText(sortModel.getName());
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    foreignJourneies.remove(sortModel);
                    updateForeignJourney();
                }
            });
            day.setText("day" + (i + 1));
            container.addView(item);
            startAndDestination.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForeignJourneyDialog dialog = new ForeignJourneyDialog(DingzhilvxingActivity.this);
                    dialog.show();
                    dialog.setListener(new ForeignJourneyDialog.OnAreaSelectedListener() {
                        @Override
                        public void onAreaSelected(SortModel model) {
                            // As with domestic edits, the existing SortModel is updated in place,
                            // so the day keeps its position.
                            sortModel.copyFrom(model);
                            updateForeignJourney();
                        }
                    });
                }
            });
        }
    }
    private void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method reports itself active. The window token
        // comes from the currently focused view.
        if (inputMethodManager.isActive()){
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
