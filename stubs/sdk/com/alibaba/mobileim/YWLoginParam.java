// Stand-in for the Alibaba IM SDK: the account that signs in.
package com.alibaba.mobileim;

public class YWLoginParam {

	final String userId;
	final String password;

	private YWLoginParam(String userId, String password) {
		this.userId = userId;
		this.password = password;
	}

	public static YWLoginParam createLoginParam(String userId, String password) {
		return new YWLoginParam(userId, password);
	}
}
