// Stand-in for the Alibaba IM SDK's core: its own sign-in (a connection), answered later on the main thread; no conversations.
package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;

import java.util.ArrayList;
import java.util.List;

public class YWIMCore {

	/** Each core signs in on its own, as a separate connection. */
	private final LoginService loginService = new LoginService();

	private final List<IYWConversationListener> listeners = new ArrayList<IYWConversationListener>();

	private final IYWConversationService conversationService = new IYWConversationService() {
		@Override
		public void addConversationListener(IYWConversationListener listener) {
			listeners.add(listener);
		}

		@Override
		public List<Object> getConversationList() {
			return new ArrayList<Object>();
		}
	};

	public IYWLoginService getLoginService() {
		return loginService;
	}

	/** The signed-in user, or null. */
	public String getLoginUserId() {
		return loginService.userId;
	}

	public IYWConversationService getConversationService() {
		return conversationService;
	}

	private static class LoginService implements IYWLoginService {

		private final Handler handler = new Handler(Looper.getMainLooper());
		private String userId;

		@Override
		public void login(final YWLoginParam param, final IWxCallback callback) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The password is ignored and each login succeeds, unlike the real SDK, which
					// checks the account with its server and may answer onError.
					userId = param.userId;
					callback.onSuccess(userId);
				}
			});
		}

		@Override
		public void logout(final IWxCallback callback) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (userId == null) {
						callback.onError(-1, "未登录");
					} else {
						String old = userId;
						userId = null;
						callback.onSuccess(old);
					}
				}
			});
		}
	}
}
