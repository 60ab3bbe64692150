/*
 * Shows a driver's activity list, fetched from the server as JSON, in a ListView with a thumbnail,
 * title and date on each row. The list loads when the view is created, when the retry text is
 * tapped, and when an EventBus event tagged "updata_act_list" arrives. The network callback parses
 * each JSON entry into an Act, refills the shared list in place, and notifies the adapter. The
 * adapter reads the static image options built in onCreate, so rows can only be drawn after
 * onCreate has run.
 */
package com.renlavex.lvxingyongche.ui.driver.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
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

/**
 * 我的——司机——活动Fragment
 */
public class DriverActFragment extends Fragment{

    /**
     * Set in onAttach and used in initView to build the dialog and adapter, so initView must run
     * after attach.
     */
    private Context context;
    private ListView listView;
    private List<Act> list;
    private MyLvAdapter adapter;
    /**
     * Static so the static adapter class can reach it; it is rebuilt on every onCreate and holds
     * only the last set of options.
     */
    private static DisplayImageOptions options;
    /**
     * One listener shared by every row and every instance of this fragment, so its record of
     * displayed images is process-wide.
     */
    private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private ImageView mNoData, mDivCss;
    private TextView mClickRetry;
    /**
     * Turns the server's millisecond timestamps into dates in the device's default time zone.
     */
    private SimpleDateFormat sdf;
    private MyProcessDialog dialog;

    public DriverActFragment() {
        super();
    }

    //获取到Act的上下文
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment is registered in onCreate and unregistered in onDestroy, so an event can
        // trigger initData at any point between those two calls, including while no view exists.
        super.onCreate(savedInstanceState);
        //显示图片的配置
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_act)
                .showImageForEmptyUri(R.drawable.default_act)
                .showImageOnFail(R.drawable.default_act)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        //注册Bus
        EventBus.getDefault().register(this);
        //初始化dateFormat 格式－－yyyy-MM-dd
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_act, container, false);
        // initView must come first, because initData uses the dialog, the views and the list that
        // initView creates.
        initView(view);
        initData(null);
        return view;
    }

    //初始化View
    private void initView(View view) {
        dialog = new MyProcessDialog(context);
        mNoData = (ImageView) view.findViewById(R.id.common_no_data_iv);
        mDivCss = (ImageView) view.findViewById(R.id.common_div_css_iv);
        mClickRetry = (TextView) view.findViewById(R.id.common_click_retry_tv);
        listView = (ListView) view.findViewById(R.id.common_listview);

        // The adapter wraps this same list object, so later loads clear and refill it rather than
        // replace it.
        list = new ArrayList<>();
        adapter = new MyLvAdapter(context, R.layout.fragment_act_item, list);
        listView.setAdapter(adapter);

        //点击重试按钮
        mClickRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the same request; the argument is ignored.
                initData(null);
            }
        });
    }

    //访问网络获取数据
    @Subscriber(tag = "updata_act_list")
    public void initData(Object o){
        String url = "http://app.example:8080/lvxingyongche/hobby/getHobbyList.json";
         HashMap<String, String> params = new HashMap<>();
        // The request always sends the same three fixed parameters, so every load returns the same
        // query.
        params.put("areaId", "1");
        params.put("act_type", "0");
        params.put("choose", "0");
        // The dialog is dismissed only inside the callback, in both the empty-response and parsed
        // paths.
        dialog.show();
        RemoteDataHandler.asyncPost(url, params, getActivity(), false,new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                // An empty or null response leaves the old rows and the visibility of every view
                // unchanged.
                if(json == null || "".equals(json)){
                    dialog.dismiss();
                    return;
                }
                dialog.dismiss();
                try {
                    JSONObject jso = new JSONObject(json);
                    String status = jso.getString("status");
                    // Only a status of "1" updates the list; any other status leaves the old rows
                    // showing.
                    if("1".equals(status)){
                        JSONArray jsonArray = jso.getJSONArray("data");
                        int len = jsonArray.length();
                        // With zero entries, the list is hidden and the retry text is shown; the
                        // clear below then empties the old rows.
                        if(len == 0){
                            //没有数据,显示无数据的布局
                            mNoData.setVisibility(View.VISIBLE);
                            mDivCss.setVisibility(View.GONE);
                            mClickRetry.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }else {
                            //有数据
                            listView.setVisibility(View.VISIBLE);
                            //隐藏无数据的布局
                            mNoData.setVisibility(View.GONE);
                            mDivCss.setVisibility(View.GONE);
                            mClickRetry.setVisibility(View.GONE);
                        }
                        //重新加载时先清空旧数据
                        list.clear();
                        // A missing or mistyped key makes getInt, getString or getLong throw,
                        // which skips the rest of the loop and the notify call below.
                        for(int i =0;i<len; i++){
                            //获取JsonObject对象
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            //创建Act实例，将数据放入后放入到集合中
                            Act act = new Act();
                            act.hobbyid = jsonObject.getInt("hobbyid");
                            act.hobbytype = jsonObject.getInt("hobbytype");
                            act.hobbytitle = jsonObject.getString("hobbytitle");
                            // The timestamp is in milliseconds; for example, 86400000 formats as
                            // "1970-01-02" when the default zone is UTC.
                            long hobbyTime = jsonObject.getLong("hobbytime");
                            act.hobbytime = sdf.format(new Date(hobbyTime));
                            act.hobbypic = jsonObject.getString("hobbypic");
                            list.add(act);
                        }
                        // Needed because the list was changed directly, not through the adapter's
                        // add methods.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed and never reach the user.
                    e.printStackTrace();
                }
            }
        });
    }


    //listView的适配器
    static class MyLvAdapter extends ArrayAdapter<Act> {
        /**
         * Kept so getView can inflate rows without reaching the fragment.
         */
        Context context;

        public MyLvAdapter(Context context, int resource, List<Act> objects) {
            super(context, resource, objects);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, so every field below must be set again to overwrite
            // the previous item.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_act_item, parent, false);
            }
            //记录item的数据
            convertView.setTag(getItem(position));
            //填充数据
            TextView tv_title = (TextView) convertView.findViewById(R.id.act_item_title);
            TextView tv_time = (TextView)convertView.findViewById(R.id.act_item_time);
            ImageView img = (ImageView) convertView.findViewById(R.id.act_item_img);

            // Each row stores its Act as the view tag before the title and date are filled from
            // that same item.
            tv_title.setText(getItem(position).hobbytitle);
            tv_time.setText(getItem(position).hobbytime);

            //先显示默认图片
            img.setImageResource(R.drawable.default_act);
            //加载图片
            ImageLoader.getInstance().displayImage(getItem(position).hobbypic, img, options, animateFirstListener);

            return convertView;
        }
    }

    @Override
    public void onDestroy() {
        // Keeps EventBus from calling initData on a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 这个用来实现加载图片显示的效果
     * */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * A synchronized list, because image-loading callbacks may come from several threads; it
         * grows by one entry for each new URI and is never cleared.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // contains scans the linked list, so each check costs time in proportion to the
                // number of URIs already shown.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The 500 ms fade runs only the first time a URI finishes loading; later loads
                    // of that URI, such as after scrolling back, appear at once.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    //定义属性保存活动信息
    public static class Act{
        /**
         * hobbyid, hobbytype, hobbytitle and hobbypic are copied from the JSON; hobbytime holds
         * the formatted date string, not the raw timestamp.
         */
        int hobbytype;
        String hobbytitle;
        String hobbytime;
        String hobbypic;
        String hobbycontent;
        int hobbyid;
    }
}
