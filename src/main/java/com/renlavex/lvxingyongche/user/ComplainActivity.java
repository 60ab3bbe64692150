/*
 * Lets a passenger or a driver file a complaint about an order. onCreate binds the views, reads
 * orderId, driverid and type from the launching intent, then wires the clicks. The commit button
 * needs a non-empty orderId and non-empty text; commitData then posts the ticket token, order id,
 * text and the other party's id, showing a progress dialog until the reply arrives. Status "1"
 * closes the screen, any other reply shows the server message or a failure toast, and the service
 * link opens AboutActivity on its contact page.
 */
package com.renlavex.lvxingyongche.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.widget.CustomAlertDialog;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机投诉界面/乘客投诉界面
 * 
 */
public class ComplainActivity extends Activity implements View.OnClickListener {
	private LinearLayout mBackLayout;
	private EditText mContentEditText;
	private Button mCommitButton;
	private TextView mServiceTextView;
	/**
	 * Holds the launching intent first, then is replaced in onClick by the intent that opens the
	 * contact page.
	 */
	private Intent intent;
	/**
	 * Must be present when commitData runs, because it is compared with type.equals there.
	 */
	private String type;
	/**
	 * Holds the other party's id in either role; commitData sends it as driverid or userid.
	 */
	private String driverid;
	private String orderId;
	private MyApp myApp;
	private CustomAlertDialog dialog;
	private MyProcessDialog myProcessDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		initView();
		initData();
		initOnClick();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.activity_complain_back_layout);
		mContentEditText = (EditText) findViewById(R.id.activity_complain_content_et);
		mCommitButton = (Button) findViewById(R.id.activity_complain_commit_btn);
		mServiceTextView = (TextView) findViewById(R.id.activity_complain_service_tv);
		// Created here so commitData can show it and the reply callback can dismiss it.
		myProcessDialog = new MyProcessDialog(this);
	}

	private void initData() {
		intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		driverid = intent.getStringExtra("driverid");
		type = intent.getStringExtra("type");// 判断点击投诉的司机身份
	}

	private void commitData() {
		String contentString = mContentEditText.getText().toString();
		// Blank text is refused with the prompt toast and no request is sent.
		if(contentString != null && !"".equals(contentString)){
			myProcessDialog.show();
			// The token comes from the application's stored user ticket.
			myApp = (MyApp) getApplication();
			String url = "https://server.example:8443/lvxingyongche/complaint/add.json";
			HashMap<String, String> body = new HashMap<String, String>();
			body.put("token", myApp.getUserTicket());
			body.put("orderId", orderId);
			body.put("complaintcontent", contentString);
			// For example type "guest" sends type "1" with driverid; any other value sends type
			// "2" with the same id under userid.
			if(type.equals("guest")){
				body.put("type", "1");
				body.put("driverid", driverid);
			}else{
				body.put("type", "2");
				body.put("userid", driverid);
			}
			RemoteDataHandler.asyncPost(url, body, ComplainActivity.this, false,
					new RemoteDataHandler.Callback() {
				
				@Override
				public void dataLoaded(ResponseData data) {
					// Dismissed before any branch, so the dialog closes whatever the reply holds.
					myProcessDialog.dismiss();
					String json = data.getJson();
					if(json == null || "".equals(json)){
						Toast.makeText(ComplainActivity.this, "投诉失败，请稍后重试!", Toast.LENGTH_SHORT).show();
					}else{
							try {
							JSONObject jsonObject = new JSONObject(json);
							String status = jsonObject.getString("status");
							String message = jsonObject.getString("message");
							if("1".equals(status)){
								//success
								finish();
								Toast.makeText(ComplainActivity.this, "投诉成功,请等待!", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(ComplainActivity.this, message, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed reply gets the same failure message as an empty one.
							Toast.makeText(ComplainActivity.this, "投诉失败，请稍后重试!", Toast.LENGTH_SHORT).show();
						}
					}
					
				}
			});
		}else{
			Toast.makeText(ComplainActivity.this, "请输入您要反馈的内容", Toast.LENGTH_SHORT).show();
		}
	}

	private void initOnClick() {
		mBackLayout.setOnClickListener(this);
		mCommitButton.setOnClickListener(this);
		mServiceTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_complain_back_layout:
			finish();
			break;
		case R.id.activity_complain_commit_btn: // 提交投诉
			// Without an order id nothing is posted, and the user is told to call customer service
			// instead.
			if(orderId != null && !orderId.equals("")){
				commitData();
			}else{
				Toast.makeText(ComplainActivity.this, "信息异常,请拔打客服电话", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.activity_complain_service_tv: // 联系客服
			intent = new Intent(ComplainActivity.this, AboutActivity.class);
			// Flag 4 selects the contact us page in AboutActivity.
			intent.putExtra("typeFlag", 4);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
