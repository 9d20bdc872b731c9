/*
 * Converts a boolean to its "true" or "false" text through String.valueOf.
 */
package com.lorvotor.mobile.controls;

class BooleanUtil
{
  public BooleanUtil()
  {
  }
  public static String booleanToString(boolean val)
  {
    return String.valueOf(val);
  }
}
