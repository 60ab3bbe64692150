package com.renlavex.lvxingyongche.datepicker.wheelview;

/**
 * Wheel changed listener interface. All the wheel changes notifies through this interface.
 */
public interface OnWheelChangedListener {
    /**
     * Notifies changing of wheel value.
     * newValue 新的value
     * oldValue 旧的value
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
