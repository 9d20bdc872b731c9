/*
 * Response modes for a window: deferred or immediate.
 */
package com.lorvotor.mobile;

public enum WindowResponse
{
	DEFERRED, 
	IMMEDIATE
}
