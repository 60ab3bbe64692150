package com.renlavex.lvxingyongche.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.ui.guest.my.GuestOrderPayActivity;

import java.text.DecimalFormat;

/**
 * 支付宝支付：显示订单（ExternalFragment），"确认支付"后调起支付宝
 */
public class AliPayActivity extends BaseActivity {

	/** 支付金额，ExternalFragment 优先显示它 */
	public static String payNumber;
	private String orderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay);
		Intent intent = getIntent();
		double price = intent.getDoubleExtra("price", 0);
		double balancePay = intent.getDoubleExtra("balance_pay", 0);
		String subject = intent.getStringExtra("commodityName");
		String orderId = intent.getStringExtra("order_id");
		// 余额支付的部分不走支付宝
		String money = new DecimalFormat("0.00").format(price - balancePay);
		payNumber = balancePay > 0 ? money : null;
		orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"" + (TextUtils.isEmpty(subject) ? "旅游下单" : subject)
				+ "\"&body=\"" + GuestOrderPayActivity.commodityIntroduce + "\"&total_fee=\"" + money + "\"";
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
				pay();
			}
		});
	}

	/** 支付宝要求在子线程调用 */
	private void pay() {
		new Thread(new Runnable() {
			@Override
			public void run() {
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
		int start = result == null ? -1 : result.indexOf("resultStatus={");
		if (start >= 0 && result.indexOf("}", start) > 0) {
			resultStatus = result.substring(start + "resultStatus={".length(), result.indexOf("}", start));
		}
		if ("9000".equals(resultStatus)) {
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			finish();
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
