// Stand-in for the umeng social SDK's platform list: only WeChat is used.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN
}
