// Stand-in for com.ikovac.timepickerwithseconds.MyTimePickerDialog: an AlertDialog holding a TimePicker
// whose "Set" button reports the hour, minute and second picked.
package com.ikovac.timepickerwithseconds;

import android.app.AlertDialog;
import android.content.Context;

public class MyTimePickerDialog extends AlertDialog {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    // The hour picker always runs 0-23, so is24HourMode is ignored.
    public MyTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
            int seconds, boolean is24HourMode) {
        super(context);
        TimePicker picker = new TimePicker(context, hourOfDay, minute, seconds);
        setView(picker);
        setButton(BUTTON_POSITIVE, "Set", (dialog, which) -> listener.onTimeSet(picker,
                picker.getCurrentHour(), picker.getCurrentMinute(), picker.getCurrentSeconds()));
    }
}
