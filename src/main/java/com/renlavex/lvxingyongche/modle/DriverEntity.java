/*
 * Driver profile shaped for a selectable list, combining review counts and ratio as text, carpool
 * and charter prices, route and car type ids, and int status codes for deletion, validation and
 * duty. isChecked is a screen-side selection flag that the seventeen-argument constructor does not
 * take, so it is false until setChecked is called. The nested ListBean is a generic wrapper that
 * pairs a payload of any type with a separate count.
 */
package com.renlavex.lvxingyongche.modle;

public class DriverEntity {
	private String driverlicno;// 驾照号
	private String drviergoodreview;// 好评数
	private String drvierbadreview;// 差评数
	/**
	 * Held as its own String; nothing here derives it from the two review counts, so the three can
	 * disagree if set separately.
	 */
	private String goodreviewratio;// 好评率
	private int driverisdel;// 是否已删除
	private String drviercarbrand;// 车型品牌
	private int drivervalidatestatus;// 验证状态
	private String userpic;// 头像url
	private String carpoolper;// 车次价格
	private String charteredper;// 包车价格
	private int routeid;// 代办路线ID
	private int userid;// 用户id
	private String usernick;// 用户昵称
	private int driverdutystatus;// 在线状态
	private int cartypeid;// 车型ID
	private String driverstatusinfo;// 状态描述
	private String driverage;// 车龄
	/**
	 * Its getter is isChecked() and its setter setChecked(), following the JavaBeans boolean
	 * naming pattern.
	 */
	private boolean isChecked;// 是否选中
	
	
	
	/**
	 * Fills every field except isChecked, which keeps its false default.
	 */
	public DriverEntity(String driverlicno, String drviergoodreview,
			String drvierbadreview, String goodreviewratio, int driverisdel,
			String drviercarbrand, int drivervalidatestatus, String userpic,
			String carpoolper, String charteredper, int routeid, int userid,
			String usernick, int driverdutystatus, int cartypeid,
			String driverstatusinfo, String driverage) {
		super();
		this.driverlicno = driverlicno;
		this.drviergoodreview = drviergoodreview;
		this.drvierbadreview = drvierbadreview;
		this.goodreviewratio = goodreviewratio;
		this.driverisdel = driverisdel;
		this.drviercarbrand = drviercarbrand;
		this.drivervalidatestatus = drivervalidatestatus;
		this.userpic = userpic;
		this.carpoolper = carpoolper;
		this.charteredper = charteredper;
		this.routeid = routeid;
		this.userid = userid;
		this.usernick = usernick;
		this.driverdutystatus = driverdutystatus;
		this.cartypeid = cartypeid;
		this.driverstatusinfo = driverstatusinfo;
		this.driverage = driverage;
	}

	public DriverEntity() {
		super();
	}

	public String getDriverlicno() {
		return driverlicno;
	}

	public void setDriverlicno(String driverlicno) {
		this.driverlicno = driverlicno;
	}

	public String getDrviergoodreview() {
		return drviergoodreview;
	}

	public void setDrviergoodreview(String drviergoodreview) {
		this.drviergoodreview = drviergoodreview;
	}

	public String getDrvierbadreview() {
		return drvierbadreview;
	}

	public void setDrvierbadreview(String drvierbadreview) {
		this.drvierbadreview = drvierbadreview;
	}

	public String getGoodreviewratio() {
		return goodreviewratio;
	}

	public void setGoodreviewratio(String goodreviewratio) {
		this.goodreviewratio = goodreviewratio;
	}

	public int getDriverisdel() {
		return driverisdel;
	}

	public void setDriverisdel(int driverisdel) {
		this.driverisdel = driverisdel;
	}

	public String getDrviercarbrand() {
		return drviercarbrand;
	}

	public void setDrviercarbrand(String drviercarbrand) {
		this.drviercarbrand = drviercarbrand;
	}

	public int getDrivervalidatestatus() {
		return drivervalidatestatus;
	}

	public void setDrivervalidatestatus(int drivervalidatestatus) {
		this.drivervalidatestatus = drivervalidatestatus;
	}

	public String getUserpic() {
		return userpic;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}

	public String getCarpoolper() {
		return carpoolper;
	}

	public void setCarpoolper(String carpoolper) {
		this.carpoolper = carpoolper;
	}

	public String getCharteredper() {
		return charteredper;
	}

	public void setCharteredper(String charteredper) {
		this.charteredper = charteredper;
	}

	public int getRouteid() {
		return routeid;
	}

	public void setRouteid(int routeid) {
		this.routeid = routeid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsernick() {
		return usernick;
	}

	public void setUsernick(String usernick) {
		this.usernick = usernick;
	}

	public int getDriverdutystatus() {
		return driverdutystatus;
	}

	public void setDriverdutystatus(int driverdutystatus) {
		this.driverdutystatus = driverdutystatus;
	}

	public int getCartypeid() {
		return cartypeid;
	}

	public void setCartypeid(int cartypeid) {
		this.cartypeid = cartypeid;
	}

	public String getDriverstatusinfo() {
		return driverstatusinfo;
	}

	public void setDriverstatusinfo(String driverstatusinfo) {
		this.driverstatusinfo = driverstatusinfo;
	}

	public String getDriverage() {
		return driverage;
	}

	public void setDriverage(String driverage) {
		this.driverage = driverage;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Unlike many toString methods in these models, this one includes every field, isChecked among
	 * them.
	 */
	@Override
	public String toString() {
		return "DriverEntity [driverlicno=" + driverlicno
				+ ", drviergoodreview=" + drviergoodreview
				+ ", drvierbadreview=" + drvierbadreview + ", goodreviewratio="
				+ goodreviewratio + ", driverisdel=" + driverisdel
				+ ", drviercarbrand=" + drviercarbrand
				+ ", drivervalidatestatus=" + drivervalidatestatus
				+ ", userpic=" + userpic + ", carpoolper=" + carpoolper
				+ ", charteredper=" + charteredper + ", routeid=" + routeid
				+ ", userid=" + userid + ", usernick=" + usernick
				+ ", driverdutystatus=" + driverdutystatus + ", cartypeid="
				+ cartypeid + ", driverstatusinfo=" + driverstatusinfo
				+ ", driverage=" + driverage + ", isChecked=" + isChecked + "]";
	}
	/**
	 * Static, so it can be created without any DriverEntity instance; T is unconstrained and can
	 * be a list, an array or a single object.
	 */
	public static class ListBean<T> {
		private T list;
		/**
		 * Not tied to the list's size: it is 0 until setCount and may differ from how many items
		 * list actually holds.
		 */
		private int count;
	
		public T getList() {
			return list;
		}
	
		public void setList(T list) {
			this.list = list;
		}
	
		public int getCount() {
			return count;
		}
	
		public void setCount(int count) {
			this.count = count;
		}
	}
}
