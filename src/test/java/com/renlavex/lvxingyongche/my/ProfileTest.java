/*
 * Edits the user profile from the home drawer. A picture is picked, the nickname is saved to the
 * test server, and after going back the drawer shows the new name. pickPicture is shared with the
 * certification tests and answers a picture picker with a 40 by 40 bitmap. drawerOpens advances
 * time and draws frames until the drawer is open.
 */
package com.renlavex.lvxingyongche.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.lvxingyongche.AppTestBase;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.ui.guest.my.WodeActivity;
import com.renlavex.lvxingyongche.user.UserHeadimgSetDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

	/** Answers the picture picker that the screen started last with a small picture, as the picker would. */
	static void pickPicture(Activity a, Class<?> picker) {
		// Reads the last activity started for a result and checks that it is the expected picker
		// before answering it.
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(picker.getName(), started.getComponent().getClassName());
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		// The bitmap is returned under "data" with RESULT_OK, so the screen treats it as a picked
		// picture.
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
	}

	/** Draws the home screen while time passes, so the drawer's slide runs; true once it is open. */
	static boolean drawerOpens(MainActivity main) {
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.id_menu);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// Runs at most 40 rounds of 50 ms, two seconds of looper time, and stops early once the
		// drawer is open.
		for (int i = 0; i < 40 && !drawer.isDrawerOpen(Gravity.START); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			main.getWindow().getDecorView().draw(canvas);
		}
		return drawer.isDrawerOpen(Gravity.START);
	}

	@Test
	public void profileSavedFromDrawerShowsInDrawer() {
		Store.User u = login("13800000001");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		click(main, R.id.rlPeople);
		WodeActivity wode = next(main, WodeActivity.class);
		final TextView mobile = (TextView) wode.findViewById(R.id.person_mobile_tv);
		waitUntil(() -> "13800000001".equals(mobile.getText().toString()));

		click(wode, R.id.wode_right_tv);
		// Saving with no nickname is refused.
		assertEquals("请输入昵称", toast());
		click(wode, R.id.person_head_layout);
		pickPicture(wode, UserHeadimgSetDialogActivity.class);
		final ImageView head = (ImageView) wode.findViewById(R.id.person_head_iv);
		// The 40-pixel width shows that the picked bitmap itself reached the head view.
		waitUntil(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 40);
		((EditText) wode.findViewById(R.id.person_nick_et)).setText("小王");
		click(wode, R.id.wode_right_tv);
		waitUntil(() -> "保存成功".equals(toast()));
		assertEquals("小王", u.usernick);
		// The uploaded picture is saved as the user's picture on the server.
		assertTrue(u.userpic.endsWith("_1.jpg"));

		// The home screen is paused before going back, so the resume below is a real return to it.
		home.pause();
		click(wode, R.id.wode_linearLayoutBack);
		assertTrue(wode.isFinishing());
		home.resume();
		// On return the home drawer opens, and the saved nickname then appears in it.
		assertTrue(drawerOpens(main));
		final TextView name = (TextView) main.findViewById(R.id.tvLoging);
		waitUntil(() -> "小王".equals(name.getText().toString()));
	}
}
