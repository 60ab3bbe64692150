/*
 * Shows the drivers for a route, car type and time span, lets the user sort them by price or by
 * good reviews, check one and confirm it. onCreate reads the request from the Intent, wires
 * pull-to-refresh and load-more, and calls initData, which posts the query and fills the shared
 * adapter when the reply arrives. The fields isFirstIn, isLoading, isRefreshing and currentPage
 * are shared between those triggers and the reply handler. They decide whether the progress dialog
 * shows, whether the rows are replaced and which spinner is stopped. Confirming posts the checked
 * driver on the event bus, and an empty result shows a dialog that closes the screen.
 */
package com.renlavex.lvxingyongche.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.renlavex.lvxingyongche.adapter.AbstractSpinerAdapter;
import com.renlavex.lvxingyongche.adapter.CustemObject;
import com.renlavex.lvxingyongche.adapter.CustemSpinerAdapter;
import com.renlavex.lvxingyongche.common.AnimateFirstDisplayListener;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.BaseBean;
import com.renlavex.lvxingyongche.modle.DriverEntity;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.guest.activity.IndentUserActivity;
import com.renlavex.lvxingyongche.widget.MyListView;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.renlavex.lvxingyongche.widget.SpinerPopWindow;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * <strong>选择司机</strong>
 */
public class CheckedCar_Activity extends BaseActivity {
    @Bind(R.id.return_img)
    ImageView return_img;
    @Bind(R.id.sure_txt)
    TextView sure_txt;
    @Bind(R.id.cartype_txt)
    TextView cartype_txt;
    @Bind(R.id.price_rel)
    RelativeLayout price_rel;
    @Bind(R.id.good_rel)
    RelativeLayout good_rel;
    @Bind(R.id.prize_txt)
    TextView prize_txt;
    @Bind(R.id.good_txt)
    TextView good_txt;
    @Bind(R.id.show_lin)
    LinearLayout show_lin;
    @Bind(R.id.common_listview)
    MyListView show_list;
    @Bind(R.id.common_swiperefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.common_click_retry_tv)
    TextView two_try;
    @Bind(R.id.common_no_data_iv)
    ImageView no_data;

    private static final String TAG = "CheckedCar_Activity";
    /**
     * Sort kinds passed to initPopupWindowData and matched in refreshData: PRICEUPANDLOW sets
     * priority "2" and GOODVIEWRATIO sets priority "1".
     */
    private final static int PRICEUPANDLOW = 1;
    private final static int GOODVIEWRATIO = 2;
    private int currentPage = 1;//默认第一页
    /**
     * Only compared with the size of a reply: a reply shorter than this, e.g. 12 drivers against
     * 10000, turns load-more off.
     */
    private int pageSize = 10000;
    private String priority = "2";//2优先显示报价由高到低 //1优先显示好评数
    private String type = "DESC";//排序方式 DESC或ASC
    private boolean isLoading = false;//是否加载中
    private boolean isRefreshing = false;  //是否刷新中
    private boolean isFirstIn = true;  // true自动显示请求动画，false手动拉下列表刷新，不显示动画
    /**
     * Holds the displayed driver rows; the reply handler appends to it and the confirm click reads
     * the checked row from it.
     */
    QuickAdapter<DriverEntity> adapter;
    private MyProcessDialog dialog;
    private String routeid;
    private String carTypeid;
    private String cartypename;
    /**
     * Both default to 0 when the Intent lacks them and are sent as decimal strings.
     */
    private long traveltime, endtime;//出发 和截至时间
    /**
     * 自定义控件
     */
    private SpinerPopWindow mSpinerPopWindow;
    private CustemSpinerAdapter spinerPopWindowAdapter;

    /**
     * Shared by both sort popups: initPopupWindowData clears and refills it, and the item listener
     * indexes into it.
     */
    private List<CustemObject> typeList = new ArrayList<>();  //下拉列表的value数据

    private String type_flag;  //由上个页面传递过来 1 =包车；2=拼车；

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_selectcar);
        // Binding must come before init, which already uses swipeRefreshLayout and show_list.
        ButterKnife.bind(this);
        // Registration lets finishSelf receive "finishSelf" events until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        init();
        initListView();
        // initData runs after init because it uses the dialog and the Intent values that init
        // fills in.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "finishSelf")
    public void finishSelf(int type) {
        // Dismisses the progress dialog first so it is not left showing on a finished activity;
        // the int payload is not used.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        finish();
    }

    private void init() {
        Intent intent = getIntent();
        // Missing extras leave these null; any type_flag other than "1" makes the rows show the
        // carpool price.
        type_flag = intent.getStringExtra("type");
        routeid = intent.getStringExtra("routeid");
        carTypeid = intent.getStringExtra("carTypeid");
        cartypename = intent.getStringExtra("cartypename");
        traveltime = intent.getLongExtra("traveltime", 0);
        endtime = intent.getLongExtra("endtime", 0);
        mSpinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindowAdapter = new CustemSpinerAdapter(this);
        dialog = new MyProcessDialog(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.bg_color_title);
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh and load-more exclude each other. Each flag is cleared when
                        // the reply has been handled, a failed one too (loadFailed).
                        if (!isRefreshing && !isLoading) {
                            isRefreshing = true;
                            currentPage = 1;
                            initData();
                        }
                    }
                });
        // Load-more advances currentPage before fetching; if the reply fails, loadFailed steps it
        // back, e.g. from 2 to 1.
        show_list.setLoadDataListener(new MyListView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (!isLoading && !isRefreshing) {
                    isLoading = true;
                    currentPage++;
                    initData();
                }
            }
        });
    }

    private void initListView() {
        adapter = new ListQuickAdapter(this, R.layout.checkcar_list_item);
        show_list.setAdapter(adapter);
    }

    private void initData() {
        // Stays -1 for any priority other than "1" or "2", and then no sort parameters are added.
        int switchIndex = -1;
        // Only the first load and a retry show the progress dialog; pull-to-refresh, load-more and
        // sort changes rely on their own indicators or none.
        if (isFirstIn) {
            dialog.show();
            isFirstIn = false;
        }
        String url = "http://app-server.example:8080/lvxingyongche/driver/targetList.json";
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("userid", myApp.getUserId_2());
        Log.d(TAG, "userid : " + myApp.getUserId_2());
        params.put("routeid", routeid);//路线id
        params.put("priority", priority);//优先级 1：优先显示好评率最高；2优先显示报价
        params.put("carTypeid", carTypeid);//车辆类型id
        params.put("traveltime", traveltime + "");//出发时间
        params.put("endtime", endtime + "");//结束时间
        // Example: priority "2" with type "ASC" gives switchIndex 1 and sends charteredPer=JG and
        // typePrice=ASC; priority "1" with "DESC" sends goodReviewRatio=HP and typeReview=DESC.
        // Only one of the two key pairs is sent.
        switch (priority) {
            case "1"://优先选择好评率：
                switchIndex = 0;
                break;
            case "2"://优先选择报价
                switchIndex = 1;
                break;
        }
        switch (switchIndex) {
            case 0:
                params.remove("charteredPer");
                params.remove("typePrice");
                params.put("goodReviewRatio", "HP");
                params.put("typeReview", type);
                break;
            case 1:
                params.remove("goodReviewRatio");
                params.remove("typeReview");
                params.put("charteredPer", "JG");
                params.put("typePrice", type);
                break;
        }
        // The reply arrives later in this callback; everything that depends on the result,
        // including clearing the loading flags, happens there.
        RemoteDataHandler.asyncPost(url, params, this, true,
                new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        String json = data.getJson();
                        // An empty body or the literal text "null" counts as failure: the flags
                        // are reset, the progress dialog closes and the no-driver dialog offers to
                        // leave.
                        if (TextUtils.isEmpty(json) || "null".equals(json)) {
                            loadFailed();
                            dialog.dismiss();
                            showDialog();
                        } else {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<BaseBean<DriverEntity.ListBean<List<DriverEntity>>>>() {
                            }.getType();
                            BaseBean<DriverEntity.ListBean<List<DriverEntity>>> bean = gson.fromJson(json, listType);
                            // Any status other than 1 only resets the flags; the list keeps its
                            // current rows.
                            if (bean.getStatus() == 1) {
                                // A first page (refresh, retry or new sort, which all set
                                // currentPage to 1) replaces the rows and re-enables load-more;
                                // later pages append.
                                if (currentPage <= 1) {
                                    show_list.setHasMore(true);
                                    adapter.clear();
                                }
                                DriverEntity.ListBean<List<DriverEntity>> page = bean.getData();
                                List<DriverEntity> drivers = page.getList();
                                if (drivers.size() < pageSize) {
                                    show_list.setHasMore(false);
                                }
                                adapter.addAll(drivers);
                                int countNumber = adapter.getCount();
                                // The header shows the car type name and the total count of rows
                                // now in the adapter, not just this page's count.
                                cartype_txt.setText(String.format(getString(R.string.select_driver_t), cartypename, countNumber));
                                // An empty result opens the no-driver dialog; the list and
                                // placeholder visibility is changed only when there are rows.
                                if (countNumber == 0) {
                                    showDialog();
                                } else {
                                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                                    no_data.setVisibility(View.GONE);
                                    two_try.setVisibility(View.GONE);
                                }
                                if (isLoading) {
                                    show_list.onLoadComplete(true);
                                    isLoading = false;
                                }
                                if (isRefreshing) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    isRefreshing = false;
                                    // After a refresh the rows were replaced, so the list scrolls
                                    // back to the top.
                                    show_list.smoothScrollToPosition(0);
                                }
                            } else {
                                loadFailed();
                            }
                            // Closes the dialog shown by a first load or retry; loads that never
                            // showed it skip the dismiss.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
    }

    /**
     * Ends a refresh or load-more whose reply failed, so the next ones are sent, and takes back the
     * page the load-more had advanced to.
     */
    private void loadFailed() {
        if (isLoading) {
            // Only load-more moved the page, so only it is stepped back; a refresh always asks for
            // page 1.
            currentPage--;
            show_list.onLoadComplete(true);
            isLoading = false;
        }
        if (isRefreshing) {
            swipeRefreshLayout.setRefreshing(false);
            isRefreshing = false;
        }
    }

    /**
     * 显示下拉列表
     */
    private void showSpinWindow() {
        // The popup opens anchored below show_lin with whatever adapter and listener
        // initPopupWindowData last set.
        mSpinerPopWindow.showAsDropDown(show_lin);
    }

    private void initPopupWindowData(final TextView mText, int arrayid, final int type) {

        // Rebuilds the options for the tapped control. The text view's tag keeps the last chosen
        // index, 0 if none yet, and the adapter gets it with the current label to mark the active
        // option.
        typeList.clear();
        String[] collectTag_arr = getResources().getStringArray(arrayid);
        for (int i = 0; i < collectTag_arr.length; i++) {
            CustemObject object = new CustemObject();
            object.data = collectTag_arr[i];
            typeList.add(object);
        }
        spinerPopWindowAdapter.refreshData(typeList, mText.getTag() == null ? 0 : ((Integer) mText.getTag()).intValue(), mText.getText().toString());
        mSpinerPopWindow.setAdatper(spinerPopWindowAdapter);
        mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                // Ignores positions outside the current options. A choice resets to page 1, so a
                // successful reply replaces the list.
                if (pos >= 0 && pos < typeList.size()) {
                    CustemObject value = typeList.get(pos);
                    mText.setTag(pos);
                    currentPage = 1;
                    refreshData(value.toString().trim(), type);
                }
            }
        });

    }

    /**
     * 当选择分类item的时候，更新数据
     */
    private void refreshData(String value, int type) {

        // A type other than the two constants leaves priority and order unchanged but still
        // reloads.
        switch (type) {
            case PRICEUPANDLOW:
                priority = "2";
                changeType(value);
                break;
            case GOODVIEWRATIO:
                priority = "1";
                changeType(value);
                break;
        }
        initData();
    }

    private void changeType(String value) {
        // Only these two labels change the order; any other label keeps the previous DESC or ASC
        // value.
        if ("由高到低".equals(value)) {
            type = "DESC";
        } else if ("由低到高".equals(value)) {
            type = "ASC";
        }
    }

    @OnClick({R.id.return_img, R.id.sure_txt, R.id.price_rel, R.id.good_rel, R.id.common_click_retry_tv})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.return_img:
                finish();
                break;
            case R.id.sure_txt:
                // Uses the list's checked position, set by the row click in ListQuickAdapter; -1
                // or an index past the rows gives the toast instead.
                int position = show_list.getCheckedItemPosition();
                if (position >= 0 && position < adapter.getCount()) {
                    final DriverEntity entity = adapter.getItem(position);
                    // Posts the driver under tag "onAutonomouslyCar" for its subscribers; this
                    // screen stays open.
                    EventBus.getDefault().post(entity, "onAutonomouslyCar");
                } else {
                    Toast.makeText(this, "你还未选择司机", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.price_rel:
                initPopupWindowData(prize_txt, R.array.prizehigh_low, PRICEUPANDLOW);
                showSpinWindow();
                break;
            case R.id.good_rel:
                initPopupWindowData(good_txt, R.array.goodcommon, GOODVIEWRATIO);
                showSpinWindow();
                break;
            case R.id.common_click_retry_tv://重新加载
                // Retry behaves like a first load: the progress dialog shows, page 1 is asked for
                // and the rows are replaced on success.
                isFirstIn = true;
                currentPage = 1;
                initData();
                break;
        }
    }

    private void showDialog() {
        // A local Dialog, separate from the progress dialog held in the field of the same name.
        Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        // Android only accepts requestFeature before content is set, so this must stay ahead of
        // setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(0xffffff));
        // Touching outside does not close it; OK posts "noDriverBack" so subscribers learn no
        // driver was chosen, then closes this screen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_no_price);
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(0, "noDriverBack");
                CheckedCar_Activity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Renders one driver per row, keeps the checked row highlighted and opens the driver's detail
     * page. The image options cache avatars in memory and on disk and show the default head image
     * when the URL is empty or loading fails.
     */
    class ListQuickAdapter extends QuickAdapter<DriverEntity> {
        AnimateFirstDisplayListener animateListener = new AnimateFirstDisplayListener();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.head_default)
                .showImageOnFail(R.drawable.head_default)
                .showImageOnLoading(null).build();

        public ListQuickAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        protected void convert(final BaseAdapterHelper helper, final DriverEntity driver) {
            String usernick = driver.getUsernick();
            // A blank or "null" nickname is shown as empty text.
            if (TextUtils.isEmpty(usernick) || "null".equals(usernick)) {
                usernick = "";
            }
            helper.setText(R.id.name_txt, usernick);
            helper.setText(R.id.year_txt, driver.getDriverage() + "岁");
            helper.setText(R.id.cartype_txt, driver.getDrviercarbrand());
            String price;
            // type_flag "1" picks the chartered quote; anything else, null included, picks the
            // carpool quote, and either becomes "0" when empty or "null".
            if ("1".equals(type_flag)) {
                String charteredper = driver.getCharteredper();//包车报价
                if (TextUtils.isEmpty(charteredper) || "null".equals(charteredper)) {
                    price = "0";
                } else {
                    price = charteredper;
                }
            } else {
                String carpoolper = driver.getCarpoolper();//拼车报价
                if (TextUtils.isEmpty(carpoolper) || "null".equals(carpoolper)) {
                    price = "0";
                } else {
                    price = carpoolper;
                }
            }
            helper.setText(R.id.money_txt, "司机报价为" + price + "元");
            helper.setText(R.id.goodnum_txt, driver.getDrviergoodreview() + "个好评");
            helper.setImageUrl(R.id.head_img, driver.getUserpic(),
                    options, animateListener);
            // Every row bind compares its position with the checked one, so after
            // notifyDataSetChanged only the checked row shows as selected.
            int position = show_list.getCheckedItemPosition();//获取当前选中的选中的Item
            //更换布局
            if (position == helper.getPosition()) {
                helper.setSelected(R.id.ischeck_lin, true);
            } else {
                helper.setSelected(R.id.ischeck_lin, false);
            }
            helper.setOnClickListener(R.id.ischeck_lin, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because the helper's view can be reused
                    // for another row.
                    int position = helper.getPosition();
                    show_list.setItemChecked(position, true);//选中Item
                    notifyDataSetChanged();//刷新列表

                }
            });
            helper.setOnClickListener(R.id.item_lin, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到用户详情页面
                    Intent intent = new Intent(context, IndentUserActivity.class);
                    int userid = driver.getUserid();
                    String drviercarbrand = driver.getDrviercarbrand();
                    intent.putExtra("drviercarbrand", drviercarbrand);
                    intent.putExtra("userid", userid + "");
                    intent.putExtra("orderStatus", "0");
                    startActivity(intent);
                }
            });
        }

    }
}
