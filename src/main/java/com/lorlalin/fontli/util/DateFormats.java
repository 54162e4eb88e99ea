/*
 * Shared English-locale formatter for date, time and zone strings.
 */
package com.lorlalin.fontli.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.ENGLISH);
}
