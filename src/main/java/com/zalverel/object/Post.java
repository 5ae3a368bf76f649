/*
 * Formats a WordPress timestamp as a medium-style date without its time, through
 * WordpressDate.format, so text that does not parse passes through unchanged.
 */
package com.zalverel.object;

import java.text.DateFormat;

public class Post {

    /**
     * Shows a WordPress date ("yyyy-MM-dd HH:mm:ss") as a date alone.
     */
    public static String setDateString(String date) {
        return WordpressDate.format(date, DateFormat.getDateInstance(DateFormat.MEDIUM));
    }
}
