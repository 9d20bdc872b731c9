/*
 * Two visibility states: shown, or collapsed.
 */
package com.lorvotor.mobile;

public enum Visibility
{
    VISIBLE,
    COLLAPSED
}
