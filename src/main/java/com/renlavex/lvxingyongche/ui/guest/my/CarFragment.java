/*
 * Shows and submits a driver registration form: name, licence number, plate, car brand, car type,
 * service cities and three photos. onViewCreated wires the clicks and starts two requests, one
 * that fills the form and its status view from the server and one that loads the car-type list for
 * the dropdown. onStart re-reads the selected cities held by MyApp. Each photo goes from an
 * image-picking activity through onActivityResult, is compressed and uploaded, and the server path
 * that comes back is stored. commitData checks every field and the three stored paths before it
 * posts the form. Because the requests are asynchronous, the shared fields (cityIds, carTypeId,
 * typeList and the photo URLs) end up holding whichever value was written last.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.adapter.AbstractSpinerAdapter;
import com.renlavex.lvxingyongche.adapter.CarTypeAdapter;
import com.renlavex.lvxingyongche.common.Constants;
import com.renlavex.lvxingyongche.common.MyApp;
import com.renlavex.lvxingyongche.handler.RemoteDataHandler;
import com.renlavex.lvxingyongche.modle.CarTypeEntity;
import com.renlavex.lvxingyongche.modle.ResponseData;
import com.renlavex.lvxingyongche.selectcity.SelectCityActivity;
import com.renlavex.lvxingyongche.selectcity.SortModel;
import com.renlavex.lvxingyongche.user.UserHeadimgSetDialogActivity;
import com.renlavex.lvxingyongche.user.UserHeadimgSetDialogActivity1;
import com.renlavex.lvxingyongche.utils.BitmapUtils;
import com.renlavex.lvxingyongche.widget.CarTypePopWindow;
import com.renlavex.lvxingyongche.widget.MyProcessDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener. onClick dispatches on the view id to the dropdown, the
 * city picker, the three photo pickers or the submit button.
 */
public class CarFragment extends Fragment implements OnClickListener {
	/**
	 * One listener instance is passed to every ImageLoader.displayImage call in this class.
	 */
	private ImageLoadingListener animateFirstListener = new PersonFragment.AnimateFirstDisplayListener();
	/**
	 * These fields are filled by CarFragment$$ViewBinder when ButterKnife.bind runs in
	 * onCreateView. They must not be used before that call.
	 */
	@Bind(R.id.fragment_car_selectcity_layout)
	LinearLayout mSelectCityLayout;
	@Bind(R.id.fragment_car_cartype_layout)
	LinearLayout mSelectTypeLayout;
	@Bind(R.id.fragment_car_layout1)
	LinearLayout mLayout;

	@Bind(R.id.carimg_lin)
	LinearLayout carimg_lin;
	@Bind(R.id.fragment_car_name_et)
	EditText mNameEditText;
	@Bind(R.id.fragment_car_drivinglicense_et)
	EditText mDrivingLicenseEditText;
	@Bind(R.id.fragment_car_platenumber_et)
	EditText mPlateNumberEditText;
	@Bind(R.id.fragment_car_carbrand_et)
	EditText mCarBrandEditText;
	@Bind(R.id.fragment_car_city_tv)
	TextView mCityTextView;
	@Bind(R.id.fragment_car_cartype_tv)
	TextView mCarTypeTextView;
	@Bind(R.id.fragment_car_drivinglicense_iv)
	ImageView mDrivingLicense;
	@Bind(R.id.fragment_car_drivingpermit_iv)
	ImageView mDrivingPermit;
	@Bind(R.id.fragment_car_carimg_iv)
	ImageView mCarImg;
	@Bind(R.id.fragment_car_imageView1)
	ImageView mImageView;
	@Bind(R.id.fragment_car_commit_btn)
	Button mCommitButton;
	@Bind(R.id.fragment_car_hintcause_tv)
	TextView mHintCauseTextView;
	/**
	 * The most recent picked bitmap for each photo. The upload callback shows it in its ImageView
	 * only after the server accepts the upload.
	 */
	private Bitmap mLecenseBitmap;
	private Bitmap mPermitBitmap;
	private Bitmap mCarBitmap;
	// 1驾驶证 2行驶证照 3车辆照片
	private static final int PHOTO_LECENSE = 1;
	/**
	 * Request codes passed to startActivityForResult, together with PHOTO_LECENSE above.
	 * onActivityResult matches on them to choose the upload branch and the filemark it sends.
	 */
	private static final int PHOTO_PERMIT = 2;
	private static final int PHOTO_CAR = 3;
	private Intent intent;
	private MyProcessDialog dialog;
	/**
	 * Server paths for the three photos. loadData sets them from the saved record and a successful
	 * upload replaces them. commitData refuses to submit while any of them is null or empty.
	 */
	private String mLecenseUrl;
	private String mPermitUrl;
	private String mCarUrl;
	private CarTypePopWindow mPopWindow;
	private CarTypeAdapter carTypeAdapter;
	/**
	 * initData replaces this list with a new one, so the dropdown adapter always receives the list
	 * as it stands at click time. Before the request returns, the list is empty.
	 */
	private List<CarTypeEntity> typeList = new ArrayList<CarTypeEntity>();
	/**
	 * Id of the chosen car type. It is set from the saved record in loadData or by picking a
	 * dropdown row, and sent as car_tid.
	 */
	private String carTypeId;
	private MyApp myApp;

	private static final String TAG = "CarFragment";
	/**
	 * Comma-joined area ids, for example "5,9". It is written by onStart from MyApp's map or by
	 * loadData from the server, whichever runs later.
	 */
	private String cityIds;
	/**
	 * Only a loop variable for onStart; it ends up holding the last map entry visited.
	 */
	private SortModel sortModel;
	private View view;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_car, container, false);
		// Binding has to happen here so that onViewCreated can attach listeners to the bound
		// fields.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSelectCityLayout.setOnClickListener(this);
		mSelectTypeLayout.setOnClickListener(this);
		mDrivingLicense.setOnClickListener(this);
		mDrivingPermit.setOnClickListener(this);
		mCarImg.setOnClickListener(this);
		mCommitButton.setOnClickListener(this);
		dialog = new MyProcessDialog(getActivity());
		mPopWindow = new CarTypePopWindow(getActivity());
		carTypeAdapter = new CarTypeAdapter(getActivity());
		// The layout listeners are registered before the requests start, so image sizes are fixed
		// before any remote image is displayed into them.
		initView();
		loadData();
		initData();
	}

	private void initView() {
		// This listener removes itself on its first call, so the car image height is set once,
		// after the view has a real width.
		mCarImg.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mCarImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int width = mCarImg.getWidth();
				LayoutParams params = mCarImg.getLayoutParams();
				// The height follows the width. For example, a width of 1000 px gives (int)
				// 512.8866 = 512 px.
				params.height=(int) (width*0.5128866f);
				mCarImg.setLayoutParams(params);
			}
		});
		// This listener stays registered and runs on every layout pass. Each time, it sets both
		// the licence and the permit image to a height equal to the licence image's width, which
		// makes them square.
		mDrivingLicense.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int width = mDrivingLicense.getWidth();
				mDrivingLicense.getLayoutParams().height=width;
				mDrivingPermit.getLayoutParams().height=width;
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// This runs on every start, including a return from SelectCityActivity, so the city text
		// is rebuilt from the map each time. A null map leaves the current text and cityIds
		// untouched.
		myApp = ((MyApp) getActivity().getApplication());
		HashMap<Integer, SortModel> hashMap = myApp.getCityHashMap();
		if (hashMap != null) {
			Set<Integer> set = hashMap.keySet();
			Iterator<Integer> iterator = set.iterator();
			sortModel = new SortModel();
			StringBuffer cityIdSbf = new StringBuffer();
			StringBuffer cityNameSbf = new StringBuffer();
			// HashMap iteration order is unspecified. Ids and names are appended in the same pass,
			// so the n-th id still lines up with the n-th name.
			while (iterator.hasNext()) {
				Integer next = iterator.next();
				sortModel = hashMap.get(next);
				cityIdSbf.append(sortModel.getAreaid()).append(",");
				cityNameSbf.append(sortModel.getName()).append(",");
			}
			// Each append adds a trailing comma, which is removed here. Ids 5 and 9 become "5,9,"
			// and then "5,9". An empty map gives "" for both the ids and the names.
			cityIds = cityIdSbf.length() > 0 ? cityIdSbf.deleteCharAt(cityIdSbf.toString().length() - 1).toString() : "";
			mCityTextView.setText(cityNameSbf.length() > 0 ? cityNameSbf.deleteCharAt(cityNameSbf.toString().length() - 1).toString() : "");
		}
	}

	/** 显示下拉框 */
	private void showSpinWindow() {
		// The dropdown is anchored under the car-type text with a 2 px vertical offset.
		mPopWindow.showAsDropDown(mCarTypeTextView, 0, 2);
	}

	/** 加载下拉框数据 */
	private void initPopupWindowData(final TextView mText) {
		// The adapter is refreshed from the current typeList on every open, so rows loaded after
		// an earlier open still appear.
		carTypeAdapter.refreshData(typeList, 0);
		mPopWindow.setAdatper(carTypeAdapter);
		mPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
			@Override
			public void onItemClick(int pos) {
				// A tap stores both the type id and its name. The id is what commitData sends, and
				// the name is only shown.
				if (pos >= 0 && pos <= typeList.size()) {
					String cartypename = typeList.get(pos).getmCarTypeName();
					carTypeId = typeList.get(pos).getmCarTypeId();
					mText.setText(cartypename);
				}
			}
		});
	}

	/** 重置下拉框高度 */
	private void resetPop() {
		// The list height is set to the space from the car-type text's top edge to the bottom of
		// the screen. For example, a screen height of 1920 with the text at y = 600 gives 1320.
		int[] location = new int[2];
		mCarTypeTextView.getLocationOnScreen(location);
		int screenHeight = MyApp.getScreenHeight();
		int height = screenHeight - location[1];
		Log.d(TAG, "screenHeight = " + screenHeight + "  location[1] = " + location[1]);
		mPopWindow.resetListViewHeight(height);
	}

	/** 加载数据 */
	private void loadValidateStatus() {
		// Asks the server for the driver's review status and applies the same visibility rules as
		// loadData for codes "0" to "2", but fills no form fields.
		myApp = ((MyApp) getActivity().getApplication());
		String url = "https://app.example:8443/lvxingyongche/driver/isdriver.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", myApp.getUserTicket());
		RemoteDataHandler.asyncPost(url, params, getActivity(), true, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				// An empty or null body is ignored. Any missing key makes getString throw, and the
				// catch then skips the rest of the handling.
				if (json != null && !json.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						if (status.equals("1")) {
							JSONObject dataObject = jsonObject.getJSONObject("data");
							String validatestatusString = dataObject.getString("drivervalidatestatus");// 审核状态
							if (validatestatusString.equals("0")) {
								mLayout.setVisibility(View.GONE);
								carimg_lin.setVisibility(View.GONE);
								mImageView.setVisibility(View.VISIBLE);// 显示背景图
								mCommitButton.setVisibility(View.GONE);
							}
							if (validatestatusString.equals("1")) {
								mLayout.setVisibility(View.VISIBLE);
								carimg_lin.setVisibility(View.VISIBLE);

								mImageView.setVisibility(View.GONE);
								mCommitButton.setEnabled(true);
								mCommitButton.setText("再次申请");
							}
							if (validatestatusString.equals("2")) {
								mLayout.setVisibility(View.VISIBLE);
								carimg_lin.setVisibility(View.VISIBLE);
								mCommitButton.setText("修改资料");
								mLayout.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/** 加载数据 */
	private void loadData() {
		// Fetches the saved registration and fills the form, the status view, the cities,
		// carTypeId and the three photo URLs. A missing key throws JSONException, which stops
		// parsing at that point, so fields after it keep their previous values.
		myApp = ((MyApp) getActivity().getApplication());
		String url = "https://app.example:8443/lvxingyongche/driver/zcdriver.json";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", myApp.getUserTicket());
		RemoteDataHandler.asyncPost(url, params, getActivity(), true, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				if (json != null && !json.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						if (status.equals("1")) {
							JSONObject dataObject = jsonObject.getJSONObject("data");
							String validatestatusString = dataObject.getString("drivervalidatestatus");// 审核状态
							String statusinfoString = dataObject.getString("driverstatusinfo");// 审核状态说明
							String nameString = dataObject.getString("drivername");// 姓名
							// For a JSON null, org.json's getString returns the text "null". That
							// text is skipped here so it never appears in the field.
							if (nameString != null && !nameString.equals("null")) {
								mNameEditText.setText(nameString);
							}
							String driverlicnoString = dataObject.getString("driverlicno");// 驾驶证号码
							if (driverlicnoString != null && !driverlicnoString.equals("null")) {
								mDrivingLicenseEditText.setText(driverlicnoString);
							}
							String drivercarbrand = dataObject.getString("drviercarbrand");// 车辆品牌
							if (drivercarbrand != null && !drivercarbrand.equals("null")) {
								mCarBrandEditText.setText(drivercarbrand);
							}
							String plateNumberString = dataObject.getString("drivercarno");// 车牌号
							if (plateNumberString != null && !plateNumberString.equals("null")) {
								mPlateNumberEditText.setText(plateNumberString);
							}
							String carTypeString = dataObject.getString("cartypename");// 车辆类型
							if (carTypeString != null && !carTypeString.equals("null")) {
								mCarTypeTextView.setText(carTypeString);
							}
							// Code "0" hides the form and the button and shows only the background
							// image. Code "1" shows the form with the server's reason text and the
							// button labelled for reapplying. Code "2" only relabels the button.
							// Any other code changes nothing.
							if (validatestatusString.equals("0")) {
								mLayout.setVisibility(View.GONE);
								carimg_lin.setVisibility(View.GONE);
								mImageView.setVisibility(View.VISIBLE);// 显示背景图
								mCommitButton.setVisibility(View.GONE);
							} else if (validatestatusString.equals("1")) {
								mLayout.setVisibility(View.VISIBLE);
								carimg_lin.setVisibility(View.VISIBLE);
								mImageView.setVisibility(View.GONE);
								mHintCauseTextView.setText(statusinfoString);
								mCommitButton.setEnabled(true);
								mCommitButton.setText("再次申请");
							} else if (validatestatusString.equals("2")) {
								mCommitButton.setText("修改资料");
							}
							// This is called after the visibility changes above, because showImage
							// does nothing unless mImageView is currently shown.
							showImage();
							// An empty "sysarea" array leaves the city text and cityIds as they
							// were, for example as set by onStart.
							JSONArray jsonArray = dataObject.getJSONArray("sysarea");
							if (jsonArray.length() > 0) {
								StringBuffer cityNameSbf = new StringBuffer();
								StringBuffer cityIdSbf = new StringBuffer();
								for (int i = 0; i < jsonArray.length(); i++) {
									String areanameString = jsonArray.getJSONObject(i).getString("areaname");// 所在城市
									String areaidString = jsonArray.getJSONObject(i).getString("areaid");
									cityNameSbf.append(areanameString).append(",");
									cityIdSbf.append(areaidString).append(",");
								}
								// The trailing comma is removed only when at least one area was
								// appended, which the length check above guarantees.
								String citys = cityNameSbf.deleteCharAt(cityNameSbf.length() - 1).toString();
								cityIds = cityIdSbf.deleteCharAt(cityIdSbf.length() - 1).toString();
								mCityTextView.setText(citys);
							}
							mLecenseUrl = dataObject.getString("driverlicpic");// 驾驶证照片
							carTypeId = dataObject.getString("cartypeid");// 车辆类型id
							if (mLecenseUrl != null && !mLecenseUrl.equals("")) {
								ImageLoader.getInstance().displayImage(
										mLecenseUrl, mDrivingLicense, animateFirstListener);
							}
							mPermitUrl = dataObject.getString("drivinglicpic");// 行驶证照片
							if (mPermitUrl != null && !mPermitUrl.equals("")) {
								ImageLoader.getInstance().displayImage(
										mPermitUrl, mDrivingPermit, animateFirstListener);
							}
							// Each entry overwrites mCarUrl, so only the last entry's URL is kept
							// and displayed. An empty array leaves the previous value in place.
							JSONArray carPicArray = dataObject.getJSONArray("uccarpic");
							for (int i = 0; i < carPicArray.length(); i++) {

								JSONObject carPicObject = carPicArray.getJSONObject(i);
								mCarUrl = carPicObject.getString("carinfopicurl");// 汽车照片
							}
							if (mCarUrl != null && !mCarUrl.equals("")) {
								ImageLoader.getInstance().displayImage(
										mCarUrl, mCarImg, animateFirstListener);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	// 按ImageView宽度缩放状态背景图
	private void showImage() {
		// isShown is false unless the view and all its ancestors are visible, so nothing is
		// decoded while the background image is hidden.
		if (mImageView.isShown()) {
			// Posting defers the work until after layout, when getWidth returns the real width
			// instead of 0.
			mImageView.post(new Runnable() {
				@Override
				public void run() {
					int width = mImageView.getWidth();// 获取ImageView的宽
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(), R.drawable.fragment_car_statebg);// 获得要填充的BITMAP资源
					int bitmapWidth = bitmap.getWidth();// 取得BITMAP的宽
					// Both axes use the same factor, so the aspect ratio is kept. For example, a
					// 1080 px view and a 720 px bitmap give a scale of 1.5, and a 720×400 bitmap
					// becomes 1080×600.
					float scale = (1.0f * width) / bitmapWidth;// 取得宽的缩放比例
					Matrix matrix = new Matrix();// 获取矩阵.这个方法就是为了同步ImageView和IMAGE的
													// 伸缩比例。
					matrix.postScale(scale, scale);// 缩放
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
							bitmap.getHeight(), matrix, true);// 生成按比例缩放后的位图
					mImageView.setImageBitmap(bitmap);
				}
			});
		}
	}
	/** 加载汽车类型 */
	private void initData() {
		// Loads every car type into a fresh typeList. cartypeisdel is stored on each entity, but
		// no entry is filtered out. A failed or non-"1" response leaves the old list in place.
		String url = "http://app.example:8080/lvxingyongche/carType/getList.json";
		HashMap<String, String> params = new HashMap<String, String>();
		RemoteDataHandler.asyncPost(url, params, getActivity(), true, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				if (json != null && !json.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						if (status.equals("1")) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							// The list is replaced only after status "1" is confirmed. Even so, a
							// JSONException partway through leaves a partly filled new list.
							typeList = new ArrayList<CarTypeEntity>();
							for (int i = 0; i < jsonArray.length(); i++) {
								String cartypeid = jsonArray.getJSONObject(i).getString("cartypeid");// 车辆类型id
								String cartypename = jsonArray.getJSONObject(i).getString("cartypename");// 车辆类型名称
								String cartypedesc = jsonArray.getJSONObject(i).getString("cartypedesc");// 车辆类型描述
								String cartypeisdel = jsonArray.getJSONObject(i).getString("cartypeisdel");// 是否删除
								CarTypeEntity carTypeEntity = new CarTypeEntity();
								carTypeEntity.setmCarTypeId(cartypeid);
								carTypeEntity.setmCarTypeName(cartypename);
								carTypeEntity.setmCarTypeDesc(cartypedesc);
								carTypeEntity.setmCarTypeIsDel(cartypeisdel);
								typeList.add(carTypeEntity);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fragment_car_commit_btn:// 提交
				commitData();
				break;
			case R.id.fragment_car_cartype_layout:
				// The soft keyboard is hidden first, using the name field's window token, so it
				// does not cover the dropdown that opens below.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(mNameEditText.getWindowToken(), 0);
				}
				initPopupWindowData(mCarTypeTextView);
				showSpinWindow();
				break;
			case R.id.fragment_car_selectcity_layout:// 选择地区
				// Started without a result. The chosen cities are picked up again from MyApp in
				// onStart when this fragment returns.
				intent = new Intent(getActivity(), SelectCityActivity.class);
				startActivity(intent);
				break;
			case R.id.fragment_car_drivinglicense_iv:// 驾驶证照
				// The licence and permit photos use the same picker activity, while the car photo
				// uses UserHeadimgSetDialogActivity1. Only the request code tells the two picker
				// results apart.
				intent = new Intent(getActivity(), UserHeadimgSetDialogActivity.class);
				startActivityForResult(intent, PHOTO_LECENSE);
				break;
			case R.id.fragment_car_drivingpermit_iv:// 行驶证照
				intent = new Intent(getActivity(), UserHeadimgSetDialogActivity.class);
				startActivityForResult(intent, PHOTO_PERMIT);
				break;
			case R.id.fragment_car_carimg_iv:// 汽车照片
				intent = new Intent(getActivity(), UserHeadimgSetDialogActivity1.class);
				startActivityForResult(intent, PHOTO_CAR);
				break;
		}
	}

	/**
	 * resultCode is not checked. A result is handled whenever the returned Intent carries extras,
	 * and the branch is chosen by requestCode alone.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.getExtras() != null) {
			if (requestCode == PHOTO_LECENSE) {// 驾驶证照
				// The picker is expected to return its Bitmap under the "data" extra.
				// BitmapUtils.compressImage then reduces it before it is written and uploaded.
				mLecenseBitmap = (Bitmap) data.getExtras().get("data");
				mLecenseBitmap = BitmapUtils.compressImage(mLecenseBitmap);
				dialog.show();
				if (mLecenseBitmap != null) {
					String url = "https://app.example:8443/lvxingyongche/tool/uploadAPI.json";
					HashMap<String, File> fileMap = new HashMap<String, File>();
					// A fixed file name per photo type means each new pick overwrites the previous
					// staging file.
					File file = new File(Constants.CACHE_DIR_UPLOADING_IMG + "/lecenseimg.jpg");
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try {
						// The bitmap is first written at JPEG quality 100. A failure here is only
						// logged, and the later compression step still runs on whatever the file
						// holds.
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
							file));
						mLecenseBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						bos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 压缩图片并保存到缓存目录
					String resultPath = new File(Constants.CACHE_DIR_IMAGE, System.currentTimeMillis() + ".jpg").getAbsolutePath();
					// A second compressed copy goes into a file named by the current time, and
					// that copy, not the staging file, is the one uploaded.
					File compressBitmap = BitmapUtils.compressBitmap(file.getAbsolutePath(), resultPath, 0);
					fileMap.put("file", compressBitmap);
					HashMap<String, String> params = new HashMap<String, String>();
					// Each photo type sends its own filemark: "3" for the licence, "4" for the
					// permit and "2" for the car.
					params.put("filemark", "3");
					RemoteDataHandler.asyncMultipartPost(url, params, fileMap, new RemoteDataHandler.Callback() {
						@Override
						public void dataLoaded(ResponseData data) {
							String json = data.getJson();
							Log.d(TAG, "dataLoaded: " + json);
							// In this branch the dialog is dismissed before parsing, whereas the
							// permit and car branches dismiss it after.
							dialog.dismiss();
							if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
								JSONObject obj;
								try {
									obj = new JSONObject(data.getJson());
									String status = obj.getString("status");
									String message = obj.getString("message");
									if (status.equals("1")) {
										mDrivingLicense.setImageBitmap(mLecenseBitmap);
										// The returned path has backslashes turned into forward
										// slashes, so "a\b.jpg" becomes "a/b.jpg". This stored
										// path is what commitData later sends.
										mLecenseUrl = obj.getString("data").replace("\\", "/");
									} else {
										Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
			}
			// This is a separate if, not an else, but only one request code can match at a time.
			// It follows the same steps as the licence branch with the permit file and filemark
			// "4".
			if (requestCode == PHOTO_PERMIT) {// 行驶证照
				mPermitBitmap = (Bitmap) data.getExtras().get("data");
				mPermitBitmap = BitmapUtils.compressImage(mPermitBitmap);
				dialog.show();
				if (mPermitBitmap != null) {
					String url = "https://app.example:8443/lvxingyongche/tool/uploadAPI.json";
					HashMap<String, File> fileMap = new HashMap<String, File>();
					File file = new File(Constants.CACHE_DIR_UPLOADING_IMG + "/permitimg.jpg");
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try {
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
							file));
						mPermitBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						bos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 压缩图片并保存到缓存目录

					File newFile = new File(Constants.CACHE_DIR_IMAGE, System.currentTimeMillis() + ".jpg");
					// Unlike the licence branch, which passes path strings, this calls the
					// File-based compressBitmap overload and uploads newFile directly.
					BitmapUtils.compressBitmap(file, newFile, 0);
					fileMap.put("file", newFile);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("filemark", "4");
					RemoteDataHandler.asyncMultipartPost(
						url,
						params,
						fileMap,
						new RemoteDataHandler.Callback() {
							@Override
							public void dataLoaded(ResponseData data) {
								String json = data.getJson();
								if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
									JSONObject obj;
									try {
										obj = new JSONObject(json);
										String status = obj.getString("status");
										String message = obj.getString("message");
										if (status.equals("1")) {
											mDrivingPermit.setImageBitmap(mPermitBitmap);
											mPermitUrl = obj.getString("data").replace("\\", "/");
										} else {
											Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// The dialog is dismissed on every callback, whether the body is
								// empty, rejected or unparseable.
								dialog.dismiss();
							}
						});
				}
			}
			// Same steps as the permit branch, using the car staging file, filemark "2", mCarImg
			// and mCarUrl.
			if (requestCode == PHOTO_CAR) {// 汽车照片
				mCarBitmap = (Bitmap) data.getExtras().get("data");
				mCarBitmap = BitmapUtils.compressImage(mCarBitmap);
				dialog.show();
				if (mCarBitmap != null) {
					String url = "https://app.example:8443/lvxingyongche/tool/uploadAPI.json";
					HashMap<String, File> fileMap = new HashMap<String, File>();
					File file = new File(Constants.CACHE_DIR_UPLOADING_IMG + "/carimg.jpg");
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try {
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
							file));
						mCarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						bos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 压缩图片并保存到缓存目录
					File newFile = new File(Constants.CACHE_DIR_IMAGE, System.currentTimeMillis() + ".jpg");
					BitmapUtils.compressBitmap(file, newFile, 0);
					fileMap.put("file", newFile);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("filemark", "2");
					RemoteDataHandler.asyncMultipartPost(
						url,
						params,
						fileMap,
						new RemoteDataHandler.Callback() {
							@Override
							public void dataLoaded(ResponseData data) {
								String json = data.getJson();
								if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
									JSONObject obj;
									try {
										obj = new JSONObject(json);
										String status = obj.getString("status");
										String message = obj.getString("message");
										if (status.equals("1")) {
											mCarImg.setImageBitmap(mCarBitmap);
											mCarUrl = obj.getString("data").replace("\\", "/");
										} else {
											Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								dialog.dismiss();
							}
						});
				}
			}
		}
	}

	/** 提交信息 */
	private void commitData() {
		// Spaces are removed from the four typed fields before checking, so "AB 123" is both
		// checked and sent as "AB123".
		String nameString = mNameEditText.getText().toString();
		nameString = nameString.replace(" ", "");
		String lecenseString = mDrivingLicenseEditText.getText().toString();
		lecenseString = lecenseString.replace(" ", "");
		String plateNumberString = mPlateNumberEditText.getText().toString();
		plateNumberString = plateNumberString.replace(" ", "");
		String carBrandString = mCarBrandEditText.getText().toString();
		carBrandString = carBrandString.replace(" ", "");
		String cityString = mCityTextView.getText().toString();
		cityString.replace(" ", "");
		// Checks run in a fixed order: name, licence, plate, brand, car type, cities, then the
		// licence, permit and car photos. The first one that fails shows its own toast and stops
		// the submission.
		if (nameString != null && !nameString.equals("")) {
			if (lecenseString != null && !lecenseString.equals("")
					) {
				if (plateNumberString != null
						&& !plateNumberString.equals("")) {
					if (carBrandString != null && !carBrandString.equals("")) {
						if (carTypeId != null
								&& !carTypeId.equals("")) {
							if (cityIds != null && !cityIds.equals("")) {
								if (mLecenseUrl != null
										&& !mLecenseUrl.equals("")) {
									if (mPermitUrl != null
											&& !mPermitUrl.equals("")) {
										if (mCarUrl != null && !mCarUrl.equals("")) {
											// After spaces are removed, the licence number must be
											// exactly 18 characters. A value of 17 or 19
											// characters shows an error toast and sends nothing.
											if(lecenseString.length()!=18){
												Toast.makeText(getActivity(), "您输入的驾驶证号码有误,请重新输入", Toast.LENGTH_SHORT).show();
											}else{
												// The progress dialog shown here is dismissed in the
												// callback below, whatever the response.
												dialog.show();
												myApp = ((MyApp) getActivity().getApplication());
												String url = "https://app.example:8443/lvxingyongche/driver/cert.json";
												HashMap<String, String> params = new HashMap<String, String>();
												params.put("token", myApp.getUserTicket());
												params.put("d_name", nameString);
												params.put("city_ids", cityIds);
												params.put("d_licno", lecenseString);
												params.put("car_brand", carBrandString);
												params.put("car_no", plateNumberString);
												params.put("d_licpic", mLecenseUrl);
												params.put("ding_licpic", mPermitUrl);
												// car_pics carries only the single URL held in
												// mCarUrl.
												params.put("car_pics", mCarUrl);// 车辆照片组
												params.put("car_tid", carTypeId);
												RemoteDataHandler.asyncPost(
													url,
													params,
													getActivity(),
													false,
													new RemoteDataHandler.Callback() {
														@Override
														public void dataLoaded(ResponseData data) {
															String json = data.getJson();
															if (json != null && !json.equals("")) {
																try {
																	JSONObject obj = new JSONObject(json);
																	String status = obj.getString("status");
																	String message = obj.getString("message");
																	// On success the view switches to the same state as
																	// review code "0": the form and button are hidden
																	// and the background image is shown and scaled.
																	if ("1".equals(status)) {
																		Toast.makeText(getActivity(), "提交成功,请等待审核!", Toast.LENGTH_SHORT).show();
																		mLayout.setVisibility(View.GONE);
																		carimg_lin.setVisibility(View.GONE);
																		mImageView.setVisibility(View.VISIBLE);// 显示背景图
																		mCommitButton.setVisibility(View.GONE);
																		showImage();
																	} else {
																		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
																	}
																} catch (JSONException e) {
																	e.printStackTrace();
																}
															}
															dialog.dismiss();
														}
													});

											}

										} else {
											Toast.makeText(getActivity(), "请上传车辆照片", Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(getActivity(), "请上传行驶证照片", Toast.LENGTH_SHORT).show();
									}

								} else {
									Toast.makeText(getActivity(), "请上传驾驶证照片", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getActivity(), "请选择地区", Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(getActivity(), "请选择车辆类型", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), "请输入车辆品牌", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "请输入车牌号", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "请输入驾驶证号", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
		}
	}
}
