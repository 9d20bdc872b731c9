/*
 * Plain mutable record given to render handlers: available size, position, data, context, hit-test
 * flag, pass info and render offsets.
 */
package com.lorvotor.mobile.controls;

public class DataTemplateRenderInfo
{
	public double availableWidth;
	public double availableHeight;
	public double xPosition;
	public double yPosition;
	public Object data;
	public Object context;
	public boolean isHitTestRender;
	public DataTemplatePassInfo passInfo;
	public double renderOffsetX;
	public double renderOffsetY;
	public Object renderContext;
}
