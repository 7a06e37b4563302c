/*
 * Shows a date label and seven weekday radio buttons from an inflated layout, starting on today's
 * date with today's weekday checked. Tapping a button moves the shared Calendar to that weekday
 * within its current week, refreshes the label and notifies the registered listener. The Calendar
 * is the only date state, and both the label and getDateStr format it as yyyy-MM-dd.
 */
package com.valsazo.anbei.teacher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsazo.anbei.teacher.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateSwitchLayout extends RelativeLayout {
	private Context context;
	private Calendar calendar;
	private TextView tvCurDate;
	private RadioGroup rgDate;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so rb[0] holds the Sunday button (Calendar.SUNDAY
	 * is 1) and rb[6] holds the Saturday one.
	 */
	private RadioButton[] rb = new RadioButton[7];
	private OnDateChangeListener listener;

	public DateSwitchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public DateSwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DateSwitchLayout(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_data_switch, this);
		tvCurDate = (TextView) findViewById(R.id.tvCurDate);
		rgDate = (RadioGroup) findViewById(R.id.rvData);
		rb[0] = (RadioButton) findViewById(R.id.rb7);
		rb[1] = (RadioButton) findViewById(R.id.rb1);
		rb[2] = (RadioButton) findViewById(R.id.rb2);
		rb[3] = (RadioButton) findViewById(R.id.rb3);
		rb[4] = (RadioButton) findViewById(R.id.rb4);
		rb[5] = (RadioButton) findViewById(R.id.rb5);
		rb[6] = (RadioButton) findViewById(R.id.rb6);
		calendar = Calendar.getInstance();
		setDateText();
		// Checks today's weekday button; for example, a Wednesday gives DAY_OF_WEEK 4 and checks
		// rb[3].
		rb[calendar.get(Calendar.DAY_OF_WEEK) - 1].setChecked(true);
		for (int i = 0; i < 7; i++) {
			rb[i].setOnClickListener(new MyOnClickListener(i));
		}
	}

	public void setDateText() {
		tvCurDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
	}

	public String getDateStr() {
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/**
	 * Each instance keeps its button's array index i, and onClick turns it back into the weekday
	 * value i + 1.
	 */
	private class MyOnClickListener implements android.view.View.OnClickListener {
		int i;

		MyOnClickListener(int i) {
			this.i = i;
		}

		@Override public void onClick(View v) {
			calendar.set(Calendar.DAY_OF_WEEK, i + 1);
			setDateText();
			// Passes the layout's own Calendar instead of a copy, so a listener that changes it
			// also shifts the date this layout shows next.
			if (listener != null) listener.onDateChanged(calendar, getDateStr());
		}
	}

	public interface OnDateChangeListener {
		void onDateChanged(Calendar calendar, String date);
	}

	public void setOnDateChangeListener(OnDateChangeListener listener) {
		this.listener = listener;
	}
}
