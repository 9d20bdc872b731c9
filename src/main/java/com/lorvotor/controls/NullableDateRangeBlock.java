/*
 * Callback base class whose subclasses receive two Calendar values through invoke.
 */
package com.lorvotor.controls;

import java.util.Calendar;

public abstract class NullableDateRangeBlock {
    public abstract void invoke(Calendar left, Calendar right);
}
