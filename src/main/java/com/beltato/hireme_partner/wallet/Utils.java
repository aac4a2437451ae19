/*
 * Converts timestamps between the server's "yyyy-MM-dd HH:mm:ss" text and the app's display text.
 * Parsing uses an English locale and a fixed zone, while display formatting uses the device's
 * default locale and zone, so a parsed instant is shown in local time.
 */
package com.beltato.hireme_partner.wallet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    private static final String APP_DATE_FORMAT = "MMM, dd yyyy hh:mm a";
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String dateToString(Date date) {
        return new SimpleDateFormat(APP_DATE_FORMAT).format(date);
    }

    /**
     * Reads the text as GMT; when it does not match the server pattern, the error is logged and
     * null is returned.
     */
    public static Date stringToDate(String stringDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT,
                Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return simpleDateFormat.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Date stringToServerDate(String stringDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT,
                Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return simpleDateFormat.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when parsing fails instead of throwing, so callers may pass null on to their
     * views.
     */
    public static String convertServerDateToAppLocalDate(String stringDate) {
        Date date = stringToDate(stringDate);
        if (date != null) {
            return dateToString(date);
        }
        return null;
    }

    /**
     * Follows the same path as convertServerDateToAppLocalDate but parses as UTC; UTC and GMT have
     * the same offset, so both give the same display text.
     */
    public static String convertAppDateTOServerDAte(String stringDate) {
        Date date = stringToServerDate(stringDate);
        if (date != null) {
            return dateToString(date);
        }
        return null;
    }


}
