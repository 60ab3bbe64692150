// Stand-in for the Baidu location SDK: the options of a location request.
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** "all" makes the fix carry the address (the city). */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
