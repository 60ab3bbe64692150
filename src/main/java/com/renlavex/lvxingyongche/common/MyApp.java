/*
 * Application object that records the screen size and installs Universal Image Loader with a
 * downloader that sends image urls through RemoteDataHandler.rewrite. It stores login fields and
 * the selected withdrawal account in the "user" preferences, and its getters return "" for unset
 * keys. logout removes the login keys plus typeName and statusm, then clearData removes the
 * account keys. The city map lives only in memory and is lost when the process ends.
 */
package com.renlavex.lvxingyongche.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.selectcity.SortModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 应用程序，保存登录状态和选中的提现账户
 */
public class MyApp extends Application {
	/**
	 * Static so other classes can read the size without the Application instance. The values are
	 * set once in onCreate and are 0 before it runs.
	 */
	private static int screenWidth;
	private static int screenHeight;
	private SharedPreferences sp;
	private HashMap<Integer, SortModel> cityHashMap;

	@Override
	public void onCreate() {
		super.onCreate();
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// 图片加载，地址与接口一样指向服务器
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						// Only network fetches are redirected; other URI schemes go to the base
						// downloader unchanged.
						return super.getStreamFromNetwork(RemoteDataHandler.rewrite(imageUri), extra);
					}
				}).build();
		ImageLoader.getInstance().init(config);
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	private String get(String key) {
		return sp.getString(key, "");
	}

	private void put(String key, String value) {
		// apply writes to disk in the background, but a get right afterwards already sees the new
		// value.
		sp.edit().putString(key, value).apply();
	}

	/** 登录成功后保存用户信息，全部传""为清空 */
	public void setUserLogin(String mobile, String pass, String token, String uid) {
		// A single editor writes all four keys together.
		sp.edit().putString("mobile", mobile).putString("pass", pass)
				.putString("token", token).putString("uid", uid).apply();
	}

	/** 退出登录 */
	public void logout() {
		// typeName and statusm are cleared here, though setUserLogin does not write them.
		sp.edit().remove("mobile").remove("pass").remove("token").remove("uid")
				.remove("typeName").remove("statusm").apply();
		clearData();
	}

	/** 用户令牌，未登录为"" */
	public String getUserTicket() {
		return get("token");
	}

	public String getUserId_2() {
		return get("uid");
	}

	public void setTypeName(String typeName) {
		put("typeName", typeName);
	}

	/** 司机认证状态 */
	public String getStatusm() {
		return get("statusm");
	}

	public void setStatusm(String statusm) {
		put("statusm", statusm);
	}

	/** 选中的提现账户 */
	public String getCardid() {
		return get("cardid");
	}

	public void setCardid(String cardid) {
		put("cardid", cardid);
	}

	public String getBankName() {
		return get("bankName");
	}

	public void setBankName(String bankName) {
		put("bankName", bankName);
	}

	public String getMaskedCardNo() {
		// The masked card number is stored under the key "num3".
		return get("num3");
	}

	public void setMaskedCardNo(String maskedCardNo) {
		put("num3", maskedCardNo);
	}

	public String getLastPosition() {
		return get("lastPosition");
	}

	public void setlastPosition(String lastPosition) {
		put("lastPosition", lastPosition);
	}

	/** 清除选中的提现账户 */
	public void clearData() {
		// lastPosition is cleared together with the account fields.
		sp.edit().remove("cardid").remove("bankName").remove("num3")
				.remove("lastPosition").apply();
	}

	/** 选择的服务城市 */
	public HashMap<Integer, SortModel> getCityHashMap() {
		return cityHashMap;
	}

	public void setCityHashMap(HashMap<Integer, SortModel> cityHashMap) {
		this.cityHashMap = cityHashMap;
	}
}
