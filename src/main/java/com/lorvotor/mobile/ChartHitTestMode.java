/*
 * Lists five hit-test modes, from automatic through mixed variants.
 */
package com.lorvotor.mobile;

public enum ChartHitTestMode
{
    AUTO,
    COMPUTATIONAL,
    COLOR_ENCODED,
    MIXED,
    MIXED_FAVORING_COMPUTATIONAL,
}
