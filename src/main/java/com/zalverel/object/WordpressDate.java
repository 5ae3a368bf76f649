/*
 * Parses timestamps in the "yyyy-MM-dd HH:mm:ss" pattern, in the US locale, and re-formats them
 * with the device's default-locale DateFormat. parse gives a medium date with a short time, and
 * Post.setDateString gives the date alone. Both go through format, which returns the input text
 * when it does not parse.
 */
package com.zalverel.object;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shows WordPress dates ("yyyy-MM-dd HH:mm:ss") with date and time.
 */
public class WordpressDate {

    private static final String WORDPRESS_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final WordpressDate instance = new WordpressDate();

    public static WordpressDate getInstance() {
        return instance;
    }

    public String parse(String date) {
        return format(date, DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT));
    }

    /**
     * Shows a WordPress date in the given format; text that does not parse comes back unchanged.
     */
    static String format(String date, DateFormat shown) {
        try {
            // A new SimpleDateFormat is built on each call, so no parser state is shared between
            // threads. SimpleDateFormat is lenient by default, so out-of-range fields roll over;
            // for example, month 13 becomes January of the next year.
            return shown.format(new SimpleDateFormat(WORDPRESS_FORMAT, Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
