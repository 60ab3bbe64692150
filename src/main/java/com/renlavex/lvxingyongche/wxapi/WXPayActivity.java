/*
 * Starts a WeChat payment for an order. onCreate reads the price, the balance share, the order
 * kind and the order id from the intent, shows the amount left to pay and posts it to the server's
 * prepay endpoint. On a good reply the callback builds a PayReq from the returned fields, saves
 * the order id and sends the request to WeChat. On an empty reply, a status other than 1 or a
 * missing field, it shows a message where it has one and finishes.
 */
package com.renlavex.lvxingyongche.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付：向服务器下预支付单，再调起微信。结果由 WXPayEntryActivity 处理，它会关闭本页
 */
public class WXPayActivity extends BaseActivity {

	/**
	 * Holds only the most recently created page; see onDestroy.
	 */
	public static WXPayActivity instance;
	/**
	 * Two decimals with the default half-even rounding: price 100 and balance 30.5 give "69.50" to
	 * pay and "30.50" as the balance share.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay);
		instance = this;
		findViewById(R.id.wxpay_back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		double price = intent.getDoubleExtra("price", 0);
		double balancePay = intent.getDoubleExtra("balance_pay", 0);
		// Without an order_attr extra, the order kind sent is 1.
		int orderAttr = intent.getIntExtra("order_attr", 1);
		orderId = intent.getStringExtra("order_id");
		// 余额支付的部分不走微信
		String money = df.format(price - balancePay);
		((TextView) findViewById(R.id.wxpay_price_tv)).setText(money + "元");
		prepay(money, df.format(balancePay), orderAttr);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An older page destroyed after a newer one was created must not clear the newer page's
		// handle.
		if (instance == this) {
			instance = null;
		}
	}

	/** 服务器下预支付单，成功后调起微信 */
	private void prepay(String money, String balancePay, int orderAttr) {
		String url = "https://api.example:8443/lvxingyongche/wxpay/prepay.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", myApp.getUserTicket());
		params.put("orderid", orderId);
		params.put("money", money);
		params.put("balancePay", balancePay);
		params.put("orderAttr", orderAttr + "");
		RemoteDataHandler.asyncPost(url, params, this, true, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				if (json == null || json.equals("")) {
					Toast.makeText(WXPayActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				try {
					JSONObject obj = new JSONObject(json);
					String status = obj.getString("status");
					String message = obj.getString("message");
					if (!status.equals("1")) {
						Toast.makeText(WXPayActivity.this, message, Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
					JSONObject datas = obj.getJSONObject("data");
					PayReq req = new PayReq();
					req.appId = datas.getString("appid");
					req.partnerId = datas.getString("partnerid");
					req.prepayId = datas.getString("prepayid");
					req.packageValue = datas.getString("package");
					req.nonceStr = datas.getString("noncestr");
					req.timeStamp = datas.getString("timestamp");
					req.sign = datas.getString("sign");
					// WXPayEntryActivity 用它查询支付结果
					getSharedPreferences("WXOrderId", Context.MODE_PRIVATE).edit().putString("orderId", orderId).commit();
					IWXAPI api = WXAPIFactory.createWXAPI(WXPayActivity.this, req.appId);
					api.registerApp(req.appId);
					api.sendReq(req);
				} catch (JSONException e) {
					e.printStackTrace();
					finish();
				}
			}
		});
	}
}
