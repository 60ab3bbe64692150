/*
 * Mutable record of one sub-order that points to its parent through orderid and carries its own
 * number, attribute, status, creation time, price and isforeign value. Nothing is validated, so
 * unset numeric fields read as 0 and the order number as null.
 */
package com.renlavex.lvxingyongche.modle;

public class ChildOrderModel {
	private int ordersonid;
	private int orderid;
	private String ordernum;
	private int orderattribute;
	/**
	 * Stored exactly as given, with no unit conversion in this class.
	 */
	private long ordercreatetime;
	private int orderstatus;
	/**
	 * Kept as a double, so sums of several prices can show binary rounding.
	 */
	private double orderprice;
	private int isforeign;
	
	public int getOrdersonid() {
		return ordersonid;
	}
	public void setOrdersonid(int ordersonid) {
		this.ordersonid = ordersonid;
	}
	public int getOrderid() {
		return orderid;
	}
	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
	public String getOrdernum() {
		return ordernum;
	}
	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}
	public int getOrderattribute() {
		return orderattribute;
	}
	public void setOrderattribute(int orderattribute) {
		this.orderattribute = orderattribute;
	}
	public long getOrdercreatetime() {
		return ordercreatetime;
	}
	public void setOrdercreatetime(long ordercreatetime) {
		this.ordercreatetime = ordercreatetime;
	}
	public int getOrderstatus() {
		return orderstatus;
	}
	public void setOrderstatus(int orderstatus) {
		this.orderstatus = orderstatus;
	}
	public double getOrderprice() {
		return orderprice;
	}
	public void setOrderprice(double orderprice) {
		this.orderprice = orderprice;
	}
	public int getIsforeign() {
		return isforeign;
	}
	public void setIsforeign(int isforeign) {
		this.isforeign = isforeign;
	}
	

}
