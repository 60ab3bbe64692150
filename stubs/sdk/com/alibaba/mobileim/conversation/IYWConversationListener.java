// Stand-in for the Alibaba IM SDK: told when a conversation changes.
package com.alibaba.mobileim.conversation;

public interface IYWConversationListener {
	void onItemUpdated();
}
