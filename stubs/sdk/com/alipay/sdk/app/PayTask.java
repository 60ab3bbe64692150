// Stand-in for the Alipay SDK (a payment service): every payment answers unpaid, as when the user cancels.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Called off the main thread; answers in Alipay's result format. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
