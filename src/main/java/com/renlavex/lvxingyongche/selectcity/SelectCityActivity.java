/*
 * Lets the driver tick any number of domestic cities and stores the ticked ones in the
 * application's city map. onCreate turns on multiple choice, then loadCity requests area code 0.
 * Its callback flattens every top-level entry's children into mCityList and a parallel names list,
 * so list position i and mCityList index i name the same city. checkSelected re-ticks cities
 * already in the map by areaid, and the confirm button rebuilds the map keyed by list position.
 */
package com.renlavex.lvxingyongche.selectcity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择车主的服务城市（可多选），结果保存到MyApp的城市集合
 */
public class SelectCityActivity extends BaseActivity {
	private ListView mListView;
	private List<SortModel> mCityList = new ArrayList<SortModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		mListView = (ListView) findViewById(R.id.select_city_lv);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		loadCity();
	}

	/**
	 * 国内城市列表
	 */
	private void loadCity() {
		String url = "http://app.example:8080/lvxingyongche/sysArea/getList.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("areaCode", "0");
		RemoteDataHandler.asyncPost(url, params, this, true,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						String json = data.getJson();
						if (json == null || json.equals("")) {
							Toast.makeText(SelectCityActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
							return;
						}
						try {
							JSONObject obj = new JSONObject(json);
							// With any other status, or on a JSONException, no adapter is set and
							// the list stays blank without a message.
							if (obj.getString("status").equals("1")) {
								JSONArray jsonArray = obj.getJSONArray("data");
								List<String> names = new ArrayList<String>();
								for (int i = 0; i < jsonArray.length(); i++) {
									// Only second-level entries become rows. For example, two
									// top-level entries with 3 and 2 children give 5 cities, in
									// that order.
									JSONArray children = jsonArray.getJSONObject(i).getJSONArray("children");
									for (int j = 0; j < children.length(); j++) {
										SortModel sortModel = new SortModel();
										sortModel.setAreaid(children.getJSONObject(j).getString("areaId"));
										sortModel.setName(children.getJSONObject(j).getString("areaName"));
										mCityList.add(sortModel);
										names.add(sortModel.getName());
									}
								}
								mListView.setAdapter(new ArrayAdapter<String>(SelectCityActivity.this,
										android.R.layout.simple_list_item_multiple_choice, names));
								// Runs after setAdapter because setting an adapter clears the
								// list's check states.
								checkSelected();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 勾选上次已选的城市
	 */
	private void checkSelected() {
		HashMap<Integer, SortModel> hashMap = myApp.getCityHashMap();
		if (hashMap == null) {
			return;
		}
		for (SortModel selected : hashMap.values()) {
			for (int i = 0; i < mCityList.size(); i++) {
				// Matched by areaid, not by the stored position key, so a remembered city is
				// ticked wherever it now sits; cities no longer listed are ignored.
				if (mCityList.get(i).getAreaid().equals(selected.getAreaid())) {
					mListView.setItemChecked(i, true);
				}
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_city_back_layout:
			finish();
			break;
		case R.id.select_city_sure_tv:
			// A new map replaces the old one instead of merging into it, so unticked cities are
			// dropped.
			HashMap<Integer, SortModel> hashMap = new HashMap<Integer, SortModel>();
			SparseBooleanArray checked = mListView.getCheckedItemPositions();
			for (int i = 0; i < mCityList.size(); i++) {
				if (checked != null && checked.get(i)) {
					hashMap.put(i, mCityList.get(i));
				}
			}
			myApp.setCityHashMap(hashMap);
			finish();
			break;
		default:
			break;
		}
	}
}
