/*
 * Edits the user's basic profile: head picture, nickname, and a read-only mobile number.
 * onCreateView loads the current info into the views. Tapping the head area opens a picker for a
 * result. onActivityResult compresses the returned bitmap, writes it to the cache, and uploads it;
 * a successful upload stores the server's picture address in mHeadUrl. commitData, called from
 * outside, sends the trimmed nickname together with mHeadUrl. Because mHeadUrl is shared by the
 * load, upload and save steps, whatever the last of them set is what gets saved.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.common.Constants;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.user.UserHeadimgSetDialogActivity;
import com.renlavex.lvxingyongche.utils.BitmapUtils;
import com.renlavex.lvxingyongche.utils.StringUtils;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.renlavex.lvxingyongche.widget.RoundImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的——基本信息：头像、昵称、手机号，"保存"时提交
 */
public class PersonFragment extends Fragment implements View.OnClickListener {
	/**
	 * Request code used to start the picker and checked again in onActivityResult.
	 */
	private static final int PHOTO_HEAD = 1;
	/**
	 * Because no other listener of this name is imported, this resolves to the nested subclass
	 * declared at the bottom of this class.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	/**
	 * A non-null view means onCreateView has run; commitData relies on this before touching the
	 * edit fields.
	 */
	private View view;
	private RoundImageView mHeadImageView;
	private EditText mNickEditText;
	private TextView mMobileTextView;
	private MyProcessDialog dialog;
	private MyApp myApp;
	/** 头像地址（服务器返回的图片地址） */
	private String mHeadUrl = "";
	/**
	 * Kept so the upload callback can show the new picture, but only after the server accepts it.
	 */
	private Bitmap mHeadBitmap;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_person, container, false);
		mHeadImageView = (RoundImageView) view.findViewById(R.id.person_head_iv);
		mHeadImageView.setType(RoundImageView.TYPE_ROUND);
		mNickEditText = (EditText) view.findViewById(R.id.person_nick_et);
		mMobileTextView = (TextView) view.findViewById(R.id.person_mobile_tv);
		view.findViewById(R.id.person_head_layout).setOnClickListener(this);
		myApp = (MyApp) getActivity().getApplication();
		dialog = new MyProcessDialog(getActivity());
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.head_default)
				.showImageForEmptyUri(R.drawable.head_default).showImageOnFail(R.drawable.head_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		loadData();
		return view;
	}

	/** 加载用户信息 */
	private void loadData() {
		String url = "https://app.example:8443/lvxingyongche/mbUser/getUserInfo.json";
		HashMap<String, String> params = new HashMap<String, String>();
		// The stored user ticket is sent as the token that identifies whose profile to fetch.
		params.put("token", myApp.getUserTicket());
		RemoteDataHandler.asyncPost(url, params, getActivity(), true, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				// A null activity means the fragment is detached, so the response is dropped
				// without touching views or showing a toast.
				if (json == null || json.equals("") || getActivity() == null) {
					return;
				}
				try {
					JSONObject obj = new JSONObject(json);
					String status = obj.getString("status");
					String message = obj.getString("message");
					if (status.equals("1")) {
						JSONObject user = obj.getJSONObject("data");
						String userpic = user.getString("userpic");
						// mHeadUrl is only replaced when the server has a picture; otherwise it
						// stays "" and the image options show the default head.
						if (!StringUtils.isNull(userpic)) {
							mHeadUrl = userpic;
							ImageLoader.getInstance().displayImage(userpic, mHeadImageView, options, animateFirstListener);
						}
						mNickEditText.setText(StringUtils.parseString(user.getString("usernick")));
						mMobileTextView.setText(StringUtils.parseString(user.getString("usermobile")));
					} else {
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.person_head_layout) {// 换头像
			startActivityForResult(new Intent(getActivity(), UserHeadimgSetDialogActivity.class), PHOTO_HEAD);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes and results with no extras, such as a cancelled picker.
		if (requestCode != PHOTO_HEAD || data == null || data.getExtras() == null) {
			return;
		}
		// The picker returns the bitmap in the "data" extra; if compression yields null, nothing
		// is written or uploaded.
		mHeadBitmap = BitmapUtils.compressImage((Bitmap) data.getExtras().get("data"));
		if (mHeadBitmap == null) {
			return;
		}
		// Written at JPEG quality 100 to a fixed file name, so each new pick overwrites the
		// previous file.
		File file = new File(Constants.CACHE_DIR_UPLOADING_IMG, "headimg.jpg");
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			mHeadBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 压缩图片并保存到缓存目录
		File newFile = new File(Constants.CACHE_DIR_IMAGE, System.currentTimeMillis() + ".jpg");
		HashMap<String, File> fileMap = new HashMap<String, File>();
		// The compressed file is sent under the multipart field name "file".
		fileMap.put("file", BitmapUtils.compressBitmap(file, newFile, 0));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("filemark", "1");
		// The dialog is dismissed first thing in the callback, whatever the outcome.
		dialog.show();
		String url = "http://app.example:8080/lvxingyongche/tool/uploadAPI.json";
		RemoteDataHandler.asyncMultipartPost(url, params, fileMap, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				dialog.dismiss();
				String json = data.getJson();
				if (TextUtils.isEmpty(json) || getActivity() == null) {
					return;
				}
				try {
					JSONObject obj = new JSONObject(json);
					String status = obj.getString("status");
					String message = obj.getString("message");
					if (status.equals("1")) {
						// The image view changes only on status "1", so a failed upload keeps both
						// the old picture and the old mHeadUrl.
						mHeadImageView.setImageBitmap(mHeadBitmap);
						// Backslashes in the returned path become forward slashes; for example
						// upload\img\1.jpg becomes upload/img/1.jpg.
						mHeadUrl = obj.getString("data").replace("\\", "/");
					} else {
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 保存昵称和头像 */
	public void commitData() {
		// commitData can be called before this fragment has created its view; in that case there
		// are no fields to read, so it does nothing.
		if (view == null) {
			return;
		}
		String nick = mNickEditText.getText().toString().trim();
		// Only the nickname is checked; the nickname is trimmed first, so input made only of
		// spaces is rejected too.
		if (nick.equals("")) {
			Toast.makeText(getActivity(), "请输入昵称", Toast.LENGTH_SHORT).show();
			return;
		}
		dialog.show();
		String url = "https://app.example:8443/lvxingyongche/mbUser/updateUserInfo.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", myApp.getUserTicket());
		params.put("usernick", nick);
		// Sends whatever mHeadUrl holds at this moment, which is "" when there was no picture and
		// no successful upload.
		params.put("userpic", mHeadUrl);
		RemoteDataHandler.asyncPost(url, params, getActivity(), false, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				dialog.dismiss();
				String json = data.getJson();
				if (json == null || json.equals("") || getActivity() == null) {
					return;
				}
				try {
					JSONObject obj = new JSONObject(json);
					String status = obj.getString("status");
					String message = obj.getString("message");
					if (status.equals("1")) {
						Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 图片第一次显示时淡入（CarFragment 也用它）
	 */
	public static class AnimateFirstDisplayListener extends com.renlavex.lvxingyongche.common.AnimateFirstDisplayListener {
	}
}
