/*
 * Shows one date with previous and next arrows, starting at today. Each arrow tap shifts the
 * shared Calendar by one day, rewrites the yyyy-MM-dd label and reports the new date to the
 * listener if one is set. The Calendar field is the only date state, read by setDateText,
 * getDateStr and the callbacks.
 */
package com.valsazo.anbei.teacher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsazo.anbei.teacher.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SimpleDateSwitchLayout extends LinearLayout implements View.OnClickListener {
	private Context context;
	private Calendar calendar;
	private TextView tvCurDate;
	private ImageView ivPreviousDay, ivNextDay;
	private OnDateChangeListener listener;

	public SimpleDateSwitchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SimpleDateSwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SimpleDateSwitchLayout(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_simple_data_switch, this);
		tvCurDate = (TextView) findViewById(R.id.tvCurDate);
		ivPreviousDay = (ImageView) findViewById(R.id.ivPreviousDay);
		ivNextDay = (ImageView) findViewById(R.id.ivNextDay);
		calendar = Calendar.getInstance();
		setDateText();
        ivPreviousDay.setOnClickListener(this);
        ivNextDay.setOnClickListener(this);
	}

	public void setDateText() {
		tvCurDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
	}

    @Override
    public void onClick(View v) {
        // Only the two arrow views are registered with this listener, so any other id falls
        // through with no change.
        switch (v.getId()) {
            case R.id.ivPreviousDay:
                // Relies on the Calendar's default lenient mode: on the first of a month DATE
                // becomes 0, which normalizes to the last day of the previous month.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)-1);
                setDateText();
                if (listener != null) listener.onDateChanged(calendar, new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
                break;
            case R.id.ivNextDay:
                // Likewise, a day past the month's last day rolls into the first of the next
                // month, for example 31 + 1 in a 31-day month.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)+1);
                setDateText();
                if (listener != null) listener.onDateChanged(calendar, new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
                break;
        }
    }

	public String getDateStr() {
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/**
	 * Separate from DateSwitchLayout's interface of the same shape, so a listener must implement
	 * this one to register here.
	 */
	public interface OnDateChangeListener {
		void onDateChanged(Calendar calendar, String date);
	}

	public void setOnDateChangeListener(OnDateChangeListener listener) {
		this.listener = listener;
	}
}
