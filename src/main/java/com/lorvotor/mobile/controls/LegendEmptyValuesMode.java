package com.lorvotor.mobile.controls;

/**
 * How a pie chart's legend treats items with empty values; no caller names a constant yet.
 */
public enum LegendEmptyValuesMode
{
}
