package com.lorvotor.controls;

import java.util.HashMap;

/**
 * The days that count as weekend, as flags: bit i is day i of the week, Sunday first (Sunday 1,
 * Saturday 64). Flags combine (SATURDAY | SUNDAY), so this is a class and not an enum: valueOf
 * gives one shared instance for each combination, and instances compare by identity.
 */
public final class WeekendDays {
    private static final HashMap<Integer, WeekendDays> _instances = new HashMap<Integer, WeekendDays>();

    public static final WeekendDays SUNDAY = valueOf(1);
    public static final WeekendDays SATURDAY = valueOf(64);
    public static final WeekendDays __DEFAULT = valueOf(0);

    private final int _value;

    private WeekendDays(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    public static WeekendDays valueOf(int value) {
        synchronized (_instances) {
            WeekendDays days = _instances.get(value);
            if (days == null) {
                days = new WeekendDays(value);
                _instances.put(value, days);
            }
            return days;
        }
    }
}
