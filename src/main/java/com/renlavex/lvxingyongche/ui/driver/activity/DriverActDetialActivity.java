/*
 * Shows one activity's details and its top-level comments, with a box for posting a new comment.
 * onCreate reads the activity id from the launching intent, builds the image options, binds views,
 * then starts two independent asynchronous posts: one fills the title, date and image strip, the
 * other fills the comment list. Posting needs a user ticket from myApp, and without one the login
 * screen opens instead. The write button and the input box swap visibility: tapping write shows
 * the box, and a successful post or a touch outside the box hides it again and clears the text.
 */
package com.renlavex.lvxingyongche.ui.driver.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.CommentModle;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseFragment;
import com.renlavex.lvxingyongche.user.LoginActivity;
import com.renlavex.lvxingyongche.widget.NoScrollListView;
import com.renlavex.lvxingyongche.widget.RoundImageView;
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

/**
 * 活动详情
 */
public class DriverActDetialActivity extends BaseFragment implements
		View.OnClickListener {
	private LinearLayout back;
	private TextView right_btn;
	private Button write;
	private boolean isShow = false;// 默认为不显示输入框

	private LayoutInflater inflater;
	// 活动详情
	private TextView detial_title;
	private TextView detial_time;
	private TextView detial_content;

	/**
	 * Static, so it is rebuilt on every onCreate and shared by all instances; it must be set
	 * before displayImage runs in the detail callback.
	 */
	private static DisplayImageOptions options;
	/**
	 * Static, so images already faded in on one screen are not animated again on the next.
	 */
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private static DisplayImageOptions headOptions;
	// 评论相关
	private ListView listView;
	// 数据
	private SimpleDateFormat sdf;
	private LinearLayout img_container;// 显示图片的容器
	/**
	 * Stays -1 when the intent has no "act_id"; that value is still sent to the server as "-1".
	 */
	private int actId;// 当前活动id

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.activity_actdetial);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		actId = getIntent().getIntExtra("act_id", -1);
		// Date only; the detail's hobbytime is formatted in the device's default time zone.
		sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 活动图片的加载选项
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// 显示头像的加载选项
		headOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head_default)
				.showImageForEmptyUri(R.drawable.head_default)
				.showImageOnFail(R.drawable.head_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// Must run before the two loads, because their callbacks write into the views found here.
		initView();
		initData(actId);
		// The detail and comment requests are independent, so either may finish first.
		initdata_judge(actId);
	}

	/** 初始化活动详情信息 */
	private void initData(int act_id) {
		String actDetial_url = "http://api.example:8080/lvxingyongche/hobby/getDetail.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("act_id", act_id + "");
		// A null or empty reply is ignored. Only status "1" fills the screen. A missing key throws
		// JSONException, which is only logged, so fields set before it (for example the title)
		// stay set.
		RemoteDataHandler.asyncPost(actDetial_url, params, this, false,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						String json = data.getJson();
						if (json == null || "".equals(json)) {

						} else {
							try {
								JSONObject jso = new JSONObject(json);
								String status = jso.getString("status");
								if ("1".equals(status)) {
									JSONObject jsonObject = jso
											.getJSONObject("data");
									JSONObject object = jsonObject
											.getJSONObject("hobby");
									detial_title.setText(object
											.getString("hobbytitle"));
									// hobbytime is read as milliseconds since the epoch, so 0
									// would show 1970-01-01 in a UTC zone.
									detial_time.setText(sdf.format(new Date(
											object.getLong("hobbytime"))));
									getResources().getString(R.string.space);
									JSONArray jsonArray = jsonObject
											.getJSONArray("pic");
									displayImage(jsonArray);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * An empty array hides the container. Otherwise each entry becomes an ImageView appended to
	 * the container, and an entry without "picurl" is skipped while the rest are still added.
	 * Views are only appended, never cleared first.
	 */
	protected void displayImage(JSONArray jsonArray) {
		int len = jsonArray.length();
		if (len == 0) {
			img_container.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < len; i++) {
				try {
					String image_url = jsonArray.getJSONObject(i).getString(
							"picurl");

					ImageView iv = (ImageView) inflater.inflate(
							R.layout.detial_img, img_container, false);
					ImageLoader.getInstance().displayImage(image_url, iv,
							options, animateFirstListener);
					img_container.addView(iv);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private InputMethodManager inputManager; // 键盘管理类

	/**
	 * Binds the views that onClick, sendJudge and dispatchTouchEvent use, so it must run before
	 * any of them.
	 */
	private void initView() {
		back = (LinearLayout) findViewById(R.id.actdetial_linearLayoutBack);
		back.setOnClickListener(this);
		detial_title = (TextView) findViewById(R.id.actdetial_tile);
		detial_time = (TextView) findViewById(R.id.actdetial_time);
		img_container = (LinearLayout) findViewById(R.id.actdetial_img_list);
		right_btn = (TextView) findViewById(R.id.actdetial_right_tv);

		right_btn.setOnClickListener(this);
		write = (Button) findViewById(R.id.fragment_car_commit_btn);
		listView = (ListView) findViewById(R.id.actdetial_listview);
		write.setOnClickListener(this);
		input = (LinearLayout) findViewById(R.id.actdetial_input);
		judge_edit = (EditText) findViewById(R.id.actdetial_edit);
		judge_send = (Button) findViewById(R.id.actdetial_send);
		judge_send.setOnClickListener(this);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.actdetial_linearLayoutBack:
			finish();
			break;

		case R.id.fragment_car_commit_btn:// 写评论
			// Swaps the write button for the input box; the box is swapped back after a successful
			// post or a touch outside it.
			write.setVisibility(View.GONE);
			input.setVisibility(View.VISIBLE);
			break;

		case R.id.actdetial_send:// 发布评论
			sendJudge();
			break;
		default:
			break;
		}
	}

	private EditText judge_edit;// 评论编辑
	private LinearLayout input; // 输入框
	private Button judge_send;
	/**
	 * Holds only top-level comments; replies are filtered out in initdata_judge.
	 */
	List<CommentModle> list_act = new ArrayList<CommentModle>(); // 活动评论（显示在初始页面）

	@SuppressWarnings("unchecked")
	SparseArray<List<CommentModle>> map = new SparseArray<List<CommentModle>>();

	// 获取活动评论
	private void initdata_judge(int act_id) {
		// Only the first page of 20 comments is ever requested.
		String judge_url = "http://api.example:8080/lvxingyongche/hobbyComment/getCommentList.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("act_id", act_id + "");
		params.put("currentPage", "1");
		params.put("pageSize", "20");
		RemoteDataHandler.asyncPost(judge_url, params, this, false,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						String json = data.getJson();
						if (json == null || "".equals(json)) {

						} else {
							try {
								JSONObject jso = new JSONObject(json);
								String status = jso.getString("status");
								if ("1".equals(status)) {
									JSONArray jsonArray = jso
											.getJSONArray("data");

									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(i);
										CommentModle modle = new CommentModle();
										modle.setCommentid(jsonObject
												.getInt("commentid"));
										modle.setHobbyid(jsonObject
												.getInt("hobbyid"));
										modle.setParentcommentid(jsonObject
												.getString("parentcommentid"));
										modle.setCommentcontent(jsonObject
												.getString("commentcontent"));
										modle.setCommenttime(jsonObject
												.getLong("commenttime"));
										modle.setUserid(jsonObject
												.getInt("userid"));
										modle.setUsername(jsonObject
												.getString("username"));
										modle.setPusername(jsonObject
												.getString("pusername"));
										modle.setParentcommentcontent(jsonObject
												.getString("parentcommentcontent"));
										modle.setUserpic(jsonObject
												.getString("userpic"));

										// Android's getString returns the text "null" for a JSON
										// null, so both forms count as having no parent comment.
										String pCommentId = modle
												.getParentcommentid();
										if (pCommentId == null
												|| "null".equals(pCommentId)) {
											// Only comments with no parent are listed; replies are
											// parsed and then dropped.
											list_act.add(modle);
										}

										// A new adapter over the same list_act is set after each
										// parsed item, so after the last item the list shows every
										// top-level comment.
										listView.setAdapter(new MyAdapter(
												DriverActDetialActivity.this,
												R.layout.comment_list_item,
												list_act));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	// 发布评论
	private void sendJudge() {
		// Without a stored ticket the login screen opens and nothing is sent. Text that is empty
		// after trimming sends nothing and gives no message.
		String send_url = "https://api.example:8443/lvxingyongche/hobbyComment/pubComment.json";
		String token = myApp.getUserTicket();
		if (token == null || "".equals(token)) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		String commentContent = judge_edit.getText().toString().trim();
		if (!TextUtils.isEmpty(commentContent)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", token);
			params.put("act_id", actId + "");
			params.put("commentContent", commentContent);
			params.put("commentId", "");
			// commentId is sent empty and areaId is fixed at "1"; act_id comes from the intent.
			params.put("areaId", "1");
			RemoteDataHandler.asyncPost(send_url, params, this, false,
					new RemoteDataHandler.Callback() {
						@Override
						public void dataLoaded(ResponseData data) {
							String json = data.getJson();
							if (json == null || "".equals(json)) {
							} else {
								try {
									JSONObject jso = new JSONObject(json);
									String status = jso.getString("status");
									// On success the keyboard is hidden, the box is swapped back
									// for the write button and the text is cleared. The new
									// comment is not added to the list, which reflects only the
									// initial load.
									if ("1".equals(status)) {
										hideKeyboard(getCurrentFocus()
												.getWindowToken());
										write.setVisibility(View.VISIBLE);
										input.setVisibility(View.GONE);
										judge_edit.setText("");
										Toast.makeText(
												DriverActDetialActivity.this,
												"评论成功", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}

	// 评论适配器
	static class MyAdapter extends ArrayAdapter<CommentModle> {
		/**
		 * Kept for LayoutInflater.from when a row has to be inflated.
		 */
		Context context;

		public MyAdapter(Context context, int resource,
				List<CommentModle> objects) {
			super(context, resource, objects);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are, and every field is reset below so no stale
			// data from an earlier position remains.
			if (convertView == null) {
				// inflate the layout
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.comment_list_item,
						parent, false);
			}

			RoundImageView img = (RoundImageView) convertView
					.findViewById(R.id.comment_user_header);
			TextView username = (TextView) convertView
					.findViewById(R.id.comment_username);
			TextView com_content = (TextView) convertView
					.findViewById(R.id.comment_content);
			TextView com_time = (TextView) convertView
					.findViewById(R.id.comment_time);

			CommentModle commentModle = getItem(position);

			// Every row shows the same fixed placeholder as its avatar.
			img.setImageResource(R.drawable.defalt_detail_user);
			username.setText(commentModle.getUsername());
			com_content.setText(commentModle.getCommentcontent());

			// 日期
			long elapsed = System.currentTimeMillis()
					- commentModle.getCommenttime();
			// Integer division truncates to whole hours. For example, a comment 90 minutes old has
			// elapsed 5,400,000 ms, and 5,400,000 / 3,600,000 = 1, giving "1小时前". Under an hour
			// shows 0, two days shows 48, and a future timestamp gives a negative number.
			int hours = (int) (elapsed / (1000 * 60 * 60));
			com_time.setText(hours + "小时前");

			return convertView;
		}

	}

	/**
	 * 点击输入框以外区域时隐藏输入框
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Checked only on ACTION_DOWN. The event is always passed on to super afterward, so the
		// touched view still receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
				write.setVisibility(View.VISIBLE);
				input.setVisibility(View.GONE);
				judge_edit.setText("");
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 是否相应键盘隐藏
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		// Acts only while an EditText has focus. It compares the touch's y against the input box's
		// vertical span in window coordinates and ignores x. Example: if the box top is 1000 and
		// its height is 120, y 1050 keeps the box open and y 1120 hides it.
		if (v != null && (v instanceof EditText)) {
			int[] inputLocation = { 0, 0 };
			input.getLocationInWindow(inputLocation);
			int top = inputLocation[1];
			int[] viewLocation = { 0, 0 };
			v.getLocationInWindow(viewLocation);

			if (event.getY() >= top && event.getY() < top + input.getHeight()) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard(IBinder token) {
		// A null token (no focused window) leaves the keyboard as it is.
		if (token != null) {
			// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
			inputManager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Fades each image URI in over 500 ms the first time it loads anywhere in the app. The URI
	 * list is static and synchronized, so it is shared by every screen using this listener.
	 */
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains scans the whole linked list, so each check takes time linear in the
				// number of URIs already shown.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
