/*
 * Splits a millisecond timestamp into year, zero-based month and day of month using a Calendar in
 * the device's default time zone, so the same instant can give different days in different zones;
 * March, for example, comes back as 2.
 */
package com.cyvonia.blyqfp.android.phone.check.util;

import java.util.Calendar;

/**
 * 时间戳的年、月（从0起）、日。
 */
public class LocalDate {
    private final Calendar calendar = Calendar.getInstance();

    public LocalDate(long time) {
        calendar.setTimeInMillis(time);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonthOfYear() {
        return calendar.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
