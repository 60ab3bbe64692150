/*
 * Shows a one-button notice; when it is confirmed or cancelled, it signs the user out and opens
 * the login screen. OtherLogin keeps at most one such dialog in shownDialog and dismisses any
 * earlier one first. The click handler removes the push alias on a background AsyncTask, logs out
 * the app, resets both avatar views on MainActivity, logs out of IM and starts LoginActivity. It
 * depends on MainActivity.instance and MainActivity.mainActivity being set.
 */
package com.renlavex.lvxingyongche.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.umeng.login.UMengLogin;
import com.renlavex.lvxingyongche.user.LoginActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;

import org.json.JSONException;

public class OtherLoginActivity {
	private static CallDialog shownDialog;

	public static void OtherLogin(String message, final Activity activity) {
		if (OtherLoginActivity.shownDialog != null) {
			shownDialog.dismissDialog();
		}
		final MyApp myApp = (MyApp) activity.getApplication();

		final CallDialog dialog = new CallDialog(MainActivity.instance,"");
		shownDialog = dialog;
		dialog.setTitle(message);
		dialog.setOkText("确定");
		
		final View.OnClickListener click = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The alias is built from the user id before myApp.logout() runs.
				new AddaliasTask("lxyc" + myApp.getUserId_2(), "lxyc_type",
						activity).execute();
				myApp.logout();
				MainActivity.mainActivity.mHeadImageBigView
						.setImageResource(R.drawable.head_default);
				MainActivity.mainActivity.mHeadImageView
						.setImageResource(R.drawable.head_default);
				UMengLogin.getInstnce().logoutIM();
				
				dialog.dismissDialog();
				Toast.makeText(MainActivity.instance,
						"请登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(MainActivity.instance,
						LoginActivity.class);
				MainActivity.instance.startActivity(intent);
			}
		};
		dialog.setNegativeButtonListener(click);
		dialog.setCancleClickListener(click);
		dialog.showDialog();
	}
	/**
	 * Removes the given push alias, then disables the push agent. It returns removeAlias's result,
	 * or false when removeAlias throws, and any exception is only printed.
	 */
	public static class AddaliasTask extends AsyncTask<Void, Void, Boolean> {
		String alias;
		String alias_type;
		Activity activity;

		public AddaliasTask(String alias, String alias_type, Activity activity) {
			this.alias = alias;
			this.alias_type = alias_type;
			this.activity = activity;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean flag = false;
			try {
				flag = PushAgent.getInstance(activity).removeAlias(alias,
						alias_type);
				PushAgent.getInstance(activity).disable();
			} catch (k.e e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

		}
	}
}
