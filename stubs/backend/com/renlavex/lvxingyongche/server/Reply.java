// Stand-in for the app's server: one reply, the JSON envelope {"status","message","data"} or a raw body.
package com.renlavex.lvxingyongche.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A reply. It is an unchecked exception only so that a check deep in a handler (Request.user(),
 * a refused payment) can end the request with it: `throw Reply.fail(0, "...")`.
 */
public class Reply extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/** Every reply is written with this: nulls kept (callers test "null"), no HTML escaping. */
	public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	final int httpCode;
	final String contentType;
	final byte[] body;

	private Reply(int httpCode, String contentType, byte[] body) {
		super(null, null, false, false);
		this.httpCode = httpCode;
		this.contentType = contentType;
		this.body = body;
	}

	/** status 1, message "" and the data. */
	public static Reply ok(Object data) {
		return ok("", data);
	}

	public static Reply ok(String message, Object data) {
		return envelope(200, 1, message, data);
	}

	/** A refusal the callers handle: status (0, 60, 99, 330, 601, ...) and its message; data null. */
	public static Reply fail(int status, String message) {
		return envelope(200, status, message, null);
	}

	public static Reply fail(int status, String message, Object data) {
		return envelope(200, status, message, data);
	}

	public static Reply envelope(int httpCode, int status, String message, Object data) {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("status", status);
		map.put("message", message == null ? "" : message);
		map.put("data", data);
		return new Reply(httpCode, "application/json;charset=UTF-8",
				GSON.toJson(map).getBytes(StandardCharsets.UTF_8));
	}

	/** A body that is not JSON (an HTML page, an image). */
	public static Reply raw(String contentType, byte[] body) {
		return new Reply(200, contentType, body);
	}

	public static Reply html(String title, String bodyHtml) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + bodyHtml + "</body></html>";
		return raw("text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}
}
