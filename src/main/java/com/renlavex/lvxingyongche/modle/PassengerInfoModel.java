/*
 * Read-only holder for the passenger tied to an order: id, nickname, mobile number, count of good
 * reviews and avatar path.
 */
package com.renlavex.lvxingyongche.modle;

/**
 * 订单的乘客信息（ucdriverorder/userOrderInfo.json 的 data）。
 */
public class PassengerInfoModel {
	private int userid;
	private String usernick;
	private String usermobile;
	private int haoping;//好评数
	private String userpic;//头像

	public int getUserid() {
		return userid;
	}
	public String getUsernick() {
		return usernick;
	}
	public String getUsermobile() {
		return usermobile;
	}
	public int getHaoping() {
		return haoping;
	}
	public String getUserpic() {
		return userpic;
	}
}
