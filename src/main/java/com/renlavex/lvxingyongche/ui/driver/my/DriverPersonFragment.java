/*
 * Shows the signed-in user's avatar, nickname and mobile number. onCreateView caches the views and
 * builds the image options before onViewCreated calls loadData. loadData posts the MyApp token to
 * the user-info endpoint, and the async reply fills the views.
 */
package com.renlavex.lvxingyongche.ui.driver.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.AnimateFirstDisplayListener;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.widget.RoundImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机"我的"页面 个人信息Tab：头像、昵称、手机号
 */
public class DriverPersonFragment extends Fragment {
	private RoundImageView mHeadImageView;
	private TextView mNickTextView;
	private TextView mMobileTextView;
	/**
	 * Shows the default head image while loading, for an empty URI and on failure, and caches
	 * images in memory and on disk.
	 */
	private DisplayImageOptions options;
	/**
	 * One listener instance is shared by every displayImage call from this fragment.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public DriverPersonFragment() {
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_driver_person, container, false);
		mHeadImageView = (RoundImageView) view.findViewById(R.id.driver_person_headimg_iv);
		mNickTextView = (TextView) view.findViewById(R.id.driver_person_nick_tv);
		mMobileTextView = (TextView) view.findViewById(R.id.driver_person_mobile_tv);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.head_default)
				.showImageForEmptyUri(R.drawable.head_default)
				.showImageOnFail(R.drawable.head_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadData();
	}

	/** 获取用户信息 */
	private void loadData() {
		MyApp myApp = (MyApp) getActivity().getApplication();
		String token = myApp.getUserTicket();
		// Without a token no request is sent, and the message goes into the nickname field.
		if (token == null || token.equals("")) {
			mNickTextView.setText("您还没有登录");
			return;
		}
		String url = "https://app.example:8443/lvxingyongche/mbUser/getUserInfo.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		RemoteDataHandler.asyncPost(url, params, getActivity(), false, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				// Skip the reply if the view was destroyed meanwhile, since the cached views no
				// longer belong to a live layout.
				if (json == null || json.equals("") || getView() == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Only status "1" touches the views; a missing status throws into the catch.
					if (jsonObject.getString("status").equals("1")) {
						JSONObject userInfo = jsonObject.getJSONObject("data");
						String nick = userInfo.optString("usernick");
						String mobile = userInfo.optString("usermobile");
						String headPic = userInfo.optString("userpic");
						// Each field is set only when it is non-empty and not the literal "null",
						// so a blank value keeps the text the layout already shows.
						if (nick != null && !nick.equals("") && !nick.equals("null")) {
							mNickTextView.setText(nick);
						}
						if (mobile != null && !mobile.equals("") && !mobile.equals("null")) {
							mMobileTextView.setText(mobile);
						}
						if (headPic != null && !headPic.equals("") && !headPic.equals("null")) {
							// A blank userpic skips the load, so the view keeps what the layout
							// gives it; a failed load shows head_default.
							ImageLoader.getInstance().displayImage(headPic, mHeadImageView, options, animateFirstListener);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
