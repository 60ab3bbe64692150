/*
 * Shows one passenger's reviews a page at a time, with pull-to-refresh, load-more and a retry
 * view. onCreateView works out the review type from this fragment's position in its ViewPager's
 * adapter and takes the passenger id from the activity intent; initView then wires the listeners.
 * Every fetch goes through initData, which reads pageNumber and sends the request. Its callback
 * replaces jsonArrays on page 1 or appends to it otherwise, switches between the list, empty and
 * retry views, and hands the whole array to CommentAdapter. The isLoading and isRefreshing flags
 * keep load-more and refresh from overlapping.
 */
package com.renlavex.lvxingyongche.ui.driver.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.AnimateFirstDisplayListener;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.widget.MyListView;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.renlavex.lvxingyongche.widget.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乘客的评价列表（DriverIndentUserActivity的两个Tab：第一个好评，第二个差评）。
 * 没有参数：评价类型取自所在ViewPager中的位置，乘客id取自页面Intent的userid（没有时为当前用户）。
 */
public class DriverUserCommentFragment extends Fragment {
    /**
     * Set in onAttach to the hosting activity; used for the request and the error toast.
     */
    private Context context;
    private MyProcessDialog dialog;
    private MyListView mListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView mClickRetry;
    private ImageView mNoData;
    private ImageView mDivCss;
    private CommentAdapter adapter;
    /**
     * Every page fetched so far, in order. The adapter is given this same array object, so a
     * page-1 reply builds a new array and passes it to the adapter again.
     */
    private JSONArray jsonArrays = new JSONArray();
    /**
     * Page sent with the next request. onResume, refresh and retry reset it to 1, and only
     * load-more increments it.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * True from a load-more trigger until stopLoading; while it is set, a refresh is refused.
     */
    private boolean isLoading = false;
    /**
     * True from a pull-to-refresh until stopLoading; while it is set, load-more is ignored.
     */
    private boolean isRefreshing = false;
    /**
     * Bound to the looper of the thread that creates the fragment; used only to delay load-more.
     */
    private Handler handler = new Handler();
    /** "1"好评 "2"差评 */
    private String reviewType = "1";
    private String userid;

    public DriverUserCommentFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluate, container, false);
        // 第二个Tab显示差评
        if (container instanceof ViewPager) {
            PagerAdapter pagerAdapter = ((ViewPager) container).getAdapter();
            if (pagerAdapter instanceof FragmentPagerAdapter) {
                FragmentPagerAdapter fragmentAdapter = (FragmentPagerAdapter) pagerAdapter;
                for (int i = 0; i < fragmentAdapter.getCount(); i++) {
                    // The identity check only matches when the adapter's getItem returns stored
                    // instances; an adapter that builds a new fragment on each call never matches.
                    if (fragmentAdapter.getItem(i) == this) {
                        // Position 1 gives 2; positions 0, 2 and higher give 1.
                        reviewType = (i == 1) ? "2" : "1";
                        break;
                    }
                }
            }
        }
        userid = getActivity().getIntent().getStringExtra("userid");
        if (userid == null || userid.equals("")) {
            userid = ((MyApp) getActivity().getApplication()).getUserId_2();
        }
        // initView must run before onResume's initData, which uses the dialog, list and adapter
        // created here.
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground reloads from page 1, so the list is rebuilt rather than
        // kept.
        pageNumber = 1;
        initData();
    }

    private void initView(View view) {
        dialog = new MyProcessDialog(getActivity());
        mListView = (MyListView) view.findViewById(R.id.common_listview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.bg_color_title);
        mNoData = (ImageView) view.findViewById(R.id.common_no_data_iv);
        mDivCss = (ImageView) view.findViewById(R.id.common_div_css_iv);
        mClickRetry = (TextView) view.findViewById(R.id.common_click_retry_tv);
        // Created empty; rows arrive later through setData.
        adapter = new CommentAdapter(getActivity());
        mListView.setAdapter(adapter);

        //实现上拉加载
        mListView.setLoadDataListener(new MyListView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Ignored while a load or a refresh is already running, so no page is requested
                // twice.
                if (!isLoading && !isRefreshing) {
                    isLoading = true;
                    // pageNumber only changes when the task runs one second later; isLoading
                    // already blocks repeat triggers during the wait.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Incremented before initData so the request asks for the next page,
                            // e.g. 1 becomes 2.
                            ++pageNumber;
                            initData();
                        }
                    }, 1000);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during load-more is cancelled at once by hiding the spinner;
                // pageNumber is left unchanged.
                if (isLoading) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    isRefreshing = true;
                    pageNumber = 1;
                    initData();
                }
            }
        });

        mClickRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from page 1 without setting either flag, so stopLoading has
                // nothing to clear afterwards.
                pageNumber = 1;
                initData();
            }
        });
    }

    /** 获取乘客的评价 */
    private void initData() {
        // Shown for every fetch, including refresh and load-more, and dismissed first thing in the
        // callback.
        dialog.show();
        // Captured now so the callback decides between replacing and appending by the page this
        // request asked for, even if pageNumber changes before the reply arrives.
        final int page = pageNumber;
        String urlString = "http://api.example:8080/lvxingyongche/orderreview/userreviewList.json";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userid);
        params.put("currentPage", "" + page);//第几页
        params.put("pageSize", "" + pageSize);//每页显示数
        params.put("reviewType", reviewType);
        RemoteDataHandler.asyncPost(urlString, params, context, false, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                dialog.dismiss();
                // Once the view is gone, the callback only closes the dialog and touches no views
                // or flags.
                if (getView() == null) {
                    return;
                }
                String json = data.getJson();
                // A failed request keeps any rows already shown. Only when nothing has loaded yet
                // does it swap the list for the divider image and retry text.
                if (json == null || json.equals("")) {
                    stopLoading();
                    if (jsonArrays.length() == 0) {
                        swipeRefreshLayout.setVisibility(View.GONE);
                        mNoData.setVisibility(View.GONE);
                        mDivCss.setVisibility(View.VISIBLE);
                        mClickRetry.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(json);
                    String status = obj.getString("status");
                    if (status.equals("1")) {
                        // Page 1 starts a fresh array and re-enables load-more; later pages append
                        // to what is already there.
                        if (page <= 1) {
                            jsonArrays = new JSONArray();
                            mListView.setHasMore(true);
                        }
                        // data is read as text and parsed again into an array; each element is
                        // copied into jsonArrays one by one.
                        JSONArray jsons = new JSONArray(obj.getString("data"));
                        for (int i = 0; i < jsons.length(); i++) {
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
                        adapter.setData(jsonArrays);
                        // A short page means there is nothing more. With pageSize 10, a reply of 7
                        // rows turns load-more off, while exactly 10 leaves it on, so the next
                        // request may come back empty.
                        if (jsons.length() < pageSize) {
                            mListView.setHasMore(false);
                        }
                    } else {
                        // A status other than "1" shows the server's message and leaves the list
                        // and views unchanged.
                        Toast.makeText(context, obj.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Clears the flags on the success, error-status and parse-failure paths; the
                // empty-body path clears them before its early return.
                stopLoading();
            }
        });
    }

    /**
     * Ends only the indicator whose flag is set and resets that flag; with neither flag set it
     * does nothing.
     */
    private void stopLoading() {
        if (isLoading) {
            isLoading = false;
            mListView.onLoadComplete(true);
        }
        if (isRefreshing) {
            isRefreshing = false;
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Caches a row's child views in its tag so they are looked up once per inflated row. The
     * context field is the TextView that shows the review text.
     */
    static class ViewHolder {
        TextView username, context, time;
        LinearLayout item_layout;
        RoundImageView user_portrait;
        ImageView is_good_no;
    }

    /**
     * 评价列表适配器
     */
    static class CommentAdapter extends BaseAdapter {
        private Context context;
        /**
         * Starts empty so getCount returns 0 before the first setData.
         */
        private JSONArray jsons = new JSONArray();
        private DisplayImageOptions options;// 图片显示控制
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        /**
         * Pattern gives a four-digit year, then two-digit month and day, joined by dots, in the
         * default time zone.
         */
        private SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");

        public CommentAdapter(Context context) {
            this.context = context;
            // Shows a placeholder while loading and on failure, and the launcher icon for an empty
            // URI. Images are cached in memory and on disk, and EXIF orientation is honoured.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading)
                    .showImageForEmptyUri(R.drawable.ic_launcher)
                    .showImageOnFail(R.drawable.loading)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        public void setData(JSONArray jsons) {
            // Keeps the caller's array itself, so rows the fragment later puts into it appear
            // after the next notify.
            this.jsons = jsons;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return jsons.length();
        }

        @Override
        public Object getItem(int position) {
            // opt returns null for an out-of-range position instead of throwing.
            return jsons.opt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its views found once; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_guest_assess_item, parent, false);
                viewHolder.username = (TextView) convertView.findViewById(R.id.activity_guest_orders_item_traveltitle_tv);
                viewHolder.context = (TextView) convertView.findViewById(R.id.activity_guest_orders_item_startdate_tv);
                viewHolder.time = (TextView) convertView.findViewById(R.id.activity_guest_orders_item_orderdate_tv);
                viewHolder.item_layout = (LinearLayout) convertView.findViewById(R.id.activity_guest_orders_item);
                viewHolder.user_portrait = (RoundImageView) convertView.findViewById(R.id.user_portrait);
                viewHolder.user_portrait.setType(RoundImageView.TYPE_ROUND);
                viewHolder.user_portrait.setBorderRadius(5);
                viewHolder.is_good_no = (ImageView) convertView.findViewById(R.id.is_good_no);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Name, text and portrait are reset before binding, so a recycled row does not keep
            // them when a field is missing. Time and icon are not reset here.
            viewHolder.username.setText("");
            viewHolder.context.setText("");
            viewHolder.user_portrait.setImageResource(R.drawable.head_default);
            try {
                JSONObject obj = jsons.getJSONObject(position);
                String rewiewcontent = obj.getString("rewiewcontent");
                // org.json's getString turns a JSON null into the text "null", so that text is
                // skipped. A missing key throws and skips every later field of the row.
                if (!rewiewcontent.equals("null")) {
                    viewHolder.context.setText(rewiewcontent);
                }
                String username = obj.getString("usernick");
                if (!username.equals("null")) {
                    viewHolder.username.setText(username);
                }
                // The long is read as epoch milliseconds by Date.
                viewHolder.time.setText(format.format(new Date(obj.getLong("rewiewtime"))));
                // Any rewiewtype other than "1" shows the bad-review icon.
                if (obj.getString("rewiewtype").equals("1")) {
                    viewHolder.is_good_no.setImageResource(R.drawable.good_opt_yes);
                } else {
                    viewHolder.is_good_no.setImageResource(R.drawable.bad_opt_yes);
                }
                // optString gives an empty string for a missing key and the text "null" for a JSON
                // null; both are filtered, so the default head image stays.
                String path = obj.optString("userpic");
                if (path != null && !"".equals(path) && !"null".equals(path)) {
                    ImageLoader.getInstance().displayImage(path, viewHolder.user_portrait, options, animateFirstListener);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
