/*
 * Plain record describing one pass: its context, ID, hit-test flag and viewport rectangle.
 */
package com.lorvotor.mobile.controls;

public class DataTemplatePassInfo
{
	public Object context;
	public String passID;
	public boolean isHitTestRender;
	public double viewportLeft;
	public double viewportTop;
	public double viewportWidth;
	public double viewportHeight;
}
