/*
 * Declares one method that returns a width for a given ObjectColumn.
 */
package com.lorvotor.mobile.controls;

interface IOuterLabelWidthDecider
{
    public double decideWidth(ObjectColumn column);
}
