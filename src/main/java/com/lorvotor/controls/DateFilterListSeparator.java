/*
 * Empty IDateFilterListElement with no data, usable as a non-date list entry.
 */
package com.lorvotor.controls;

public class DateFilterListSeparator implements IDateFilterListElement {
}
