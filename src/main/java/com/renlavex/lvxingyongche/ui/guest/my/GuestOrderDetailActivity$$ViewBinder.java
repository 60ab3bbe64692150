/*
 * Looks up the views of a guest order detail screen by resource id and stores them in fields of a
 * GuestOrderDetailActivity, then clears those fields again. ButterKnife calls bind with a Finder
 * that knows how to search the given source, and each line pairs one id with one field through
 * findRequiredView and castView. bind has to run before the activity touches any of these fields.
 * Once unbind has run, every field is null until bind runs again. The two methods must list the
 * same fields, so adding or removing a view means editing both.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.widget.RoundImageView;

/**
 * The bound type is generic so that subclasses of GuestOrderDetailActivity can reuse this binder.
 * The fields are assigned directly, so they must not be private; package-level access is enough
 * because this class sits in the activity's package.
 */
public class GuestOrderDetailActivity$$ViewBinder<T extends GuestOrderDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup is required: findRequiredView fails with an exception naming the field when the
     * id is missing from the source. castView fails the same way when the view found is not of the
     * field's type. Lookups run in order, so if one fails, the fields assigned before it keep
     * their views and those after it keep their old values.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The quoted "field '...'" text is used only in the error message when this lookup fails.
        // It must match the field being assigned so that such an error points at the right line.
        target.gBackLinearLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_back_layout, "field 'gBackLinearLayout'"), R.id.activity_guest_order_detail_back_layout, "field 'gBackLinearLayout'");
        // all_arLayout and arLayout (assigned near the end) use two distinct ids. Both must exist
        // in the layout, or bind fails.
        target.all_arLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.all_arLayout, "field 'all_arLayout'"), R.id.all_arLayout, "field 'all_arLayout'");
        target.mOrderStatusTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_orderstate_tv, "field 'mOrderStatusTextView'"), R.id.activity_guest_order_detail_orderstate_tv, "field 'mOrderStatusTextView'");
        // Each cast must match the widget type declared in the layout XML. For example, if this id
        // were changed to a TextView in the layout, castView would throw instead of returning a
        // Button.
        target.mPayButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_pay_btn, "field 'mPayButton'"), R.id.activity_guest_order_detail_pay_btn, "field 'mPayButton'");
        target.mDriverInfoLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_driverinfo_layout, "field 'mDriverInfoLayout'"), R.id.activity_guest_order_detail_driverinfo_layout, "field 'mDriverInfoLayout'");
        target.mOrderDateTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_orderdate_tv, "field 'mOrderDateTextView'"), R.id.activity_guest_order_detail_orderdate_tv, "field 'mOrderDateTextView'");
        target.mOrderNumberTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_ordernumber_tv, "field 'mOrderNumberTextView'"), R.id.activity_guest_order_detail_ordernumber_tv, "field 'mOrderNumberTextView'");
        target.mTravelDateTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_traveldate_tv, "field 'mTravelDateTextView'"), R.id.activity_guest_order_detail_traveldate_tv, "field 'mTravelDateTextView'");
        target.mCarTypeTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_cartype_tv, "field 'mCarTypeTextView'"), R.id.activity_guest_order_detail_cartype_tv, "field 'mCarTypeTextView'");
        target.mPersonNumTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_personnum_tv, "field 'mPersonNumTextView'"), R.id.activity_guest_order_detail_personnum_tv, "field 'mPersonNumTextView'");
        target.mTravelPriceTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_travelprice_tv, "field 'mTravelPriceTextView'"), R.id.activity_guest_order_detail_travelprice_tv, "field 'mTravelPriceTextView'");
        target.mTravelTitleTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_traveltitle_tv, "field 'mTravelTitleTextView'"), R.id.activity_guest_order_detail_traveltitle_tv, "field 'mTravelTitleTextView'");
        target.mLineInfoLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_lineinfo_layout, "field 'mLineInfoLayout'"), R.id.activity_guest_order_detail_lineinfo_layout, "field 'mLineInfoLayout'");
        target.mCancelOrderButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_cancelorder_btn, "field 'mCancelOrderButton'"), R.id.activity_guest_order_detail_cancelorder_btn, "field 'mCancelOrderButton'");
        target.mCustomServiceButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_customservice_btn, "field 'mCustomServiceButton'"), R.id.activity_guest_order_detail_customservice_btn, "field 'mCustomServiceButton'");
        // The "1" buttons have their own ids, separate from the cancel and customer-service
        // buttons above. The layout has to contain all four, even if only one pair is shown at a
        // time.
        target.mCancelOrderButton1 = (Button) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_cancelorder_btn1, "field 'mCancelOrderButton1'"), R.id.activity_guest_order_detail_cancelorder_btn1, "field 'mCancelOrderButton1'");
        target.mCustomServiceButton1 = (Button) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_customservice_btn1, "field 'mCustomServiceButton1'"), R.id.activity_guest_order_detail_customservice_btn1, "field 'mCustomServiceButton1'");
        target.mHintTimeTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_hintTime_tv, "field 'mHintTimeTextView'"), R.id.activity_guest_order_detail_hintTime_tv, "field 'mHintTimeTextView'");
        target.mComplainTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_complain_tv, "field 'mComplainTextView'"), R.id.activity_guest_order_detail_complain_tv, "field 'mComplainTextView'");
        target.mPayCountTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_paycount_tv, "field 'mPayCountTextView'"), R.id.activity_guest_order_detail_paycount_tv, "field 'mPayCountTextView'");
        target.mDriverNameTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_drivername_tv, "field 'mDriverNameTextView'"), R.id.activity_guest_order_detail_drivername_tv, "field 'mDriverNameTextView'");
        // The field mDriverAgeTextView is bound to the id activity_guest_order_detail_tv_che. The
        // field name and the id do not share a stem, so renaming either one needs checking against
        // the other.
        target.mDriverAgeTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_tv_che, "field 'mDriverAgeTextView'"), R.id.activity_guest_order_detail_tv_che, "field 'mDriverAgeTextView'");
        target.mDriverGoodTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_good_tv, "field 'mDriverGoodTextView'"), R.id.activity_guest_order_detail_good_tv, "field 'mDriverGoodTextView'");
        target.mDriverTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_tv, "field 'mDriverTextView'"), R.id.activity_guest_order_detail_tv, "field 'mDriverTextView'");
        // mAllDriver_Tv and mAllDriverTv differ only by an underscore but hold different views:
        // this one comes from activity_guest_order_detail_textView3, the next from
        // activity_guest_order_detail_all_tv. Swapping them would compile but show text in the
        // wrong place.
        target.mAllDriver_Tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_textView3, "field 'mAllDriver_Tv'"), R.id.activity_guest_order_detail_textView3, "field 'mAllDriver_Tv'");
        target.mAllDriverTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_all_tv, "field 'mAllDriverTv'"), R.id.activity_guest_order_detail_all_tv, "field 'mAllDriverTv'");
        target.mDriverPhoneLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_phone_layout, "field 'mDriverPhoneLayout'"), R.id.activity_guest_order_detail_phone_layout, "field 'mDriverPhoneLayout'");
        target.mDriverChatLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_chat_layout, "field 'mDriverChatLayout'"), R.id.activity_guest_order_detail_chat_layout, "field 'mDriverChatLayout'");
        target.arLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.arLayout, "field 'arLayout'"), R.id.arLayout, "field 'arLayout'");
        // The view is cast to the project's RoundImageView, not a plain ImageView. The layout
        // element for this id must therefore be that widget or a subclass of it.
        target.mDriverHeadImg = (RoundImageView) finder.castView((View) finder.findRequiredView(source, R.id.activity_guest_order_detail_headimg_iv, "field 'mDriverHeadImg'"), R.id.activity_guest_order_detail_headimg_iv, "field 'mDriverHeadImg'");
        target.im_view = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.im_view, "field 'im_view'"), R.id.im_view, "field 'im_view'");
    }

    /**
     * Nulls the same 31 fields that bind assigns, in the same order. This drops the activity's
     * references to the views; it does not change the views themselves or their listeners. Any
     * code that reads these fields after this call sees null, so callers must not use them until
     * bind runs again.
     */
    @Override
    public void unbind(T target) {
        // No field is skipped, so every later use of any bound view needs a fresh bind. That
        // includes delayed callbacks that reach back into the activity.
        target.gBackLinearLayout = null;
        target.all_arLayout = null;
        target.mOrderStatusTextView = null;
        target.mPayButton = null;
        target.mDriverInfoLayout = null;
        target.mOrderDateTextView = null;
        target.mOrderNumberTextView = null;
        target.mTravelDateTextView = null;
        target.mCarTypeTextView = null;
        target.mPersonNumTextView = null;
        target.mTravelPriceTextView = null;
        target.mTravelTitleTextView = null;
        target.mLineInfoLayout = null;
        target.mCancelOrderButton = null;
        target.mCustomServiceButton = null;
        target.mCancelOrderButton1 = null;
        target.mCustomServiceButton1 = null;
        target.mHintTimeTextView = null;
        target.mComplainTextView = null;
        target.mPayCountTextView = null;
        target.mDriverNameTextView = null;
        target.mDriverAgeTextView = null;
        target.mDriverGoodTextView = null;
        target.mDriverTextView = null;
        target.mAllDriver_Tv = null;
        target.mAllDriverTv = null;
        target.mDriverPhoneLayout = null;
        target.mDriverChatLayout = null;
        target.arLayout = null;
        target.mDriverHeadImg = null;
        target.im_view = null;
    }
}
