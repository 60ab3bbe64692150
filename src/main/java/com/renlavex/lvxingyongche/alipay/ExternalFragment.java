/*
 * Shows the product name, description and price of a pending payment, taken from static fields of
 * AliPayActivity or GuestOrderPayActivity.
 */
package com.renlavex.lvxingyongche.alipay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.ui.guest.my.GuestOrderPayActivity;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

public class ExternalFragment extends Fragment {

	AliPayActivity activity;
	private View view;
	TextView product_price;//商品价格
	TextView commodityIntroduce;//商品描述
	TextView product_subject;//商品名
	private String ticket;
	private MyProcessDialog dialog;
	public MyApp myApp;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.pay_external, container, false);

		// The cast requires the fragment to be hosted by AliPayActivity; any other host throws
		// ClassCastException here.
		activity = (AliPayActivity) getActivity();
			
		product_price = (TextView) view.findViewById(R.id.product_price);
		commodityIntroduce = (TextView) view.findViewById(R.id.commodityIntroduce);
		product_subject = (TextView) view.findViewById(R.id.product_subject);
		dialog=new MyProcessDialog(getActivity());

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start. A non-null AliPayActivity.payNumber takes precedence and shows a
		// fixed travel-order subject with that amount. Otherwise a nonzero
		// GuestOrderPayActivity.mPayPrice supplies the title, description and price. If neither
		// holds, the layout's own text stays.
		if(AliPayActivity.payNumber!=null){
		product_subject.setText("旅游下单");
		commodityIntroduce.setText("旅游下单");
		product_price.setText(AliPayActivity.payNumber);
		}else if(GuestOrderPayActivity.mPayPrice!=0){
		product_subject.setText(GuestOrderPayActivity.titleString);
		commodityIntroduce.setText(GuestOrderPayActivity.commodityIntroduce);
		product_price.setText(""+GuestOrderPayActivity.mPayPrice);	
		} 

	}

	
}
