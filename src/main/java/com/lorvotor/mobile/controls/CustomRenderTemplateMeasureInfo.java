/*
 * Exposes a measure request through a wrapper whose accessors read and write straight through to
 * the inner DataTemplateMeasureInfo. Width, height, offsets and the constant flag set by a
 * template therefore reach the caller directly. setInner re-points the wrapper so it can be
 * reused.
 */
package com.lorvotor.mobile.controls;

public class CustomRenderTemplateMeasureInfo
{
	void setInner(DataTemplateMeasureInfo value)
	{
		_inner = value;
	}

	public android.graphics.Canvas getContext()
	{
		// A RenderingContext is unwrapped to its underlying object and anything else is cast
		// directly, so a context that is not a Canvas throws ClassCastException.
		Object context = _inner.context;
		if (context instanceof RenderingContext)
			context = ((RenderingContext)context).getUnderlyingContext();
		return (android.graphics.Canvas)context;
	}

	public double getWidth()
	{
		return _inner.width;
	}

	public void setWidth(double value)
	{
		_inner.width = value;
	}

	public double getHeight()
	{
		return _inner.height;
	}

	public void setHeight(double value)
	{
		_inner.height = value;
	}

	public boolean getIsConstant()
	{
		return _inner.isConstant;
	}

	public void setIsConstant(boolean value)
	{
		_inner.isConstant = value;
	}

	public Object getData()
	{
		Object data = _inner.data;
		// Internal data objects are handed out in their external form; other data is returned as
		// is.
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

	CustomRenderTemplateMeasureInfo(DataTemplateMeasureInfo inner)
	{
		_inner = inner;
	}

	private DataTemplateMeasureInfo _inner;

	public CustomRenderTemplatePassInfo getPassInfo()
	{
		// The pass wrapper is cached and re-pointed at the current inner passInfo on every call,
		// so it follows any setInner change.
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
