/*
 * Bean for a car type whose id, name, description and deletion flag are all kept as Strings; each
 * field stays null until its setter is called, since the only constructor sets nothing.
 */
package com.renlavex.lvxingyongche.modle;

public class CarTypeEntity {

	private String mCarTypeId;
	private String mCarTypeName;
	private String mCarTypeDesc;
	/**
	 * The deletion flag is text here, while CarType keeps the same idea as an int.
	 */
	private String mCarTypeIsDel;

	public String getmCarTypeId() {
		return mCarTypeId;
	}

	public void setmCarTypeId(String mCarTypeId) {
		this.mCarTypeId = mCarTypeId;
	}

	public String getmCarTypeName() {
		return mCarTypeName;
	}

	public void setmCarTypeName(String mCarTypeName) {
		this.mCarTypeName = mCarTypeName;
	}

	public String getmCarTypeDesc() {
		return mCarTypeDesc;
	}

	public void setmCarTypeDesc(String mCarTypeDesc) {
		this.mCarTypeDesc = mCarTypeDesc;
	}

	public String getmCarTypeIsDel() {
		return mCarTypeIsDel;
	}

	public void setmCarTypeIsDel(String mCarTypeIsDel) {
		this.mCarTypeIsDel = mCarTypeIsDel;
	}

	public CarTypeEntity() {
		super();
	}

}
