/*
 * Holds one system message. Each of its seven fields has a setter, but only the content, time and
 * type can be read back. The id, post, user and area values set here are therefore not exposed by
 * this class.
 */
package com.renlavex.lvxingyongche.modle;

/**
 * 系统消息（sysMsg/getMsgList.json 的 data 项）。
 */
public class MsgModle {
	private int msgid;
	private String msgcontent;//内容
	private long msgtime;//时间
	private String msgtype;//类型
	private String postid;
	private int userid;
	private String areaid;

	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}
	public String getMsgcontent() {
		return msgcontent;
	}
	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}
	public long getMsgtime() {
		return msgtime;
	}
	public void setMsgtime(long msgtime) {
		this.msgtime = msgtime;
	}
	public String getMsgtype() {
		return msgtype;
	}
	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}
	public void setPostid(String postid) {
		this.postid = postid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
}
