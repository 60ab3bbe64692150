package com.renlavex.lvxingyongche.booking;

import android.widget.AbsSpinner;
import android.widget.SpinnerAdapter;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * Lets the framework's own AbsSpinner code run: Robolectric's ShadowAbsSpinner hands a null view to
 * onItemSelected at once on setSelection, where a device notifies after the gallery's layout with its view.
 */
@Implements(AbsSpinner.class)
public class DeviceAbsSpinner extends ShadowAdapterView<SpinnerAdapter> {
}
