// Stand-in for the app's server: one request, its form parameters, uploaded files and the caller.
package com.renlavex.lvxingyongche.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What a handler reads: the parameters (query, form body or multipart text parts), files, the user. */
public class Request {

	/** A file part of a multipart/form-data request. */
	public static class FilePart {
		public final String fileName;
		public final String contentType;
		public final byte[] bytes;

		FilePart(String fileName, String contentType, byte[] bytes) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	public final BackendServer server;
	public final Store store;
	/** The normalised path, e.g. "/lvxingyongche/mbUser/getUserInfo.json". */
	public final String path;
	final Map<String, String> params;
	final Map<String, FilePart> files;

	Request(BackendServer server, String path, Map<String, String> params, Map<String, FilePart> files) {
		this.server = server;
		this.store = server.store();
		this.path = path;
		this.params = params;
		this.files = files;
	}

	/** The parameter, trimmed; "" when it is missing or was sent as "null". */
	public String param(String name) {
		String v = params.get(name);
		return v == null || v.trim().equals("null") ? "" : v.trim();
	}

	/** The first of these parameters that is not blank (two callers name one value differently). */
	public String param(String... names) {
		for (String name : names) {
			if (!param(name).isEmpty()) {
				return param(name);
			}
		}
		return "";
	}

	public int intParam(String name, int otherwise) {
		try {
			return Integer.parseInt(param(name));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	public long longParam(String name) {
		try {
			return Long.parseLong(param(name));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** A money amount; NaN when missing or not a number. */
	public double money(String name) {
		try {
			return Double.parseDouble(param(name));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	public FilePart file(String name) {
		return files.get(name);
	}

	/** The logged-in caller, or the refusal: status 0 "请先登录", or 99 for a token a newer login replaced. */
	public Store.User user() {
		Store.User user = optUser();
		if (user == null) {
			throw Reply.fail(0, "请先登录");
		}
		return user;
	}

	/** The caller when the token is current, null when there is none; a replaced token is refused (99). */
	public Store.User optUser() {
		String token = param("token");
		if (token.isEmpty()) {
			return null;
		}
		Store.User user = store.userByToken(token);
		if (user == null && store.isReplacedToken(token)) {
			throw Reply.fail(99, "您的账号已在其他设备登录，请重新登录");
		}
		return user;
	}

	/** One page of the list by currentPage (from 1) and pageSize; the whole list when pageSize is absent. */
	public <T> List<T> page(List<T> all) {
		int size = intParam("pageSize", 0);
		if (size <= 0) {
			return all;
		}
		int from = (Math.max(intParam("currentPage", 1), 1) - 1) * size;
		if (from >= all.size()) {
			return new ArrayList<>(); // (Gson 2.8 can't write Collections.emptyList on Java 17)
		}
		return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
	}
}
