// Stand-in for the Alibaba IM SDK: the signed-in user's conversations (there is no chat server, so none arrive).
package com.alibaba.mobileim.conversation;

import java.util.List;

public interface IYWConversationService {
	void addConversationListener(IYWConversationListener listener);

	List<Object> getConversationList();
}
