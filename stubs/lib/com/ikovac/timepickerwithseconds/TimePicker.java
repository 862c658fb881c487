// Stand-in for com.ikovac.timepickerwithseconds.TimePicker: hours (0-23), minutes and seconds (0-59)
// in three NumberPickers side by side, built in code.
package com.ikovac.timepickerwithseconds;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class TimePicker extends LinearLayout {

    private final NumberPicker hour;
    private final NumberPicker minute;
    private final NumberPicker second;

    /**
     * Unlike the library's TimePicker, which has public constructors taking a Context, only code
     * in this package can build this one.
     */
    TimePicker(Context context, int hourOfDay, int minute, int seconds) {
        super(context);
        setOrientation(HORIZONTAL);
        this.hour = addPicker(23, hourOfDay);
        this.minute = addPicker(59, minute);
        this.second = addPicker(59, seconds);
    }

    private NumberPicker addPicker(int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        addView(picker);
        return picker;
    }

    public int getCurrentHour() {
        return hour.getValue();
    }

    public int getCurrentMinute() {
        return minute.getValue();
    }

    public int getCurrentSeconds() {
        return second.getValue();
    }
}
