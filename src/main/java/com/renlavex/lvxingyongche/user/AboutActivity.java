/*
 * Shows one of the help pages chosen by the int extra "typeFlag": 2 usage help, 3 registration
 * agreement, 4 contact us, 5 about us. Each case sets the title and loads its page, passed through
 * RemoteDataHandler.rewrite, into a WebView with JavaScript enabled. After that, whatever the
 * flag, it posts the flag to a text endpoint and reads status, title and text from the reply,
 * showing a toast when the reply is empty. The back layout closes the screen, and resume and pause
 * are reported to the analytics agent.
 */
package com.renlavex.lvxingyongche.user;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们，帮助，联系我们，注册协议界面
 * 
 */
public class AboutActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout mBackLayout;
	private TextView mContentTextView;
	private TextView mTitleTextView;
	private TextView mVersionCode;
	private PackageManager manager;
	private WebView webview;
	/**
	 * Defaults to 0 when the extra is missing; no branch matches 0, so the title and page stay as
	 * the layout set them.
	 */
	private int typeFlag = 0;
	private MyProcessDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// Must run before initData, which writes to the title view and the WebView found here.
		initView();

		// ComplainActivity launches this screen with 4 to open the contact page.
		typeFlag = getIntent().getIntExtra("typeFlag", 0);
		
		initData(typeFlag);
		initOnClick();
	}

	private void initView() {
		dialog = new MyProcessDialog(this);
		mBackLayout = (LinearLayout) findViewById(R.id.activity_about_back_layout);
		mTitleTextView = (TextView) findViewById(R.id.activity_about_title_tv);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");//设置编码
		webview.getSettings().setJavaScriptEnabled(true);//如果访问的页面中有Javascript，则webview必须设置支持Javascript

	}

	private void initData(final int typeFlag) {
		// Separate checks on distinct values, so at most one page loads; flags outside 2 to 5 load
		// none.
		if (typeFlag == 2) {
			mTitleTextView.setText("使用帮助");
			webview.loadUrl(RemoteDataHandler.rewrite("http://server.example:8080/lvxingyongche/help/shiyongbangzhu.htm"));
		}
		if (typeFlag == 3) {
			mTitleTextView.setText("注册协议");
			webview.loadUrl(RemoteDataHandler.rewrite("http://server.example:8080/lvxingyongche/help/xieyi.htm"));
		}
		if (typeFlag == 4) {
			mTitleTextView.setText("联系我们");
			webview.loadUrl(RemoteDataHandler.rewrite("http://server.example:8080/lvxingyongche/help/lianxiwomen.htm"));
		}
		if (typeFlag == 5) {
			mTitleTextView.setText("关于我们");
			webview.loadUrl(RemoteDataHandler.rewrite("http://server.example:8080/lvxingyongche/help/guanyuwomen.htm"));

		}
		
				String url = "http://server.example:8080/lvxingyongche/sysText/getText.json";
				HashMap<String, String> body = new HashMap<String, String>();
				// The flag is sent as a string, so 4 is posted as "4".
				body.put("temp", typeFlag + "");
				RemoteDataHandler.asyncPost(url, body, AboutActivity.this,
						true, new RemoteDataHandler.Callback() {
							
							@Override
							public void dataLoaded(ResponseData data) {
								String jsonString = data.getJson();
								
								// A null or empty reply shows the server error toast.
								if(jsonString == null || jsonString.equals("")){
									//加载网络异常
									Toast.makeText(AboutActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
								}else {
									
									JSONObject jsons = null;
									try {
										
										jsons = new JSONObject(jsonString);
										String status = jsons.getString("status");
										
										jsons.getString("message");
										
										if(status.equals("1")){
											JSONObject datas = jsons.getJSONObject("data");
											// The title is read only for a nonzero flag, while
											// text is read whenever status is "1".
											if(typeFlag!=0){
												datas.getString("title");
											}
											datas.getString("text");
										}
									} catch (JSONException e) {
										// A malformed reply is only printed; the page already
										// loaded stays shown.
										e.printStackTrace();
									}
								}
							}
						});
	}

	/**
	 * Only the back layout has a click listener, so onClick handles just that id.
	 */
	private void initOnClick() {
		mBackLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_about_back_layout:
			finish();
			break;
		default:
			break;
		}
	}
	
	 @Override
	    public void onResume() {
	       super.onResume();
	        // Paired with the onPause report so the analytics agent can track time on this screen.
	        MobclickAgent.onResume(this);
	        
	    }

	    @Override
	    public void onPause() {
	       super.onPause();
	        MobclickAgent.onPause(this);
	        
	    }
}
