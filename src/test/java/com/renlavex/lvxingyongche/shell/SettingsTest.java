/*
 * Exercises the settings screen reached from the home drawer and the pages around it: the push
 * switch, cache clearing, the update check, the information pages, the invite share and the
 * complaint form. Each test logs in or builds the home screen through ShellSteps, taps views, then
 * waits for toasts, dialogs or changes in the server's store before checking both sides. Server
 * behaviour is steered with on, setVersion and stop to cover refusals and a lost connection.
 */
package com.renlavex.lvxingyongche.shell;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.Constants;
import com.renlavex.lvxingyongche.server.Reply;
import com.renlavex.lvxingyongche.server.Store;
import com.renlavex.lvxingyongche.ui.MainActivity;
import com.renlavex.lvxingyongche.user.AboutActivity;
import com.renlavex.lvxingyongche.user.ComplainActivity;
import com.renlavex.lvxingyongche.user.LoginActivity;
import com.renlavex.lvxingyongche.user.SetingActivity;
import com.renlavex.lvxingyongche.user.SharePageActivity;
import com.renlavex.lvxingyongche.user.UserGuideActivity;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the settings screen and the pages it opens, invite and help from the drawer, complaints. */
public class SettingsTest extends ShellSteps {
	/**
	 * The logged-in user's number in every test here; the complaint test registers a second number
	 * for its driver.
	 */
	private static final String PHONE = "13600000001";

	/**
	 * Taps rlSetting on the given home screen and returns the SetingActivity that tap started.
	 */
	private SetingActivity settings(MainActivity main) {
		click(main, R.id.rlSetting);
		return next(main, SetingActivity.class);
	}

	@Test
	public void pushSwitchIsKeptOnTheServer() {
		Store.User me = login(PHONE);
		SetingActivity settings = settings(home());
		ImageView push = (ImageView) settings.findViewById(R.id.activity_seting_pushonoff_iv);
		// The latest dialog right after opening is the loading one; the switch image is checked
		// only once it closes.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing()); // the server's state has come
		assertEquals(R.drawable.slide_on, shadowOf(push.getDrawable()).getCreatedFromResId());
		click(settings, R.id.activity_seting_pushonoff_iv);
		// The store holds "2" for off and "1" for on, and the push library's enabled flag follows
		// the switch each time.
		waitUntil(() -> "2".equals(me.userispush));
		assertFalse(PushAgent.getInstance(app()).isEnabled());

		// A second settings screen from the same home controller reads the off state back, so its
		// switch starts on slide_off.
		SetingActivity again = settings(home.get());
		ImageView off = (ImageView) again.findViewById(R.id.activity_seting_pushonoff_iv);
		waitUntil(() -> shadowOf(off.getDrawable()).getCreatedFromResId() == R.drawable.slide_off);
		click(again, R.id.activity_seting_pushonoff_iv);
		waitUntil(() -> "1".equals(me.userispush));
		assertTrue(PushAgent.getInstance(app()).isEnabled());

		server.on("mbUser/ispush.json", req -> Reply.fail(0, "请稍后再试")); // the server refuses
		click(again, R.id.activity_seting_pushonoff_iv);
		waitUntil(() -> "设置失败".equals(toast()));
		// After the refusal both the switch image and the push library stay on, as they were
		// before the tap.
		assertEquals(R.drawable.slide_on, shadowOf(off.getDrawable()).getCreatedFromResId());
		assertTrue("push is back on with its switch", PushAgent.getInstance(app()).isEnabled());
	}

	@Test
	public void clearCacheAndCheckForUpdate() throws IOException {
		login(PHONE);
		SetingActivity settings = settings(home());
		// An empty file in the cache's image folder shows whether clearing really deletes files.
		File old = new File(Constants.ENVIROMENT_DIR_CACHE, "image/old.png");
		old.getParentFile().mkdirs();
		new FileOutputStream(old).close();
		click(settings, R.id.rlClear);
		// Clearing needs the dialog's confirm button; tapInDialog settles pending work, so the
		// toast and the deletion can be checked at once.
		tapInDialog("确定");
		assertEquals("缓存已清除", toast());
		assertFalse(old.exists());

		assertEquals(View.VISIBLE, settings.findViewById(R.id.rlDesc).getVisibility());
		click(settings, R.id.rlDesc);
		waitUntil(() -> "已是最新版本".equals(toast()));
		// Raising the server's version to 13 named 1.0500 makes the second check offer an update
		// whose title quotes that name.
		server.setVersion(13, "1.0500");
		click(settings, R.id.rlDesc);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.0500", shadowOf(update).getTitle().toString());
		// Confirming starts an activity whose data is the download URL on the test server.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(server.url() + "/download/lvxingyongche.apk",
				shadowOf(settings).getNextStartedActivity().getData().toString());
	}

	@Test
	public void infoPagesComeFromTheServer() throws Exception {
		MainActivity main = home();
		SetingActivity settings = settings(main);
		click(settings, R.id.activity_seting_service_layout);
		assertPage(next(settings, AboutActivity.class), "联系我们", "lianxiwomen");
		click(settings, R.id.activity_seting_about_layout);
		assertPage(next(settings, AboutActivity.class), "关于我们", "guanyuwomen");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_xieyi_tv);
		assertPage(next(login, AboutActivity.class), "注册协议", "xieyi");
		assertPage(start(AboutActivity.class, new Intent(app(), AboutActivity.class).putExtra("typeFlag", 2)), "使用帮助", "shiyongbangzhu");
		click(main, R.id.rlHelp);
		String help = assertPage(next(main, UserGuideActivity.class), "使用帮助", "shiyongbangzhu");
		// Reads the whole help page from the test server, the \A delimiter making the Scanner
		// return everything at once, to prove the URL serves the page.
		assertTrue(new Scanner(new URL(help).openStream(), "UTF-8").useDelimiter("\\A").next().contains("使用帮助"));

		click(main, R.id.rlInvite);
		SharePageActivity share = next(main, SharePageActivity.class);
		TextView text = (TextView) share.findViewById(R.id.share_content_tv);
		// The share text is filled in later, so the test waits until it holds this server's
		// download address.
		waitUntil(() -> text.getText().toString().contains("下载地址：" + server.url()));
		click(share, R.id.share_btn);
		// Sharing starts a chooser wrapping an intent whose text must equal what the screen shows.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(text.getText().toString(),
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Checks the title and the WebView's last URL and returns that URL; for example file
	 * guanyuwomen gives server.url() + "/lvxingyongche/help/guanyuwomen.htm".
	 */
	private String assertPage(android.app.Activity page, String title, String file) {
		assertEquals(title, ((TextView) page.findViewById(R.id.activity_about_title_tv)).getText().toString());
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(server.url() + "/lvxingyongche/help/" + file + ".htm", url);
		return url;
	}

	@Test
	public void complaintIsStoredAndEmptyOrRefusedKeepsTheScreen() {
		Store.User me = login(PHONE);
		Store.Order order = new Store.Order();
		Store.User driver;
		// A second registered user drives an order of the guest's in status 2, which gives the
		// complaint a real order and target.
		synchronized (server.store()) {
			driver = server.store().register("13600000002", "abc123");
			order.userid = me.uid;
			order.driverid = driver.uid;
			order.ordertype = 1;
			order.orderstatus = 2;
			server.store().addOrder(order);
		}
		// as the guest's order details start it
		ComplainActivity complain = start(ComplainActivity.class, complaint("" + order.orderid, "" + driver.uid));
		// Committing with empty text only shows a toast and keeps the screen.
		click(complain, R.id.activity_complain_commit_btn);
		assertEquals("请输入您要反馈的内容", toast());
		type(complain, R.id.activity_complain_content_et, "司机迟到一小时");
		click(complain, R.id.activity_complain_commit_btn);
		// Success finishes the screen and stores a complaint of type "1" naming the driver as
		// target.
		waitUntil(complain::isFinishing);
		assertEquals("投诉成功,请等待!", toast());
		Store.Complaint stored = server.store().complaints.get(0);
		assertEquals("1", stored.type);
		assertEquals("" + driver.uid, stored.targetid);
		assertEquals("司机迟到一小时", stored.complaintcontent);

		// For an order id that does not exist the server's text becomes the toast, the spinner
		// closes, the screen stays open and the store still holds one complaint.
		ComplainActivity unknown = start(ComplainActivity.class, complaint("999999", "" + driver.uid));
		type(unknown, R.id.activity_complain_content_et, "订单不存在");
		click(unknown, R.id.activity_complain_commit_btn);
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof MyProcessDialog);
		waitUntil(() -> !spinner.isShowing());
		assertEquals("订单不存在", toast());
		assertFalse(unknown.isFinishing());
		assertEquals(1, server.store().complaints.size());
		click(unknown, R.id.activity_complain_service_tv);
		// The service link opens AboutActivity with typeFlag 4.
		assertEquals(4, next(unknown, AboutActivity.class).getIntent().getIntExtra("typeFlag", 0));

		// With the server gone the commit shows the generic failure toast, and the screen again
		// stays open.
		server.stop();
		click(unknown, R.id.activity_complain_commit_btn);
		waitUntil(() -> "投诉失败，请稍后重试!".equals(toast()));
		assertFalse(unknown.isFinishing());
	}

	/**
	 * Order id, driver id and the guest type are all passed as strings.
	 */
	private Intent complaint(String orderId, String driverId) {
		return new Intent(app(), ComplainActivity.class).putExtra("orderId", orderId)
				.putExtra("driverid", driverId).putExtra("type", "guest");
	}
}
