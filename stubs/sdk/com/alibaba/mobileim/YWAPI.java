// Stand-in for the Alibaba IM SDK's entry point (a sign-in and chat service with no server behind it).
package com.alibaba.mobileim;

public class YWAPI {

	private static YWIMKit imKit;

	public static synchronized YWIMKit getIMKitInstance() {
		if (imKit == null) {
			imKit = new YWIMKit();
		}
		return imKit;
	}

	public static YWIMCore createIMCore() {
		return new YWIMCore();
	}
}
