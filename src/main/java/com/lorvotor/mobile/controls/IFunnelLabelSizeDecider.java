/*
 * Picks a label Size from SliceInfo and from whether the label sits outside.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IFunnelLabelSizeDecider
{
	Size decideLabelSize(SliceInfo sliceInfo, boolean outside);
}
