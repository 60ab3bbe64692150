/*
 * The same picker, constructed with ratio 0.5128866 as crop's height-to-width ratio.
 */
package com.renlavex.lvxingyongche.user;

/**
 * 选择汽车照片：与显示它的图片同样的高宽比
 */
public class UserHeadimgSetDialogActivity1 extends UserHeadimgSetDialogActivity {

	public UserHeadimgSetDialogActivity1() {
		ratio = 0.5128866f;
	}
}
