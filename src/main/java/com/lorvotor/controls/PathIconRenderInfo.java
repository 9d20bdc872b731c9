/*
 * Snapshot of a PathIconView's icon, color, outline flag, desaturation and rotation for one draw.
 */
package com.lorvotor.controls;

public class PathIconRenderInfo
{
	
	public PathIcon icon;
	
	public int color;
	
	public boolean outlineOnly;
	
	public double desaturatePercent;
	
	public float rotationDegrees;
	
	public PathIconRenderInfo()
	{
	}
}
