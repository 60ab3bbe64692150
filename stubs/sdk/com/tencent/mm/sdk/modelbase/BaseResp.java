// Stand-in for the WeChat SDK: the WeChat app's answer, carried in an Intent's extras.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

	public static final String KEY_TYPE = "_wxapi_command_type";
	public static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";

	/** 0 done, -2 cancelled by the user. */
	public int errCode;

	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_TYPE, getType());
		bundle.putInt(KEY_ERR_CODE, errCode);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(KEY_ERR_CODE);
	}
}
