/*
 * Shows a dialog with no title, holding a 24-hour time picker and a date picker preset from the
 * given Date. The confirm button hands the picked moment to the listener and then closes the
 * dialog. The pickers are looked up in initView during onCreate, so getDate only works once the
 * dialog has been created.
 */
package com.sylevan.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.sylevan.android.R;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickerDialog extends Dialog {

	private TimePicker timePicker;
	private DatePicker datePicker;

	private final Date date;
	private final OnDatePickedListener onDatePickedListener;

	public DateTimePickerDialog(final Context context, final Date date, final OnDatePickedListener onDatePickedListener) {
		super(context);
		this.date = date;
		this.onDatePickedListener = onDatePickedListener;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the layout's own background show through.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		setContentView(R.layout.dialog_date_time);
		initView();
	}

	private void initView() {
		timePicker = (TimePicker) findViewById(R.id.time_picker);
		datePicker = (DatePicker) findViewById(R.id.date_picker);

		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		timePicker.setIs24HourView(true);

		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		// Calendar and DatePicker both count months from 0, so the month passes through unchanged.
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		findViewById(R.id.date_picked).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDatePickedListener.onDatePicked(getDate());
				dismiss();
			}
		});

	}

	private Date getDate() {
		final Calendar calendar = Calendar.getInstance();
		// Seconds and milliseconds are not set here, so they come from the current time given by
		// Calendar.getInstance, not from the original date.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
				timePicker.getCurrentMinute());
		return calendar.getTime();
	}

    public interface OnDatePickedListener {
		void onDatePicked(Date date);
	}
}
