/*
 * Speed options for the transition-in animation: automatic, normal, scaled by value or by index,
 * or random.
 */
package com.lorvotor.mobile.controls;

public enum TransitionInSpeedType
{
	AUTO, 
	NORMAL, 
	VALUE_SCALED, 
	INDEX_SCALED, 
	RANDOM
}
