/*
 * Mutable holder for one vehicle category offered on a route, keeping the carpool and charter
 * prices and deposits as text alongside description, picture, brand, capacity and luggage figures.
 * The type field chooses which of the two prices getPrice returns, and it starts at TYPE_CHARTER,
 * so a fresh object reports the charter price until setType is called. Values arrive either
 * through the fourteen-argument constructor or through the setters, and none of them is checked or
 * parsed here.
 */
package com.renlavex.lvxingyongche.modle;

public class CarType {
	/**
	 * getPrice compares type only against TYPE_CHARTER, so TYPE_CARPOOL and every other value
	 * select the carpool price.
	 */
	public static final int TYPE_CHARTER=1;
	public static final int TYPE_CARPOOL=2;
	/**
	 * Prices and deposits stay as Strings, so formatting or numeric conversion is left to callers.
	 */
	private String carpoolper;//车次价
	private String carpoolprepay;//车次定金
	private String charteredper;//包车价
	private String charteredprepay;//包车定金
	private String cartypedesc;//车型介绍（1：豪华（5,8,17座各一辆），轿车（5座），商务（7-11座），小巴（16座），大巴（16-47座），巴士（16-70座））
	private String cartypepic;//车型logo
	private String cartypename;
	private int cartypeisdel;//是否已删除
	private int cartypeloadlimit;//载物限制
	private String cartypemarkinfo;//车型说明
	private String catsubtypeinclude;//包括车型(1：丰田 凯美瑞、大众 帕萨特、丰田 科罗拉多)
	private String cartypebrand;
	private int cartypeid;//类型id
	private int routeid;//路线id
	private int capacity;//乘坐数目
	private int luggageNum;//行李数
	/**
	 * The default of 1 equals TYPE_CHARTER.
	 */
	private int type = 1;//1包车 2 车次
	/**
	 * Null until setSubType; the setter stores and the getter returns the same array reference, so
	 * edits made by a caller show up here.
	 */
	private String [] subType;
	
	public CarType() {
		super();
	}
	/**
	 * Leaves capacity, luggageNum, type and subType at 0, 0, 1 and null, so callers set them
	 * afterwards through their setters.
	 */
	public CarType(String carpoolper, String carpoolprepay,
			String charteredper, String charteredprepay, String cartypedesc,
			String cartypepic, String cartypename, int cartypeisdel,
			int cartypeloadlimit, String cartypemarkinfo,
			String catsubtypeinclude, String cartypebrand, int cartypeid,
			int routeid) {
		super();
		this.carpoolper = carpoolper;
		this.carpoolprepay = carpoolprepay;
		this.charteredper = charteredper;
		this.charteredprepay = charteredprepay;
		this.cartypedesc = cartypedesc;
		this.cartypepic = cartypepic;
		this.cartypename = cartypename;
		this.cartypeisdel = cartypeisdel;
		this.cartypeloadlimit = cartypeloadlimit;
		this.cartypemarkinfo = cartypemarkinfo;
		this.catsubtypeinclude = catsubtypeinclude;
		this.cartypebrand = cartypebrand;
		this.cartypeid = cartypeid;
		this.routeid = routeid;
	}
	public String getCarpoolper() {
		return carpoolper;
	}
	public void setCarpoolper(String carpoolper) {
		this.carpoolper = carpoolper;
	}
	public String getCarpoolprepay() {
		return carpoolprepay;
	}
	public void setCarpoolprepay(String carpoolprepay) {
		this.carpoolprepay = carpoolprepay;
	}
	public String getCharteredper() {
		return charteredper;
	}
	public void setCharteredper(String charteredper) {
		this.charteredper = charteredper;
	}
	public String getCharteredprepay() {
		return charteredprepay;
	}
	public void setCharteredprepay(String charteredprepay) {
		this.charteredprepay = charteredprepay;
	}
	public String getCartypedesc() {
		return cartypedesc;
	}
	public void setCartypedesc(String cartypedesc) {
		this.cartypedesc = cartypedesc;
	}
	public String getCartypepic() {
		return cartypepic;
	}
	public void setCartypepic(String cartypepic) {
		this.cartypepic = cartypepic;
	}
	public String getCartypename() {
		return cartypename;
	}
	public void setCartypename(String cartypename) {
		this.cartypename = cartypename;
	}
	public int getCartypeisdel() {
		return cartypeisdel;
	}
	public void setCartypeisdel(int cartypeisdel) {
		this.cartypeisdel = cartypeisdel;
	}
	public int getCartypeloadlimit() {
		return cartypeloadlimit;
	}
	public void setCartypeloadlimit(int cartypeloadlimit) {
		this.cartypeloadlimit = cartypeloadlimit;
	}
	public String getCartypemarkinfo() {
		return cartypemarkinfo;
	}
	public void setCartypemarkinfo(String cartypemarkinfo) {
		this.cartypemarkinfo = cartypemarkinfo;
	}
	public String getCatsubtypeinclude() {
		return catsubtypeinclude;
	}
	public void setCatsubtypeinclude(String catsubtypeinclude) {
		this.catsubtypeinclude = catsubtypeinclude;
	}
	public String getCartypebrand() {
		return cartypebrand;
	}
	public void setCartypebrand(String cartypebrand) {
		this.cartypebrand = cartypebrand;
	}
	public int getCartypeid() {
		return cartypeid;
	}
	public void setCartypeid(int cartypeid) {
		this.cartypeid = cartypeid;
	}
	public int getRouteid() {
		return routeid;
	}
	public void setRouteid(int routeid) {
		this.routeid = routeid;
	}
	/**
	 * Example: type 1 returns charteredper; type 2, 0 or 5 all return carpoolper; the result is
	 * null if the chosen field was never set.
	 */
	public String getPrice(){

		return type==TYPE_CHARTER?charteredper:carpoolper;
	}
	public int getType() {
		return type;
	}
	/**
	 * Any int is accepted, and only the value 1 changes what getPrice returns.
	 */
	public void setType(int type) {
		this.type = type;
	}
	public int getCapacity() {
		return capacity;
	}
	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
	public int getLuggageNum() {
		return luggageNum;
	}
	public void setLuggageNum(int luggageNum) {
		this.luggageNum = luggageNum;
	}
	public String[] getSubType() {
		return subType;
	}
	public void setSubType(String[] subType) {
		this.subType = subType;
	}

	
}
