/*
 * Lets the user take a photo or pick one from the gallery, then returns it centre-cropped to the
 * height-to-width ratio in ratio and at most MAX_WIDTH pixels wide. onClick starts the camera or
 * picker for a result. onActivityResult takes the camera's bitmap extra or decodes the gallery URI
 * through decode. crop then trims and scales the image before it goes into the result Intent.
 * Subclasses change the shape only by setting ratio.
 */
package com.renlavex.lvxingyongche.user;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.renlavex.lvxingyongche.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 选择图片对话框：拍照或从相册选择，图片(Bitmap)放在返回Intent的"data"里
 */
public class UserHeadimgSetDialogActivity extends Activity {
	private static final int CAMERA = 1;
	private static final int ALBUM = 2;
	/** 返回图片的最大宽度 */
	private static final int MAX_WIDTH = 480;
	/** 返回图片的高宽比 */
	protected float ratio = 1f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_headimg_set_dialog);
	}

	public void onClick(View v) {
		try {
			switch (v.getId()) {
			// 拍照
			case R.id.headimg_camera_btn:
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
				break;
			// 从相册选择
			case R.id.headimg_album_btn:
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ALBUM);
				break;
			case R.id.headimg_cancel_btn:
				finish();
				break;
			default:
				break;
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的应用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap = null;
		// The camera result carries its image as a Bitmap extra named "data"; the gallery result
		// carries a URI.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == CAMERA && data.getExtras() != null) {
				bitmap = (Bitmap) data.getExtras().get("data");
			} else if (requestCode == ALBUM && data.getData() != null) {
				bitmap = decode(data.getData());
			}
		}
		// 没有拿到图片时留在对话框
		if (bitmap == null) {
			return;
		}
		Intent result = new Intent();
		result.putExtra("data", crop(bitmap));
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * 读取相册图片，先按大小缩小采样
	 */
	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// Doubles the sample size while the halved width still reaches MAX_WIDTH. For example,
			// width 3000 gives 1, then 2, then 4, since 3000/8 = 375 < 480, and decodes at 750 px
			// wide. If the bounds pass failed, outWidth is -1 and sample stays 1.
			while (options.outWidth / (sample * 2) >= MAX_WIDTH) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	/**
	 * 按高宽比居中裁剪，宽度不超过MAX_WIDTH
	 */
	private Bitmap crop(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int cropW = w;
		// With ratio 1 on an 800x600 image, cropH 800 exceeds 600, so the crop becomes 600x600 at
		// x offset 100 and is then scaled down to 480x480.
		int cropH = Math.round(w * ratio);
		if (cropH > h) {
			cropH = h;
			cropW = Math.round(h / ratio);
		}
		Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
		if (cropW > MAX_WIDTH) {
			cropped = Bitmap.createScaledBitmap(cropped, MAX_WIDTH, Math.round(MAX_WIDTH * ratio), true);
		}
		return cropped;
	}
}
