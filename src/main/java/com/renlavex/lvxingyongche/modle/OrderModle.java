/*
 * Read-only holder for one charter or carpool order in the order hall. The money fields mix types:
 * the deposit orderprice is a String while rentalcost and ordertipping are doubles, so adding them
 * together needs a parse step first.
 */
package com.renlavex.lvxingyongche.modle;

/**
 * 抢单大厅的包车/拼车订单（prepush/getList.json 的 data 项）。
 */
public class OrderModle {
	private int orderid;//订单id
	private int routeid;//路线id
	private String routetitle;//路线名
	private long ordertraveltime;//出行日期
	private String cartypename;//预定车辆
	private String orderprice;//定金
	private double rentalcost;//车费
	private double ordertipping;//小费
	private int orderpeoplenum;//人数

	public int getOrderid() {
		return orderid;
	}
	public int getRouteid() {
		return routeid;
	}
	public String getRoutetitle() {
		return routetitle;
	}
	public long getOrdertraveltime() {
		return ordertraveltime;
	}
	public String getCartypename() {
		return cartypename;
	}
	public String getOrderprice() {
		return orderprice;
	}
	public double getRentalcost() {
		return rentalcost;
	}
	public double getOrdertipping() {
		return ordertipping;
	}
	public int getOrderpeoplenum() {
		return orderpeoplenum;
	}
}
