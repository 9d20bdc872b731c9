/*
 * Read-only view of a render pass: the viewport bounds, hit-test flag and pass ID come straight
 * from the inner DataTemplatePassInfo, which setInner can swap so one wrapper serves many passes.
 */
package com.lorvotor.mobile.controls;

public class CustomRenderTemplatePassInfo
{
	void setInner(DataTemplatePassInfo value)
	{
		_inner = value;
	}

	public android.graphics.Canvas getContext()
	{
		Object context = _inner.context;
		// Only a RenderingContext is unwrapped; the cast below throws if the result is not a
		// Canvas.
		if (context instanceof RenderingContext)
			context = ((RenderingContext)context).getUnderlyingContext();
		return (android.graphics.Canvas)context;
	}

	public double getViewportTop()
	{
		return _inner.viewportTop;
	}

	public double getViewportLeft()
	{
		return _inner.viewportLeft;
	}

	public double getViewportWidth()
	{
		return _inner.viewportWidth;
	}

	public double getViewportHeight()
	{
		return _inner.viewportHeight;
	}

	public boolean getIsHitTestRender()
	{
		return _inner.isHitTestRender;
	}

	public String getPassID()
	{
		return _inner.passID;
	}

	CustomRenderTemplatePassInfo(DataTemplatePassInfo inner)
	{
		_inner = inner;
	}

	DataTemplatePassInfo _inner;
}
