package com.renlavex.lvxingyongche.shell;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavex.lvxingyongche.AppTestBase;
import com.renlavex.lvxingyongche.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/** Steps shared by the home, account and settings tests (issue 6). */
abstract class ShellSteps extends AppTestBase {
	protected ActivityController<MainActivity> home;

	/** The launcher screen, kept with its controller so that it can be paused and resumed. */
	protected MainActivity home() {
		home = Robolectric.buildActivity(MainActivity.class).setup();
		return home.get();
	}

	/** Leaves the home screen for another one and comes back to it, as Android does. */
	protected void backHome() {
		home.pause().stop().restart().start().resume();
	}

	protected void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected boolean shown(MainActivity main, Class<? extends Fragment> cls) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.isVisible();
			}
		}
		return false;
	}

	/** Taps the button with this word in the latest dialog. */
	protected void tapInDialog(String word) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		for (View v : views(d.getWindow().getDecorView(), new ArrayList<View>())) {
			if (v instanceof Button && word.contentEquals(((Button) v).getText())) {
				v.performClick();
				settle();
				return;
			}
		}
		throw new AssertionError("no button " + word);
	}

	/** The words the latest dialog shows, "" when it is not showing. */
	protected String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		StringBuilder sb = new StringBuilder();
		for (View v : d == null || !d.isShowing() ? new ArrayList<View>() : views(d.getWindow().getDecorView(), new ArrayList<View>())) {
			sb.append(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
		}
		return sb.toString();
	}

	private static List<View> views(View v, List<View> all) {
		all.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			views(((ViewGroup) v).getChildAt(i), all);
		}
		return all;
	}
}
