package com.renlavex.lvxingyongche.modle;

/**
 * 服务器返回的通用外层 {status, message, data}，由 Gson 解析。
 */
public class BaseBean<T> {
	private int status;//1 成功
	private String message;
	private T data;

	public int getStatus() {
		return status;
	}
	public T getData() {
		return data;
	}
}
