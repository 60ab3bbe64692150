/*
 * Payment screen that works out the amount to pay online as price minus balance_pay and shows the
 * order in ExternalFragment. On the pay button it asks the server for a signed order string and
 * passes it to the Alipay PayTask on a worker thread. The result is parsed back on the main
 * thread. On success the activity closes and, if the order screen is still alive, tells it to show
 * its dialog. payNumber is static shared state that ExternalFragment reads and that each new
 * instance overwrites.
 */
package com.renlavex.lvxingyongche.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.ui.guest.my.GuestOrderPayActivity;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付：显示订单（ExternalFragment），"确认支付"后向服务器取签名的订单信息，再调起支付宝
 */
public class AliPayActivity extends BaseActivity {

	/** 支付金额，ExternalFragment 优先显示它 */
	public static String payNumber;
	private HashMap<String, String> params = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay);
		Intent intent = getIntent();
		double price = intent.getDoubleExtra("price", 0);
		double balancePay = intent.getDoubleExtra("balance_pay", 0);
		DecimalFormat df = new DecimalFormat("0.00");
		// 余额支付的部分不走支付宝
		String money = df.format(price - balancePay);
		// Null when no balance is used, which leaves ExternalFragment without this amount to show
		// first.
		payNumber = balancePay > 0 ? money : null;
		params.put("orderid", intent.getStringExtra("order_id"));
		params.put("money", money);
		params.put("balancePay", df.format(balancePay));
		// Defaults to 1 when the extra is absent.
		params.put("orderAttr", intent.getIntExtra("order_attr", 1) + "");
		getSupportFragmentManager().beginTransaction().add(R.id.alipay_content, new ExternalFragment()).commit();
		findViewById(R.id.alipay_back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.alipay_pay_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sign();
			}
		});
	}

	/** 服务器按金额和余额支付部分生成并签名订单信息 */
	private void sign() {
		String url = "https://api.example:8443/lvxingyongche/alipay/sign.json";
		// The token is read at click time, so it reflects the current login; when logged out it is
		// "".
		params.put("token", myApp.getUserTicket());
		// Passing true shows a progress dialog while the request runs.
		RemoteDataHandler.asyncPost(url, params, this, true, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				if (json == null || json.equals("")) {
					Toast.makeText(AliPayActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject obj = new JSONObject(json);
					// getString also turns a numeric 1 into "1", so the server may send either
					// form.
					if (!obj.getString("status").equals("1")) {
						Toast.makeText(AliPayActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
						return;
					}
					pay(obj.getJSONObject("data").getString("orderInfo"));
				} catch (JSONException e) {
					// A malformed reply is logged and no payment starts.
					e.printStackTrace();
				}
			}
		});
	}

	/** 支付宝要求在子线程调用 */
	private void pay(final String orderInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pay blocks until Alipay returns, which is why it runs off the main thread.
				final String result = new PayTask(AliPayActivity.this).pay(orderInfo, true);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onPayResult(result);
					}
				});
			}
		}).start();
	}

	/** 处理支付宝结果 "resultStatus={9000};memo={...};result={...}"，9000 为支付成功 */
	public void onPayResult(String result) {
		String resultStatus = "";
		// Takes the text between "resultStatus={" and the next "}". For example,
		// "resultStatus={6001};memo={}" yields "6001". A missing marker leaves "", which falls to
		// the failure branch.
		int start = result == null ? -1 : result.indexOf("resultStatus={");
		if (start >= 0 && result.indexOf("}", start) > 0) {
			resultStatus = result.substring(start + "resultStatus={".length(), result.indexOf("}", start));
		}
		if ("9000".equals(resultStatus)) {
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			finish();
			// The order screen is held in a static field, so it may already be gone.
			if (GuestOrderPayActivity.guestOrderPayActivity != null) {
				GuestOrderPayActivity.guestOrderPayActivity.showDialog();
			}
		} else if ("6001".equals(resultStatus)) {
			Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}
}
