/*
 * Lets the user pick one saved withdrawal card and hands the choice back through MyApp before
 * closing. onResume fetches the card list with the session token, shows an empty-state text when
 * the list has no entries, and rebuilds SelectorModeAdapter. The row whose index equals
 * lastPosition, taken from the Cardid extra at start, is drawn selected. Tapping a row stores its
 * index, bank name, cardid and masked number in MyApp and finishes the activity, and the confirm
 * button opens AddBankActivity to add a card.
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
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.ui.BaseActivity;
import com.renlavex.lvxingyongche.user.AboutActivity;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankWayActivity extends BaseActivity {

	LinearLayout Back;
	Button confirm;
	 private TextView release, tv_no_date;
	 private ListView listView;
	 private JSONObject json;
	SelectorModeAdapter adapter;
	private MyProcessDialog dialog;
	MyApp myApp;
	LinearLayout bankway;
	/**
	 * Index of the selected row; -1 matches no row, so nothing is drawn selected.
	 */
	private int lastPosition = -1;
	private boolean flag = true;
	private TextView addtype,view;
	TextView account_right_bank;
	/**
	 * Cardid of the selected row, set when the preselected row is bound or when a row is tapped.
	 */
	private String selectedCardId;
	private EditText et_money;
	double needid;
	String et_money1;
	
	String cardno="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_way);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		init();
		Click();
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
				Intent intent = new Intent(BankWayActivity.this, AddBankActivity.class);
				startActivity(intent);
				
			}
		});
		account_right_bank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BankWayActivity.this,AboutActivity.class);
				intent.putExtra("typeFlag", 2);
				startActivity(intent);
			}
		});
		

	}

	private void init() {
		Back = (LinearLayout) findViewById(R.id.account_linearLayoutBack);
		confirm = (Button) findViewById(R.id.confirm);
		listView = (ListView) findViewById(R.id.lvRe);
		tv_no_date = (TextView) findViewById(R.id.tv_no_date);
		myApp = (MyApp) getApplication();
		dialog = new MyProcessDialog(BankWayActivity.this);
		account_right_bank=(TextView) findViewById(R.id.account_right_bank);
		// The passed position preselects the matching card in the list
		String  position = getIntent().getStringExtra("Cardid");
		// The extra is parsed as a list index; a missing value, an empty string or the literal
		// text null keeps lastPosition at -1.
		if(position!=null && !position.equals("") && !position.equals("null")){
			this.lastPosition = Integer.parseInt(position);
		}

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
				if (json != null && !json.equals("")) {
					try {
						JSONObject obj = new JSONObject(json);
						String status = obj.getString("status");
						String message = obj.getString("message");
						if(status.equals("1")){
							JSONArray jsons= obj.getJSONArray("data");
							// An empty array still installs an empty adapter, with the no-data
							// text shown in place of rows.
							if (jsons.length()==0){
								tv_no_date.setVisibility(View.VISIBLE);
							}else{
								tv_no_date.setVisibility(View.GONE);
							}
							adapter = new SelectorModeAdapter(BankWayActivity.this,jsons);
							listView.setAdapter(adapter);
							listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
						} else{
							Toast.makeText(BankWayActivity.this, message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Dismissed outside the try, so the progress dialog closes whether the load
				// succeeds, fails or returns malformed JSON.
				dialog.dismiss();
			}

		});
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Fetching on each resume means coming back from AddBankActivity shows the list afresh.
		loadCardList();
	}
	static class ViewHolder {
		TextView bank,bankname,cardid,cardno1;
		TextView weihao;
		RelativeLayout all;
		static RadioButton radio,rb_state;
		RadioButton rb_light;
		ImageView selectImageView;
		
	}
	/**
	 * Binds each card JSON object to a bank_card row, writing the raw number, bank name and id
	 * into their own views besides the masked text.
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
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(this.mcontext).inflate(
						R.layout.bank_card, null);
				viewHolder.selectImageView= (ImageView) convertView.findViewById(R.id.delivery_address_item_select_rb);
				viewHolder.all=(RelativeLayout)convertView.findViewById(R.id.all);
				viewHolder.bank = (TextView) convertView.findViewById(R.id.bank_user);
				viewHolder.weihao = (TextView) convertView.findViewById(R.id.textView1);
				viewHolder.cardno1=(TextView) convertView.findViewById(R.id.cardno1);
				viewHolder.bankname=(TextView) convertView.findViewById(R.id.bankname);
				viewHolder.cardid=(TextView) convertView.findViewById(R.id.cardid);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			try {
				final JSONObject json = this.mjsonArray.getJSONObject(position);
				String cardothertype=json.getString("usercardtype");
				viewHolder.bank.setText(json.getString("bankname"));
				final String cardId=json.getString("cardid");
				viewHolder.cardno1.setText(json.getString("cardno"));
				viewHolder.bankname.setText(json.getString("bankname"));
				viewHolder.cardid.setText(json.getString("cardid"));
				// Type "0" shows four characters at each end, e.g. 6222021234567890 becomes
				// 6222****7890.
				if(cardothertype.equals("0")){
					String cardNo = json.getString("cardno");
					String prefix= cardNo.substring(0,4);
					String suffix= cardNo.substring(cardNo.length()-4,cardNo.length());		
					viewHolder.weihao.setText(prefix+"****"+suffix);
				}else{
					String cardNo = json.getString("cardno");
					// Other types need at least three characters, and each end takes up to four,
					// so abc becomes abc****abc; shorter values leave weihao unchanged.
					if(cardNo.length()>=3){
					String	prefix= cardNo.substring(0,Math.min(4,cardNo.length()));
					String	suffix= cardNo.substring(cardNo.length()-Math.min(4,cardNo.length()),cardNo.length());
					viewHolder.weihao.setText(prefix+"****"+suffix);
					}
				
				}
				// Binding the preselected row also records its cardid, so selectedCardId is set
				// even before any tap.
				if (position == lastPosition) {
					viewHolder.selectImageView.setSelected(true);
					selectedCardId=cardId;
				} else {
					viewHolder.selectImageView.setSelected(false);
				}
				viewHolder.all.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
						String	cardId=json.getString("cardid");
						// The tapped index is also stored in MyApp as a decimal string, e.g. row 2
						// becomes "2".
						lastPosition = position;
						myApp.setlastPosition(lastPosition+"");
						selectedCardId =cardId;
						viewHolder.selectImageView.setSelected(true);
						notifyDataSetChanged();
						String bankname = json.getString("bankname");
						String cardNo = json.getString("cardno");
			            // This masking keeps up to four characters at each end for every card
			            // type, so the value stored in MyApp follows the same rule whatever the
			            // row showed.
			            String	prefix= cardNo.substring(0,Math.min(4,cardNo.length()));
			            String	suffix= cardNo.substring(cardNo.length()-Math.min(4,cardNo.length()),cardNo.length());
			            myApp.setBankName(bankname);
			            myApp.setCardid(cardId);
			            myApp.setMaskedCardNo(prefix+"****"+suffix);
			            // The choice reaches the rest of the app only through the MyApp setters
			            // above, as no result intent is set before finishing.
			            finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		

}
	
}
