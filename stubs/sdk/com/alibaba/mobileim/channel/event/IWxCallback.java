// Stand-in for the Alibaba IM SDK: the answer of an asynchronous call.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
	void onSuccess(Object... result);

	void onError(int errCode, String description);

	void onProgress(int progress);
}
