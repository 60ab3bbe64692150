/*
 * Shows one activity's details followed by a paged list of user comments in a single ListView, and
 * lets the user sign up for the activity or post comments and replies. onCreate starts two async
 * requests, one for the detail and one for page 1 of the comments. Each callback raises its own
 * ready flag and messages the handler, which builds the adapter only once both flags are set; row
 * 0 then shows the detail JSON and later rows show the shared comment list. Pull-to-refresh and
 * load-more from the DragLayout refetch comments after a one-second delay. The isRefresh and
 * isLoadMore flags decide whether the result replaces or extends the list. commentid picks between
 * a top-level comment (0) and a reply to the tapped comment.
 */
package com.renlavex.lvxingyongche.ui.guest.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.lib.model.contact.Contact;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.Constants;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.CommentModle;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseFragment;
import com.renlavex.lvxingyongche.ui.guest.my.ActActivity;
import com.renlavex.lvxingyongche.user.LoginActivity;
import com.renlavex.lvxingyongche.utils.FileUtil;
import com.renlavex.lvxingyongche.view.DragLayout;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.renlavex.lvxingyongche.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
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

/**
 * 活动详情
 */
public class ActDetialActivity extends BaseFragment implements View.OnClickListener, DragLayout.LoadDataListener {
	private LinearLayout back;
	/**
	 * Read from the "act_id" intent extra and -1 when absent; every request sends it as a decimal
	 * string.
	 */
	private int actId;
	private DragLayout dragLaout;
	private ListView listView;
	/**
	 * The "data" object of the detail response; the adapter binds it as the header row.
	 */
	private JSONObject jso;
	private MyListAdapter adapter;
	private boolean isActReady;
	private boolean isCommentReady;
	/**
	 * Message contents are ignored: each message only checks whether both loads have finished.
	 * Suppose the detail arrives first: its message finds isCommentReady false and does nothing,
	 * and the later comment message builds the adapter. Clearing both flags keeps later messages
	 * from rebuilding it. If either first load fails, its flag stays false, no adapter is set and
	 * the list stays empty.
	 */
	private Handler hanlder = new Handler() {
		public void handleMessage(Message msg) {
			if (isActReady && isCommentReady) {
				isActReady = false;
				isCommentReady = false;
				// The adapter gets the same list object as the activity, so later clears and
				// appends show up after notifyDataSetChanged.
				adapter = new MyListAdapter(ActDetialActivity.this,data,jso);
				listView.setAdapter(adapter);
				dialog.dismiss();
			}
		}
	};
	private TextView right_btn;
	private LinearLayout input;
	private EditText judge_edit;
	private Button judge_send,commit_btn;
	private InputMethodManager inputManager;
	private boolean isShow = false;
	/**
	 * Only the first successful comment load signals the handler; later loads update the existing
	 * adapter directly.
	 */
	private boolean isFirstIn = true;
	/**
	 * Filled from the hobby "userid" while the header row binds and sent with a sign-up; 0 until
	 * then.
	 */
	private  int userid;
	private WebView webview;
	private boolean isALreadySignUp = false;
	/**
	 * 0 means a new top-level comment; tapping a comment row stores that comment's id so the next
	 * send is a reply. The input bar click, hideKeyboard and a successful send reset it to 0.
	 */
	private int commentid = 0;
	/**
	 * 1-based page number: onRefresh resets it to 1, onLoadMore increments it before fetching, and
	 * a failed load-more steps it back.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	private boolean isRefresh = false;
	private boolean isLoadMore = false;
	private List<CommentModle> data;
	private CommentModle modle;
	private MyProcessDialog dialog;
	/**
	 * The header row is rebound on every scroll, and displayImage appends views, so this flag
	 * limits the picture list to one build.
	 */
	private boolean isJudge=true;
	/**
	 * The sign-up count is read from the JSON only on the first header bind; after that the local
	 * hobbyjionnum, which signUp increments, is shown instead.
	 */
	private  boolean isefresh = true;
	
	/**
	 * Assigned while the header row binds, so signUp updates whichever header view was bound last.
	 */
	public TextView tv_comment;
	public  int hobbyjionnum;
	/**
	 * The list page this screen was opened from ("currentPage" extra, default 1); a successful
	 * sign-up hands it back to the list screen so that screen reloads the same page.
	 */
	private int page;
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dialog is created after initView and before the two requests because their callbacks
		// dismiss it, and data must exist before the comment callback appends to it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actdetial);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		actId = getIntent().getIntExtra("act_id", -1);
		page = getIntent().getIntExtra("currentPage", 1);
		
		// These options are static, so every instance shares them; each onCreate rebuilds them.
		// options serves activity pictures and headOptions serves avatars, both with placeholders
		// and memory and disk caching.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_img)
		.showImageForEmptyUri(R.drawable.default_img)
		.showImageOnFail(R.drawable.default_img)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		
		headOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.head_default)
		.showImageForEmptyUri(R.drawable.head_default)
		.showImageOnFail(R.drawable.head_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		initView();
		dialog = new MyProcessDialog(this);
		dialog.show();
		data = new ArrayList<CommentModle>();
		initData(actId);
		initdata_judge(actId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void initView() {
		back = (LinearLayout) findViewById(R.id.actdetial_linearLayoutBack);
		back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.actdetial_listview);
		dragLaout = (DragLayout) findViewById(R.id.actdetial_dragLayout);
		dragLaout.setLoadDataListener(this);

		right_btn = (TextView) findViewById(R.id.actdetial_right_tv);
		right_btn.setOnClickListener(this);
		
		input = (LinearLayout) findViewById(R.id.actdetial_input);
		input.setOnClickListener(this);
		judge_edit = (EditText) findViewById(R.id.actdetial_edit);
		judge_send = (Button) findViewById(R.id.actdetial_send);
		judge_send.setOnClickListener(this);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		commit_btn = (Button) findViewById(R.id.fragment_car_commit_btn);
		// The bottom button and the input bar swap visibility: this shows the bar, while a
		// successful send or a touch outside the bar shows the button again.
		commit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				writeComment();
				input.setVisibility(View.VISIBLE);
				commit_btn.setVisibility(View.GONE);
			}
		});
	}
	
	/* 获取活动详情数据
	 * @param act_id 活动ID
	 */
	private void initData(int act_id) {
		String actDetial_url = "https://api.travel-app.example:8443/lvxingyongche/hobby/getDetail.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("act_id", act_id+"");
		RemoteDataHandler.asyncPost(actDetial_url, params,this ,true ,new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				// A missing or empty response, a status other than "1", or a parse error all reach
				// the dismiss below with isActReady left false.
				if (json!=null&&!"".equals(json)) {
					try {
						JSONObject jso = new JSONObject(json);
						String status = jso.getString("status");
						if ("1".equals(status)) {
							JSONObject jsonObject = jso.getJSONObject("data");
							//listview界面
							ActDetialActivity.this.jso = jsonObject;
							isActReady = true;
							hanlder.sendEmptyMessage(0);
							// Returning skips the dismiss, which the handler does once both loads
							// are ready.
							return;
						}
						Toast.makeText(ActDetialActivity.this, jso.optString("message"), Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}
		});
	}
	
	/* 判断是否报名,因该接口只返回状态码，只要不是1就认为是未报名
	 */
	private void isSignUp() {
		String url = "https://api.travel-app.example:8443/lvxingyongche/hobbyComment/isJoin.json";
		String token = myApp.getUserTicket();
		// Only status "1" sets the flag, and nothing here clears it; without a ticket no request
		// is sent.
		if (token!=null&&!"".equals(token)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", token);
			params.put("act_id", actId+"");
			RemoteDataHandler.asyncPost(url, params,this ,true ,new RemoteDataHandler.Callback() {
				
				@Override
				public void dataLoaded(ResponseData data) {
					String json = data.getJson();
					if (json!=null&&!"".equals(json)) {
						try {
							JSONObject  jso = new JSONObject(json);
							String status = jso.getString("status");
							if ("1".equals(status)) {
								isALreadySignUp = true ;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else {
			Toast.makeText(this, "您还未登录", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.actdetial_linearLayoutBack: //返回
			finish();
			break;
		case R.id.actdetial_right_tv: //报名
			signUp();
			break;
		case R.id.actdetial_input://输入框
			commentid = 0 ;
			writeComment();
			break;
		case R.id.actdetial_send: //发送评论
			sendJudge();
			break;
		}
	}

	/**
	 * 报名
	 */
	private void signUp() {
		// A sign-up needs a non-empty user ticket; otherwise a toast appears and the login screen
		// opens.
		if (myApp.getUserTicket()!=null&&!myApp.getUserTicket().equals("")) {
			dialog.show();
				String url = "https://api.travel-app.example:8443/lvxingyongche/hobbyJoin/applyHobby.json";
				 HashMap<String, String> params = new HashMap<String, String>();
				 params.put("token", myApp.getUserTicket());
				 params.put("act_id", actId+"");
				 params.put("userid",userid+"");
				 RemoteDataHandler.asyncPost(url, params,this ,false ,new RemoteDataHandler.Callback() {
					
					@Override
					public void dataLoaded(ResponseData data) {
						String json = data.getJson();
						if (json!=null&&!"".equals(json)) {
							try {
								JSONObject jso = new JSONObject(json);
								String status = jso.getString("status");
								String message = jso.getString("message");
								// Status "1" also carries refusals, which are told apart only by
								// the exact message text; any other "1" message counts as success.
								// For example, a count of 5 becomes 6 and shows "已有6人报名".
								if ("1".equals(status)) {
									if (message.equals("活动已经过期!")) {
										Toast.makeText(ActDetialActivity.this, "活动已过期", Toast.LENGTH_SHORT).show();
									} else if (message.equals("活动已结束!")) {
										Toast.makeText(ActDetialActivity.this, "活动已结束", Toast.LENGTH_SHORT).show();
									} else if (message.equals("报名人数已满！")) {
										Toast.makeText(ActDetialActivity.this, "报名人数已满！", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(ActDetialActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
										hobbyjionnum = hobbyjionnum + 1;
										tv_comment.setText("已有"+hobbyjionnum+"人报名");
										//有关active页面的信息同步（从首页广告进入时活动列表没有打开）
										if (ActActivity.actActivity != null) {
										// The list screen is told to go to the remembered page,
										// empty its list and reload.
										ActActivity.actActivity.currentPage = page;
										ActActivity.actActivity.list = new ArrayList<>();
										ActActivity.actActivity.initData(false);
										}
									}
								} else if ("-2".equals(status)) {
									Toast.makeText(ActDetialActivity.this, "您已经报名", Toast.LENGTH_SHORT).show();
								}
								else {
									Toast.makeText(ActDetialActivity.this, "报名失败", Toast.LENGTH_SHORT).show();
								}
								dialog.dismiss();
							} catch (JSONException e) {
								e.printStackTrace();

							}
						} else{
							dialog.dismiss();
						}
					}
				});
		} else {
			Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			
		}
	}
	
	/**
	 * The field is made focusable before requesting focus so the request can take effect, and then
	 * the soft keyboard is asked to show for it.
	 */
	private void writeComment() {
		judge_edit.setFocusable(true);
		judge_edit.requestFocus();
		judge_edit.setFocusableInTouchMode(true);
		inputManager.showSoftInput(judge_edit, 0);
		isShow = true;
	}
	
	/**
	 * 评论数据
	 * @param act_id
	 */
	private void initdata_judge(int act_id) {
		
		String judge_url = "http://api.travel-app.example:8080/lvxingyongche/hobbyComment/getCommentList.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("act_id", act_id+"");
		// Pages are 1-based with a fixed size of 20.
		params.put("currentPage", currentPage+"");
		params.put("pageSize", pageSize+"");
		RemoteDataHandler.asyncPost(judge_url, params, this, true ,new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				if (json != null && !"".equals(json)) {
					try {
						JSONObject jso = new JSONObject(json);
						String status = jso.getString("status");
						if ("1".equals(status)) {
							/**清除数据*/
							if (isRefresh) {
								ActDetialActivity.this.data.clear();
							}
							JSONArray jsonArray = jso.getJSONArray("data");
							if (jsonArray.length()<=0&&isLoadMore) {
							}
							for (int i = 0; i < jsonArray.length(); i++) {
								// A missing key makes the org.json getters throw, which stops the
								// loop and leaves the rows parsed so far in the list.
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								
								modle = new CommentModle();
								modle.setCommentid(jsonObject.getInt("commentid"));
								modle.setHobbyid(jsonObject.getInt("hobbyid"));
								modle.setParentcommentid(jsonObject.getString("parentcommentid"));
								modle.setCommentcontent(jsonObject.getString("commentcontent"));
								modle.setCommenttime(jsonObject.getLong("commenttime"));
								modle.setUserid(jsonObject.getInt("userid"));
								String usernameString = jsonObject.getString("usernick");
								// org.json returns a JSON null as the text "null"; it becomes an
								// empty name.
								if (usernameString == null||usernameString.equals("null")) {
									usernameString = "";
								}
								modle.setUsername(usernameString);
								
								
								String pusername =  jsonObject.getString("pusernick");
								if(pusername == null||pusername.equals("null")){
									// "1" stands for "no parent comment"; the adapter hides the
									// quoted-parent line for it.
									pusername = "1";
								}
								modle.setPusername(pusername);
								
								String parentcommentcontent = jsonObject.getString("parentcommentcontent");
								if(parentcommentcontent == null||parentcommentcontent.equals("null")){
									parentcommentcontent = "";
								}
								modle.setParentcommentcontent(parentcommentcontent);
								modle.setUserpic(jsonObject.getString("userpic"));
								
								ActDetialActivity.this.data.add(modle);
							}
							if (ActDetialActivity.this.isFirstIn) {
								 ActDetialActivity.this.isFirstIn = false ;
								isCommentReady = true;
								hanlder.sendEmptyMessage(0);
							}
							/**刷新*/
							if(isRefresh){
								// Stamps the refresh with the current HH:mm:ss before ending the
								// refresh animation.
								dragLaout.setLastRefreshTime(getTime());
								dragLaout.onLoadComplete(isRefresh, true);
								isRefresh = false ;
								adapter.notifyDataSetChanged();
							}
							/** 加载下一页 */
							if(isLoadMore){
								dragLaout.onLoadComplete(false, true);
								isLoadMore = false;
								adapter.notifyDataSetChanged();
							}
							
							
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
				/** 没拿到评论：结束刷新和加载，下一页下次再取 */
				if(isRefresh){
					dragLaout.onLoadComplete(true, true);
					isRefresh = false ;
				}
				if(isLoadMore){
					dragLaout.onLoadComplete(false, true);
					isLoadMore = false;
					// Rolled back so the next load-more asks for the same page again: with page 2
					// loaded, load-more asks for 3, fails, and returns to 2.
					currentPage-=1;
				}
			}
		});
		
	}
	
	/**
	 * 发送评论
	 */
	private void sendJudge() {
		String send_url = "https://api.travel-app.example:8443/lvxingyongche/hobbyComment/pubComment.json";
		if (myApp.getUserTicket()!=null&&!myApp.getUserTicket().equals("")) {
			String commentContent = judge_edit.getText().toString().trim();
			// Blank or whitespace-only text is dropped without a message.
			if (TextUtils.isEmpty(commentContent)){
				return;
			}
			String s = null;
			// Both branches send the decimal id; "0" posts a top-level comment and any other value
			// replies to that comment.
			if(commentid == 0){
				s="0";
			} else {
				s=commentid+"";
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", myApp.getUserTicket());
			params.put("act_id", actId+"");
			params.put("commentContent", commentContent);
			params.put("commentid", s);
			params.put("areaId","1");
			RemoteDataHandler.asyncPost(send_url, params, this, false ,new RemoteDataHandler.Callback() {
				
				@Override
				public void dataLoaded(ResponseData data) {
					String json = data.getJson();
					if (json != null && !"".equals(json)) {
						try {
							JSONObject jso = new JSONObject(json);
							String status = jso.getString("status");
							if ("1".equals(status)) {
								// On success the keyboard is hidden (which also resets commentid),
								// the draft is cleared, the bar collapses back to the button, and
								// page 1 is reloaded through onRefresh.
								hideKeyboard(getCurrentFocus().getWindowToken());
								commentid = 0 ;
								judge_edit.setText("");
								input.setVisibility(View.GONE);
								commit_btn.setVisibility(View.VISIBLE);
								Toast.makeText(ActDetialActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
								//刷新评论数据和界面
								onRefresh();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} 
				}

			});
		} else {
			Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		 // Each touch-down is checked before normal dispatch. When an EditText has focus and the
		 // touch falls outside the input bar, the keyboard closes, the draft is discarded and the
		 // bar collapses. The event is passed on in every case.
		 if(ev.getAction() == MotionEvent.ACTION_DOWN){  
	           View v = getCurrentFocus();  
	            if(isShouldHideKeyboard(v, ev)){  
	                hideKeyboard(v.getWindowToken());  
	                judge_edit.setText("");
					input.setVisibility(View.GONE);
					commit_btn.setVisibility(View.VISIBLE);
	            }  
	        }
		 return super.dispatchTouchEvent(ev);
	}
	/**
	 * Only the vertical span of the input bar is compared with the touch. For example, with the
	 * bar's top at 1700 and height 120, y=1750 keeps the keyboard and y=400 hides it.
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event){  
        if(v != null && (v instanceof EditText)){  
            int[] inputLocation = {0, 0};  
            input.getLocationInWindow(inputLocation);  
            int top = inputLocation[1];  
            int bottom = top + input.getHeight();  
            int[] viewLocation = {0, 0};
            v.getLocationInWindow(viewLocation);
            if(event.getY() >= top    && event.getY() < bottom){
                return false;  
            } else {  
                return true;  
            }  
        }  
        // 如果焦点不是EditText则忽略  
        return false;  
    }
	
	/**
	 * Any dismissal with a non-null token also drops a pending reply target.
	 */
	private void hideKeyboard(IBinder token){  
        if(token != null){  
        	commentid = 0;
            inputManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);  
        }  
    } 

	@Override
	public void onRefresh() {
		isRefresh = true;
		currentPage = 1;
		hanlder.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initdata_judge(actId);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		isLoadMore=true;
		currentPage+=1;
		hanlder.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initdata_judge(actId);
			}
		}, 1000);
	}

	/**
	 * 得到系统的当前HH:mm:ss时间
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public String getTime() {
        // A new formatter is built on each call, in the device's default time zone.
        long time = System.currentTimeMillis();
        SimpleDateFormat format =  new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(time);
        String nowTime = format.format(date);
        return nowTime;
    }
	
	/**
	 * 评论适配器
	 */
	class MyListAdapter extends BaseAdapter{
		Context context;
		
		List<CommentModle> data ;
		JSONObject jso;
		private TextView detial_title;
		private TextView detial_content;
		private TextView detial_time;
		private LinearLayout img_container;
		private LayoutInflater inflater;
		
		public MyListAdapter(Context context) {
			this.context = context;
			sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public MyListAdapter(Context context,List<CommentModle> data,JSONObject jso) {
			this.context = context;
			this.data = data;
			this.jso = jso;
			sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			// One extra row for the activity header, so an empty comment list still shows 1 row.
			return data.size()+1;
		}

		@Override
		public Object getItem(int position) {
			// Position 0 maps to the detail JSON and position n maps to comment n-1.
			return position==0?jso:data.get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		private int type_act = 0 ;
		private int type_comment_list = 1 ;
		@Override
		public int getItemViewType(int position) {
			// Two view types keep recycled header and comment views apart, so a convertView at
			// position 0 is always a header layout.
			return position==0?type_act:type_comment_list;
		}
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			
			if (position==0) {
				if (convertView==null) {
					convertView =LayoutInflater.from(context)
							.inflate(R.layout.actdetial_list_first_item, parent,false);
				}
				// The header is rebound from the JSON each time row 0 is shown.
				initFirstItem(convertView,jso,convertView);
			} else {
				
				if (convertView==null) {
					convertView = LayoutInflater.from(context)
							.inflate(R.layout.comment_list_item, parent, false);
					ViewHolder viewHolder = new ViewHolder(convertView);
					convertView.setTag(viewHolder);
				}
				ViewHolder viewHolder = (ViewHolder) convertView.getTag();

				final CommentModle commentModle = data.get(position-1);
				
				// The placeholder is reset first because a recycled row still shows the previous
				// avatar until the new one loads.
				viewHolder.img_header.setImageResource(R.drawable.defalt_detail_user);
				ImageLoader.getInstance().displayImage(commentModle.getUserpic(), viewHolder.img_header, headOptions,animateFirstListener);
				viewHolder.username.setText(commentModle.getUsername());
				viewHolder.comment_content.setText(commentModle.getCommentcontent());
				
				// Age is bucketed by whole hours, with 30-day months and 360-day years. For
				// example, 50 hours gives "2天前" and 800 hours gives 800/720 = "1月前". Under an hour
				// gives "刚刚", and a future time gives a negative hour count that matches no branch
				// and leaves the text empty.
				long elapsed = System.currentTimeMillis()-commentModle.getCommenttime();
				int hours = (int) (elapsed/(1000*60*60));
				String str="";
				if (hours==0) {
					str="刚刚";
				} else if (hours>0&&hours<24) {
					str=hours+"小时前";
				} else if (hours>=24&&hours<30*24) {
					str=hours/24+"天前";
				} else if (hours>=30*24&&hours<12*30*24) {
					str=hours/(30*24)+"月前";
				} else if (hours>=12*30*24) {
					str=hours/(12*30*24)+"年前";
				}
				viewHolder.commentTime.setText(str);
				
				String pusername = commentModle.getPusername();
				String parentcommentcontent = commentModle.getParentcommentcontent();
				// The quoted parent is shown as "//@name: content" only when the parsed parent
				// name is a real name rather than the "1", empty or "null" markers.
				if ("" != pusername&&!"1".equals(pusername)&&!"null".equals(pusername)) {
					modle.setPusername("1");
					viewHolder.pComment.setVisibility(View.VISIBLE);
					
					Spanned fromHtml = Html.fromHtml("<font color=\"#7ab33e\">//@" +pusername +":</font>" +
							"<font color=\"#aa333333\">   "+parentcommentcontent+"</font"); 
					viewHolder.pComment.setText(fromHtml);
					
					
				} else {
					viewHolder.pComment.setVisibility(View.GONE);
				}
				
				// Tapping a row makes it the reply target: the comment's id is stored in the
				// activity's commentid and the input bar opens. The local commentid variable
				// shadows the field.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int commentid = commentModle.getCommentid();
						writeComment();
						input.setVisibility(View.VISIBLE);
						commit_btn.setVisibility(View.GONE);
						((ActDetialActivity)context).commentid = commentid ;
						((ActDetialActivity)context).writeComment();
					}
				});
			}
			
			return convertView;
		}
		/**
		 * Formats the activity time as yyyy-MM-dd.
		 */
		private SimpleDateFormat sdf;
		


		/**
		 * The views are looked up again on every bind, which also updates the activity's
		 * tv_comment and webview fields to the current header.
		 */
		private void initFirstItem(View v,JSONObject jsonObject,View convertView) {
			detial_title = (TextView) v.findViewById(R.id.actdetial_tile);
			tv_comment = (TextView) v.findViewById(R.id.tv_comment);
			detial_time = (TextView) v.findViewById(R.id.actdetial_time);
			webview = (WebView) v.findViewById(R.id.webview);
			img_container = (LinearLayout) v.findViewById(R.id.actdetial_img_list);
			try {
				JSONObject object = jsonObject.getJSONObject("hobby");
				detial_title.setText(object.getString("hobbytitle"));
				if (isefresh) {
					if (object.getString("hobbyjionnum").equals("null")||object.getString("hobbyjionnum") == null) {
						hobbyjionnum =0;
						tv_comment.setText("已有"+hobbyjionnum+"人报名");
					} else {
						hobbyjionnum =object.getInt("hobbyjionnum");
						tv_comment.setText("已有"+hobbyjionnum+"人报名");
					}
					isefresh = false;
				} else {
					tv_comment.setText("已有"+hobbyjionnum+"人报名");
				}
				
				
				
				// hobbytime is read as epoch milliseconds.
				detial_time.setText(sdf.format(new Date(object.getLong("hobbytime"))));
				String hobbycontent = object.getString("hobbycontent");
				// Target image width is 47% of the screen width minus 20; for example, a 1080-wide
				// screen gives 507.6 - 20 = 487.
				int width = (int) (MyApp.getScreenWidth()*0.47f-20);
				// Splitting on "img" and joining the pieces back adds name='cellImage' after every
				// occurrence. For example, "<img src=a>" becomes "<img name='cellImage'  src=a>",
				// which lets the script below find the images by name.
				String[] parts = hobbycontent.split("img");
				StringBuffer sb=new StringBuffer();
				 for(int i = 0; i<parts.length; i++) {
					if (i<parts.length-1) {
						 sb.append(parts[i]+"img name='cellImage' ");	
					} else {
						sb.append(parts[i]);
					}
				}
				 hobbycontent = sb.toString();
			 // The added script scales every named image to the target width and keeps its aspect
			 // ratio: a 200x100 image at width 487 becomes 487x243.5 px.
			 hobbycontent = hobbycontent + "<script>" + " var imgs = "
					  + "document.getElementsByName(\"cellImage\");" + "var width ="
					  + width+";" + "for(var i=0;" + "i<imgs.length;" + "i++)"
					  + "{" + "var img = imgs[i];" + "var iWidth = img.offsetWidth;"
					  + "var iHeight = img.offsetHeight;" + "var height = iHeight * width / iWidth;" + 
					  "img.style.width = width + 'px';" + "img.style.height = height + 'px';}"
					  + " </script>";

			 // The page is written to one fixed cache file that each bind overwrites, then loaded
			 // by file URL; JavaScript is enabled so the added script runs.
			 File htmlFile = new File(Constants.ENVIROMENT_DIR_CACHE + "stylg.html");
			 FileUtil.writeFile(htmlFile, hobbycontent);
				
				webview.getSettings().setDefaultTextEncodingName("UTF-8");
				webview.getSettings().setJavaScriptEnabled(true);
				webview.loadUrl("file://" + htmlFile.getPath());
				// 4.2 以前页面脚本可经此对象调用任意 Java 方法，故只在 4.2 起交给页面
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					webview.addJavascriptInterface(new Contact("file://" + htmlFile.getPath()), "contact");
				}
				
				// "pic" comes from the top-level detail object, not from "hobby".
				JSONArray jsonArray = jsonObject.getJSONArray("pic");
				if (isJudge) {
					displayImage(jsonArray);
					isJudge  = false;
				}
				
			//获取报名的userID
			((ActDetialActivity)context).userid = object.getInt("userid");
				
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		/** 动态加载图片 */
		protected void displayImage(JSONArray jsonArray) {
			int len = jsonArray.length();
			/** 如果没有图片就不显示图片的控件 */
			if (len == 0 ) {
				// An empty picture array hides the picture area entirely.
				img_container.setVisibility(View.GONE);
			} else {
				for (int i = 0; i < len; i++) {
					try {
						String image_url = jsonArray.getJSONObject(i).getString(
								"picurl");
						// Replaces "_mid" with "_big" to request the larger picture variant; an
						// entry that fails to parse is skipped and the rest still load.
						image_url = image_url.replace("_mid", "_big");
						ImageView iv = (ImageView) inflater.inflate(
								R.layout.detial_img, img_container, false);
						ImageLoader.getInstance().displayImage(image_url, iv,options,animateFirstListener);
						img_container.addView(iv);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/**
	 * Caches the row's child views so a recycled comment row skips the findViewById lookups.
	 */
	static class ViewHolder{
		View v;
		TextView username;
		TextView comment_content;
		RoundImageView img_header;
		TextView commentTime;
		TextView pComment;
		public ViewHolder(View v){
			this.v = v;
			img_header = (RoundImageView) v.findViewById(R.id.comment_user_header);
			username = (TextView) v.findViewById(R.id.comment_username);
			comment_content = (TextView) v.findViewById(R.id.comment_content);
			commentTime = (TextView) v.findViewById(R.id.comment_time);
			pComment = (TextView) v.findViewById(R.id.comment_parentCom);
		}
		
	}
	
	private  static DisplayImageOptions options;
	private static DisplayImageOptions headOptions;
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	  * 图片加载第一次显示监听器
	  */
	 public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
	 
	  /**
	   * Static and synchronized, so every URI seen by any instance is kept for the life of the
	   * process.
	   */
	  static final List<String> displayedImages = 
					Collections.synchronizedList(new LinkedList<String>());
	 
	  @Override
	  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	   if (loadedImage != null) {
	    ImageView imageView = (ImageView) view;
	    // Only the first completed load of a URI fades in over 500 ms; later loads of the same URI
	    // appear without animation.
	    boolean firstDisplay = !displayedImages.contains(imageUri);
	    if (firstDisplay) {
	     FadeInBitmapDisplayer.animate(imageView, 500);
	     displayedImages.add(imageUri);
	    }
	   }
	  }
	 }
	
	
}
