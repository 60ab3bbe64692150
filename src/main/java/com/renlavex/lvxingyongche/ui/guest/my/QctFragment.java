/*
 * Shows a paged, pull-to-refresh list of activities fetched from the server, and also signs the
 * user into an instant-messaging kit when its view is built. initView wires the list, the refresh
 * layout and the retry text to initData. initData posts the request for the current page and, in
 * its callback, fills the shared list, switches the empty-state views and clears the loading or
 * refreshing flag. currentPage, isLoading and isRefreshing are shared between the listeners and
 * the callback, so a load-more and a refresh never start together and a failed load-more can step
 * the page back. initData is also an EventBus subscriber, so a post tagged "updata_act_list"
 * reloads the current page.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.widget.MyListView;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class QctFragment extends Fragment {
    private MyLvAdapter adapter;
    /**
     * Static, so the kit obtained at login can be reached from other classes without this fragment
     * instance.
     */
    public static YWIMKit mIMKit;
    private Context context;
    /**
     * Backing list of the adapter; initData fills it in place, so the adapter has to be notified
     * after each change.
     */
    private List<Act> list;
    private ListView listView;
    private ImageView mNoData;
    private ImageView mDivCss;
    private TextView mClickRetry;
    private MyListView mListView;
    private SimpleDateFormat sdf;
    private MyProcessDialog dialog;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * One-based page index sent to the server; load-more increments it and a failed load-more
     * steps it back.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    private boolean isFirstIn = true;
    private boolean isPullRefresh = false;
    private boolean isPullLoadMore = false;

    /**
     * isLoading is set while a load-more is pending and isRefreshing while a pull-to-refresh is
     * pending; each listener checks the other flag so the two never overlap.
     */
    private boolean isLoading = false;
    private boolean isRefreshing = false;
    /**
     * Created on the thread that builds the fragment, so the delayed load-more runnable runs on
     * that same thread and can touch views.
     */
    private Handler handler = new Handler();

    /**
     * Shared by every adapter row; the static options below are set in onCreate, which runs before
     * any row is drawn.
     */
    private static ImageLoadingListener animateFirstListener =
            new AnimateFirstDisplayListener();
    private static DisplayImageOptions options;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading, an empty URI and a failure all show the same default picture, and images are
        // cached both in memory and on disk.
        options =
                new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_act)
                        .showImageForEmptyUri(R.drawable.default_act)
                        .showImageOnFail(R.drawable.default_act).cacheInMemory(true)
                        .cacheOnDisk(true).considerExifParams(true).build();
        // Paired with unregister in onDestroy; this registration lets the tagged post from
        // ReleaseActivity reach initData.
        EventBus.getDefault().register(this);
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_act, container, false);
        // initView has to run before initData, because initData uses the dialog, list and adapter
        // that initView creates.
        loginIM();
        initView(view);
        initData(null);
        return view;
    }

    /**
     * Stores the IM kit in the static field and logs in with the user id and password set below.
     * On success it adds a conversation listener to the core's conversation service and requests
     * the conversation list; the progress and error callbacks take no action.
     */
    private void loginIM() {
        mIMKit = YWAPI.getIMKitInstance();
        final YWIMCore imCore = mIMKit.getIMCore();
        String userid = "USER_ID_PLACEHOLDER";
        String password = "PASSWORD_PLACEHOLDER";
        IYWLoginService loginService = mIMKit.getLoginService();
        YWLoginParam loginParam = YWLoginParam.createLoginParam(userid, password);
        loginService.login(loginParam, new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                mIMKit.getConversationFragmentClass();

                IYWConversationService conversationService = imCore.getConversationService();
                conversationService.addConversationListener(new IYWConversationListener() {

                    @Override
                    public void onItemUpdated() {

                    }
                });
                conversationService.getConversationList();
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errCode, String description) {

            }
        });

    }

    private void initView(View view) {
        dialog = new MyProcessDialog(context);
        list = new ArrayList<Act>();
        adapter = new MyLvAdapter(context, R.layout.fragment_act_item, list);
        // listView and mListView are looked up by the same id, so they are one view: the adapter
        // is attached through one reference and the load-more listener through the other.
        listView = (ListView) view.findViewById(R.id.common_listview);
        listView.setAdapter(adapter);
        mListView = (MyListView) view.findViewById(R.id.common_listview);
        swipeRefreshLayout =
                (SwipeRefreshLayout) view.findViewById(R.id.common_swiperefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.bg_color_title);
        mNoData = (ImageView) view.findViewById(R.id.common_no_data_iv);
        mDivCss = (ImageView) view.findViewById(R.id.common_div_css_iv);
        mClickRetry = (TextView) view.findViewById(R.id.common_click_retry_tv);
        mListView.setLoadDataListener(new MyListView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Ignored while a load-more or refresh is already pending. The request waits one
                // second, and the activity check stops a request once the fragment is detached;
                // the page only advances inside the runnable, so a skipped run leaves currentPage
                // unchanged.
                if (!isLoading && !isRefreshing) {
                    isLoading = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return;
                            currentPage++;
                            initData(null);
                        }
                    }, 1000);
                }
            }
        });
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh during a pending load-more is dropped and its spinner hidden.
                        // Otherwise the page resets to 1 so that initData clears the list before
                        // refilling it; the spinner is hidden as soon as the request is sent, not
                        // when it returns.
                        if (isLoading) {
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            isRefreshing = true;
                            currentPage = 1;
                            initData(null);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });

        mClickRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(null);
            }
        });
    }

    /**
     * Builds the request for page currentPage with fixed area, type and choose values and posts
     * it; the progress dialog is shown unless one of the pull flags is set. When called through
     * EventBus, the event argument is ignored.
     */
    @Subscriber(tag = "updata_act_list")
    public void initData(Object event) {
        String url = "http://api.example:8080/lvxingyongche/hobby/getHobbyList.json";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("areaId", "1");
        params.put("act_type", "0");
        params.put("choose", 0 + "");
        params.put("currentPage", currentPage + "");

        params.put("pageSize", pageSize + "");
        if (!isPullLoadMore && !isPullRefresh) {
            dialog.show();
        }
        RemoteDataHandler.asyncPost(url, params, getActivity(), true,
                new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        String json = data.getJson();
                        // An empty or null body only dismisses the dialog here; the shared block
                        // after the if/else then ends any pending load or refresh and rolls the
                        // page back.
                        if (json == null || "".equals(json)) {
                            dialog.dismiss();
                        } else {
                            try {
                                JSONObject jso = new JSONObject(json);
                                String status = jso.getString("status");
                                if ("1".equals(status)) {
                                    dialog.dismiss();
                                    // A finished refresh re-enables load-more, which an earlier
                                    // short page may have switched off.
                                    if (isRefreshing) {
                                        mListView.setHasMore(true);
                                    }
                                    // Page 1 replaces the list contents; every later page is
                                    // appended to them.
                                    if (currentPage == 1) {
                                        list.clear();
                                    }
                                    JSONArray jsonArray = jso.getJSONArray("data");
                                               int len = jsonArray.length();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        Act act = new Act();
                                        // Each getX call throws JSONException when a key is
                                        // missing or has the wrong type, which jumps to the catch
                                        // below.
                                        act.hobbyid = jsonObject.getInt("hobbyid");
                                        act.hobbytype = jsonObject.getInt("hobbytype");
                                        act.hobbytitle = jsonObject.getString("hobbytitle");
                                        // hobbytime is read as milliseconds since the epoch and
                                        // kept only as a yyyy-MM-dd string in the device's default
                                        // locale and time zone.
                                        act.hobbytime = sdf.format(new Date(jsonObject.getLong("hobbytime")));
                                        act.hobbypic = jsonObject.getString("hobbypic");
                                        list.add(act);
                                    }
                                    // With no items at all, the whole refresh layout is hidden and
                                    // the no-data image and retry text are shown instead.
                                    if (list.size() <= 0) {
                                        swipeRefreshLayout.setVisibility(View.GONE);
                                        mNoData.setVisibility(View.VISIBLE);
                                        mDivCss.setVisibility(View.GONE);
                                        mClickRetry.setVisibility(View.VISIBLE);
                                    } else {
                                        mNoData.setVisibility(View.GONE);
                                        mDivCss.setVisibility(View.GONE);
                                        mClickRetry.setVisibility(View.GONE);
                                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                                    }
                                    if (currentPage > 1) {
                                        // Jumps to the first row of the newly appended page: for
                                        // page 3 with pageSize 10 the selection is position 20.
                                        mListView.setSelection(pageSize * (currentPage - 1));
                                    }
                                    adapter.notifyDataSetChanged();
                                    // A page shorter than pageSize means the server has no more
                                    // rows; for example, 7 items on a page switches load-more off.
                                    if (len < pageSize) {
                                        mListView.setHasMore(false);
                                    }
                                    // The flags are cleared here on success, so the block after
                                    // the try does not roll the page back after a successful
                                    // load-more.
                                    if (isLoading) {
                                        mListView.onLoadComplete(true);
                                        isLoading = false;
                                    }
                                    if (isRefreshing) {
                                        swipeRefreshLayout.setRefreshing(false);
                                        isRefreshing = false;
                                        mListView.smoothScrollToPosition(0);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // 请求失败（无数据、数据有误或状态不为1）时也关闭进度框，结束加载和刷新，加载更多退回原来的页数
                        dialog.dismiss();
                        // Only a load-more that did not succeed still has isLoading set at this
                        // point; for example, a failed request for page 3 leaves currentPage at 2,
                        // so the next load-more asks for page 3 again.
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
     * One row of the list, filled from one element of the response's "data" array.
     */
    public static class Act {
        int hobbyid;
        int hobbytype;
        String hobbytitle;
        String hobbytime;
        String hobbypic;
        String hobbycontent;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Fades an image in only the first time its URI finishes loading in this process.
     * displayedImages is static and synchronized, so every listener instance shares one record,
     * and later displays of the same URI skip the animation; null bitmaps are never recorded.
     */
    public static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {
        static final List<String> displayedImages =
                Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Binds each Act to a recycled or newly inflated fragment_act_item row, showing its title,
     * date and picture.
     */
    static class MyLvAdapter extends ArrayAdapter<Act> {
        Context context;
        public MyLvAdapter(Context context, int resource, List<Act> objects) {
            super(context, resource, objects);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.fragment_act_item, parent, false);
            }
            convertView.setTag(getItem(position));
            TextView tv_title = (TextView) convertView
                    .findViewById(R.id.act_item_title);
            TextView tv_time = (TextView) convertView
                    .findViewById(R.id.act_item_time);
            ImageView img = (ImageView) convertView
                    .findViewById(R.id.act_item_img);
            tv_title.setText(getItem(position).hobbytitle);
            tv_time.setText(getItem(position).hobbytime);
            // The default picture is set before the asynchronous load, so a recycled row does not
            // keep showing the previous item's image while the new one loads.
            img.setImageResource(R.drawable.default_act);
            ImageLoader.getInstance().displayImage(getItem(position).hobbypic, img,
                    options, animateFirstListener);
            return convertView;
        }
    }
}
