// The start command (README): runs the app's launcher screen under Robolectric, its host here, against this
// stand-in server, prints the texts the home screen shows and, when the run asks for Robolectric's native
// graphics (x86_64 only), writes a PNG of it to target/home.png.
package com.renlavex.lvxingyongche.server;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.startForApp();
		System.out.println("Stand-in server: " + server.url());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager ads = (ViewPager) main.findViewById(R.id.main_viewPager);
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline && (ads.getAdapter() == null || ads.getAdapter().getCount() == 0)) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		// the ad pictures arrive from the server after the pages are laid out
		while (System.currentTimeMillis() < deadline && !(ads.getChildCount() > 0
				&& ((ImageView) ads.getChildAt(0)).getDrawable() instanceof BitmapDrawable)) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		print(root);
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
			server.stop();
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
		server.stop();
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
