package io.zalvitra.push;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Dates as the SDK stores them: "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" in UTC.
 */
public final class DateFormats {
    private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public static String format(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(PATTERN);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    /**
     * Whole days between two dates in that format, whichever comes first. An unreadable date throws.
     */
    public static int daysBetween(String first, String second) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(PATTERN);
        long diff = Math.abs(dateFormat.parse(first).getTime() - dateFormat.parse(second).getTime());
        return (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }
}
