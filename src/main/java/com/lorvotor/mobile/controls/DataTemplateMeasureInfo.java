/*
 * Plain mutable record passed to measure handlers: size, data, context, render offsets and the
 * current pass.
 */
package com.lorvotor.mobile.controls;

public class DataTemplateMeasureInfo
{
	public double width;
	public double height;
	public Object data;
	public Object context;
	public double renderOffsetX;
	public double renderOffsetY;
	public Object renderContext;
	public boolean isConstant;
	public DataTemplatePassInfo passInfo;
}
