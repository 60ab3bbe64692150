package com.renlavex.lvxingyongche;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.server.BackendServer;
import com.renlavex.lvxingyongche.server.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend replacement for each test and drives the app's screens the way Android would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.startForApp();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** POSTs a form to the backend replacement as another device would; returns the reply. */
	protected JSONObject post(String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + (path.startsWith("/") ? "" : "/lvxingyongche/") + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	protected MyApp app() {
		return (MyApp) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (network replies arrive from worker threads). */
	protected void waitUntil(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached");
	}

	/** Lets pending replies arrive for a while (for checks that something did NOT happen). */
	protected void settle() {
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until every request sent so far, and every one that a reply sent, has been answered and its reply handled. */
	protected void replies() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) RemoteDataHandler.threadPool;
		waitUntil(() -> pool.getActiveCount() == 0 && pool.getTaskCount() == pool.getCompletedTaskCount()
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** The rows the list's data fills (without its load-more footer). */
	protected static int dataRows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The finger leaves the list at its end, which starts its load-more, and the load-more's delay passes. */
	protected static void stopAtEnd(AbsListView list, AbsListView.OnScrollListener watcher) {
		leave(list, watcher);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * The finger leaves the list where it is. The list's own smooth scroll to its footer is stopped, also the one
	 * it keeps for after its next layout: under Robolectric's frames it never ends.
	 */
	protected static void leave(AbsListView list, AbsListView.OnScrollListener watcher) {
		watcher.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		ReflectionHelpers.setField(list, "mPositionScrollAfterLayout", null);
		list.smoothScrollBy(0, 0);
	}

	/** A registered user logged in on this device; returns the user. */
	protected Store.User login(String mobile) {
		Store store = server.store();
		Store.User u;
		String token;
		synchronized (store) {
			u = store.register(mobile, "123456");
			token = store.login(u);
		}
		app().setUserLogin(mobile, "123456", token, String.valueOf(u.uid));
		return u;
	}

	protected <A extends Activity> A start(Class<A> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <A extends Activity> A start(Class<A> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Starts the screen that the activity asked for last, as Android would. */
	@SuppressWarnings("unchecked")
	protected <A extends Activity> A next(Activity from, Class<A> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + " instead of " + expected.getName());
		}
		return start(expected, intent);
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
