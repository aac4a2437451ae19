/*
 * A platform DatePicker with two helpers that convert between a java.util.Date and the picker's
 * year, month and day fields.
 */
package com.beltato.hireme_partner.custom.dateTimePicker;

import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * The date wheel shown by SingleDateAndTimePickerDialog (year, month and day of month).
 */
public class SingleDateAndTimePicker extends DatePicker {

    public SingleDateAndTimePicker(Context context) {
        super(context);
    }

    public void setDefaultDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based, as updateDate expects, so no adjustment is needed. For
        // example, 15 March gives month 2.
        updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes the time fields, so the result is midnight of the picked day in
        // the default time zone, not today's clock time.
        calendar.clear();
        calendar.set(getYear(), getMonth(), getDayOfMonth());
        return calendar.getTime();
    }
}
