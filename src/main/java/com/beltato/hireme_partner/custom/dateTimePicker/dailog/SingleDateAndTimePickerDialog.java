/*
 * A Builder collects the dialog's settings, build wraps them, and display turns them into an
 * AlertDialog around a new picker each time it is called. OK reads the picker's date at the moment
 * of the click and passes it to the Listener. Cancel only closes the dialog. After showing,
 * display tints the OK button and then gives the picker to the DisplayListener. This lets callers
 * adjust the picker once it is on screen.
 */
package com.beltato.hireme_partner.custom.dateTimePicker.dailog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;

import com.beltato.hireme_partner.custom.dateTimePicker.SingleDateAndTimePicker;
import com.beltato.hireme_partner.utils.Localizer;

import java.util.Date;

/**
 * A dialog holding a SingleDateAndTimePicker; OK hands the picked date to the listener. It picks
 * dates only (year, month, day of month), so the hour/minute/day-name flags have nothing to show.
 */
public class SingleDateAndTimePickerDialog {

    /**
     * Settings are read on each display call, so a built dialog reflects the builder as it stands
     * then.
     */
    private final Builder builder;
    /**
     * Null until the first display; each display replaces it with a new dialog.
     */
    private AlertDialog dialog;

    private SingleDateAndTimePickerDialog(Builder builder) {
        this.builder = builder;
    }

    /**
     * False before display has ever been called.
     */
    public boolean isDisplaying() {
        return dialog != null && dialog.isShowing();
    }

    public void display() {
        // The picker is new on every display, so an earlier selection is not carried over. It
        // starts at the default date, or at the platform's current date when none is set.
        SingleDateAndTimePicker picker = new SingleDateAndTimePicker(builder.context);
        if (builder.maxDate != null) picker.setMaxDate(builder.maxDate.getTime());
        if (builder.defaultDate != null) picker.setDefaultDate(builder.defaultDate);
        dialog = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setView(picker)
                .setCancelable(builder.cancelable)
                .setPositiveButton(Localizer.getLocalizerString("k_r8_s8_ok"), (d, which) -> {
                    // The date sent is midnight of the picked day (see
                    // SingleDateAndTimePicker.getDate); nothing is sent when no listener was
                    // given.
                    if (builder.listener != null) builder.listener.onDateSelected(picker.getDate());
                })
                .setNegativeButton(Localizer.getLocalizerString("k_19_s3_cncl"), null)
                .create();
        // AlertDialog.getButton returns null until the dialog has been shown, so the button color
        // can only be applied after show.
        dialog.show();
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // With no mainColor set, the field stays null and the button keeps the theme's color.
        if (ok != null && builder.mainColor != null) ok.setTextColor(builder.mainColor);
        if (builder.displayListener != null) builder.displayListener.onDisplayed(picker);
    }

    public interface Listener {
        void onDateSelected(Date date);
    }

    public interface DisplayListener {
        void onDisplayed(SingleDateAndTimePicker picker);
    }

    public static class Builder {
        private final Context context;
        private String title;
        /**
         * Boxed so that null can mean no color was chosen.
         */
        private Integer mainColor;
        private Date maxDate;
        private Date defaultDate;
        /**
         * False unless setCancelable() is called, so by default back and outside touches do not
         * close the dialog.
         */
        private boolean cancelable;
        private Listener listener;
        private DisplayListener displayListener;

        public Builder(Context context) {
            this.context = context;
        }

        /** Wheel curvature: the platform date picker draws its own wheels. */
        public Builder curved() {
            return this;
        }

        public Builder maxDateRange(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder mainColor(int mainColor) {
            this.mainColor = mainColor;
            return this;
        }

        public Builder defaultDate(Date defaultDate) {
            this.defaultDate = defaultDate;
            return this;
        }

        public Builder setCancelable() {
            this.cancelable = true;
            return this;
        }

        /**
         * Takes the flag and returns the builder without storing anything; the other display flags
         * below behave the same way.
         */
        public Builder displayMinutes(boolean display) {
            return this;
        }

        public Builder displayHours(boolean display) {
            return this;
        }

        public Builder displayDays(boolean display) {
            return this;
        }

        public Builder displayMonth(boolean display) {
            return this;
        }

        public Builder displayYears(boolean display) {
            return this;
        }

        public Builder displayDaysOfMonth(boolean display) {
            return this;
        }

        public Builder displayListener(DisplayListener displayListener) {
            this.displayListener = displayListener;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Only wraps the settings; nothing is shown until display is called.
         */
        public SingleDateAndTimePickerDialog build() {
            return new SingleDateAndTimePickerDialog(this);
        }
    }
}
