/*
 * Pairs an HTTP status code with the response body text; both are fixed once the object is
 * constructed.
 */
package com.renlavex.lvxingyongche.modle;

/**
 * 网络请求返回的数据
 */
public class ResponseData {
	private int code;
	private String json;

	public ResponseData(int code, String json) {
		this.code = code;
		this.json = json;
	}

	/** HTTP状态码，408表示没有网络 */
	public int getCode() {
		return code;
	}

	/** 返回的json字符串，失败时为"" */
	public String getJson() {
		return json;
	}
}
