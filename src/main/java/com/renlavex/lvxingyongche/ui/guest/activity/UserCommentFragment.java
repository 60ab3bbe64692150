/*
 * Shows a paged list of reviews for one account, loaded from a server ten entries at a time and
 * drawn by the inner adapter. newInstance stores the account id, review kind and driverFlag as
 * arguments, which onCreate reads back. onCreateView builds the views in initView, and onResume
 * restarts from page 1 through initUserData or initData, chosen by driverFlag. Both post a page
 * request whose callback replaces or extends jsonArrays, switches between the list and the empty
 * state, and ends any pending load-more or refresh. Load-more, pull-to-refresh and the retry text
 * share pageNumber with the two busy flags isLoading and isRefreshing.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.app.Activity;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.AnimateFirstDisplayListener;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.widget.MyListView;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.renlavex.lvxingyongche.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCommentFragment extends Fragment {
    /**
     * Review kind to request: 2 sends reviewType "2", and any other value sends "1".
     */
    private int evaluatesid;
    /**
     * Id sent as userId by initUserData and as driverId by initData.
     */
    private String userid;
    private Context context;
    private MyProcessDialog dialog;
    private MyApp myApp;
    private GuestOrdersAdapter adapter;
    private Handler mHandler;
    private MyListView mListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView mClickRetry;
    private ImageView mNoData;
    private ImageView mDivCss;
    private RelativeLayout mHintLayout;
    /**
     * One-based page sent as currentPage. Page 1 replaces the list; higher pages append to it.
     */
    private int pageNumber = 1;
    /**
     * Sent as pageSize and also compared with each page's length to decide whether more pages
     * exist.
     */
    private int pageSize = 10;
    /**
     * True from the load-more gesture until its response is handled, so a second load-more or a
     * refresh cannot start meanwhile.
     */
    private boolean isLoading = false;
    /**
     * True while a pull-to-refresh request is pending; the callback or endLoad clears it.
     */
    private boolean isRefreshing = false;
    /**
     * Runs the delayed load-more request on the looper of the thread that creates the fragment.
     */
    private Handler handler = new Handler();
    /**
     * This fragment's own list. It is replaced only when a page-1 response arrives; later pages
     * are appended to it.
     */
    public JSONArray jsonArrays = new JSONArray();
    /**
     * True selects initUserData and the userreviewList endpoint; false selects initData and the
     * dreviewList endpoint.
     */
    private boolean driverFlag;
    private static boolean firstEnterFlag = true;
    private static boolean refreshFlag = false;
    public  UserCommentFragment() {

    }
    /**
     * Arguments are used rather than constructor fields so the system can rebuild the fragment
     * with the same values.
     */
    public static UserCommentFragment newInstance(int evaluatesid,String userid,boolean driverFlag) {
        UserCommentFragment fragment = new UserCommentFragment();
        Bundle bundle = new  Bundle();
        bundle.putInt("evaluatesid",evaluatesid);
        bundle.putString("userid",userid);
        bundle.putBoolean("driverFlag",driverFlag);
        fragment.setArguments(bundle);
        return fragment;

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for RemoteDataHandler.asyncPost; the adapter uses getActivity() instead.
        context = activity;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment came from newInstance, since the three keys are read without
        // defaults.
        Bundle arguments = getArguments();
        evaluatesid = arguments.getInt("evaluatesid");
        userid = arguments.getString("userid");
        driverFlag = arguments.getBoolean("driverFlag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
              // attachToRoot is false because the fragment manager adds the returned view to the
              // container itself.
              View view=inflater.inflate(R.layout.fragment_evaluate,container,false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads from page 1, which replaces the list.
        pageNumber=1;//默认显示第一页
        if (driverFlag){
            initUserData();//显示用户评价数据
        }else{
            initData();//显示司机评价数据
        }
    }
    //用户
    private void initUserData() {
        myApp = (MyApp) getActivity().getApplication();
        // With no ticket, only a toast is shown, the dialog that initView showed is closed and no
        // request is sent. The list and page number stay unchanged.
        if (myApp.getUserTicket() == null) {
            dialog.dismiss();
            Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
        } else {
            dialog.show();//加载数据时，显示加载框
            myApp = (MyApp) getActivity().getApplication();
            // Same flow as initData except for this endpoint and the userId parameter name.
            String urlString = "https://server.example:8443/lvxingyongche/orderreview/userreviewList.json";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId", userid);
            // For example, after two load-mores from page 1, pageNumber is 3 here.
            params.put("currentPage", "" + pageNumber);//第几页
            params.put("pageSize", ""+pageSize);//每页显示数
            params.put("reviewType", "1");
            // Example: evaluatesid 2 overwrites the "1" put above with "2"; evaluatesid 1 or 0
            // keeps "1".
            if (evaluatesid == 2) {
                params.put("reviewType", "2");
            }

            RemoteDataHandler.asyncPost(urlString, params, context, false,
                    new RemoteDataHandler.Callback() {
                        @Override
                        public void dataLoaded(ResponseData data) {
                            // A null or empty body skips all list handling and goes straight to
                            // endLoad.
                            String json = data.getJson();
                            if (json != null && !json.equals("")) {
                                JSONObject obj = null;
                                try {
                                    obj = new JSONObject(json);
                                    String status = obj.getString("status");
                                    String message = obj.getString("message");
                                    // Any status other than "1" shows the server's message and
                                    // leaves the list and page number as they were.
                                    if (status.equals("1")) {
                                        // A page-1 load (resume, refresh, retry) re-enables
                                        // load-more first, so the length check below can switch it
                                        // off again for the new data.
                                        if (pageNumber <= 1) {
                                            mListView.setHasMore(true);
                                        }

                                        // The old adapter still holds the previous array; showPage
                                        // swaps in a new adapter for this one.
                                        if (pageNumber <= 1) {
                                            jsonArrays = new JSONArray();
                                        }
                                        String datas = obj.getString("data");
                                        JSONArray jsons = new JSONArray(datas);
                                        // Entries are appended in server order, so later pages
                                        // follow earlier ones.
                                        for ( int i = 0; i < jsons.length(); i++) {
                                            jsonArrays.put(jsons.get(i));
                                        }

                                        //根据数据长度切换显示
                                        if (jsonArrays.length() <= 0) {
                                            mNoData.setVisibility(View.VISIBLE);
                                            mDivCss.setVisibility(View.GONE);
                                            mClickRetry.setVisibility(View.VISIBLE);
                                            swipeRefreshLayout.setVisibility(View.GONE);
                                        } else {
                                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                                            mNoData.setVisibility(View.GONE);
                                            mDivCss.setVisibility(View.GONE);
                                            mClickRetry.setVisibility(View.GONE);
                                        }

                                        showPage();

                                        // A page shorter than pageSize is the last one, so it
                                        // turns off load-more.
                                        if (jsons.length() < pageSize) {
                                            mListView.setHasMore(false);
                                        }

                                        // Clearing the flag here keeps endLoad from giving the
                                        // page back after a successful load-more.
                                        if (isLoading) {
                                            mListView.onLoadComplete(true);
                                            isLoading = false;
                                        }

                                        if (isRefreshing) {
                                            swipeRefreshLayout.setRefreshing(false);
                                            isRefreshing = false;
                                            // After a refresh the list has been replaced, so it
                                            // scrolls back to the first entry.
                                            mListView.smoothScrollToPosition(0);
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Also runs after a success, where both flags are already clear and it
                            // does nothing.
                            endLoad();
                            // The dialog is closed whatever the reply.
                            dialog.dismiss();//加载完成消除加载数据框
                        }
                    });//end of handler
        }//end of else
    }
//    司机
private void initData() {
    // Mirrors initUserData step for step; only the endpoint and the driverId parameter name
    // differ, so a change to one usually belongs in both.
    myApp = (MyApp) getActivity().getApplication();
        // With no ticket, only a toast is shown, the dialog that initView showed is closed and no
        // request is sent. The list and page number stay unchanged.
        if (myApp.getUserTicket() == null) {
        dialog.dismiss();
        Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
    } else {
        dialog.show();//加载数据时，显示加载框
        myApp = (MyApp) getActivity().getApplication();
        String urlString = "https://server.example:8443/lvxingyongche/orderreview/dreviewList.json";
        HashMap<String, String> params = new HashMap<String, String>();
        // The same userid field is sent here as driverId.
        params.put("driverId", userid);
        params.put("currentPage", "" + pageNumber);//第几页
        params.put("pageSize", ""+pageSize);//每页显示数
        params.put("reviewType", "1");
        if (evaluatesid == 2) {
            params.put("reviewType", "2");
        }

        RemoteDataHandler.asyncPost(urlString, params, context, false,
                new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        String json = data.getJson();
                        // As in initUserData, a null or empty body reaches only endLoad and the
                        // dialog dismissal.
                        if (json != null && !json.equals("")) {
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(json);
                                String status = obj.getString("status");
                                String message = obj.getString("message");
                                if (status.equals("1")) {
                                    if (pageNumber <= 1) {
                                        mListView.setHasMore(true);
                                    }

                                    // Page 1 starts a fresh array, which showPage then binds to a
                                    // new adapter.
                                    if (pageNumber <= 1) {
                                        jsonArrays = new JSONArray();
                                    }
                                    String datas = obj.getString("data");
                                    JSONArray jsons = new JSONArray(datas);
                                    for ( int i = 0; i < jsons.length(); i++) {
                                        jsonArrays.put(jsons.get(i));
                                    }

                                    //根据数据长度切换显示
                                    if (jsonArrays.length() <= 0) {
                                        mNoData.setVisibility(View.VISIBLE);
                                        mDivCss.setVisibility(View.GONE);
                                        mClickRetry.setVisibility(View.VISIBLE);
                                        swipeRefreshLayout.setVisibility(View.GONE);
                                    } else {
                                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                                        mNoData.setVisibility(View.GONE);
                                        mDivCss.setVisibility(View.GONE);
                                        mClickRetry.setVisibility(View.GONE);
                                    }

                                    showPage();

                                    // A short page marks the last page and turns load-more off.
                                    if (jsons.length() < pageSize) {
                                        mListView.setHasMore(false);
                                    }

                                    // Clearing isLoading here keeps endLoad from decrementing
                                    // pageNumber for a page that did arrive.
                                    if (isLoading) {
                                        mListView.onLoadComplete(true);
                                        isLoading = false;
                                    }

                                    if (isRefreshing) {
                                        swipeRefreshLayout.setRefreshing(false);
                                        isRefreshing = false;
                                        mListView.smoothScrollToPosition(0);
                                    }
                                } else {
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        endLoad();
                        // The dialog is closed whatever the reply.
                        dialog.dismiss();//加载完成消除加载数据框
                    }
                });//end of handler
    }//end of else
}

    /**
     * A page-1 response sets a new adapter over the new list; a further page only redraws it, so
     * the list keeps its place.
     */
    private void showPage() {
        // adapter is null before the first successful response, so the first page always creates
        // one.
        if (adapter == null || pageNumber <= 1) {
            adapter = new GuestOrdersAdapter(getActivity(), jsonArrays);
            mListView.setAdapter(adapter);
        } else {
            // Works because the adapter holds this same jsonArrays object, which the callback has
            // just extended.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty body, a failure status or a parse error also ends the load-more or refresh, and a
     * failed load-more gives its page back; a page that arrived has cleared both flags already.
     */
    private void endLoad() {
        if (isLoading) {
            // Example: a load-more for page 3 that fails sets pageNumber back to 2, so the next
            // load-more asks for page 3 again.
            --pageNumber;
            mListView.onLoadComplete(true);
            isLoading = false;
        }
        if (isRefreshing) {
            swipeRefreshLayout.setRefreshing(false);
            isRefreshing = false;
        }
    }

    private void initView(View view) {
                    // The dialog and listeners are created here, so initUserData and initData must
                    // not run before onCreateView.
                    myApp = (MyApp) getActivity().getApplication();
                    mHandler = new Handler();
                    dialog = new MyProcessDialog(getActivity());
                    // Shown when the view is built. It is closed when the first response in
                    // initUserData or initData arrives, or there when no ticket is present.
                    dialog.show();
                    mListView = (MyListView) view.findViewById(R.id.common_listview);
                    swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
                    swipeRefreshLayout.setColorSchemeResources(R.color.bg_color_title);
                    mNoData = (ImageView) view.findViewById(R.id.common_no_data_iv);
                    mDivCss = (ImageView) view.findViewById(R.id.common_div_css_iv);
                    mClickRetry = (TextView) view.findViewById(R.id.common_click_retry_tv);

                    //实现上拉加载
                    mListView.setLoadDataListener(new MyListView.LoadDataListener() {
                        @Override
                        public void onLoadMore() {
                            // The isLoading and isRefreshing flags keep load-more and refresh from
                            // running together. isLoading is cleared when the response arrives.
                            if (!isLoading && !isRefreshing) {
                                isLoading = true;
                                // The request starts after a 1000 ms delay. isLoading is set at
                                // once, so repeated gestures during the wait are ignored.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The user may have left the screen during the delay.
                                        if (getActivity() == null) return;
                                        // Incremented only when the delayed task runs, so the
                                        // request sees the new page number.
                                        ++pageNumber;
                                        //重新执行数据加载方法
                                        if (driverFlag){
                                            initUserData();
                                        }else {
                                            initData();
                                        }
                                    }
                                }, 1000);
                            }
                        }
                    });

                    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // A pending load-more wins: the refresh gesture is dropped and only
                            // its spinner is hidden.
                            if (isLoading) {
                                swipeRefreshLayout.setRefreshing(false);
                            } else {
                                isRefreshing = true;
                                // Refresh always restarts at the first page, so the response
                                // replaces the list.
                                pageNumber = 1;
                                //重新执行数据加载方法
                                if (driverFlag){
                                    initUserData();
                                }else {
                                    initData();
                                }
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });

                    // The retry text is visible only when the list is empty, and it reloads page 1
                    // without setting either busy flag.
                    mClickRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //重新执行数据加载方法
                            pageNumber = 1;
                            if (driverFlag){
                                initUserData();
                            }else {
                                initData();
                            }
                        }
                    });
                }

                /**
                 * Holds one row's views, stored as the row's tag so a reused row skips the
                 * findViewById lookups.
                 */
                static class ViewHolder {
                    TextView username, content, time, carType;
                    LinearLayout item_layout;

                    RoundImageView user_portrait;
                    ImageView is_good_no;
                }


    /**
     * Shows one review per entry of the given array. The array is the same object as the
     * fragment's list, not a copy.
     */
    public class GuestOrdersAdapter extends BaseAdapter {
        /**
         * Used only to inflate rows.
         */
        private Context context;
        private JSONArray jsons;

        /**
         * The display options are built once per adapter, and a new adapter is made for every
         * page-1 response.
         */
        public GuestOrdersAdapter(Context context, JSONArray jsonArrays) {
            this.context = context;
            this.jsons = jsonArrays;
            //显示图片时的设置
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading) // 设置在下载过程中的图片
                    .showImageForEmptyUri(R.drawable.ic_launcher)
                    .showImageOnFail(R.drawable.loading)// 设置图片加载失败时显示的图片
                    .cacheInMemory(true)// 内存缓存
                    .cacheOnDisk(true) // SD卡缓存
                    .considerExifParams(true)// 根据EXIF信息旋转图片
                    .build();

        }

        @Override
        public int getCount() {
            // Reads the live length of the shared array, so entries appended by the fragment show
            // after notifyDataSetChanged.
            return jsons != null ? jsons.length() : 0;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        /**
         * Rebinds every field on each call, because a recycled convertView still shows the
         * previous entry.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent, so the item layout's own layout parameters are not
                // applied.
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.activity_guest_assess_item, null);

                viewHolder.username = (TextView) convertView.findViewById(R.id.activity_guest_orders_item_traveltitle_tv);
                viewHolder.content = (TextView) convertView.findViewById(R.id.activity_guest_orders_item_startdate_tv);
                viewHolder.time = (TextView) convertView.findViewById(R.id.activity_guest_orders_item_orderdate_tv);
                viewHolder.item_layout = (LinearLayout) convertView.findViewById(R.id.activity_guest_orders_item);
                viewHolder.user_portrait = (RoundImageView) convertView.findViewById(R.id.user_portrait);
                // Portrait shape settings are applied only when the row is inflated; reused rows
                // keep them.
                viewHolder.user_portrait.setType(1);
                viewHolder.user_portrait.setBorderRadius(5);
                viewHolder.is_good_no = (ImageView) convertView.findViewById(R.id.is_good_no);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            try {
                // Reset to visible on every bind so that a reused row always shows the good or bad
                // icon.
                viewHolder.is_good_no.setVisibility(View.VISIBLE);
                JSONObject obj = jsons.getJSONObject(position);
                //内容
                String rewiewcontent = obj.getString("rewiewcontent");
                // A JSON null reaches here as the text "null", so both that text and a Java null
                // show an empty field.
                if (rewiewcontent != null && !rewiewcontent.equals("null")) {
                    viewHolder.content.setText(rewiewcontent);
                } else {
                    viewHolder.content.setText("");
                }

                // Read as milliseconds since the epoch and formatted below as year.month.day in
                // the device's default time zone.
                long rewiewtime = obj.getLong("rewiewtime");
                String username = obj.getString("usernick");
                if (username != null && !username.equals("null")) {
                    viewHolder.username.setText(username);
                } else {
                    viewHolder.username.setText("");
                }

                //日期
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                Date d = new Date(rewiewtime);
                String reviewDate = format.format(d);
                viewHolder.time.setText(reviewDate);

                String rewiewtype = obj.getString("rewiewtype");

                // "1" shows the good icon; any other value, including a missing-looking text,
                // shows the bad icon.
                if (rewiewtype.equals("1")) {
                    viewHolder.is_good_no.setImageResource(R.drawable.good_opt_yes);
                } else {
                    viewHolder.is_good_no.setImageResource(R.drawable.bad_opt_yes);
                }

                String path = obj.getString("userpic");

                // The portrait is loaded only for a non-empty path that is not "null"; otherwise the
                // default portrait replaces the one a reused row showed.
                if (path != null && !"".equals(path) && !"null".equals(path)) {
                    ImageLoader.getInstance().displayImage(path,
                            viewHolder.user_portrait, options,
                            animateFirstListener);
                } else {
                    // A null URI makes the loader show the showImageForEmptyUri drawable from the
                    // options.
                    ImageLoader.getInstance().displayImage(null, viewHolder.user_portrait, options);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Assigned in the constructor and shared by every row of this adapter.
         */
        private DisplayImageOptions options;// 图片显示控制
        /**
         * Passed only when a portrait has a real path; empty-path rows load without it.
         */
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    }
}
