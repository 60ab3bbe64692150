/*
 * Lists the user's saved withdrawal cards, lets the user type a new card or account number, and
 * routes each choice to one of two withdrawal screens. Each onResume fetches the list from the
 * server with the session token and rebuilds SelectorModeAdapter over the returned JSON array.
 * Tapping a row opens WithdrawWayActivity for usercardtype "0" and WithdrawZhiFuBaoActivity for
 * any other type, passing the row's cardid. Tapping a row's delete area asks for confirmation,
 * posts the delete and reloads the list. One shared MyProcessDialog is shown before each request
 * and dismissed when that request's callback runs.
 */
package com.renlavex.lvxingyongche.ui.bank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.common.ValidateHelper;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.user.AboutActivity;
import com.renlavex.lvxingyongche.widget.CustomAlertDialog;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBankActivity extends BaseActivity {

	LinearLayout Back;
	EditText for_editpwd;
	Button confirm;
	ListView listView;
	SelectorModeAdapter adapter;
	MyApp myApp;
	/**
	 * Written by getView with the type of the row most recently bound, so it does not describe any
	 * particular row; the click handlers read the type from their own row JSON instead.
	 */
	String cardothertype;
	private MyProcessDialog dialog;
	LinearLayout bankway;
	TextView  account_right_bank;
	private int lastPosition=-1;
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		init();
		Click();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume shows the list afresh after coming back from either withdrawal
		// screen, and clearing the field drops whatever number was typed before leaving.
		loadCardList();
		for_editpwd.setText("");
	}
	private void loadCardList() {
		dialog.show();
		String url = "https://api.example:8443/lvxingyongche/mbUsercard/getCardList.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", myApp.getUserTicket());
		RemoteDataHandler.asyncLoginPost(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				// The progress dialog is dismissed after this block and outside the try, so it
				// closes on an empty response, a non-success status or malformed JSON alike.
				if (json != null && !json.equals("")) {
					try {
						JSONObject obj = new JSONObject(json);
						String status = obj.getString("status");
						String message = obj.getString("message");
						// Only status "1" counts as success; any other status shows the server's
						// message and leaves the current adapter in place.
						if(status.equals("1")){
							JSONArray jsons= obj.getJSONArray("data");
							// A new adapter is built for every load rather than updating the old
							// one, so the list always mirrors the latest response in full.
							adapter = new SelectorModeAdapter(AddBankActivity.this,jsons);
							listView.setAdapter(adapter);
							listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
						} else{
							Toast.makeText(AddBankActivity.this, message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}

		});
	}

	private void Click() {
		Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String for_bank_card = for_editpwd.getText().toString().trim();
				// Blank or whitespace-only input only shows a toast and opens no screen.
				if(for_bank_card.equals("")){
					Toast.makeText(AddBankActivity.this, "\u8bf7\u8f93\u5165\u94f6\u884c\u5361\u6216\u652f\u4ed8\u5b9d", Toast.LENGTH_SHORT).show();
				}else{
					// Long valid numbers are bank cards, anything else is treated as an Alipay account
					if(for_bank_card.length()>15 && ValidateHelper.isbankValid(for_bank_card)){
						Intent intent = new Intent(AddBankActivity.this, WithdrawWayActivity.class);
						intent.putExtra("for_bank_card", for_bank_card);
						startActivity(intent);
					}else{
						Intent intent = new Intent(AddBankActivity.this, WithdrawZhiFuBaoActivity.class);
						intent.putExtra("for_bank_card", for_bank_card);
						startActivity(intent);
					}
				}
			}
		});
		 account_right_bank.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(AddBankActivity.this,AboutActivity.class);
					intent.putExtra("typeFlag", 2);
					startActivity(intent);
				}
			});
	}


	private void init() {
		Back = (LinearLayout) findViewById(R.id.account_linearLayoutBack);
		confirm = (Button) findViewById(R.id.confirm);
		for_editpwd = (EditText) findViewById(R.id.for_editpwd);
		listView = (ListView) findViewById(R.id.lvRe);
		account_right_bank=(TextView) findViewById(R.id.account_right_bank);
		myApp = (MyApp) getApplication();
		dialog = new MyProcessDialog(AddBankActivity.this);
	}
	/**
	 * Holds a row's child views on the row itself via setTag, so recycled rows skip findViewById;
	 * this screen fills only all, iveLayout, weihao, bank_user and selectImageView.
	 */
	static class ViewHolder {
		RelativeLayout iveLayout,all;
		TextView bank,bank_user;
		TextView weihao;
		ImageView  selectImageView;
		ImageView select_rb;
		static RadioButton radio,rb_state;
		RadioButton rb_light;
	}
	/**
	 * Binds each element of the card JSON array to a bank_way row, masking the number and
	 * attaching an open handler and a delete handler.
	 */
	public class SelectorModeAdapter extends BaseAdapter {
		private Context mcontext;
		private JSONArray mjsonArray;

		HashMap<String, Boolean> states = new HashMap<String, Boolean>();

		public SelectorModeAdapter(Context context, JSONArray jsonArray) {
			this.mcontext = context;
			this.mjsonArray = jsonArray;
		}

		@Override
		public int getCount() {
			return this.mjsonArray != null ? this.mjsonArray.length() : 0;
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder;
			// A row is inflated only when the ListView has none to recycle; otherwise its cached
			// holder is reused.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(this.mcontext).inflate(
						R.layout.bank_way, null);
				viewHolder.all = (RelativeLayout) convertView.findViewById(R.id.all);
				viewHolder.iveLayout=(RelativeLayout) convertView.findViewById(R.id.iveLayout);
				viewHolder.weihao = (TextView) convertView.findViewById(R.id.textView1);
				viewHolder.bank_user=(TextView) convertView.findViewById(R.id.bank_user);
				viewHolder.selectImageView=(ImageView) convertView.findViewById(R.id.delivery_address_item_select_rb);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				final JSONObject json = this.mjsonArray.getJSONObject(position);
				cardothertype = json.getString("usercardtype");
				viewHolder.bank_user.setText(json.getString("bankname"));
				String cardId=json.getString("cardid");
				// Type "0" rows show the first four and last four characters, e.g.
				// 6222021234567890 becomes 6222****7890.
				if(cardothertype.equals("0")){
					String cardNo = json.getString("cardno");
					String prefix= cardNo.substring(0,4);
					String suffix= cardNo.substring(cardNo.length()-4,cardNo.length());
					viewHolder.weihao.setText(prefix+"****"+suffix);
				}else{
					String cardNo = json.getString("cardno");
					// Other types show the first three characters and up to the last four, e.g.
					// abc12 becomes abc****bc12 and abc becomes abc****abc.
					String	prefix= cardNo.substring(0,3);
					String	suffix= cardNo.substring(cardNo.length()-Math.min(4,cardNo.length()),cardNo.length());
					
					viewHolder.weihao.setText(prefix+"****"+suffix);
				
				}
				// Listeners are attached again on every bind, so a recycled row always acts on the
				// JSON of the position it currently shows.
				viewHolder.all.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							String type = json.getString("usercardtype");
							if(type.equals("0")){
								String cardId=json.getString("cardid");
								Intent intent = new Intent(mcontext, WithdrawWayActivity.class);
								intent.putExtra("cardid", cardId);
								AddBankActivity.this.startActivity(intent);
							}else{
								String cardId=json.getString("cardid");
								Intent intent = new Intent(mcontext, WithdrawZhiFuBaoActivity.class);
								intent.putExtra("cardid", cardId);
								AddBankActivity.this.startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
				
				viewHolder.iveLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The negative button carries the delete request and the positive button
						// only closes the dialog.
						final CustomAlertDialog cad = new CustomAlertDialog(AddBankActivity.this);
			    		cad.setTitle("\u786e\u5b9a\u8981\u5220\u9664\u5417\uff1f");
			    		cad.setNegativeButton("\u786e\u5b9a", new View.OnClickListener() {
			    			@Override
			    			public void onClick(View v) {
			    				String cardId = null;
			    				try {
			    					cardId = json.getString("cardid");
			    				} catch (JSONException e1) {

			    					e1.printStackTrace();
			    				}
								dialog.show();
								 String url = "https://api.example:8443/lvxingyongche//mbUsercard/deleteCard.json";
						  			HashMap<String, String> params = new HashMap<String, String>();
						  			params.put("token", myApp.getUserTicket());
						  			params.put("cardId", cardId);
						    		RemoteDataHandler.asyncLoginPost(url, params, new RemoteDataHandler.Callback() {
						    			
										@Override
										public void dataLoaded(ResponseData data) {
											String json = data.getJson();
								    		if (json != null && !json.equals("")) {
								    			try {
								    				JSONObject obj = new JSONObject(json);
								    				String status = obj.getString("status");
								    				String message = obj.getString("message");
								    				if(status.equals("1")){
								    					// On success the app data is cleared and the card
								    					// list is fetched again, which installs a new
								    					// adapter when that response arrives.
								    					myApp.clearData();
								    					loadCardList();
								    					notifyDataSetChanged();
								    					Toast.makeText(AddBankActivity.this, "\u5220\u9664\u6210\u529f", Toast.LENGTH_SHORT).show();
								    				}else{
														Toast.makeText(AddBankActivity.this, message, Toast.LENGTH_SHORT).show();
								    				}
								    			} catch (JSONException e) {
								    				e.printStackTrace();
								    			}
								    		}
								    		dialog.dismiss();
										}
						    		});
			    				// The confirmation closes as soon as the request is sent, without
			    				// waiting for the response; the progress dialog covers the wait.
			    				cad.dismiss();
			    			}
			    		});
			    		cad.setPositiveButton("\u53d6\u6d88", new View.OnClickListener() {

			    			@Override
			    			public void onClick(View v) {
			    				cad.dismiss();
			    			}
			    		});
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		

}
	
}
