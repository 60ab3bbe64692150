package com.renlavex.lvxingyongche.datepicker.wheelview;

/**
 * Wheel clicked listener interface.
 */
public interface OnWheelClickedListener {
    /**
     * Notifies that user clicked on wheel item.
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
