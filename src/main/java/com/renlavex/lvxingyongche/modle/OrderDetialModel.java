/*
 * Read-only holder for one order's full details, reused for several response kinds. Status, type,
 * foreign flag and both review flags are bare int codes whose meanings live in the field comments,
 * so callers compare numbers. Times are longs. Money is split between a numeric paid amount and a
 * textual amount still due. The day-by-day route is a list of nested OrdercityBean entries.
 */
package com.renlavex.lvxingyongche.modle;

import java.util.List;

/**
 * 订单详情（order/getOrderById.json、aborderinfo/getAborderDetail.json、order/updprice.json 的 data）。
 */
public class OrderDetialModel {
	private int orderstatus;//0 待付款 1 待接单 2 已接单 3 已取消 4 已完成
	private int ordertype;//1 包车 2 拼车 3 定制
	private int orderisforeign;//0 国内 1 国外
	private int passengerisreview;//乘客是否已评价
	private int driverisreview;//司机是否已评价
	private long ordertraveltime;//出发时间
	private long orderenddate;//结束时间
	private long ordercreatetime;//下单时间
	private String ordername;
	private String englishname;//国外定制的行程名
	private String ordernum;//订单编号
	private String cartypename;
	private int orderpeoplenum;
	private String ordernote;//备注
	private double orderprice;//已支付金额
	/**
	 * Held as text, unlike orderprice, so it must be parsed before any arithmetic with the paid
	 * amount.
	 */
	private String orderwaitpay;//待支付金额
	/**
	 * Has no initialiser, so it stays null rather than empty when the response leaves it out;
	 * check it before iterating.
	 */
	private List<OrdercityBean> ordercity;//每天的行程

	public int getOrderstatus() {
		return orderstatus;
	}
	public int getOrdertype() {
		return ordertype;
	}
	public int getOrderisforeign() {
		return orderisforeign;
	}
	public int getPassengerisreview() {
		return passengerisreview;
	}
	public int getDriverisreview() {
		return driverisreview;
	}
	public long getOrdertraveltime() {
		return ordertraveltime;
	}
	public long getOrderenddate() {
		return orderenddate;
	}
	public long getOrdercreatetime() {
		return ordercreatetime;
	}
	public String getOrdername() {
		return ordername;
	}
	public String getEnglishname() {
		return englishname;
	}
	public String getOrdernum() {
		return ordernum;
	}
	public String getCartypename() {
		return cartypename;
	}
	public int getOrderpeoplenum() {
		return orderpeoplenum;
	}
	public String getOrdernote() {
		return ordernote;
	}
	public double getOrderprice() {
		return orderprice;
	}
	public String getOrderwaitpay() {
		return orderwaitpay;
	}
	public List<OrdercityBean> getOrdercity() {
		return ordercity;
	}

	/**
	 * One day of the route: its day number, start and end city, and that day's date as a long.
	 */
	public static class OrdercityBean {
		private int numday;//第几天
		private String startcity;
		private String endcity;
		private long numdate;//当天日期

		public int getNumday() {
			return numday;
		}
		public String getStartcity() {
			return startcity;
		}
		public String getEndcity() {
			return endcity;
		}
		public long getNumdate() {
			return numdate;
		}
	}
}
