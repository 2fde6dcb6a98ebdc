/*
 * newInstance puts the hour and minute in the arguments Bundle, so they survive recreation of the
 * dialog fragment. onCreateDialog reads them back and builds a platform TimePickerDialog with this
 * fragment as its listener. The clock follows the device's 12- or 24-hour setting. When the user
 * confirms, onTimeSet passes the chosen time on to the hosting activity.
 */
package com.quadetec.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.quadetec.listeners.OnTimeChangedListener;

/**
 * A time picker opened at the given time. The time set goes to the activity, which must implement
 * OnTimeChangedListener.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public static TimePickerFragment newInstance(int hour, int minute) {
        Bundle args = new Bundle();
        args.putInt("hour", hour);
        args.putInt("minute", minute);

        TimePickerFragment fragment = new TimePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int hour = getArguments().getInt("hour");
        int minute = getArguments().getInt("minute");
        // The hour is read as 0 to 23, as TimePickerDialog expects, and a key missing from the
        // Bundle reads as 0.
        return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        ((OnTimeChangedListener) getActivity()).onTimeSet(hourOfDay, minute);
    }
}
