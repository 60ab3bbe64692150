/*
 * Builds and immediately shows a titleless dialog from line_introduction_dialog, with its root
 * sized to 80% of the screen width. The constructor does all the setup. dismiss closes the dialog,
 * and Click attaches a listener to its txt view.
 */
package com.renlavex.lvxingyongche.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;

public class LineIntroduct_Dialog{
	Dialog ad;
	TextView txt;
	Context context;

	public LineIntroduct_Dialog(Context context) {

		this.context = context;
		ad = new Dialog(context);
		Window window = ad.getWindow();
		// Window features must be requested before content is attached, so this call comes before
		// show and setContentView.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		ad.show();

		/* 除back之外，无法使对话框消失 */
		ad.setCanceledOnTouchOutside(false);
		window.setBackgroundDrawable(new ColorDrawable(0xffffff));
		window.setContentView(R.layout.line_introduction_dialog);
		View view = window.findViewById(R.id.root);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// For example, a 1080 px screen gives a root width of 864 px; the height follows the
		// content.
		params.width = (int) (MyApp.getScreenWidth() * 0.8f);
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(params);

		txt = (TextView) window.findViewById(R.id.txt);
	}

	/* 销毁对话框 */
	public void dismiss() {
		ad.dismiss();
	}
	public void Click(View.OnClickListener l) {
		txt.setOnClickListener(l);
	}
}
