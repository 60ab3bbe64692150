/*
 * Searches routes by keyword. Typing in the search box or pressing the keyboard's search key posts
 * the text, along with paging and filter values, to a route list service, and the returned pages
 * build up in one JSONArray that CharterAdapter shows in a paged list. A pull-to-refresh starts
 * again at page 1, and reaching the end of the list asks for the next page after one second;
 * isLoading and isRefreshing stop these two from running at the same time. A tag strip filled from
 * a popular-keywords request and a history list kept in SharedPreferences offer earlier or
 * suggested terms. initData is the only place route pages are requested, and loadFailed undoes
 * paging state when a reply fails.
 */
package com.renlavex.lvxingyongche.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.adapter.CharterAdapter;
import com.renlavex.lvxingyongche.adapter.SearchAutoAdapter;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.modle.SearchAutoData;
import com.renlavex.lvxingyongche.widget.AutoNextLineLinearlayout;
import com.renlavex.lvxingyongche.widget.CustomClearEditText;
import com.renlavex.lvxingyongche.widget.MyListViewVision;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectLineActivity extends Activity{
	@Bind(R.id.select_edt)
	CustomClearEditText select_edt;
	@Bind(R.id.cancle_txt)
	TextView cancle_txt;
	@Bind(R.id.lin)
	LinearLayout lin;
	@Bind(R.id.tag_lin)
	AutoNextLineLinearlayout tag_lin;
	@Bind(R.id.common_listview)
	MyListViewVision search_list;
	@Bind(R.id.history_list)
	ListView history_list;
	
	@Bind(R.id.common_no_data_iv)
	ImageView no_data;
	@Bind(R.id.common_click_retry_tv)
	TextView click_try;
	@Bind(R.id.common_swiperefresh)
	SwipeRefreshLayout swipeRefresh;
	
	 /**
	  * Holds the last text read from the search box by the editor action, the retry click and
	  * saveSearchHistory. initData does not use it and reads the box again into a local variable
	  * of the same name.
	  */
	 private String title;
	private Handler handler = new Handler();
	/**
	 * Holds every route row received so far for the current search. A new array replaces it when
	 * page 1 arrives, later pages are appended, and the whole array goes to the adapter.
	 */
	private JSONArray jsonArrays = new JSONArray();
	private CharterAdapter adapter;

	public int currentPage = 1;// 当前页码，从1开始计数
	private int pageSize = 10;// 页面大小，默认为10个
	private boolean isLoading = false;// 标识当前是否正在获取数据
	private boolean isRefreshing = false;
	/**
	 * Makes initData show the progress dialog only on its first call; later requests run without
	 * it.
	 */
	private boolean isFirstIn = true;
	private MyProcessDialog dialog;
	private String charterFlag;
	/**
	 * Passed unchanged to every initData call on this screen and sent as the areaId parameter.
	 */
	public String areaId = "-2";
	private Intent intent;
	/**
	 * Read from the "type1" intent extra, defaulting to 0, and sent with each route request;
	 * dayNum below stays 0 and is sent the same way.
	 */
	private int routeIsAbroad = 0;
	private int dayNum = 0;
	/**
	 * Set to false when a load-more or refresh starts and back to true after a successful page.
	 * CharterAdapter receives only its value at construction time.
	 */
	private boolean loadFlag = true;
	/*搜索历史*/
	private SearchAutoAdapter mSearchAutoAdapter;
	/**
	 * Serves both as the SharedPreferences file name and as the key of the comma-separated history
	 * string inside that file.
	 */
	public static final String SEARCH_HISTORY = "search_history";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.selectline_layout);
		// Binding has to come after setContentView so the required views exist, and init uses the
		// bound fields straight away.
		ButterKnife.bind(this);
		init();
	}
	
	private void init() {
		intent = getIntent();
		routeIsAbroad = intent.getIntExtra("type1", 0);
		charterFlag = intent.getStringExtra("charterFlag");
		dialog = new MyProcessDialog(this);
		// Starts the popular-keywords request before the listeners are set up; its callback fills
		// tag_lin whenever the reply arrives.
		hot_tag();
		swipeRefresh.setColorSchemeResources(R.color.bg_color_title);
		// The adapter starts with the empty jsonArrays. Because initData replaces that array
		// object on page 1, later data reaches the adapter through loadData.
		adapter = new CharterAdapter(SelectLineActivity.this, jsonArrays, charterFlag,loadFlag);
		search_list.setAdapter(adapter);
		
		mSearchAutoAdapter=new SearchAutoAdapter(this, -1, null);
		history_list.setAdapter(mSearchAutoAdapter);
		history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Setting the text fires the text watcher, which resets to page 1 and requests
				// routes for the new text; the entry is then moved to the front of the saved
				// history.
				SearchAutoData data = mSearchAutoAdapter.getItem(position);
				select_edt.setText(data.getContent());
				saveSearchHistory();
				lin.setVisibility(View.GONE);
				search_list.setVisibility(View.VISIBLE);
				initData(areaId);
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(
						SelectLineActivity.this
								.getCurrentFocus()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		
		select_edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every text change; history is written only when a search is chosen (the
				// keyboard's search key, a tag or a history entry), not for each prefix being typed.
				mSearchAutoAdapter.initSearchHistory();
				mSearchAutoAdapter.performFiltering(s);
				// Non-empty text switches from the history and tag panel to the results and
				// restarts at page 1, so every keystroke sends a new request. Clearing the box
				// hides the results and the empty-state views.
				if (select_edt.getText().toString().length() > 0) {
					lin.setVisibility(View.GONE);
					search_list.setVisibility(View.VISIBLE);
					swipeRefresh.setVisibility(View.VISIBLE);
					currentPage = 1;
					initData(areaId);
				} else{
					lin.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					click_try.setVisibility(View.GONE);
					search_list.setVisibility(View.GONE);
					swipeRefresh.setVisibility(View.GONE);
					no_data.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				int len = s.length();
				// Keeps the cursor at the end after each change, including text set by a tag or
				// history pick.
				select_edt.setSelection(len, len);
			}
		});

		select_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Empty input only shows a prompt, and any action id other than search is ignored.
				// Returning false leaves the editor's default handling in place.
				title = select_edt.getText().toString();

				if (title.length() <= 0) {
					Toast.makeText(SelectLineActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				} else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					saveSearchHistory();
					mSearchAutoAdapter.initSearchHistory();
					search_list.setHasMore(true);
					lin.setVisibility(View.GONE);
					if (title != null && !title.equals("")) {
						title = title.replace(" ", "");
						// Resets paging before the request so that the reply replaces the list
						// instead of adding to it.
						currentPage=1;
						initData(areaId);
					}
				}
				return false;
			}

		});

		/** 设置listview的加载事件 */
		search_list.setLoadDataListener(new MyListViewVision.LoadDataListener() {
			@Override
			public void onLoadMore() {
				// Ignores a load-more while another load or a refresh is running. isLoading is set
				// at once so that further end-of-list events during the one-second delay add no
				// more pages. The page number only moves on when the delayed task runs.
				if (!isLoading && !isRefreshing) {
					isLoading = true;
					loadFlag = false;
					handler.postDelayed(
							new Runnable() {

								@Override
								public void run() {
									currentPage += 1;
									initData(areaId);
								}
							}, 1000);
				}
			}
		});

		search_list.setLoadAdapterView(new MyListViewVision.LoadAdapterView() {
			@Override
			public View getView(int position) {
				// The list gets its row views from CharterAdapter by position.
				return adapter.getView(position);
			}
		});
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refuses a refresh while a load-more is running, so the two never change
				// currentPage together. Both branches stop the spinner straight away, because the
				// request itself is asynchronous.
				if (isLoading) {
					swipeRefresh.setRefreshing(false);
					return;
				}
				else{
					loadFlag = false;
					isRefreshing = true;
					currentPage = 1;
					initData(areaId);
					swipeRefresh.setRefreshing(false);

				}

			}
		});

	}
	@OnClick({R.id.common_click_retry_tv,R.id.cancle_txt})
	public void click(View v){
		// Cancel clears the box before finishing, which runs the text watcher's empty branch;
		// retry asks for page 1 again with the current text.
		switch (v.getId()) {
		case R.id.cancle_txt:
			select_edt.setText("");
			finish();
			break;
        case R.id.common_click_retry_tv:
        	title = select_edt.getText().toString();
        	if(title == null || title.equals("")){
        		title = "";
        	}
			currentPage = 1;
        	initData(areaId);
        	break;
		default:
			break;
		}
	}

	/**
	 * Sends one route-list request for the current value of currentPage, so callers must set
	 * currentPage first. The callback replaces jsonArrays on page 1 and appends on later pages,
	 * then updates the empty-state views and the load-more and refresh state. The areaId parameter
	 * hides the field of the same name, and the title is read fresh from the box and trimmed.
	 */
	public void initData(String areaId) {

        if (isFirstIn) {
            dialog.show();
            isFirstIn = false;
        }

        String title = select_edt.getText().toString().trim();
        String url = "http://app.example:8080/lvxingyongche/UcRoute/getRouteList.json";// 请求路径
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("title", title);
        params.put("routeIsAbroad",routeIsAbroad+"");
        params.put("currentPage", currentPage + "");
        params.put("pageSize", pageSize + "");
        params.put("areaId", areaId);
        params.put("dayNum", dayNum+"");

        RemoteDataHandler.asyncPost(url, params, this, true,
                new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        String jsonString = data.getJson();
                        // A missing body counts as a failure: loadFailed resets the paging state
                        // and the dialog is closed before returning.
                        if (jsonString == null || jsonString.equals("")) {
                            loadFailed();
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(jsonString);// 将json中的message提取出来赋值
            				String status = obj.getString("status");
            				String message = obj.getString("message");
            				if("1".equals(status)){

            					if (isRefreshing) {
            						search_list.setHasMore(true);
            					}

            					if (currentPage <= 1) {// 若为第一页数据，则刷新并清空列表
            						jsonArrays = new JSONArray();
            					}
            					JSONArray array = obj.getJSONArray("data");
            					for (int i = 0; i < array.length(); i++) {
            						jsonArrays.put(array.get(i));
            					}
            					// An empty list so far shows the no-data image and the retry text
            					// in place of the refreshable list.
            					if(jsonArrays.length() == 0){
            						no_data.setVisibility(View.VISIBLE);
            						click_try.setVisibility(View.VISIBLE);
            						swipeRefresh.setVisibility(View.GONE);
            					}else{
            						no_data.setVisibility(View.GONE);
            						click_try.setVisibility(View.GONE);
            						swipeRefresh.setVisibility(View.VISIBLE);
            					}

            					// For later pages, selection moves to the first new row. For
            					// example, with pageSize 10 and currentPage 3, the selection goes
            					// to index 10 × 2 = 20, the first row of page 3.
            					if (currentPage > 1) {// 刷新数据
            						search_list.setSelection(pageSize
            								* (currentPage - 1));
            						adapter.notifyDataSetChanged();
            					}

            					// A failed response clears isLoading and isRefreshing in loadFailed.
            					if (isLoading) {// 停止加载数据
            						search_list.onLoadComplete(true);
            						isLoading = false;
            					}

            					if (isRefreshing) {
            						swipeRefresh.setRefreshing(false);
            						isRefreshing = false;
            						// After a refresh the list scrolls back to the top, since its
            						// contents now start again from page 1.
            						search_list.smoothScrollToPosition(0);
            					}
            					loadFlag = true;
            					// Hands the whole array built up so far to the adapter after every
            					// successful page.
            					adapter.loadData(jsonArrays);
            				}else{
            					// A status other than "1" is handled like any other failed reply,
            					// and the server's message is shown.
            					loadFailed();
            					Toast.makeText(SelectLineActivity.this, message, Toast.LENGTH_SHORT).show();
            				}
            			} catch (JSONException e) {
            				// A malformed body or a missing status, message or data field is
            				// treated as a failed reply.
            				loadFailed();
            				e.printStackTrace();
            			}
                        // Closes the dialog on every path that reaches here; the empty-body path
                        // closes it before returning early.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }
	/**
	 * Ends a load-more or refresh whose response failed, so the next ones are sent, and takes back
	 * the page the load-more had advanced to.
	 */
	private void loadFailed() {
		if (isLoading) {
			// For example, a load-more moved currentPage from 2 to 3; a failed reply sets it back
			// to 2, so the next scroll asks for page 3 again.
			currentPage -= 1;
			search_list.onLoadComplete(true);
			isLoading = false;
		}
		if (isRefreshing) {
			swipeRefresh.setRefreshing(false);
			isRefreshing = false;
		}
	}
	/**
	 * 保存搜索历史
	 */
	private void  saveSearchHistory(){
		// Stores terms as one comma-terminated string, newest first, and removes any earlier copy
		// of the same term. For example, stored "a,b," and title "b" split into [a, b], become [b,
		// a], and are saved as "b,a,". Empty or whitespace-only text saves nothing.
		title = select_edt.getText().toString().trim();
		if(title.length() >= 1){
			SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
			String str  = sp.getString(SEARCH_HISTORY, "");
			String[] tmpHistory = str.split(",");
			ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));
			if(history.size() > 0){
				for(int i=0; i<history.size();i++){
					if(title.equals(history.get(i))){
						history.remove(i);
						break;
					}
				}
				history.add(0,title);
			}
			if(history.size() > 0){
				StringBuilder sb = new StringBuilder();
				for(int i=0;i<history.size();i++){
					sb.append(history.get(i) + ",");
				}
				sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
			}else{
				sp.edit().putString(SEARCH_HISTORY, title+",").commit();
			}
		}
	}
	/**
	 * 热门关键字
	 */
	private void hot_tag() {

		// Requested once, from init. On status "1" any tags already shown are removed and rebuilt
		// from data.list; otherwise the server message is shown. An empty reply is ignored without
		// any notice.
		String url = "http://app.example:8080/lvxingyongche/popular/getList.json";// 请求路径
		HashMap<String, String> params = new HashMap<String, String>();
		RemoteDataHandler.asyncPost(url, params, this, true,
				new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						String jsonString = data.getJson();
						if (jsonString == null || "".equals(jsonString)) {
							return;
						}
						
						JSONObject obj;
						try {
							
							obj = new JSONObject(jsonString);// 将json中的message提取出来赋值
							String status = obj.getString("status");
            				String message = obj.getString("message");

							JSONObject jsonobject = obj.getJSONObject("data");
							if (status.equals("1")) {
								JSONArray tag = jsonobject.getJSONArray("list");
								if (tag != null) {
									int count = tag_lin.getChildCount();
									if (count > 0) {
										tag_lin.removeAllViews();
									}
									getTag(tag);
								}

							}else {
		    					Toast.makeText(SelectLineActivity.this, message, Toast.LENGTH_SHORT).show();
		    				}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Inflates one tag view for each list entry, using the content view only for layout parameters
	 * because attach is false. A view is added to tag_lin only when its keyword is not empty. An
	 * entry that fails to parse is skipped and the loop goes on.
	 */
	private void getTag(JSONArray tag) {

		for (int j = 0; j < tag.length(); j++) {
			try {
				JSONObject obj = tag.getJSONObject(j);

				TextView tvTag = (TextView) LayoutInflater.from(this).inflate(
						R.layout.dt_tag_item2,
						(ViewGroup) findViewById(android.R.id.content), false);
				final String tagname = obj.getString("keyword");
				if(!TextUtils.isEmpty(tagname)){
					tvTag.setText(tagname);
					tag_lin.addView(tvTag);
				}
				
				tvTag.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Setting the text runs the search through the text watcher, and
						// saveSearchHistory then puts the tag at the front of the history.
						select_edt.setText(tagname);
						saveSearchHistory();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
