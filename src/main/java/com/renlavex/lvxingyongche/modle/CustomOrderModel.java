/*
 * Read-only holder for one custom-trip order shown in the order hall. It has only getters, so its
 * values come solely from parsing the server response.
 */
package com.renlavex.lvxingyongche.modle;

/**
 * 抢单大厅的定制旅行订单（prepush/getPersonList.json 的 data 项）。
 */
public class CustomOrderModel {
	private int orderid;//订单id
	private String ordername;//行程名
	private long ordertraveltime;//出行日期
	private String cartypename;//预定车辆

	public int getOrderid() {
		return orderid;
	}
	public String getOrdername() {
		return ordername;
	}
	public long getOrdertraveltime() {
		return ordertraveltime;
	}
	public String getCartypename() {
		return cartypename;
	}
}
