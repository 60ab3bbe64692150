/*
 * Shows a paged list of routes with their chartered and carpool reference price ranges, fetched
 * from a remote JSON endpoint with the user's token and a type taken from the fragment arguments.
 * init wires pull-to-refresh, the retry text and the list's load-more, and an EventBus "refredata"
 * event adds a fourth trigger; each sets currentPage and calls GetLineprize_List. The reply
 * callback clears the shared list on page 1, appends rows, switches between the list and the empty
 * views, and resets isRefreshing or isLoadMore, the flags that keep refresh and load-more from
 * overlapping. The adapter renders rows from that same list, and a row's button hands its JSON
 * object to showDialog.
 */
package com.renlavex.lvxingyongche.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.LineIntroduct_Dialog;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.common.SetPrize_Dialog;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.guest.activity.PathParticulars;
import com.renlavex.lvxingyongche.widget.MyListView;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 车主设置路线报价
 */
@SuppressLint("NewApi")
public class LineprizeFragment extends Fragment {
    private View view;
    private Context context;
    /**
     * Set by pull-to-refresh and cleared when its reply arrives or fails; while it is set,
     * load-more requests are ignored.
     */
    private boolean isRefreshing;//是否正在刷新
    /**
     * 当前页数，默认第一页
     */

    private int currentPage = 1;


    /**
     * 每页条数
     */

    private int pageSize = 5;

    JSONArray jsonArrays = new JSONArray();
    /**
     * The adapter holds this same list object, so rows cleared or appended by the request callback
     * show up once notifyDataSetChanged runs; it grows by one page per successful load-more.
     */
    private List<JSONObject> list = new ArrayList<>();//分页加载后的集合
    @Bind(R.id.rlNoNet)
    RelativeLayout rlNoNet;

    @Bind(R.id.common_no_data_iv)
    ImageView rlRefresh;

    @Bind(R.id.common_click_retry_tv)
    TextView two_try;
    @Bind(R.id.common_swiperefresh)
    SwipeRefreshLayout swipeRefresh;
    @Bind(R.id.common_listview)
    MyListView common_list;
    showList_Adapter adapter;
    /**
     * Set when the list asks for the next page and cleared in the reply callback or in loadFailed;
     * pull-to-refresh does nothing while it is set.
     */
    private boolean isLoadMore;
    private String token;
    /**
     * Only the first request and the one after a retry tap show the progress dialog, because
     * GetLineprize_List clears this flag as soon as it shows the dialog.
     */
    private boolean isFirstIn = true;//下次请求时是否显示加载框
    private MyProcessDialog dialog;

    /**
     * context is kept from here for init, the adapter and every request, so it must be set before
     * onCreateView runs.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    /**
     * 从Arguments中读取的类型
     */
    String type;

    /**
     * Registered here and unregistered in onDestroy, so refreshData can receive events for the
     * whole span between the two.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init needs the bound views, so it runs only after ButterKnife.bind.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_lineprize, container, false);
        ButterKnife.bind(this, view);
        init();
        return view;
    }


    /**
     * Reads the fragment arguments, so the fragment must be created with a Bundle; the "type" read
     * here goes into every request and decides how rows render and what the button does.
     */
    private void init() {
        dialog = new MyProcessDialog(context);

        type = getArguments().getString("type");
        //初始化数据
        GetLineprize_List();


        adapter = new showList_Adapter(list, context);
        common_list.setAdapter(adapter);

        swipeRefresh.setColorSchemeResources(R.color.bg_color_title);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh arriving during a running refresh or load-more is dropped and its
                // spinner stopped at once, so only one of the two changes the page counter at a
                // time.
                if (isRefreshing || isLoadMore) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                isRefreshing = true;
                // Page 1 makes the reply clear the list before adding rows.
                currentPage = 1;
                GetLineprize_List();
            }
        });
        two_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isFirstIn brings the progress dialog back for this retry.
                isFirstIn = true;
                currentPage = 1;
                GetLineprize_List();
            }
        });

        common_list.setLoadDataListener(new MyListView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Ignored while a request of either kind runs; the page is advanced before the
                // call and loadFailed steps it back on failure, so page 2 failing leaves
                // currentPage at 1 and the next load-more asks for page 2 again.
                if (isLoadMore || isRefreshing) {
                    return;
                }
                isLoadMore = true;
                currentPage++;
                GetLineprize_List();
            }


        });
    }

    /**
     * Runs when an EventBus post tagged "refredata" arrives; the int payload is ignored, and
     * unlike pull-to-refresh this path does not check isRefreshing or isLoadMore.
     */
    @Subscriber(tag = "refredata")
    public void refreshData(int t) {
        currentPage = 1;
        GetLineprize_List();
    }


    //获取路线设置列表
    private void GetLineprize_List() {
        if (isFirstIn) {
            dialog.show();//显示加载框
            isFirstIn = false;
        }
        String url = "https://api.example:8443/lvxingyongche/quotedView/getList.json";
        HashMap<String, String> params = new HashMap<>();
        params.put("currentPage", currentPage + "");
        params.put("pageSize", pageSize + "");
        // The token is reread from the application on every request, so a changed login takes
        // effect with the next page.
        token = ((MyApp) context.getApplicationContext()).getUserTicket();
        params.put("token", token);
        params.put("type", type);
        RemoteDataHandler.asyncTokenPost(url, context, true, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                // 返回数据
                String jsonString = data.getJson();
                // A missing reply, an empty one or the literal text "null" counts as a failure;
                // the dialog is dismissed here because this path returns before the try block and
                // its finally.
                if (jsonString == null || "".equals(jsonString) || "null".equals(jsonString)) {
                    loadFailed();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    // Only status "1" counts as success; any other status runs loadFailed and then
                    // shows the server's message as a toast.
                    if (status.equals("1")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONArray array = dataObject.getJSONArray("list");
                        int len = array.length();
                        if (currentPage == 1) {
                            //当前page==1表示为刷新，先清除之前的缓存
                            list.clear();
                            // hasMore is switched back on first, so a list that had reached its
                            // end can page again after a refresh; the length check below can turn
                            // it off again within the same reply.
                            common_list.setHasMore(true);
                        }
                        if (len < pageSize) {
                            //当前返回的条目小于一页的最大条目，说明数据已经加载完毕，就乜有必要再第二次去请求数据
                            common_list.setHasMore(false);
                        }
                        // Rows are appended in server order, and nothing here removes duplicates,
                        // so receiving the same page twice adds its rows twice.
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.getJSONObject(i));//将json解析后 加入集合
                        }

                        // Visibility follows the whole list rather than this page: an empty page 3
                        // after two full pages keeps the list shown, while an empty page 1 shows
                        // the no-data image and the retry text.
                        if (list.size() > 0) {
                            swipeRefresh.setVisibility(View.VISIBLE);
                            rlRefresh.setVisibility(View.GONE);
                            two_try.setVisibility(View.GONE);
                        } else {
                            swipeRefresh.setVisibility(View.GONE);
                            rlRefresh.setVisibility(View.VISIBLE);
                            two_try.setVisibility(View.VISIBLE);
                        }

                        adapter.notifyDataSetChanged();
                        // The spinner and the list footer are stopped only when their own request
                        // type was running; a request from retry or refreshData has neither flag
                        // set and stops neither.
                        if (isRefreshing) {
                            isRefreshing = false;
                            swipeRefresh.setRefreshing(false);
                        }
                        if (isLoadMore) {
                            isLoadMore = false;
                            common_list.onLoadComplete(true);
                        }
                    } else {
                        loadFailed();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks status, message, data or list lands here
                    // and is handled like a failed reply, without a toast.
                    loadFailed();
                    e.printStackTrace();
                } finally {
                    // finally dismisses the dialog for every outcome of a parsed reply, error
                    // paths included.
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
        // Only flags that are set get cleared, so a failure in a request started by retry or
        // refreshData changes neither flag nor the page.
        if (isRefreshing) {
            isRefreshing = false;
            swipeRefresh.setRefreshing(false);
        }
        if (isLoadMore) {
            isLoadMore = false;
            currentPage--;
            common_list.onLoadComplete(true);
        }
    }

    /**
     * 展示的路线集合
     */
    class showList_Adapter extends BaseAdapter {
        private List<JSONObject> list = null;
        private Context context;

        protected showList_Adapter(List<JSONObject> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so the same id points to a different route after a refresh
            // replaces the rows.
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows inflate the item layout and keep a ViewHolder in the view's tag; recycled
            // rows reuse theirs, so each value shown must be set again on every call or an older
            // row's text stays visible.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.lineprize_listview_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                // getString throws when a key is absent, so a row missing any of these eight keys
                // has none of its views updated and only logs the exception.
                JSONObject object = list.get(position);
                String routeid = object.getString("routeid");
                String title = object.getString("routetitle");
                String charteredpermax = object.getString("charteredpermax"); //包车报价最大值
                String charteredpermin = object.getString("charteredpermin"); //包车报价最小值
                String carpoolpermax = object.getString("carpoolpermax"); //拼车报价最大值
                String carpoolpermin = object.getString("carpoolpermin"); //拼车报价最小值
                String carpoolper = object.getString("carpoolper");  //拼车金额
                String charteredper = object.getString("charteredper");  //包车金额


                viewHolder.car_name.setText(title);
                String charterText = "";
                // A range is shown only when both ends are present; an empty value or the text
                // "null" on either side switches to a fixed text, while min 80 and max 120 give
                // "80-120" between a fixed prefix and suffix.
                if (TextUtils.isEmpty(charteredpermin) || "null".equals(charteredpermin) || TextUtils.isEmpty(charteredpermax) || "null".equals(charteredpermax)) {
                    charterText = "\u5305\u8f66\u53c2\u8003\u4ef7:  \u6682\u65e0\u62a5\u4ef7";
                } else {
                    charterText = "\u5305\u8f66\u53c2\u8003\u4ef7:  \u00a5" + charteredpermin + "-" + charteredpermax + "/\u4eba";
                }

                viewHolder.baoche_txt.setText(charterText);
                String carpoolText = "";
                // The carpool range follows the same rule as the charter one.
                if (TextUtils.isEmpty(carpoolpermin) || "null".equals(carpoolpermin) || TextUtils.isEmpty(carpoolpermax) || "null".equals(carpoolpermax)) {
                    carpoolText = "\u62fc\u8f66\u53c2\u8003\u4ef7:  \u6682\u65e0\u62a5\u4ef7";

                } else {
                    carpoolText = "\u62fc\u8f66\u53c2\u8003\u4ef7:  \u00a5" + carpoolpermin + "-" + carpoolpermax + "/\u4eba";
                }

                viewHolder.pinche_txt.setText(carpoolText);


                // Type "2" rows show the stored prices under the divider and use one button label;
                // other types hide both and use another label.
                if ("2".equals(type)) {
                    viewHolder.btn.setText("\u7f16\u8f91");
                    viewHolder.line.setVisibility(View.VISIBLE);
                    //未设置金额时显示为空
                    if (charteredper == null || "null".equals(charteredper)) {
                        charteredper = "";
                    }
                    if (carpoolper == null || "null".equals(carpoolper)) {
                        carpoolper = "";
                    }
                    viewHolder.bcprize_txt.setText("\u5305\u8f66:  \u00a5" + charteredper);
                    viewHolder.pcprize_txt.setText("\u62fc\u8f66:  \u00a5" + carpoolper + "\u4eba");

                    viewHolder.showprize_lin.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.btn.setText("\u672a\u8bbe\u7f6e\u4ef7\u683c");
                    viewHolder.line.setVisibility(View.GONE);
                    viewHolder.showprize_lin.setVisibility(View.GONE);
                }
                // The button's tag carries this row's JSON object for ViewHolder.click to read
                // back; it is set again on every bind, so a recycled button never points at an
                // older row.
                viewHolder.btn.setTag(object);
                // A new listener is set on each bind; it captures this row's routeid and the
                // fragment's type, which the detail screen receives as "routeid" and
                // "charterFlag".
                viewHolder.item_lin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PathParticulars.class);
                        intent.putExtra("routeid",routeid);
                        intent.putExtra("charterFlag",type);
                        context.startActivity(intent);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }


            return convertView;
        }

    }


    //viewHolder
    class ViewHolder {
        View v;
        @Bind(R.id.carname_txt)
        TextView car_name;
        @Bind(R.id.baoche_txt)
        TextView baoche_txt;
        @Bind(R.id.pinche_txt)
        TextView pinche_txt;
        @Bind(R.id.btn)
        Button btn;
        @Bind(R.id.showprize_lin)
        LinearLayout showprize_lin;
        @Bind(R.id.bcprize_txt)
        TextView bcprize_txt;
        @Bind(R.id.pcprize_txt)
        TextView pcprize_txt;
        @Bind(R.id.item_lin)
        LinearLayout item_lin;
        @Bind(R.id.right_img)
        ImageView right_img;
        @Bind(R.id.line)
        View line;
        @Bind(R.id.car_img)
        ImageView car_img;

        /**
         * Binding through ButterKnife fills the fields and attaches the debounced button listener
         * that calls click.
         */
        public ViewHolder(View v) {
            this.v = v;
            ButterKnife.bind(this, v);
        }

        @OnClick({R.id.btn})
        public void click(View v) {
            switch (v.getId()) {
                case R.id.btn:
                    // token is written to the fragment field that GetLineprize_List also uses, and
                    // is passed on to showDialog.
                    token = ((MyApp) context.getApplicationContext()).getUserTicket();
                    SharedPreferences preferences = context.getSharedPreferences("isfirstIn", Context.MODE_PRIVATE);
                    // The "firstIn" flag in the "isfirstIn" preferences defaults to false, so the
                    // first branch below runs until the flag is stored as true.
                    boolean introShown = preferences.getBoolean("firstIn", false);


                    JSONObject obj = (JSONObject) v.getTag();
                    try {
                        String carpoolper = obj.getString("carpoolper");
                        String charteredper = obj.getString("charteredper");
                        if (charteredper == null || "null".equals(charteredper)) {
                            charteredper = "";
                        }
                        if (carpoolper == null || "null".equals(carpoolper)) {
                            carpoolper = "";
                        }

                        String routeid = obj.getString("routeid");
                        // With the flag unset, type "2" goes straight to showDialog; other types
                        // build a LineIntroduct_Dialog whose click dismisses it and then calls
                        // showDialog, and they store the flag at once, so later taps take the last
                        // branch.
                        if (introShown == false) {
                            if ("2".equals(type)) {
                                showDialog(context, routeid, token, charteredper, carpoolper);
                            } else {
                                final LineIntroduct_Dialog line_dialog = new LineIntroduct_Dialog(context);
                                // Final copies are needed because the listener can capture only
                                // effectively final values, and both prices may have been
                                // reassigned above.
                                final String finalCharteredper = charteredper;
                                final String finalCarpoolper = carpoolper;
                                line_dialog.Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        line_dialog.dismiss();
                                        showDialog(context, routeid, token, finalCharteredper, finalCarpoolper);
                                    }
                                });

                                // commit writes the flag synchronously, before the intro dialog's
                                // click listener has run.
                                preferences.edit().putBoolean("firstIn", true).commit();
                            }
                        } else {
                            showDialog(context, routeid, token, charteredper, carpoolper);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;


            }
        }
    }

    /**
     * Builds a SetPrize_Dialog for the route and token; for type "2" it fills both price fields
     * with the current prices, where a missing price arrives as an empty string.
     */
    private void showDialog(Context context, String routeid, String token, String charteredper, String carpoolper) {


        SetPrize_Dialog set_dialog = new SetPrize_Dialog(context, routeid, token);
        if ("2".equals(type)) {
            set_dialog.setBCText(charteredper);
            set_dialog.setPCText(carpoolper);
        }

    }


}
