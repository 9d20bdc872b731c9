/*
 * Wraps an OverlayTextUpdatingEventArgs implementation and forwards every property read and write
 * to it, so the wrapper holds no values of its own. The implementation is either built by the
 * constructor or handed in later through _provideImplementation. In both cases it gets a
 * back-reference to this wrapper through setExternalObject, and then the onImplementationCreated
 * hook runs. Plain values pass through unchanged, while brush properties are converted between
 * IgaBrush and the implementation's brush type by ComponentUtil.
 */
package com.lorvotor.mobile.controls;

public class IgaOverlayTextUpdatingEventArgs
{
	/**
	 * The public constructor uses this factory, and it returns a fresh implementation on each
	 * call, so each wrapper built that way owns its own instance.
	 */
	protected OverlayTextUpdatingEventArgs createImplementation()
	{
		return new OverlayTextUpdatingEventArgs();
	}
	
	/**
	 * Every accessor reads through this getter rather than the field, so all of them see the
	 * current implementation, including one swapped in by _provideImplementation.
	 */
	protected OverlayTextUpdatingEventArgs getOverlayTextUpdatingEventArgs_i()
	{
		return _implementation;
	}
	
	OverlayTextUpdatingEventArgs _implementation;

	public IgaOverlayTextUpdatingEventArgs()
	{
		_implementation = createImplementation();
		// The back-reference is set before onImplementationCreated runs, so the implementation
		// already points at this wrapper when the hook starts.
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}
	
	/**
	 * Replaces the current implementation with one made elsewhere. An argument of another type
	 * throws ClassCastException at the cast, and null passes the cast but fails at
	 * setExternalObject. The previous implementation keeps its back-reference to this wrapper.
	 */
	protected void _provideImplementation(Object implementation)
	{
		_implementation = (OverlayTextUpdatingEventArgs)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	public int getDataIndex()
	{
		return getOverlayTextUpdatingEventArgs_i().getDataIndex();
	}

	/**
	 * Like every setter here, it writes the value straight to the implementation, and the wrapper
	 * applies no checks or range limits.
	 */
	public void setDataIndex(int value)
	{
		getOverlayTextUpdatingEventArgs_i().setDataIndex(value);
	}

	public double getHorizontalMargin()
	{
		return getOverlayTextUpdatingEventArgs_i().getHorizontalMargin();
	}

	public void setHorizontalMargin(double value)
	{
		getOverlayTextUpdatingEventArgs_i().setHorizontalMargin(value);
	}

	public double getHorizontalPadding()
	{
		return getOverlayTextUpdatingEventArgs_i().getHorizontalPadding();
	}

	public void setHorizontalPadding(double value)
	{
		getOverlayTextUpdatingEventArgs_i().setHorizontalPadding(value);
	}

	public double getVerticalPadding()
	{
		return getOverlayTextUpdatingEventArgs_i().getVerticalPadding();
	}

	public void setVerticalPadding(double value)
	{
		getOverlayTextUpdatingEventArgs_i().setVerticalPadding(value);
	}

	public double getVerticalMargin()
	{
		return getOverlayTextUpdatingEventArgs_i().getVerticalMargin();
	}

	public void setVerticalMargin(double value)
	{
		getOverlayTextUpdatingEventArgs_i().setVerticalMargin(value);
	}

	public double getBorderRadius()
	{
		return getOverlayTextUpdatingEventArgs_i().getBorderRadius();
	}

	public void setBorderRadius(double value)
	{
		getOverlayTextUpdatingEventArgs_i().setBorderRadius(value);
	}

	public double getBorderThickness()
	{
		return getOverlayTextUpdatingEventArgs_i().getBorderThickness();
	}

	public void setBorderThickness(double value)
	{
		getOverlayTextUpdatingEventArgs_i().setBorderThickness(value);
	}

	public double getBorderShift()
	{
		return getOverlayTextUpdatingEventArgs_i().getBorderShift();
	}

	public void setBorderShift(double value)
	{
		getOverlayTextUpdatingEventArgs_i().setBorderShift(value);
	}

	public double getBackgroundShift()
	{
		return getOverlayTextUpdatingEventArgs_i().getBackgroundShift();
	}

	public void setBackgroundShift(double value)
	{
		getOverlayTextUpdatingEventArgs_i().setBackgroundShift(value);
	}

	public double getTextColorShift()
	{
		return getOverlayTextUpdatingEventArgs_i().getTextColorShift();
	}

	public void setTextColorShift(double value)
	{
		getOverlayTextUpdatingEventArgs_i().setTextColorShift(value);
	}

	public AnnotationAppearanceMode getBorderMode()
	{
		return getOverlayTextUpdatingEventArgs_i().getBorderMode();
	}

	public void setBorderMode(AnnotationAppearanceMode value)
	{
		getOverlayTextUpdatingEventArgs_i().setBorderMode(value);
	}

	public AnnotationAppearanceMode getBackgroundMode()
	{
		return getOverlayTextUpdatingEventArgs_i().getBackgroundMode();
	}

	public void setBackgroundMode(AnnotationAppearanceMode value)
	{
		getOverlayTextUpdatingEventArgs_i().setBackgroundMode(value);
	}

	public AnnotationAppearanceMode getTextColorMode()
	{
		return getOverlayTextUpdatingEventArgs_i().getTextColorMode();
	}

	public void setTextColorMode(AnnotationAppearanceMode value)
	{
		getOverlayTextUpdatingEventArgs_i().setTextColorMode(value);
	}

	public String getTextContent()
	{
		return getOverlayTextUpdatingEventArgs_i().getTextContent();
	}

	public void setTextContent(String value)
	{
		getOverlayTextUpdatingEventArgs_i().setTextContent(value);
	}

	public double getTextAngle()
	{
		return getOverlayTextUpdatingEventArgs_i().getTextAngle();
	}

	public void setTextAngle(double value)
	{
		getOverlayTextUpdatingEventArgs_i().setTextAngle(value);
	}

	public boolean getTextVisible()
	{
		return getOverlayTextUpdatingEventArgs_i().getTextVisible();
	}

	public void setTextVisible(boolean value)
	{
		getOverlayTextUpdatingEventArgs_i().setTextVisible(value);
	}

	public boolean getTextEmpty()
	{
		return getOverlayTextUpdatingEventArgs_i().getTextEmpty();
	}

	public void setTextEmpty(boolean value)
	{
		getOverlayTextUpdatingEventArgs_i().setTextEmpty(value);
	}

	public OverlayTextLocation getTextLocation()
	{
		return getOverlayTextUpdatingEventArgs_i().getTextLocation();
	}

	public void setTextLocation(OverlayTextLocation value)
	{
		getOverlayTextUpdatingEventArgs_i().setTextLocation(value);
	}

	/**
	 * Each brush read builds the returned IgaBrush from the implementation's brush with
	 * ComponentUtil.fromBrush, and the wrapper caches no converted value.
	 */
	public IgaBrush getTextColor()
	{
		return ComponentUtil.fromBrush(getOverlayTextUpdatingEventArgs_i().getTextColor());
	}

	/**
	 * ComponentUtil.toBrush converts the IgaBrush first, so the implementation stores its own
	 * brush type rather than the object passed in.
	 */
	public void setTextColor(IgaBrush value)
	{
		getOverlayTextUpdatingEventArgs_i().setTextColor(ComponentUtil.toBrush(value));
	}

	public IgaBrush getBackground()
	{
		return ComponentUtil.fromBrush(getOverlayTextUpdatingEventArgs_i().getBackground());
	}

	public void setBackground(IgaBrush value)
	{
		getOverlayTextUpdatingEventArgs_i().setBackground(ComponentUtil.toBrush(value));
	}

	public IgaBrush getBorderStroke()
	{
		return ComponentUtil.fromBrush(getOverlayTextUpdatingEventArgs_i().getBorderStroke());
	}

	public void setBorderStroke(IgaBrush value)
	{
		getOverlayTextUpdatingEventArgs_i().setBorderStroke(ComponentUtil.toBrush(value));
	}

	public IgaBrush getShapeBrush()
	{
		return ComponentUtil.fromBrush(getOverlayTextUpdatingEventArgs_i().getShapeBrush());
	}

	public void setShapeBrush(IgaBrush value)
	{
		getOverlayTextUpdatingEventArgs_i().setShapeBrush(ComponentUtil.toBrush(value));
	}

	public IgaBrush getShapeOutline()
	{
		return ComponentUtil.fromBrush(getOverlayTextUpdatingEventArgs_i().getShapeOutline());
	}

	public void setShapeOutline(IgaBrush value)
	{
		getOverlayTextUpdatingEventArgs_i().setShapeOutline(ComponentUtil.toBrush(value));
	}
	/**
	 * Both the constructor and _provideImplementation call this empty hook last, so code added
	 * here can rely on _implementation being set and linked back to this wrapper.
	 */
	private void onImplementationCreated()
	{
	}
}
