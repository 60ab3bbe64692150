/*
 * Dialog with two price fields, bc_edt and pc_edt, for a route. A watcher on each field writes a
 * preview of the price plus 20% into the matching total text. Confirm requires both fields to be
 * non-empty, then posts the route id, token and both prices asynchronously. A progress dialog
 * stays visible until the response callback runs. On status "1", the fields are cleared, this
 * dialog closes and two EventBus events are posted.
 */
package com.renlavex.lvxingyongche.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.utils.StringUtils;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class SetPrize_Dialog implements View.OnClickListener {
	Dialog ad;
	TextView cancle_txt, sure_txt, bctotal_txt, pctotal_txt;
	EditText bc_edt, pc_edt;

	Context context;
	String token;
	MyProcessDialog dialog;
	/**
	 * The pattern always gives two decimals and at least one integer digit. The trailing space is
	 * a literal suffix, so 12.5 formats as "12.50 ".
	 */
	DecimalFormat df = new DecimalFormat("###############0.00 ");

	String routeid;

	public SetPrize_Dialog(Context context, String routeid, String token) {

		this.context = context;
		this.routeid = routeid;
		this.token = token;

		ad = new Dialog(context);
		Window window = ad.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		ad.show();

		/* 除back之外，无法使对话框消失 */
		ad.setCanceledOnTouchOutside(false);
		window.setBackgroundDrawable(new ColorDrawable(0xffffff));
		window.setContentView(R.layout.setprize_dialog);
		View view = window.findViewById(R.id.root);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = (int) (MyApp.getScreenWidth() * 0.8f);
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(params);
		bc_edt = (EditText) window.findViewById(R.id.bc_edt);
		pc_edt = (EditText) window.findViewById(R.id.pc_edt);

		bctotal_txt = (TextView) window.findViewById(R.id.bctotal_txt);
		pctotal_txt = (TextView) window.findViewById(R.id.pctotal_txt);

		cancle_txt = (TextView) window.findViewById(R.id.cancle_txt);
		sure_txt = (TextView) window.findViewById(R.id.sure_txt);
		cancle_txt.setOnClickListener(this);
		sure_txt.setOnClickListener(this);

		dialog = new MyProcessDialog(context);
		bc_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing a field does nothing here, so the total keeps its last preview.
				if (s.length() > 0) {
					String money = bc_edt.getText().toString();
					if (!TextUtils.isEmpty(money) && !"null".equals(money)) {
						// The price is capped at Integer.MAX_VALUE before formatting. For input
						// "10", bili is 2.0 and the text reads "10.00 +10.00 *20%=12.00 元".
						double price = Math.min(StringUtils.parseDouble(money), Integer.MAX_VALUE);
						double bili = price * 0.2;
						bctotal_txt.setText(df.format(price) + "+" + df.format(price) + "*20%=" + df.format(price + bili) + "元");
					}
				}

			}
		});

		pc_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					String money = pc_edt.getText().toString();
					if (!TextUtils.isEmpty(money) && !"null".equals(money)) {
						double price = Math.min(StringUtils.parseDouble(money), Integer.MAX_VALUE);
						double bili = price * 0.2;
						pctotal_txt.setText(df.format(price) + "+" + df.format(price) + "*20%=" + df.format(price + bili) + "元");
					}
				}

			}
		});
	}

	/* 销毁对话框 */
	public void dismiss() {
		ad.dismiss();
	}

	/**
	 * setText fires the watcher, so the total refreshes. The selection call puts the cursor after
	 * the new text.
	 */
	public void setBCText(CharSequence s) {
		bc_edt.setText(s);
		bc_edt.setSelection(s.length(), s.length());
	}

	public void setPCText(CharSequence s) {
		pc_edt.setText(s);
		pc_edt.setSelection(s.length(), s.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_txt:
			dismiss();
			break;
		case R.id.sure_txt:
			String bc_prize = bc_edt.getText().toString();
			String pc_prize = pc_edt.getText().toString();
			// Only emptiness is checked; any other text is sent unchanged.
			if (TextUtils.isEmpty(bc_prize)) {
				Toast.makeText(context, "包车报价不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(pc_prize)) {
				Toast.makeText(context, "拼车报价不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Argument order matters: the pc field is sent as poorPrice and the bc field as
			// chatPrice.
			Line_AddOrEdit(routeid, pc_prize, bc_prize);
			break;
		}

	}

	/* 提交拼车、包车报价 */
	private void Line_AddOrEdit(String routeid, String poorprice, String chatprice) {
		// Shown before the request and hidden at the end of dataLoaded on every path, including
		// parse errors.
		dialog.show();
		String url = "https://app.example:8443/lvxingyongche/quoted/setPrice.json";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("routeid", routeid);
		map.put("token", token);
		map.put("poorPrice", poorprice);
		map.put("chatPrice", chatprice);
		RemoteDataHandler.asyncPost(url, map, context, false, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				if (json != null && !json.equals("")) {
					JSONObject jobj;
					try {
						jobj = new JSONObject(json);
						// getString throws if either key is missing. The catch then skips the
						// success branch, and the progress dialog is still dismissed.
						String status = jobj.getString("status");
						String message = jobj.getString("message");

						// Any other status leaves this dialog open with its input and shows no
						// message.
						if ("1".equals(status)) {
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							bc_edt.setText("");
							pc_edt.setText("");
							dismiss();
							// Both events carry 0 and are told apart only by their tags
							// "changeTag" and "refredata".
							EventBus.getDefault().post(0, "changeTag");
							EventBus.getDefault().post(0, "refredata");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}
		});

	}

}
