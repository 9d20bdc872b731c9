/*
 * Formats Calendar values as date-time, date or time strings through three SimpleDateFormat
 * instances, all set to GMT. Only cal.getTime() is used, so the Calendar's own zone never affects
 * the output.
 */
package com.lorvotor.reportplus.datalayer.engine;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class NativeSqlBaseDateTimeFormatter {

    private SimpleDateFormat dateTimeFormatter;
    private SimpleDateFormat dateFormatter;
    private SimpleDateFormat timeFormatter;

    public NativeSqlBaseDateTimeFormatter() {
        this("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "HH:mm");
    }

    /**
     * A null pattern falls back to its default. Example: an instant at 14:05 UTC formats as
     * "14:05" with the default time pattern, whatever zone the device or Calendar uses.
     */
    public NativeSqlBaseDateTimeFormatter(String dateTimeFormat, String dateFormat, String timeFormat) {
        dateTimeFormatter = new SimpleDateFormat(dateTimeFormat != null ? dateTimeFormat : "yyyy-MM-dd HH:mm:ss");
        dateTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT-0"));

        dateFormatter = new SimpleDateFormat(dateFormat != null ? dateFormat : "yyyy-MM-dd");
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT-0"));

        timeFormatter = new SimpleDateFormat(timeFormat != null ? timeFormat : "HH:mm");
        timeFormatter.setTimeZone(TimeZone.getTimeZone("GMT-0"));

    }



    /**
     * SimpleDateFormat keeps mutable state, so one instance must not format from several threads
     * at once.
     */
    public String formatDate(Calendar cal) {
        return dateFormatter.format(cal.getTime());
    }

    public String formatTime(Calendar cal) {
        return timeFormatter.format(cal.getTime());
    }

    public String formatDateTime(Calendar cal) {
        return dateTimeFormatter.format(cal.getTime());
    }
}
