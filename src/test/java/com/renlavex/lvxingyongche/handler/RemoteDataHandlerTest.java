/*
 * Checks the asynchronous POST helper against the test server. The callback never fires inside the
 * call but does fire on the main thread with the reply. A request to a stopped server still calls
 * back, with an empty body.
 */
package com.renlavex.lvxingyongche.handler;

import android.os.Looper;

import com.renlavex.lvxingyongche.AppTestBase;
import com.renlavex.lvxingyongche.modle.ResponseData;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class RemoteDataHandlerTest extends AppTestBase {
	private ResponseData reply;
	private Thread replyThread;

	/**
	 * Records the reply and the thread it arrived on, so each test can check both after waiting.
	 */
	private RemoteDataHandler.Callback callback() {
		return new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				reply = data;
				replyThread = Thread.currentThread();
			}
		};
	}

	@Test
	public void requestReachesTheServerAndAnswersOnTheMainThread() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("areaCode", "0");
		params.put("token", null);
		RemoteDataHandler.asyncLoginPost("http://api.example:8080/lvxingyongche/sysArea/getList.json", params, callback());
		assertNull("never called back inside the call", reply);
		waitUntil(() -> reply != null);
		assertSame(Looper.getMainLooper().getThread(), replyThread);
		JSONObject json = new JSONObject(reply.getJson());
		assertEquals(1, json.getInt("status"));
		// Status 1 with a non-empty data array is the success reply of this area list request.
		assertFalse(json.getJSONArray("data").length() == 0);
	}

	@Test
	public void serverDownStillCallsBackWithAnEmptyBody() {
		String url = server.url();
		server.stop();
		// Points the handler at the address of the stopped server, so the request cannot connect.
		System.setProperty(RemoteDataHandler.SERVER_PROPERTY, url);
		RemoteDataHandler.asyncPost("http://api.example:8080/lvxingyongche/mbUser/getUserInfo.json",
				new HashMap<String, String>(), app(), false, callback());
		waitUntil(() -> reply != null);
		assertEquals("", reply.getJson());
	}
}
