/*
 * Surface usage modes for a viewer: normal or minimal.
 */
package com.lorvotor.mobile;

public enum ViewerSurfaceUsage
{
	NORMAL, 
	MINIMAL
}
