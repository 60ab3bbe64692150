/*
 * Binds and releases the sixteen view fields of CarFragment. bind looks up each view by resource
 * id inside the given source, casts it to the field's declared type and stores it on the target.
 * unbind sets the same sixteen fields back to null. The lookup order in bind matches the order of
 * the nulling in unbind, so a field added to one method must also be added to the other.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.view.View;

import butterknife.ButterKnife;

import com.renlavex.lvxingyongche.R;

public class CarFragment$$ViewBinder<T extends CarFragment> implements ButterKnife.ViewBinder<T> {
	/**
	 * Runs once per inflated layout. Every lookup uses findRequiredView, so a layout missing any
	 * of these ids fails here instead of leaving a null field behind.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// A single local is reused for every lookup; it only carries each found view from the
		// lookup to its cast.
		View view;
		// The quoted "field '…'" text is only the label ButterKnife puts in its error message when
		// the id is missing or the cast fails. It must name the field that the following line
		// assigns.
		view = finder.findRequiredView(source, R.id.fragment_car_selectcity_layout, "field 'mSelectCityLayout'");
		// castView converts the plain View to the field's type, such as LinearLayout or EditText.
		// A layout element of a different type makes this step fail rather than the later use.
		target.mSelectCityLayout = finder.castView(view, R.id.fragment_car_selectcity_layout, "field 'mSelectCityLayout'");
		view = finder.findRequiredView(source, R.id.fragment_car_cartype_layout, "field 'mSelectTypeLayout'");
		target.mSelectTypeLayout = finder.castView(view, R.id.fragment_car_cartype_layout, "field 'mSelectTypeLayout'");
		view = finder.findRequiredView(source, R.id.fragment_car_layout1, "field 'mLayout'");
		target.mLayout = finder.castView(view, R.id.fragment_car_layout1, "field 'mLayout'");
		view = finder.findRequiredView(source, R.id.carimg_lin, "field 'carimg_lin'");
		target.carimg_lin = finder.castView(view, R.id.carimg_lin, "field 'carimg_lin'");
		view = finder.findRequiredView(source, R.id.fragment_car_name_et, "field 'mNameEditText'");
		target.mNameEditText = finder.castView(view, R.id.fragment_car_name_et, "field 'mNameEditText'");
		view = finder.findRequiredView(source, R.id.fragment_car_drivinglicense_et, "field 'mDrivingLicenseEditText'");
		target.mDrivingLicenseEditText = finder.castView(view, R.id.fragment_car_drivinglicense_et, "field 'mDrivingLicenseEditText'");
		view = finder.findRequiredView(source, R.id.fragment_car_platenumber_et, "field 'mPlateNumberEditText'");
		target.mPlateNumberEditText = finder.castView(view, R.id.fragment_car_platenumber_et, "field 'mPlateNumberEditText'");
		view = finder.findRequiredView(source, R.id.fragment_car_carbrand_et, "field 'mCarBrandEditText'");
		target.mCarBrandEditText = finder.castView(view, R.id.fragment_car_carbrand_et, "field 'mCarBrandEditText'");
		view = finder.findRequiredView(source, R.id.fragment_car_city_tv, "field 'mCityTextView'");
		target.mCityTextView = finder.castView(view, R.id.fragment_car_city_tv, "field 'mCityTextView'");
		view = finder.findRequiredView(source, R.id.fragment_car_cartype_tv, "field 'mCarTypeTextView'");
		target.mCarTypeTextView = finder.castView(view, R.id.fragment_car_cartype_tv, "field 'mCarTypeTextView'");
		view = finder.findRequiredView(source, R.id.fragment_car_drivinglicense_iv, "field 'mDrivingLicense'");
		target.mDrivingLicense = finder.castView(view, R.id.fragment_car_drivinglicense_iv, "field 'mDrivingLicense'");
		view = finder.findRequiredView(source, R.id.fragment_car_drivingpermit_iv, "field 'mDrivingPermit'");
		target.mDrivingPermit = finder.castView(view, R.id.fragment_car_drivingpermit_iv, "field 'mDrivingPermit'");
		view = finder.findRequiredView(source, R.id.fragment_car_carimg_iv, "field 'mCarImg'");
		target.mCarImg = finder.castView(view, R.id.fragment_car_carimg_iv, "field 'mCarImg'");
		view = finder.findRequiredView(source, R.id.fragment_car_imageView1, "field 'mImageView'");
		target.mImageView = finder.castView(view, R.id.fragment_car_imageView1, "field 'mImageView'");
		view = finder.findRequiredView(source, R.id.fragment_car_commit_btn, "field 'mCommitButton'");
		target.mCommitButton = finder.castView(view, R.id.fragment_car_commit_btn, "field 'mCommitButton'");
		view = finder.findRequiredView(source, R.id.fragment_car_hintcause_tv, "field 'mHintCauseTextView'");
		target.mHintCauseTextView = finder.castView(view, R.id.fragment_car_hintcause_tv, "field 'mHintCauseTextView'");
	}

	/**
	 * Clears every reference that bind set, so the fragment stops holding views from a destroyed
	 * layout. Any field touched after this call is null.
	 */
	@Override
	public void unbind(T target) {
		target.mSelectCityLayout = null;
		target.mSelectTypeLayout = null;
		target.mLayout = null;
		target.carimg_lin = null;
		target.mNameEditText = null;
		target.mDrivingLicenseEditText = null;
		target.mPlateNumberEditText = null;
		target.mCarBrandEditText = null;
		target.mCityTextView = null;
		target.mCarTypeTextView = null;
		target.mDrivingLicense = null;
		target.mDrivingPermit = null;
		target.mCarImg = null;
		target.mImageView = null;
		target.mCommitButton = null;
		target.mHintCauseTextView = null;
	}
}
