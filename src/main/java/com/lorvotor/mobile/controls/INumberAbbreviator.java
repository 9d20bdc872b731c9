/*
 * Declares a single method that turns a double into an abbreviated string.
 */
package com.lorvotor.mobile.controls;

interface INumberAbbreviator
{
    String abbreviate(double value);
}
