/*
 * Connects each view field of GuestCustomOrderDetialActivity to its view in the inflated layout,
 * and routes clicks on nine views to the activity's single onClick(View) method. bind walks
 * through the layout ids in order. For each one it looks the view up, casts it to the field's
 * declared type, stores it on the target and, for clickable ids, attaches a listener. unbind later
 * clears the same fields. bind must run after the activity's content view is set, because every
 * lookup searches the source for a view that already exists. The description string passed with
 * each id only labels the error raised when a lookup or cast fails.
 */
package com.renlavex.lvxingyongche.ui.guest.my;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renlavex.lvxingyongche.R;
import com.renlavex.lvxingyongche.widget.RoundImageView;

/**
 * Typed to T, so one binder serves GuestCustomOrderDetialActivity and any subclass of it. It
 * writes the target's fields directly, so those fields must stay non-private.
 */
public class GuestCustomOrderDetialActivity$$ViewBinder<T extends GuestCustomOrderDetialActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * One local view variable is reused for every id. Each findRequiredView result is used for the
     * castView call and, where a click method is bound, for setOnClickListener, before the next
     * lookup overwrites it. A missing required id throws at that point, so the fields after it
     * stay unset.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The back view gets both a field and a click listener. The listener only forwards the
        // clicked view to target.onClick, which tells the views apart by id.
        view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
        target.back = finder.castView(view, R.id.back, "field 'back'");
        // DebouncingOnClickListener drops further clicks that arrive before the current one has
        // been handled, so a quick double tap does not open two screens or send two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
        // Display-only views such as the status icon and status text get a field but no listener.
        view = finder.findRequiredView(source, R.id.icon_status, "field 'iconStatus'");
        target.iconStatus = finder.castView(view, R.id.icon_status, "field 'iconStatus'");
        view = finder.findRequiredView(source, R.id.tvStatus, "field 'tvStatus'");
        target.tvStatus = finder.castView(view, R.id.tvStatus, "field 'tvStatus'");
        view = finder.findRequiredView(source, R.id.order_detail_textView, "field 'orderDetailTextView'");
        target.orderDetailTextView = finder.castView(view, R.id.order_detail_textView, "field 'orderDetailTextView'");
        view = finder.findRequiredView(source, R.id.tvSubStatus, "field 'tvSubStatus'");
        target.tvSubStatus = finder.castView(view, R.id.tvSubStatus, "field 'tvSubStatus'");
        // The paid and outstanding labels and values are four separate fields, because the
        // activity hides or relabels each one by order status.
        view = finder.findRequiredView(source, R.id.yizhifujine, "field 'yizhifujine'");
        target.yizhifujine = finder.castView(view, R.id.yizhifujine, "field 'yizhifujine'");
        view = finder.findRequiredView(source, R.id.tvYizhifujine, "field 'tvYizhifujine'");
        target.tvYizhifujine = finder.castView(view, R.id.tvYizhifujine, "field 'tvYizhifujine'");
        view = finder.findRequiredView(source, R.id.daizhifujine, "field 'daizhifujine'");
        target.daizhifujine = finder.castView(view, R.id.daizhifujine, "field 'daizhifujine'");
        view = finder.findRequiredView(source, R.id.tvdaizhifujine, "field 'tvdaizhifujine'");
        target.tvdaizhifujine = finder.castView(view, R.id.tvdaizhifujine, "field 'tvdaizhifujine'");
        // The pay view is both stored and made clickable; onClick maps its id to the child-order
        // request.
        view = finder.findRequiredView(source, R.id.tvTopay, "field 'tvTopay' and method 'onClick'");
        target.tvTopay = finder.castView(view, R.id.tvTopay, "field 'tvTopay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
        // The hint text is only stored; the activity shows or hides it by order status.
        view = finder.findRequiredView(source, R.id.tvTishi, "field 'tvTishi'");
        target.tvTishi = finder.castView(view, R.id.tvTishi, "field 'tvTishi'");
        view = finder.findRequiredView(source, R.id.tvJourneyTitle, "field 'tvJourneyTitle'");
        target.tvJourneyTitle = finder.castView(view, R.id.tvJourneyTitle, "field 'tvJourneyTitle'");
        view = finder.findRequiredView(source, R.id.tvCreateTime, "field 'tvCreateTime'");
        target.tvCreateTime = finder.castView(view, R.id.tvCreateTime, "field 'tvCreateTime'");
        view = finder.findRequiredView(source, R.id.tvOrderNumber, "field 'tvOrderNumber'");
        target.tvOrderNumber = finder.castView(view, R.id.tvOrderNumber, "field 'tvOrderNumber'");
        view = finder.findRequiredView(source, R.id.tvLuxian, "field 'tvLuxian'");
        target.tvLuxian = finder.castView(view, R.id.tvLuxian, "field 'tvLuxian'");
        view = finder.findRequiredView(source, R.id.tvTianshu, "field 'tvTianshu'");
        target.tvTianshu = finder.castView(view, R.id.tvTianshu, "field 'tvTianshu'");
        view = finder.findRequiredView(source, R.id.tvRenshu, "field 'tvRenshu'");
        target.tvRenshu = finder.castView(view, R.id.tvRenshu, "field 'tvRenshu'");
        view = finder.findRequiredView(source, R.id.tvChexing, "field 'tvChexing'");
        target.tvChexing = finder.castView(view, R.id.tvChexing, "field 'tvChexing'");
        view = finder.findRequiredView(source, R.id.tvRiqi, "field 'tvRiqi'");
        target.tvRiqi = finder.castView(view, R.id.tvRiqi, "field 'tvRiqi'");
        // The itinerary toggle needs a field as well as a listener, because onClick changes its
        // selected state while showing or hiding the container.
        view = finder.findRequiredView(source, R.id.tvchakanxingcheng, "field 'tvchakanxingcheng' and method 'onClick'");
        target.tvchakanxingcheng = finder.castView(view, R.id.tvchakanxingcheng, "field 'tvchakanxingcheng'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
        // container receives the day rows the activity inflates, so it is bound only as a field.
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = finder.castView(view, R.id.container, "field 'container'");
        view = finder.findRequiredView(source, R.id.tvBeizhu, "field 'tvBeizhu'");
        target.tvBeizhu = finder.castView(view, R.id.tvBeizhu, "field 'tvBeizhu'");
        view = finder.findRequiredView(source, R.id.activity_guest_order_detail_imageView3, "field 'activityGuestOrderDetailImageView3'");
        target.activityGuestOrderDetailImageView3 = finder.castView(view, R.id.activity_guest_order_detail_imageView3, "field 'activityGuestOrderDetailImageView3'");
        view = finder.findRequiredView(source, R.id.activity_guest_order_detail_textView3, "field 'activityGuestOrderDetailTextView3'");
        target.activityGuestOrderDetailTextView3 = finder.castView(view, R.id.activity_guest_order_detail_textView3, "field 'activityGuestOrderDetailTextView3'");
        // The field name need not match the id: this id is stored in driverHeadImage, a
        // RoundImageView, and castView checks the view against that type.
        view = finder.findRequiredView(source, R.id.activity_guest_order_detail_headimg_iv, "field 'driverHeadImage'");
        target.driverHeadImage = finder.castView(view, R.id.activity_guest_order_detail_headimg_iv, "field 'driverHeadImage'");
        view = finder.findRequiredView(source, R.id.activity_guest_order_detail_tv_che, "field 'activityGuestOrderDetailTvChe'");
        target.activityGuestOrderDetailTvChe = finder.castView(view, R.id.activity_guest_order_detail_tv_che, "field 'activityGuestOrderDetailTvChe'");
        // Here too the id and the field differ; the good-review count text goes into tvHaoping.
        view = finder.findRequiredView(source, R.id.activity_guest_order_detail_good_tv, "field 'tvHaoping'");
        target.tvHaoping = finder.castView(view, R.id.activity_guest_order_detail_good_tv, "field 'tvHaoping'");
        view = finder.findRequiredView(source, R.id.activity_guest_order_detail_good_layout, "field 'activityGuestOrderDetailGoodLayout'");
        target.activityGuestOrderDetailGoodLayout = finder.castView(view, R.id.activity_guest_order_detail_good_layout, "field 'activityGuestOrderDetailGoodLayout'");
        // Whole layouts are made clickable here, so onClick receives the chat or phone layout
        // itself as its view.
        view = finder.findRequiredView(source, R.id.activity_guest_order_detail_chat_layout, "field 'activityGuestOrderDetailChatLayout' and method 'onClick'");
        target.activityGuestOrderDetailChatLayout = finder.castView(view, R.id.activity_guest_order_detail_chat_layout, "field 'activityGuestOrderDetailChatLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.activity_guest_order_detail_phone_layout, "field 'activityGuestOrderDetailPhoneLayout' and method 'onClick'");
        target.activityGuestOrderDetailPhoneLayout = finder.castView(view, R.id.activity_guest_order_detail_phone_layout, "field 'activityGuestOrderDetailPhoneLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.im_view, "field 'imView'");
        target.imView = finder.castView(view, R.id.im_view, "field 'imView'");
        view = finder.findRequiredView(source, R.id.activity_guest_order_detail_drivername_tv, "field 'drivername'");
        target.drivername = finder.castView(view, R.id.activity_guest_order_detail_drivername_tv, "field 'drivername'");
        // The driver info row is stored as driverDetialLayout and is also clickable; the activity
        // hides it when the driver request returns no data.
        view = finder.findRequiredView(source, R.id.activity_guest_order_detail_driverinfo_layout, "field 'driverDetialLayout' and method 'onClick'");
        target.driverDetialLayout = finder.castView(view, R.id.activity_guest_order_detail_driverinfo_layout, "field 'driverDetialLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
        // leftBtn and rightBtn share onClick. What rightBtn does is decided later from its current
        // label, not from anything set here.
        view = finder.findRequiredView(source, R.id.leftBtn, "field 'leftBtn' and method 'onClick'");
        target.leftBtn = finder.castView(view, R.id.leftBtn, "field 'leftBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rightBtn, "field 'rightBtn' and method 'onClick'");
        target.rightBtn = finder.castView(view, R.id.rightBtn, "field 'rightBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
        // allArLayout is bound as a field only and gets no listener.
        view = finder.findRequiredView(source, R.id.all_arLayout, "field 'allArLayout'");
        target.allArLayout = finder.castView(view, R.id.all_arLayout, "field 'allArLayout'");
        // The complaint view has a listener but no field, so it does not appear in unbind and the
        // activity cannot reach it through a field.
        view = finder.findRequiredView(source, R.id.tvTousu, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Sets every field that bind filled back to null, so the activity no longer holds those views.
     * The listeners attached in bind are not removed here.
     */
    @Override public void unbind(T target) {
        target.back = null;
        target.iconStatus = null;
        target.tvStatus = null;
        target.orderDetailTextView = null;
        target.tvSubStatus = null;
        target.yizhifujine = null;
        target.tvYizhifujine = null;
        target.daizhifujine = null;
        target.tvdaizhifujine = null;
        target.tvTopay = null;
        target.tvTishi = null;
        target.tvJourneyTitle = null;
        target.tvCreateTime = null;
        target.tvOrderNumber = null;
        target.tvLuxian = null;
        target.tvTianshu = null;
        target.tvRenshu = null;
        target.tvChexing = null;
        target.tvRiqi = null;
        target.tvchakanxingcheng = null;
        target.container = null;
        target.tvBeizhu = null;
        target.activityGuestOrderDetailImageView3 = null;
        target.activityGuestOrderDetailTextView3 = null;
        target.driverHeadImage = null;
        target.activityGuestOrderDetailTvChe = null;
        target.tvHaoping = null;
        target.activityGuestOrderDetailGoodLayout = null;
        target.activityGuestOrderDetailChatLayout = null;
        target.activityGuestOrderDetailPhoneLayout = null;
        target.imView = null;
        target.drivername = null;
        target.driverDetialLayout = null;
        target.leftBtn = null;
        target.rightBtn = null;
        target.allArLayout = null;
    }
}
