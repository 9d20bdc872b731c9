/*
 * Axis that maps a double x position to a Calendar date.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

interface IOrdinalAxis {
	Calendar getDateTime(double x);
}
