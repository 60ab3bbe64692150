/*
 * Binds a JSON array of route records to list rows that each show a title, a price and an image
 * loaded through the shared ImageLoader. getView reads the record at the row's position and picks
 * the price by whether the route is abroad and by charterFlag. It also sets a click on the image
 * that opens PathParticulars with the route id. loadData swaps in a new array and redraws the
 * list. When loadFlag is set, bound rows are also kept in views so getView(int) can return them by
 * position.
 */
package com.renlavex.lvxingyongche.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.AnimateFirstDisplayListener;
import com.renlavex.lvxingyongche.ui.guest.activity.PathParticulars;
import com.renlavex.lvxingyongche.widget.MyImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包车游 适配器
 */
public class CharterAdapter extends BaseAdapter {

    private Context context;
    private JSONArray array;
    private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
    /**
     * Compared with "0" in getView, where "0" reads carpoolper and any other value reads
     * charteredper. It must be non-null whenever a domestic row has car types, and it is passed on
     * to PathParticulars.
     */
    private String charterFlag; //判断跳转的界面(charter/fragment):以charterFlag=0来区分拼车
    /**
     * When true, getView stores each newly reached row view in views so that getView(int) can
     * return it later.
     */
    private boolean loadFlag;
    /**
     * Row views indexed by position, filled only while loadFlag is true and only for positions not
     * yet stored.
     */
    List<View> views=new ArrayList<View>();


    /**
     * Builds the image options once: a loading placeholder, a failure image for empty or failed
     * URIs, memory and disk caching, and EXIF-aware orientation.
     */
    public CharterAdapter(Context context,JSONArray array, String charterFlag, boolean loadFlag) {
        this.context = context;
        this.array = array;
        this.charterFlag = charterFlag;
        this.loadFlag = loadFlag;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.travel_bg_load)
                .showImageForEmptyUri(R.drawable.travel_bg_fail)
                .showImageOnFail(R.drawable.travel_bg_fail)
                .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .build();
    }

    /**
     * Replaces the whole array and asks the list to rebind; passing null leaves zero rows, because
     * getCount checks for null.
     */
    public void loadData(JSONArray array){
        this.array = array;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return array == null ? 0 : array.length();
    }

    @Override
    public Object getItem(int position) {
        // Falls back to the boxed position, so callers get an Integer instead of a JSONObject when
        // the entry can't be read as an object.
        Object o = position;
        try {
            o = array.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return o;
    }

    @Override
    public long getItemId(int position) {
        return  position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Fresh rows are inflated and their child views looked up once; recycled rows reuse the
        // holder stored as the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_charter_item, parent, false);
            holder = new ViewHolder();

            holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.activity_charter_item_layout);
            holder.img_iv = (MyImageView) convertView.findViewById(R.id.activity_charter_item_img_iv);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.activity_charter_item_title_tv);
            holder.priceTextView = (TextView) convertView.findViewById(R.id.activity_charter_item_price_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
       if(loadFlag){
    	   // Stores a view only the first time its position is reached; e.g. with three views
    	   // stored, position 3 is appended and position 1 is skipped.
    	   if(views.size() <= position){ 
               views.add(position, convertView);
           }
       }
        JSONObject object;

        try {
            object = array.getJSONObject(position);

            String routetitleString = object.getString("routetitle");
            String routePicString = object.getString("pics");
            String routecartype = object.getString("routecartype");
            // The pics and routecartype fields hold JSON array text, which is parsed a second time
            // here.
            JSONArray picArray = new JSONArray(routePicString);
            JSONArray carTypeArray = new JSONArray(routecartype);
            final String routeidString;

            String routepriceString = "";
            String routePic = "";
            final int routeisabroad = object.getInt("routeisabroad");
            // Routes with routeisabroad 1 use routeabearnest. Other routes use the first car type:
            // carpoolper when charterFlag is "0", charteredper otherwise, and "" when there are no
            // car types.
            if(routeisabroad==1){
            routepriceString = object.getString("routeabearnest");//出国游价格
            }else{
            for (int i = 0; i < carTypeArray.length(); i++) {
            	
            	  if(charterFlag.equals("0")){
            		  routepriceString = carTypeArray.getJSONObject(0).getString("carpoolper");
            	  }else{
            		  
					routepriceString = carTypeArray.getJSONObject(0).getString(
							"charteredper");// 国内游价格
            	  }
			}     
            }
	
            // Every pass reads element 0, so routePic becomes the first picture URL. It stays ""
            // when pics is empty, and the image options then show the failure image.
            for (int i = 0; i < picArray.length(); i++) {
            	routePic = picArray.getJSONObject(0).getString("routepicurl");
			}
            
            // Values may arrive as the text "null"; that value and "" fall back to a default
            // title, or to a price of "0".
            if(routetitleString == null || routetitleString.equals("null") || routetitleString.equals("")){
            	routetitleString = "未命名标题";
            }
            if(routepriceString == null || routepriceString.equals("null") || routepriceString.equals("")){
                routepriceString = "0";
            }
            //按价格长度调整字号
            if(routepriceString.length()>3){
            	// Four-character prices get size 16 and five or more get 12; e.g. "12345" passes
            	// both checks and ends at 12.
            	holder.priceTextView.setTextSize(16);
            }
            if(routepriceString.length()>4){
            	holder.priceTextView.setTextSize(12);
            }
            holder.titleTextView.setText(routetitleString);
            holder.priceTextView.setText(routepriceString);

            ImageLoader.getInstance().displayImage(routePic, holder.img_iv,options,animateFirstListener);

            // Read after the texts are set, so a missing routeid leaves the row filled in but
            // without a new click listener.
            routeidString = object.getString("routeid");

            // The listener captures routeid, routeisabroad (sent as typeid) and charterFlag, plus
            // a fixed order value of "5".
            holder.img_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PathParticulars.class);
                    intent.putExtra("routeid", routeidString);
                    intent.putExtra("typeid",  routeisabroad);
                    intent.putExtra("charterFlag", charterFlag);
                    intent.putExtra("order", "5");
                    context.startActivity(intent);

                }
            });

        } catch (JSONException e1) {
            // A missing or mistyped field stops binding this row at that point, but the view is
            // still returned.
            e1.printStackTrace();
        }

        return convertView;

    }

    /**
     * Child views found once per inflated row and kept as that row's tag.
     */
    public static class ViewHolder {
    	MyImageView img_iv;
        TextView titleTextView;
        TextView priceTextView;

        RelativeLayout item_layout;

    }
    
    /**
     * Returns a row stored by the three-argument getView; a position is present only if loadFlag
     * was true and that row has already been bound.
     */
    public View getView(int position){
   	 
        return views.get(position);
    }

    /**
     * One listener shared by every row's image load, passed to displayImage along with the options
     * above.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();//用于加载图片显示的
}
