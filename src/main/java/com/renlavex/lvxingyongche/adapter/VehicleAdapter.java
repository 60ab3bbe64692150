/*
 * Shows vehicle types from a JSONArray, one row per element with a description, a price and a
 * picture, and highlights a single selected row. getView reads each JSONObject when the row is
 * drawn. A row click stores its position in lastPosition and calls notifyDataSetChanged, so the
 * redraw shows the background only on that row. Pictures load asynchronously through the shared
 * ImageLoader, using the display options built in the constructor.
 */
package com.renlavex.lvxingyongche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆类别选择
 */
public class VehicleAdapter extends BaseAdapter {

	private Context context;
	private JSONArray array;
	/**
	 * -1 matches no row position, so no row is highlighted until the first click.
	 */
	private int lastPosition = -1;
	private int er;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public 	VehicleAdapter(Context context,JSONArray array){
		this.context=context;
		this.array=array;
		 // The loading drawable shows while fetching, and the launcher icon shows for an empty URI
		 // or a failed load; memory and disk caching stop rows that scroll back into view from
		 // fetching again.
		 options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading) // resource or drawable
			.showImageForEmptyUri(R.drawable.ic_launcher) // resource or drawable
			.showImageOnFail(R.drawable.ic_launcher) // resource or drawable
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
	}

	@Override
	public int getCount() {
		return array.length();
	}

	@Override
	public Object getItem(int position) {
		  JSONObject jsonObject = null;
          // If the element at position is not a JSONObject, the catch returns the position boxed
          // as an Integer, so callers can receive either type.
          try {
              jsonObject= array.getJSONObject(position);
          } catch (JSONException e) {
              e.printStackTrace();
              return position;
          }

          return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		// Views are looked up only when a row is first inflated; the holder rides on the tag so
		// recycled rows skip findViewById.
		if (convertView==null){
			vHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_community, null);
			vHolder.background=(TextView)convertView.findViewById(R.id.background);
			vHolder.vehicle=(ImageView)convertView.findViewById(R.id.vehicle);
			vHolder.jizuo=(TextView)convertView.findViewById(R.id.jizuo);
			vHolder.money=(TextView)convertView.findViewById(R.id.money);
			vHolder.rl_item=(RelativeLayout)convertView.findViewById(R.id.rl_item);

			convertView.setTag(vHolder);
		}else{
			vHolder=(ViewHolder)convertView.getTag();
		}


		try {
			// Both branches set visibility because a recycled view keeps whatever state it had for
			// the row it showed before.
			if (position==lastPosition){
				vHolder.background.setVisibility(View.VISIBLE);
			}else{
				vHolder.background.setVisibility(View.GONE);
			}
			final JSONObject obj=array.getJSONObject(position);
			vHolder.jizuo.setText(obj.getString("cartypedesc"));
			vHolder.money.setText(obj.getString("charteredper"));
			vHolder.rl_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Example: tapping row 3 sets lastPosition to 3, and the redraw makes row 3's
					// background visible while every other row, including the previous selection,
					// hides it.
					lastPosition=position;
					try {
						obj.getString("cartypeid");
						notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			String path = obj.getString("cartypepic");
			// The image loads only when the path is non-empty and is not the text "null".
			if(path != null && !"".equals(path) && !"null".equals(path)){
				String header = "http://images.example";
				path = header + path;
				ImageLoader.getInstance().displayImage(path, vHolder.vehicle, options, animateFirstListener);
			}
		} catch (JSONException e) {
			// A missing key stops filling the row at that point, but the view is still returned.
			e.printStackTrace();
		}

		return convertView;

	}


	class ViewHolder {
		TextView background;
		ImageView vehicle;
		TextView jizuo,textView,money;
		RelativeLayout rl_item;
	}
}
