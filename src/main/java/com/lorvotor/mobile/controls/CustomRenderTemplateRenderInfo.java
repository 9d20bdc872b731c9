/*
 * Exposes one item render request. Position, available size and the hit-test flag are read from
 * the inner DataTemplateRenderInfo, while the render offsets are writable and go back into it. The
 * canvas and data accessors convert internal objects the same way the measure wrapper does.
 */
package com.lorvotor.mobile.controls;

public class CustomRenderTemplateRenderInfo
{
	void setInner(DataTemplateRenderInfo value)
	{
		_inner = value;
	}

	public android.graphics.Canvas getContext()
	{
		Object context = _inner.context;
		if (context instanceof RenderingContext)
			context = ((RenderingContext)context).getUnderlyingContext();
		return (android.graphics.Canvas)context;
	}

	public Object getData()
	{
		Object data = _inner.data;
		// IExternalizable data is swapped for its external object so template code sees public
		// types; other data passes through unchanged.
		if (data instanceof IExternalizable)
			data = ((IExternalizable)data).toExternalObject();
		return data;
	}

	public double getRenderOffsetX()
	{
		return _inner.renderOffsetX;
	}

	public void setRenderOffsetX(double value)
	{
		_inner.renderOffsetX = value;
	}

	public double getRenderOffsetY()
	{
		return _inner.renderOffsetY;
	}

	public void setRenderOffsetY(double value)
	{
		_inner.renderOffsetY = value;
	}

	public double getXPosition()
	{
		return _inner.xPosition;
	}

	public double getYPosition()
	{
		return _inner.yPosition;
	}

	public double getAvailableWidth()
	{
		return _inner.availableWidth;
	}

	public double getAvailableHeight()
	{
		return _inner.availableHeight;
	}

	public boolean isHitTestRender()
	{
		return _inner.isHitTestRender;
	}

	CustomRenderTemplateRenderInfo(DataTemplateRenderInfo inner)
	{
		_inner = inner;
	}

	private DataTemplateRenderInfo _inner;

	public CustomRenderTemplatePassInfo getPassInfo()
	{
		// The wrapper is created lazily from the current inner passInfo and re-pointed on each
		// later call, so repeated calls return the same wrapper object.
		if (_passWrapper == null)
		{
			_passWrapper = new CustomRenderTemplatePassInfo(_inner.passInfo);
		}
		else
		{
			_passWrapper.setInner(_inner.passInfo);
		}
		return _passWrapper;
	}

	private CustomRenderTemplatePassInfo _passWrapper = null;
}
