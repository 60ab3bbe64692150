/*
 * Shows a paged, filterable list of charter routes loaded from a remote JSON endpoint, and lets
 * the user narrow it by region, domestic or abroad, trip length and title text. Each filter
 * change, search, retry, pull-to-refresh or load-more first updates shared fields (currentPage,
 * titleString, routeIsAbroad, dayNum, areaId) and then calls initData. initData posts those fields
 * and either replaces or extends jsonArrays before handing it to the adapter. The isLoading and
 * isRefreshing flags keep load-more and refresh from overlapping, and the request callback clears
 * them. Nothing in onCreate calls initData directly: a list load starts from a CITY_ID event or
 * from a user action.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.adapter.AbstractSpinerAdapter;
import com.renlavex.lvxingyongche.adapter.CharterAdapter;
import com.renlavex.lvxingyongche.adapter.CustemObject;
import com.renlavex.lvxingyongche.adapter.CustemSpinerAdapter;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseFragment;
import com.renlavex.lvxingyongche.ui.SelectLineActivity;
import com.renlavex.lvxingyongche.ui.view.ExpandTabView;
import com.renlavex.lvxingyongche.ui.view.ViewMiddle;
import com.renlavex.lvxingyongche.widget.MyListViewVision;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.renlavex.lvxingyongche.widget.SpinerPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 包车游
 *
 */
public class CharterActivity extends BaseFragment implements View.OnClickListener,PopupWindow.OnDismissListener,View.OnFocusChangeListener{
    private TextView mEscTextView;
    /**
     * Set to this instance in onCreate and to null in onDestroy, so anything reading it must
     * expect null.
     */
    public static CharterActivity charterActivity;
    private MyProcessDialog dialog;
    private ImageView mNoData;
    private ImageView mDivCss;
    private TextView mClickRetry;
    private SwipeRefreshLayout swipeRefreshLayout; //下拉刷新
    private MyListViewVision mListView;
    public CharterAdapter adapter;
    private ExpandTabView expandTabView;
    private List<CustemObject> typeList = new ArrayList<>();
    private CustemSpinerAdapter custemSpinerAdapter;
    private SpinerPopWindow mSpinerPopWindow;
    /**
     * One-based page number sent with each request. A value of 1 or less makes the callback start
     * a new jsonArrays instead of appending to it.
     */
    public int currentPage = 1;
    /**
     * Rows asked for per page, and also the end-of-data test: a page that returns fewer rows than
     * this turns off load-more.
     */
    private int pageSize = 10;
    /**
     * True from the start of a load-more until its callback runs. While it is set, neither another
     * load-more nor a refresh can start.
     */
    private boolean isLoading = false;
    /**
     * True from the start of a pull-to-refresh until its callback runs. It blocks load-more, and
     * it makes a successful response re-enable paging.
     */
    private boolean isRefreshing = false;
    /**
     * Cleared when a load-more or refresh starts, and set back to true only by a successful
     * response. The adapter receives its value once, at construction.
     */
    public boolean loadFlag = true;
    private boolean isFirstIn = true;
    /**
     * Rows gathered across pages. Page 1 and loadData both replace it with a new array, so a
     * reference kept from before will not see later rows.
     */
    private JSONArray jsonArrays = new JSONArray();;						//后台返回的json数据
    private RelativeLayout mType1;
    private RelativeLayout mType2;
    private RelativeLayout mType3;
    public EditText mSearchEditText;
    private TextView mSearchTextView;
    private TextView mText1_tv;
    private TextView mText3_tv;
    private ImageView mImageView1;
    private ImageView mImageView3;
    private ImageView mShowImg1;
    private ImageView mShowImg3;
    /**
     * Sent as the areaId parameter. CITY_ID events replace it, and picking the domestic or abroad
     * filter sets it back to this same starting value.
     */
    public String areaId = "-2";
    /**
     * Either 0 or 1, set from the first filter tab. It is sent with each list request and passed
     * to SelectLineActivity under the key "type1".
     */
    private int routeIsAbroad = 0;
    private int dayNum = 0;
    private ViewMiddle viewMiddle;
    /**
     * Dropdown views of expandTabView in tab order, so a view's index here is its tab index. Only
     * viewMiddle is added, which makes its tab index 0.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private String areacode="0";
    /**
     * Sent as the title parameter. It is set by the Enter/search key and by the retry text.
     */
    private String titleString = "";
    List<View> views = new ArrayList<>();
    TextView mSearchEditText1;
    /**
     * Read from the launching Intent, then forwarded to the adapter and to SelectLineActivity.
     */
    String charterFlag;
    private LinearLayout select_lin;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_charter);
        charterActivity = this;
        // Must be read before initView, because the adapter is built there with this value.
        charterFlag = getIntent().getStringExtra("charterFlag");
        initView();
        initVaule();
        // Registration comes after initView and initVaule because a sticky CITY_ID or CITY_NAME
        // event can be delivered as soon as registration runs. Its handlers use dialog, viewMiddle
        // and expandTabView, which would still be null before that point.
        EventBus.getDefault().registerSticky(this);
        initOnClick();
    }

    private static final String GPSCITY_ID = "CITY_ID";
    @Subscriber(tag = GPSCITY_ID)
    public void loadCityId(String id){
        areaId = id;
        initData(areaId);
    }

    private static final String GPSCITY_NAME = "CITY_NAME";
    @Subscriber(tag = GPSCITY_NAME)
    public void loadCityName(String name){
        onRefresh(viewMiddle,name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        charterActivity = null;
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        select_lin = (LinearLayout)findViewById(R.id.select_lin);
        select_lin.setOnClickListener(this);
        mType1 = (RelativeLayout) findViewById(R.id.activity_charter_type1_layout);
        mType2 = (RelativeLayout) findViewById(R.id.activity_charter_type2_layout);
        mType3 = (RelativeLayout) findViewById(R.id.activity_charter_type3_layout);
        expandTabView = (ExpandTabView) findViewById(R.id.activity_charter_expandTabView);
        // Tapping the tab bar hides the soft keyboard.
        expandTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm();
            }
        });
        mText1_tv = (TextView) findViewById(R.id.activity_charter_text1_tv);
        mText3_tv = (TextView) findViewById(R.id.activity_charter_text3_tv);

        mImageView1 = (ImageView) findViewById(R.id.activity_charter_img1_iv);
        mImageView3 = (ImageView) findViewById(R.id.activity_charter_img3_iv);
        mShowImg1 = (ImageView) findViewById(R.id.activity_charter_showimg1_iv);
        mShowImg3 = (ImageView) findViewById(R.id.activity_charter_showimg3_iv);

        mSearchEditText = (EditText) findViewById(R.id.activity_charter_search_et);
        mSearchEditText.setOnClickListener(this);
        mSearchTextView = (TextView) findViewById(R.id.activity_charter_search_tv);
        custemSpinerAdapter = new CustemSpinerAdapter(this);
        mSpinerPopWindow =  new SpinerPopWindow(this);
        mListView = (MyListViewVision) findViewById(R.id.common_listview);
        mListView.setVisibility(View.VISIBLE);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.bg_color_title);
        mEscTextView = (TextView) findViewById(R.id.activity_charter_esc_tv);
        dialog = new MyProcessDialog(this);
        mNoData = (ImageView) findViewById(R.id.common_no_data_iv);
        mDivCss = (ImageView) findViewById(R.id.common_div_css_iv);
        mClickRetry = (TextView) findViewById(R.id.common_click_retry_tv);
        // The adapter starts with the still-empty jsonArrays. loadFlag is a boolean passed by
        // value, so the adapter gets true here and does not see later changes through this
        // argument.
        adapter = new CharterAdapter(this, jsonArrays, charterFlag, loadFlag);
        mListView.setAdapter(adapter);
    }

    private void initVaule() {
        // The single region dropdown, shown under the tab labelled "全部地区". Choosing an entry only
        // changes that tab's title.
        viewMiddle = new ViewMiddle(this);
        mViewArray.add(viewMiddle);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("全部地区");
        expandTabView.setValue(mTextArray, mViewArray);
        viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

            @Override
            public void getValue(String showText) {
                onRefresh(viewMiddle, showText);
            }
        });
    }

    /**
     * Posts the current filters and page number to the route list endpoint. The areaId argument is
     * the value sent, while every other filter is read from fields. The callback either starts the
     * list over or appends to it, updates the empty-state views and paging, and in all cases ends
     * a pending load-more or refresh.
     */
    public void initData(String areaId) {

        if (isFirstIn) {
            isFirstIn = false;
        }
        // Every path through the callback dismisses this dialog: empty body, non-success status,
        // JSON error and success.
        dialog.show();

        String url = "http://api.example:8080/lvxingyongche/UcRoute/getRouteList.json";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("title", titleString);
        params.put("routeIsAbroad", "" + routeIsAbroad);
        params.put("currentPage", "" + currentPage);
        params.put("pageSize", "" + pageSize);
        params.put("areaId", areaId);
        params.put("dayNum", ""+dayNum);
        RemoteDataHandler.asyncPost(url, params, CharterActivity.this, true, new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if (json == null || json.equals("")) {
                    dialog.dismiss();
                } else {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(json);
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        // A status of "1" is success; any other status shows the server message. A
                        // missing "status", "message" or "data" key throws JSONException and is
                        // logged.
                        if ("1".equals(status)) {
                            if (isRefreshing) {
                                // A refresh turns load-more back on after an earlier short page
                                // turned it off. The short-page check further down may turn it off
                                // again.
                                mListView.setHasMore(true);
                            }
                            // A first-page request (refresh, retry, search, filter change) starts
                            // a new array, and later pages append to it. Example: with pageSize 10
                            // and 23 rows on the server, pages 1 to 3 return 10, 10 and 3 rows,
                            // jsonArrays grows to 10, 20 and 23, and the 3-row page stops
                            // load-more.
                            if (currentPage <= 1) {
                                jsonArrays = new JSONArray();
                            }

                            JSONArray array = obj.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                jsonArrays.put(array.get(i));
                            }

                            // An empty merged list hides the list and shows the no-data image with
                            // the retry text; a non-empty list does the reverse. mDivCss is hidden
                            // in both cases.
                            if (jsonArrays.length() == 0) {
                                mNoData.setVisibility(View.VISIBLE);
                                mClickRetry.setVisibility(View.VISIBLE);
                                mDivCss.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                            } else {
                                mNoData.setVisibility(View.GONE);
                                mClickRetry.setVisibility(View.GONE);
                                mDivCss.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                            }
                            // The array reference is passed every time because page 1 replaces
                            // jsonArrays with a new object.
                            adapter.loadData(jsonArrays);
                            // Compares the size of this page only, not the total gathered so far.
                            if (array.length() < pageSize) {
                                mListView.setHasMore(false);
                            }
                            if (isLoading) {
                                mListView.onLoadComplete(true);
                                isLoading = false;
                            }
                            if (isRefreshing) {
                                swipeRefreshLayout.setRefreshing(false);
                                isRefreshing = false;
                            }
                            loadFlag = true;
                        } else {
                            // The list and its paging state stay as they were; only the server
                            // message is shown.
                            Toast.makeText(CharterActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
                // A page that did not arrive (empty body, other status, bad JSON) still ends its
                // load-more or refresh, and the load-more's page is asked again next time; a page
                // that arrived has cleared both flags above.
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
     * Posts areacode and rebuilds jsonArrays by joining the "children" array of every entry in
     * "data". For example, [{children:[a,b]},{children:[c]}] gives [a,b,c]. An empty body or a
     * non-"1" status leaves jsonArrays untouched. A JSONException after the reset leaves only the
     * children read up to that point.
     */
    public void loadData(String url) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("areaCode", areacode);
        RemoteDataHandler.asyncLoginPost(url, params, new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if (json == null || json.equals("")) {
                } else {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(json);
                        String status = obj.getString("status");
                        if (status.equals("1")) {
                            String datas = obj.getString("data");
                            JSONArray array = new JSONArray(datas);
                            jsonArrays = new JSONArray();
                            for (int i = 0; i < array.length(); i++) {
                                String cityDatas = array.getJSONObject(i).getString("children");
                                JSONArray cityArray = new JSONArray(cityDatas);
                                for (int j = 0; j < cityArray.length(); j++) {
                                    jsonArrays.put(cityArray.get(j));
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    private void initOnClick() {

        mType1.setOnClickListener(this);
        mType2.setOnClickListener(this);
        mType3.setOnClickListener(this);
        mSpinerPopWindow .setOnDismissListener(this);
        mClickRetry.setOnClickListener(this);
        mSearchTextView.setOnClickListener(this);
        expandTabView.setOnFocusChangeListener(this);
        mEscTextView.setOnClickListener(this);

        mListView.setLoadDataListener(new MyListViewVision.LoadDataListener() {

            @Override
            public void onLoadMore() {
                // Ignored while either kind of request is pending, so currentPage moves by one for
                // each request that is actually made.
                if (isLoading || isRefreshing) {
                } else {
                    isLoading = true;
                    loadFlag = false;
                    // The page number goes up before the request, and the callback steps it back
                    // if that page does not arrive.
                    currentPage++;
                    initData(areaId);
                }
            }
        });
        mListView.setLoadAdapterView(new MyListViewVision.LoadAdapterView() {

            @Override
            public View getView(int position) {
                // The custom list view gets each row's view from the adapter by position.
                return adapter.getView(position);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is dropped while a load-more is in flight; only the spinner is
                // stopped.
                if (isLoading) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    loadFlag = false;
                    isRefreshing = true;
                    // Page 1 makes the callback replace the list instead of appending to it.
                    currentPage = 1;
                    initData(areaId);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Any of these three views opens SelectLineActivity with the launch flag and the
            // current domestic or abroad value.
            case R.id.select_lin:
            case R.id.activity_charter_search_tv:
            case R.id.activity_charter_search_et:
                Intent intent = new Intent(this, SelectLineActivity.class);
                intent.putExtra("charterFlag",charterFlag);
                intent.putExtra("type1",routeIsAbroad);
                startActivity(intent);
                break;
            // Hides the keyboard, closes the region dropdown, fills the spinner from the
            // charter_type1_name labels and shows it. It also turns the arrow up and shows the
            // indicator, both of which stay until onDismiss resets them.
            case R.id.activity_charter_type1_layout:
                imm();
                expandTabView.onPressBack();
                initPopupWindowData(mText1_tv, R.array.charter_type1_name);
                showSpinWindow();
                mImageView1.setImageResource(R.drawable.select_up);
                mShowImg1.setVisibility(View.VISIBLE);
                break;
            // This tab only hides the keyboard.
            case R.id.activity_charter_type2_layout:
                imm();
                break;
            case R.id.activity_charter_type3_layout:
                imm();
                expandTabView.onPressBack();
                initPopupWindowData(mText3_tv, R.array.charter_type3_name);
                showSpinWindow();
                mImageView3.setImageResource(R.drawable.select_up);
                mShowImg3.setVisibility(View.VISIBLE);
                break;
            case R.id.activity_charter_esc_tv:
                expandTabView.onPressBack();
                finish();
                break;
            // Reloads page 1 with the search text used exactly as typed, empty text included. The
            // Enter/search key instead rejects empty text and strips spaces.
            case R.id.common_click_retry_tv:
                expandTabView.onPressBack();

                titleString = mSearchEditText.getText().toString();
                if (titleString == null || titleString.equals("")){
                    titleString = "";
                }
                currentPage = 1;
                initData(areaId);
                break;
            default:
                break;
        }
    }
    private void imm() {
        // Hides the soft keyboard from the search field's window, but only while the input method
        // is active.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter or the search key runs a title search. The event is passed on to super whether or
        // not a search ran.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            titleString = mSearchEditText.getText().toString();
            if(titleString == null || titleString.equals("")){
                Toast.makeText(this, "输入内容不能为空!", Toast.LENGTH_SHORT).show();
            }else {
                // Removes every space character, so " a b " becomes "ab", and then reloads from
                // page 1.
                titleString = titleString.replace(" ", "");
                currentPage = 1;
                initData(areaId);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Closes the dropdown and renames the tab that owns the given view, but only if the title
     * actually changes. A view not in mViewArray gives -1 and is skipped. No reload happens here.
     */
    private void onRefresh(View view, String showText) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }
        Log.i("devlog", "expandtabsView" + showText);
    }

    /**
     * Matches views by identity, not by equals, and returns -1 when the view is not in the list.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBackPressed() {
        // A false result from onPressBack finishes the screen; a true result leaves it open.
        if (!expandTabView.onPressBack()) {
            finish();
        }

    }

    private void showSpinWindow(){
        // The spinner is always anchored below the first filter tab, whichever tab opened it.
        mSpinerPopWindow.showAsDropDown(mType1);
    }

    /**
     * Rebuilds the shared typeList from a string-array resource and passes the tab's current label
     * to the adapter. The item listener writes the chosen label back into the tab's TextView.
     * Because typeList is cleared on every open, the listener reads whatever list the latest open
     * built.
     */
    private void initPopupWindowData(final TextView mText, int arrayid) {
        typeList.clear();
        String[] names = getResources().getStringArray(arrayid);
        for (int i = 0; i < names.length; i++) {
            CustemObject object = new CustemObject();
            object.data = names[i];
            typeList.add(object);
        }
        custemSpinerAdapter.refreshData(typeList, 0, mText.getText().toString());
        mSpinerPopWindow.setAdatper(custemSpinerAdapter);
        mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener(){
            @Override
            public void onItemClick(int pos) {
                // Each selection resets to page 1 and reloads with the updated filters; dayNum runs
                // from 0 to 5.
                if (pos >= 0 && pos < typeList.size()){
                    CustemObject value = typeList.get(pos);
                    String type = value.toString();
                    mText.setText(type);
                    // Choices are matched by exact text against these literal labels. A label that
                    // matches none of them changes no filter but still resets the page and
                    // reloads. The domestic and abroad choices also reset the region to "全部地区" and
                    // areaId, and they reload ViewMiddle's area list from the matching endpoint.
                    if (type.equals("国内线路")) {
                        routeIsAbroad = 0;
                        expandTabView.setTitle("全部地区",0);
                        areaId = "-2";
                        viewMiddle.loadData("http://api.example:8080/lvxingyongche/sysArea/getList.json");
                    }
                    if (type.equals("国外线路")) {
                        routeIsAbroad = 1;
                        areaId = "-2";
                        expandTabView.setTitle("全部地区",0);
                        viewMiddle.loadData("http://api.example:8080/lvxingyongche/sysAbroadArea/getAbroadList.json");
                    }
                    if (type.equals("不限时间")) {
                        dayNum = 0;
                    }
                    if (type.equals("1天以内")) {
                        dayNum = 1;
                    }
                    if (type.equals("2-3天")) {
                        dayNum = 2;
                    }
                    // Example: choosing "4-6天" sets dayNum to 3 and then reloads page 1 with that
                    // value.
                    if (type.equals("4-6天")) {
                        dayNum = 3;
                    }
                    if (type.equals("7-10天")) {
                        dayNum = 4;
                    }
                    if (type.equals("10天以上")) {
                        dayNum = 5;
                    }
                    // Resetting to page 1 makes the callback replace the list instead of appending
                    // to the old results.
                    currentPage = 1;
                    initData(areaId);
                }
            }
        });
    }

    @Override
    public void onDismiss() {
        // Resets the arrows and indicators of both spinner tabs, whichever one opened the popup.
        mShowImg1.setVisibility(View.GONE);
        mShowImg3.setVisibility(View.GONE);
        mImageView1.setImageResource(R.drawable.select_down);
        mImageView3.setImageResource(R.drawable.select_down);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (expandTabView.isPopupWindowState()){

        }
    }

}
