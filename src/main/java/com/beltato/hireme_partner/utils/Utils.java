/*
 * Provides static helpers for four jobs: turning server timestamps into display strings, shrinking
 * images and Base64-encoding them, applying the saved app language, and checking strings for
 * missing values. Server timestamps in yyyy-MM-dd HH:mm:ss are parsed as GMT by the private parse
 * helpers. The public convert methods then format the parsed Date in the device's default time
 * zone, and that step is what turns a server time into a local display string.
 * getTimeForNotification chains these helpers to pick a relative label. Each call builds its own
 * SimpleDateFormat, so the methods share no formatter state.
 */
package com.beltato.hireme_partner.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {
    /**
     * Paired with GMT and Locale.ENGLISH when parsing, so parsed server values do not depend on
     * the device's zone or language.
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String SERVER_DATE_FORMAT1 = "yyyy-MM-dd HH:mm:ss";
    private static final String APP_DATE_FORMAT = "MMM dd, yyyy hh:mm a";
    private static final String APP_MONTH_DAY_ONLY_FORMAT = "dd MMM";
    private static final String APP_TIME_FORMAT = "hh:mm a";
    private static final String APP_DATE_ONLY_FORMAT = "MMM, dd yyyy";
        public static final String APP_DATE_ONLY_FORMAT_1 = "yyyy-MM-dd";


    /**
     * Quality 100 is passed to compress, and Base64.DEFAULT breaks the encoded output
     * into lines.
     */
    public static String getEncoded64ImageStringFromBitmap(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(format, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Returns the same Bitmap when both sides already fit. Otherwise it scales by the smaller
     * ratio, so the longer side becomes maxSize and the aspect ratio is kept. Example: 2048x1024
     * with maxSize 1024 gives min(0.5, 1.0) = 0.5, so the result is 1024x512.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        if (width <= maxSize && height <= maxSize) {
            return image;
        }

        float bitmapRatio = Math.min(
                (float) maxSize / (width * 1.0f),
                (float) maxSize / (1.0f * height));

        return Bitmap.createScaledBitmap(image, (int) (width * bitmapRatio), (int) (height * bitmapRatio), true);
    }

    private static String dateToString(Date date){
        DateFormat dateFormat = new SimpleDateFormat(APP_DATE_FORMAT);
        return dateFormat.format(date);
    }

    /**
     * Uses the default locale and time zone. The replace upper-cases every occurrence of the last
     * two characters, so a lowercase pm marker at the end becomes PM.
     */
    public static String dateToStringMMM(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("MMM dd, hh:mm aaa");
        String formatted = dateFormat.format(date).trim();
        // upper-case the trailing AM/PM marker
        String lastTwoChar = formatted.substring(formatted.length() - 2);
        return formatted.replace(lastTwoChar, lastTwoChar.toUpperCase());
    }

     /**
      * Null input gives null output. The result uses the default locale and time zone.
      */
     public static String timeFormat(Date d) {
        if (d == null) {
            return null;
        }
        DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        return dateFormat.format(d);
    }

    /**
     * Parses in GMT. On a ParseException the stack trace is printed and null is returned, so
     * callers get null for both null and malformed input. DateFormat.parse ignores any text after
     * the seconds.
     */
    private static Date stringToDate(String stringDate){
        if (stringDate==null) return null;
        SimpleDateFormat formatter = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        try {
            date = formatter.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Parses exactly as stringToDate does, with the same GMT zone and English locale.
     */
    private static Date stringToDate1(String stringDate){
        if (stringDate==null) return null;
        SimpleDateFormat formatter = new SimpleDateFormat(SERVER_DATE_FORMAT1, Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        try {
            date = formatter.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * The parse is GMT and the format uses the device zone. For example, 14:30:00 from the server
     * shows as 02:30 PM at GMT and 04:30 PM on a GMT+2 device, and the day also shifts when the
     * offset crosses midnight.
     */
    public static String convertServerDateToAppLocalDate(String stringDate) {
        if (stringDate == null) return null;
        Date date = stringToDate(stringDate);
        if (date != null) {
            return dateToString(date);
        } else return null;
    }

    /**
     * Returns the parsed Date itself with no formatting. The result is null for null or
     * unparseable input.
     */
    public static Date convertServerDateToAppLocalDateDate(String stringDate){
        if (stringDate == null) return null;
        return stringToDate1(stringDate);
    }

    public static String convertServerDateToAppLocalDate1(String stringDate) {
        if (stringDate == null) return null;
        Date date = stringToDate1(stringDate);
        if (date != null) {
            return dateToString(date);
        } else return null;
    }

    /**
     * Formats the current instant in GMT with the default locale, because no Locale is passed.
     * getTimeForNotification parses this string back, which drops the milliseconds.
     */
    public static String getCurrentDateInGMTZeroInServerFormat() {
        DateFormat dateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = new Date();
        return dateFormat.format(date);
    }

    public static String getDateInGMTZeroInServerFormat(Date date) {
        DateFormat dateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(date);
    }

    /**
     * Returns true only for a non-empty string that is not the literal "null" in any letter case.
     * It is the exact negation of isNull.
     */
    public static boolean checkNullOnNumber(String number){
        if (number == null || number.isEmpty() || number.equalsIgnoreCase("null")){
            return false;
        }else {
            return true;
        }
    }

    /**
     * Reads "localeString" from the default SharedPreferences and falls back to "en". It sets the
     * JVM default Locale, which the formatters here that are built without a Locale will use. It
     * also sets the resources configuration, so later resource lookups return strings in that
     * language.
     */
    public static void applyAppLanguage(Context context){
        String lang = PreferenceManager.getDefaultSharedPreferences(context).getString("localeString", "en");
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // Layout direction can only be set from API 17 on. Setting it is what mirrors layouts for
        // right-to-left languages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Removes only one leading zero: "0501" becomes "501" and "00501" becomes "0501". A null
     * argument throws.
     */
    public static String removedFirstZeroMobileNumber(String mobileNo_) {
        if (mobileNo_.startsWith("0")) {
            mobileNo_ = mobileNo_.replaceFirst("0", "");
        }
        return mobileNo_;
    }

    /**
     * Formats the date part only, as MMM, dd yyyy with English month names in the device zone.
     * Null or unparseable input gives null.
     */
    public static String convertServerDateToAppLocalDateOnly(String stringDate) {
        if (stringDate == null) {
            return null;
        }

        Date date = stringToDate(stringDate);
        Log.e("dateformated", "" + date);
        if (date != null) {
            return dateOnlyToString(date);
        } else return null;
    }

    private static String dateOnlyToString(Date date) {
        DateFormat dateFormat = new SimpleDateFormat(APP_DATE_ONLY_FORMAT, Locale.ENGLISH);
        return dateFormat.format(date);
    }

    /**
     * Produces only the clock time, as hh:mm a in English in the device zone.
     */
    public static String convertServerDateToAppLocalTime(String stringDate) {
        if (stringDate == null) {
            return null;
        }

        Date date = stringToTime(stringDate);
        Log.e("dateformated", "" + date);
        if (date != null) {
            return timeToString(date);
        } else return null;
    }

    /**
     * Parses exactly as stringToDate does. The time-only output comes from timeToString, not from
     * this parse.
     */
    public static Date stringToTime(String stringDate) {
        if (stringDate == null) return null;
        SimpleDateFormat formatter = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        try {
            date = formatter.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    private static String timeToString(Date date) {
        DateFormat dateFormat = new SimpleDateFormat(APP_TIME_FORMAT, Locale.ENGLISH);
        return dateFormat.format(date);
    }

    private static String monthDayOnlyToString(Date date) {
        DateFormat dateFormat = new SimpleDateFormat(APP_MONTH_DAY_ONLY_FORMAT, Locale.ENGLISH);
        return dateFormat.format(date);
    }

    /**
     * Any exception from parsing or formatting is swallowed, and the method returns null.
     */
    public static String convertServerDateToAppLocalMonthDayOnly(String stringDate) {
        try {
            if (stringDate == null) {
                return null;
            }

            Date date = stringToMonthDayOnly(stringDate);
            Log.e("dateformated", "" + date);
            if (date != null) {
                return monthDayOnlyToString(date);
            } else return null;
        } catch (Exception e) {

        }
        return null;
    }

    public static Date stringToMonthDayOnly(String stringDate) {
        if (stringDate == null) return null;
        SimpleDateFormat formatter = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        try {
            date = formatter.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns whole seconds from oldTime to newTime, truncated toward zero by integer division:
     * 125999 ms gives 125. The result is negative when newTime is earlier. Both arguments must be
     * non-null.
     */
    public static long getDateInterval(Date oldTime, Date newTime) {
        long oldMillis = oldTime.getTime();
        long newMillis = newTime.getTime();

        long intervalSecond = (newMillis - oldMillis) / 1000;
        return intervalSecond;
    }

    /**
     * Compares fields in each Calendar's own zone. In getTimeForNotification both calendars come
     * from Calendar.getInstance, so this compares local calendar days.
     */
    public static boolean isSameDay(Calendar oldDate, Calendar newDate) {
        return (oldDate.get(Calendar.YEAR) == newDate.get(Calendar.YEAR) &&
                oldDate.get(Calendar.MONTH) == newDate.get(Calendar.MONTH) &&
                oldDate.get(Calendar.DAY_OF_MONTH) == newDate.get(Calendar.DAY_OF_MONTH));
    }

    // note: moves newDate back by one day
    public static boolean isYesterday(Calendar oldDate, Calendar newDate) {
        // DAY_OF_YEAR arithmetic rolls over month and year boundaries, so the first of a month
        // compares against the last day of the month before.
        newDate.add(Calendar.DAY_OF_YEAR, -1);
        return (oldDate.get(Calendar.YEAR) == newDate.get(Calendar.YEAR) &&
                oldDate.get(Calendar.MONTH) == newDate.get(Calendar.MONTH) &&
                oldDate.get(Calendar.DAY_OF_MONTH) == newDate.get(Calendar.DAY_OF_MONTH));
    }

    public static boolean isSameYear(Calendar oldTime, Calendar newTime) {
        return (oldTime.get(Calendar.YEAR) == newTime.get(Calendar.YEAR));
    }

    public static boolean isSameMonth(Calendar oldTime, Calendar newTime) {
        return (oldTime.get(Calendar.YEAR) == newTime.get(Calendar.YEAR) &&
                oldTime.get(Calendar.MONTH) == newTime.get(Calendar.MONTH));
    }

    public static String getTimeForNotification(String stringDate) {
        try {
            if (stringDate == null) return null;
            // If stringToDate returned null, Calendar.setTime throws on it, and the outer catch
            // turns that into a null result.
            Calendar oldDate = Calendar.getInstance();
            oldDate.setTime(stringToDate(stringDate));
            Calendar newDate = Calendar.getInstance();
            // The current time goes through the server format and the same GMT parse, so both
            // sides have whole-second precision.
            newDate.setTime(stringToDate(getCurrentDateInGMTZeroInServerFormat()));
            long duration = getDateInterval(oldDate.getTime(), newDate.getTime());
            // Under one hour, minutes are truncated: 3599 seconds gives "59 mn ago". A future
            // timestamp gives a negative duration and also lands in this branch.
            if (duration < 60 * 60) {
                int minutes = (int) (duration / 60);
                return String.format(Locale.ENGLISH, "%d mn ago", minutes);
            } else {
                // The order of checks matters. isYesterday moves newDate back a day, so when it
                // returns false, isSameYear compares against the year of the previous day.
                if (isSameDay(oldDate, newDate)) {
                    return convertServerDateToAppLocalTime(stringDate);
                } else if (isYesterday(oldDate, newDate)) {
                    return Localizer.getLocalizerString("k_6_s16_yesterday");
                } else if (isSameYear(oldDate, newDate)) {
                    return convertServerDateToAppLocalMonthDayOnly(stringDate);
                } else {
                    return convertServerDateToAppLocalDateOnly(stringDate);
                }
            }
        }catch (Exception e){}
        return null;
    }

    /**
     * photoPath must point to a decodable image. Otherwise BitmapFactory.decodeFile returns null
     * and getResizedBitmap throws on it. The longest side is capped at 1024 before JPEG encoding.
     */
    public static String convertBitmapToBase64(String photoPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        return Utils.getEncoded64ImageStringFromBitmap(Utils.getResizedBitmap(bitmap, 1024), Bitmap.CompressFormat.JPEG);
    }

    /**
     * Maps a keyword, ignoring case, to an InputType flag mask, and any other keyword gives
     * sentence-capitalized text. For example, "pin" yields a numeric field with masked digits. A
     * null argument throws.
     */
    public static int getInputType(String inputType){
        if(inputType.equalsIgnoreCase("decimal")){
            return InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }else if(inputType.equalsIgnoreCase("number")){
            return InputType.TYPE_CLASS_NUMBER;
        }
        else if(inputType.equalsIgnoreCase("text_ml")){
            return InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        }
        else if(inputType.equalsIgnoreCase("email")){
            return InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        }
        else if(inputType.equalsIgnoreCase("password")){
            return InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        else if(inputType.equalsIgnoreCase("pin")){
            return InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        }
        else{
            return InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        }
    }

    /**
     * Treats null, empty and the literal "null" in any letter case as missing.
     */
    public static boolean isNull(String valueToCheck){
        if(valueToCheck==null||valueToCheck.isEmpty()||valueToCheck.equalsIgnoreCase("null"))
            return true;
        else
            return false;
    }
}
