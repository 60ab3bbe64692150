/*
 * Holds one area's display name and id. copyFrom overwrites both fields with another instance's
 * values, so every reference to this object sees the new area.
 */
package com.renlavex.lvxingyongche.selectcity;

/**
 * 一个地区（sysArea 的 {areaId, areaName}）。
 */
public class SortModel {
	private String name;//地区名
	private String areaid;//地区id

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAreaid() {
		return areaid;
	}
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	/** 复制另一个地区的内容 */
	public void copyFrom(SortModel other) {
		this.name = other.name;
		this.areaid = other.areaid;
	}
}
