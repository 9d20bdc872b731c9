/*
 * Three choices for series hit testing: automatic, computational, color encoded.
 */
package com.lorvotor.mobile;

public enum SeriesHitTestMode
{
  AUTO,
  COMPUTATIONAL,
  COLOR_ENCODED
}
