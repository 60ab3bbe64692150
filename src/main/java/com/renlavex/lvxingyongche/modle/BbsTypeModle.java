package com.renlavex.lvxingyongche.modle;

/**
 * 
 * @Description: 兴趣小组
 */
public class BbsTypeModle {
	/** 话题名称 */
	public String Title="";
	/** 缩略图 */
	public String Pic ="";
	/** 广告图 */
	public String AdPic="";
	/** 话题分类ID */
	public long Id=0;
}
