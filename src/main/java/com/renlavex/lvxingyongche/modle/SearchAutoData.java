/*
 * Holds the text of one saved search-history entry.
 */
package com.renlavex.lvxingyongche.modle;

/**
 * 一条搜索历史。
 */
public class SearchAutoData {
	private String content;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
