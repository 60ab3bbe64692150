/*
 * Comment entry that can hold its replies in a list of the same type, so comments form a tree of
 * any depth. Every constructor starts that list empty, so getComment is non-null unless setComment
 * is given null. The parent's id is held as a String, and its author name and text are stored
 * beside the reply so a reply can show them without looking up the parent. toString prints the
 * flat fields only.
 */
package com.renlavex.lvxingyongche.modle;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论实体
 */
public class CommentModle {
	/*评论Id*/
	private int commentid;
	private int hobbyid;
	/*父id*/
	private String parentcommentid;
	/*评论内容*/
	private String commentcontent;
	/*时间戳*/
	private long commenttime;
	/*用户Id*/
	private int userid;
	/**用户昵称*/
	private String username;
	/**父评论用户名称username*/
	private String pusername;
	/**父评论用户评论内容*/
	private String parentcommentcontent;
	/**评论用户头像*/
	private String userpic;
	
	/**
	 * Child replies; setComment replaces this reference with the caller's list instead of copying
	 * it.
	 */
	private List<CommentModle> comment;
	
	public int getCommentid() {
		return commentid;
	}
	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}
	public int getHobbyid() {
		return hobbyid;
	}
	public void setHobbyid(int hobbyid) {
		this.hobbyid = hobbyid;
	}
	public String getParentcommentid() {
		return parentcommentid;
	}
	public void setParentcommentid(String parentcommentid) {
		this.parentcommentid = parentcommentid;
	}
	public String getCommentcontent() {
		return commentcontent;
	}
	public void setCommentcontent(String commentcontent) {
		this.commentcontent = commentcontent;
	}
	public long getCommenttime() {
		return commenttime;
	}
	public void setCommenttime(long commenttime) {
		this.commenttime = commenttime;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPusername() {
		return pusername;
	}
	public void setPusername(String pusername) {
		this.pusername = pusername;
	}
	public String getParentcommentcontent() {
		return parentcommentcontent;
	}
	public void setParentcommentcontent(String parentcommentcontent) {
		this.parentcommentcontent = parentcommentcontent;
	}
	public String getUserpic() {
		return userpic;
	}
	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}
	public List<CommentModle> getComment() {
		return comment;
	}
	/**
	 * Passing null here makes later getComment calls return null.
	 */
	public void setComment(List<CommentModle> comment) {
		this.comment = comment;
	}
	/**
	 * Sets every scalar field; the reply list is the one thing not taken from the arguments.
	 */
	public CommentModle(int commentid, int hobbyid, String parentcommentid,
			String commentcontent, long commenttime, int userid,
			String username, String pusername, String parentcommentcontent,
			String userpic) {
		super();
		this.commentid = commentid;
		this.hobbyid = hobbyid;
		this.parentcommentid = parentcommentid;
		this.commentcontent = commentcontent;
		this.commenttime = commenttime;
		this.userid = userid;
		this.username = username;
		this.pusername = pusername;
		this.parentcommentcontent = parentcommentcontent;
		this.userpic = userpic;
		comment = new ArrayList<CommentModle>();
	}
	public CommentModle() {
		super();
		comment = new ArrayList<CommentModle>();
	}
	
	/**
	 * Only the id is filled; the other ints and the time are 0 and the Strings are null.
	 */
	public CommentModle(int commentid) {
		super();
		this.commentid = commentid;
		comment = new ArrayList<CommentModle>();
	}
	/**
	 * The reply list is left out, so printing a deep tree gives one line and never recurses into
	 * children.
	 */
	@Override
	public String toString() {
		return "CommentModle [commentid=" + commentid + ", hobbyid=" + hobbyid
				+ ", parentcommentid=" + parentcommentid + ", commentcontent="
				+ commentcontent + ", commenttime=" + commenttime + ", userid="
				+ userid + ", username=" + username + ", pusername="
				+ pusername + ", parentcommentcontent=" + parentcommentcontent
				+ ", userpic=" + userpic + "]";
	}
	
	
}
